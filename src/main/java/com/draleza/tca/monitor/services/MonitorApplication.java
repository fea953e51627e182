package com.draleza.tca.monitor.services;

import com.draleza.cfa.ApplicationProxy;
import com.draleza.cfa.CFAException;

/**
 * A Proxy Application to retrieve service information and control server contexts.
 * <P>
 * This class is a wrapper for CFA event invocation.  Use the
 * <code>get<i>event</i>Service()</code> methods to retrieve a service proxy
 * for each event supported.  The service proxy can be used to invoke the event directly.
 *
 * for example:
 * <pre class=code>
 * serversService serversevent = app.getserversService();
 * serversevent.execute();
 * </pre>
 *
 */
public class MonitorApplication extends ApplicationProxy
{
  /**
   * Each getter builds a new proxy on every call, so two calls never share inputs, outputs or
   * fetched rows. Keep the returned object for the whole execute, poll and fetch sequence.
   */
  public serversService getserversService () throws CFAException
  {
    serversService serversevent = new serversService();
    // Registration comes before the return, so if it throws CFAException the caller never gets the
    // proxy. Every getter below keeps this order.
    register(serversevent);
    return serversevent;
  }

  public servicesService getservicesService () throws CFAException
  {
    servicesService servicesevent = new servicesService();
    register(servicesevent);
    return servicesevent;
  }

  /**
   * From here on, all events except allservices and context_info return out parameters rather than
   * rows. Those are read through getters after execute or after a finished poll.
   */
  public server_infoService getserver_infoService () throws CFAException
  {
    server_infoService server_infoevent = new server_infoService();
    register(server_infoevent);
    return server_infoevent;
  }

  public server_actionService getserver_actionService () throws CFAException
  {
    server_actionService server_actionevent = new server_actionService();
    register(server_actionevent);
    return server_actionevent;
  }

  public service_descriptionService getservice_descriptionService () throws CFAException
  {
    service_descriptionService service_descriptionevent = new service_descriptionService();
    register(service_descriptionevent);
    return service_descriptionevent;
  }

  public allservicesService getallservicesService () throws CFAException
  {
    allservicesService allservicesevent = new allservicesService();
    register(allservicesevent);
    return allservicesevent;
  }

  public versionService getversionService () throws CFAException
  {
    versionService versionevent = new versionService();
    register(versionevent);
    return versionevent;
  }

  public ctrlctxt_retireService getctrlctxt_retireService () throws CFAException
  {
    ctrlctxt_retireService ctrlctxt_retireevent = new ctrlctxt_retireService();
    register(ctrlctxt_retireevent);
    return ctrlctxt_retireevent;
  }

  public context_infoService getcontext_infoService () throws CFAException
  {
    context_infoService context_infoevent = new context_infoService();
    register(context_infoevent);
    return context_infoevent;
  }

}
