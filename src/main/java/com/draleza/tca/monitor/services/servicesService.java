package com.draleza.tca.monitor.services;

import com.draleza.cfa.CFAException;
import com.draleza.cfa.ServiceProxy2;

/**
 * Service Event wrapper for the CFA event:
 * services.
 * <P>
 * This event is used to perform a specific service against the application.
 * Use the get methods to retrieve the parameters and use the execute methods to
 * execute the service.  Both synchronous and asynchronous mode is available for
 * executing services.
 * <P>
 * This service event <code>services</code> has a result data structure with
 * the following accessable fields:
 *
 * <ul>
 * <li>server - String [1 to 32]
 * <li>name - String [1 to 32]
 * <li>numrqst - int
 * <li>numqd - int
 * <li>avgqtime - int
 * <li>avgstime - int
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
public class servicesService extends ServiceProxy2
{
  /**
   * sver is the one input, sent on each call. The remaining fields hold the latest fetched row.
   */
  private String sver;

  private String server;
  private String name;
  private int numrqst;
  private int numqd;
  private int avgqtime;
  private int avgstime;

  /**
   * One input, no outputs and six result columns. Input and result indexes are separate sequences,
   * so sver and server both using 0 do not clash.
   */
  protected void init () throws CFAException
  {
    service.init("services", 1, 0, 6);
    service.initInParameter( 0, "sver", 1, 32, 0);
    service.initResultParameter(0, "server", 1, 32, 0);
    service.initResultParameter(1, "name", 1, 32, 0);
    service.initResultParameter(2, "numrqst", 2, 5, 0);
    service.initResultParameter(3, "numqd", 2, 5, 0);
    service.initResultParameter(4, "avgqtime", 2, 5, 0);
    service.initResultParameter(5, "avgstime", 2, 5, 0);
  }

  /**
   * Execute the service event synchronously.
   *
   * @throws CFAException
   */
  public void execute () throws CFAException
  {
    // A sver never set is passed as null. With no output parameters nothing is read back here;
    // rows come from fetch.
    service.setInputStr( 0, sver);
    service.execute();
  }

  /**
   * Execute the service event asynchronously.
   *
   * @throws CFAException
   */
  public void executeAsync () throws CFAException
  {
    service.setInputStr( 0, sver);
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

    // Completion copies nothing, because all data arrives as rows.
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

    // When fetch returns false, the six fields keep the last row's values, or null and 0 before
    // the first row.
    if(more)
    {
      server = service.getResultStr(0);
      name = service.getResultStr(1);
      numrqst = service.getResultInt(2);
      numqd = service.getResultInt(3);
      avgqtime = service.getResultInt(4);
      avgstime = service.getResultInt(5);
    }
    return more;
  }

  /**
   * Set the value of the parameter: sver
   *
   * @param val - String value to set
   */
  public void setsver (String val)
  {
    sver = val;
  }

  public String getserver ()
  {
    return server;
  }

  public String getname ()
  {
    return name;
  }

  public int getnumrqst ()
  {
    return numrqst;
  }

  public int getnumqd ()
  {
    return numqd;
  }

  public int getavgqtime ()
  {
    return avgqtime;
  }

  public int getavgstime ()
  {
    return avgstime;
  }

}
