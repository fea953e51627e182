package com.draleza.tca.monitor.services;

import com.draleza.cfa.CFAException;
import com.draleza.cfa.ServiceProxy2;

/**
 * Service Event wrapper for the CFA event:
 * servers.
 * <P>
 * This event is used to perform a specific service against the application.
 * Use the get methods to retrieve the parameters and use the execute methods to
 * execute the service.  Both synchronous and asynchronous mode is available for
 * executing services.
 * <P>
 * This service event <code>servers</code> has a result data structure with
 * the following accessable fields:
 *
 * <ul>
 * <li>name - String [1 to 32]
 * <li>numinst - int
 * <li>maxinst - int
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
public class serversService extends ServiceProxy2
{
  /**
   * These fields mirror one result row at a time, and each successful fetch overwrites all seven.
   */
  private String name;
  private int numinst;
  private int maxinst;
  private int numrqst;
  private int numqd;
  private int avgqtime;
  private int avgstime;

  /**
   * No inputs or outputs and seven result columns. The first column is a String and the other six
   * are ints, matching the getResultStr and getResultInt calls in fetch by index.
   */
  protected void init () throws CFAException
  {
    service.init("servers", 0, 0, 7);
    service.initResultParameter(0, "name", 1, 32, 0);
    service.initResultParameter(1, "numinst", 2, 3, 0);
    service.initResultParameter(2, "maxinst", 2, 3, 0);
    service.initResultParameter(3, "numrqst", 2, 5, 0);
    service.initResultParameter(4, "numqd", 2, 5, 0);
    service.initResultParameter(5, "avgqtime", 2, 5, 0);
    service.initResultParameter(6, "avgstime", 2, 5, 0);
  }

  /**
   * Execute the service event synchronously.
   *
   * @throws CFAException
   */
  public void execute () throws CFAException
  {
    // There are no inputs and nothing is copied; rows are read afterwards with fetch.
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

    // Completion leaves the fields untouched, and fetch is still needed to read each row.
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

    // After the last row, fetch returns false and all seven fields keep the final row's values.
    // Before any row they are null and 0.
    if(more)
    {
      name = service.getResultStr(0);
      numinst = service.getResultInt(1);
      maxinst = service.getResultInt(2);
      numrqst = service.getResultInt(3);
      numqd = service.getResultInt(4);
      avgqtime = service.getResultInt(5);
      avgstime = service.getResultInt(6);
    }
    return more;
  }

  public String getname ()
  {
    return name;
  }

  public int getnuminst ()
  {
    return numinst;
  }

  public int getmaxinst ()
  {
    return maxinst;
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
