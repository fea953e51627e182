/*
 * Wraps the svrctrl_readsettings call, which takes no inputs, so execute and executeAsync only
 * start the call; status and errmsg are read back as outputs 0 and 1.
 */
package com.draleza.tca.internal.services;

import com.draleza.cfa.CFAException;
import com.draleza.cfa.ServiceProxy2;

/** Reads server controller settings
<ul>
<li>
<b>status</b> (OUT)
<li>
<b>errmsg</b> (OUT)
</ul>
*/
public class svrctrl_readsettingsService extends ServiceProxy2
{
	private int status;
	private String errmsg;

protected void init() throws CFAException
{
	// Zero inputs are declared, so there are no setters and no setInput calls.
	service.init("svrctrl_readsettings", 0, 2, 0);
	service.initOutParameter(0, "status", 2, 1, 0);
	service.initOutParameter(1, "errmsg", 1, 128, 0);
}

public void execute() throws CFAException
{
	service.execute();
	status = service.getOutputInt(0);
	errmsg = service.getOutputStr(1);
}

public void executeAsync() throws CFAException
{
	service.executeAsync();
}

public boolean poll() throws CFAException
{
	// Outputs are left alone while the underlying poll returns true.
	if (service.poll())
		return true;
	status = service.getOutputInt(0);
	errmsg = service.getOutputStr(1);
	return false;
}

/** Execution status code
*/
public int getstatus()
{
	return status;
}

/** Error message if any
*/
public String geterrmsg()
{
	return errmsg;
}


}
