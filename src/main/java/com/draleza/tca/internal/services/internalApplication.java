/*
 * Hands out the eight service proxies of this package: each getter builds a new proxy, passes it
 * to the inherited register method and returns it, so every call yields a separate object with its
 * own input and output fields.
 */
package com.draleza.tca.internal.services;

import com.draleza.cfa.ApplicationProxy;
import com.draleza.cfa.CFAException;

public class internalApplication extends ApplicationProxy
{

/**
 * Calls made through one returned proxy do not change another, since no proxy is cached or reused
 * between getter calls.
 */
public ctrlctxt_setmaxService getctrlctxt_setmaxService() throws CFAException
{
	ctrlctxt_setmaxService service = new ctrlctxt_setmaxService();
	register(service);
	return service;
}

public ctrlctxt_setminService getctrlctxt_setminService() throws CFAException
{
	ctrlctxt_setminService service = new ctrlctxt_setminService();
	register(service);
	return service;
}

public ctrlctxt_setenabledService getctrlctxt_setenabledService() throws CFAException
{
	ctrlctxt_setenabledService service = new ctrlctxt_setenabledService();
	register(service);
	return service;
}

public ctrlctxt_countService getctrlctxt_countService() throws CFAException
{
	ctrlctxt_countService service = new ctrlctxt_countService();
	register(service);
	return service;
}

public ctrlctxt_infoService getctrlctxt_infoService() throws CFAException
{
	ctrlctxt_infoService service = new ctrlctxt_infoService();
	register(service);
	return service;
}

public svrctrl_readsettingsService getsvrctrl_readsettingsService() throws CFAException
{
	svrctrl_readsettingsService service = new svrctrl_readsettingsService();
	register(service);
	return service;
}

/** Sets misc server controller commands
*/
public svrctrl_generalService getsvrctrl_generalService() throws CFAException
{
	svrctrl_generalService service = new svrctrl_generalService();
	register(service);
	return service;
}

/** Sets or gets broker stats
*/
public broker_statsService getbroker_statsService() throws CFAException
{
	// Follows the same pattern as every getter above: register runs before the proxy is returned,
	// and any CFAException it throws reaches the caller with no proxy returned.
	broker_statsService service = new broker_statsService();
	register(service);
	return service;
}

}
