package com.draleza.tca.monitor.services;

import com.draleza.cfa.CFAException;
import com.draleza.cfa.ServiceProxy2;

/**
 * Service Event wrapper for the CFA event:
 * allservices.
 * <P>
 * This event is used to perform a specific service against the application.
 * Use the get methods to retrieve the parameters and use the execute methods to
 * execute the service.  Both synchronous and asynchronous mode is available for
 * executing services.
 * <P>
 * This service event <code>allservices</code> has a result data structure with
 * the following accessable fields:
 *
 * <ul>
 * <li>name - String [1 to 32]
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
public class allservicesService extends ServiceProxy2
{
  private String name;

  /**
   * No in or out parameters and one result column. The init counts are inputs, outputs and result
   * columns in that order, so the final 1 must match the single initResultParameter call.
   */
  protected void init () throws CFAException
  {
    service.init("allservices", 0, 0, 1);
    service.initResultParameter(0, "name", 1, 32, 0);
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
    // Results arrive as rows, so nothing is copied when the reply completes. Call fetch once poll
    // returns false.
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

    // When no row is fetched, name keeps the previous row's value, or null before the first row.
    if(more)
    {
      name = service.getResultStr(0);
    }
    return more;
  }

  public String getname ()
  {
    return name;
  }

}
