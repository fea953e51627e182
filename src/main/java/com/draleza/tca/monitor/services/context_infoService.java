package com.draleza.tca.monitor.services;

import com.draleza.cfa.CFAException;
import com.draleza.cfa.ServiceProxy2;

/**
 * Service Event wrapper for the CFA event:
 * context_info.
 * <P>
 * This event is used to perform a specific service against the application.
 * Use the get methods to retrieve the parameters and use the execute methods to
 * execute the service.  Both synchronous and asynchronous mode is available for
 * executing services.
 * <P>
 * This service event <code>context_info</code> has a result data structure with
 * the following accessable fields:
 *
 * <ul>
 * <li>server - String [1 to 32]
 * <li>server_pid - String [1 to 10]
 * <li>context_value - String [1 to 128]
 * </ul>
 *
 * <P>
 * The thing to remember about service event, is that the application must
 * fetch each row of data in the result set.  This can be done by using the
 * <i>fetch()</i> method.  The following skeleton code shows a typical access
 * pattern:
 * <P><PRE class=code>
 * myservice s;
 * ... // setup in data and issue service call
 * while (s.fetch())
 * {
 *   ... // access output data
 * }
 * </PRE>
 *
 */
public class context_infoService extends ServiceProxy2
{
  /**
   * These fields hold only the latest fetched row and are null until the first successful fetch.
   */
  private String server;
  private String server_pid;
  private String context_value;

  /**
   * Three result columns and no parameters. Indexes 0 to 2 must line up with the getResultStr
   * indexes in fetch. The sizes 32, 10 and 128 match the lengths in the class comment.
   */
  protected void init () throws CFAException
  {
    service.init("context_info", 0, 0, 3);
    service.initResultParameter(0, "server", 1, 32, 0);
    service.initResultParameter(1, "server_pid", 1, 10, 0);
    service.initResultParameter(2, "context_value", 1, 128, 0);
  }

  /**
   * Execute the service event synchronously.
   *
   * @throws CFAException
   */
  public void execute () throws CFAException
  {
    service.execute();
  }

  /**
   * Execute the service event asynchronously.
   *
   * @throws CFAException
   */
  public void executeAsync () throws CFAException
  {
    service.executeAsync();
  }

  /**
   * Poll for an asynchronous reply.
   *
   * @return true if still polling
   * @throws CFAException
   */
  public boolean poll () throws CFAException
  {
    boolean inprog = service.poll();

    if(inprog)
      return true;
    return false;
  }

  /**
   * Fetch a row in the result set.
   *
   * @return true if a row was fetched
   * @throws CFAException
   */
  public boolean fetch () throws CFAException
  {
    boolean more = service.fetch();

    // When fetch returns false the three fields keep the previous row's values, so read them only
    // after a true return.
    if(more)
    {
      server = service.getResultStr(0);
      server_pid = service.getResultStr(1);
      context_value = service.getResultStr(2);
    }
    return more;
  }

  public String getserver ()
  {
    return server;
  }

  public String getserver_pid ()
  {
    return server_pid;
  }

  public String getcontext_value ()
  {
    return context_value;
  }

}
