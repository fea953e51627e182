package com.draleza.tca.monitor.services;

import com.draleza.cfa.CFAException;
import com.draleza.cfa.ServiceProxy2;

/**
 * Service Event wrapper for the CFA event:
 * server_info.
 * <P>
 * This event is used to perform a specific service against the application.
 * Use the get methods to retrieve the parameters and use the execute methods to
 * execute the service.  Both synchronous and asynchronous mode is available for
 * executing services.
 *
 */
public class server_infoService extends ServiceProxy2
{
  /**
   * name is the only input. The other fields are outputs, each overwritten by a completed call.
   */
  private String name;

  private String invocation;
  private int numinst;
  private int maxinst;
  private int numrqst;
  private int numqd;
  private int avgqtime;
  private int avgstime;
  private int status;

  /**
   * One input and eight outputs. Output indexes 0 to 7 must stay in step with the copy blocks in
   * both execute and poll. Adding an output means editing init, execute and poll together.
   */
  protected void init () throws CFAException
  {
    service.init("server_info", 1, 8, 0);
    service.initInParameter( 0, "name", 1, 32, 0);
    service.initOutParameter(0, "invocation", 1, 80, 0);
    service.initOutParameter(1, "numinst", 2, 3, 0);
    service.initOutParameter(2, "maxinst", 2, 3, 0);
    service.initOutParameter(3, "numrqst", 2, 5, 0);
    service.initOutParameter(4, "numqd", 2, 5, 0);
    service.initOutParameter(5, "avgqtime", 2, 5, 0);
    service.initOutParameter(6, "avgstime", 2, 5, 0);
    service.initOutParameter(7, "status", 2, 1, 0);
  }

  /**
   * Execute the service event synchronously.
   *
   * @throws CFAException
   */
  public void execute () throws CFAException
  {
    // name is passed as it stands, null included; nothing here checks it.
    service.setInputStr( 0, name);
    service.execute();
    invocation = service.getOutputStr(0);
    numinst = service.getOutputInt(1);
    maxinst = service.getOutputInt(2);
    numrqst = service.getOutputInt(3);
    numqd = service.getOutputInt(4);
    avgqtime = service.getOutputInt(5);
    avgstime = service.getOutputInt(6);
    status = service.getOutputInt(7);
  }

  /**
   * Execute the service event asynchronously.
   *
   * @throws CFAException
   */
  public void executeAsync () throws CFAException
  {
    service.setInputStr( 0, name);
    // Only the input is sent. The eight outputs keep their previous values until poll returns
    // false.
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

    // While the reply is in progress no output is touched, so a getter read during polling still
    // returns the previous call's value.
    if(inprog)
      return true;
    invocation = service.getOutputStr(0);
    numinst = service.getOutputInt(1);
    maxinst = service.getOutputInt(2);
    numrqst = service.getOutputInt(3);
    numqd = service.getOutputInt(4);
    avgqtime = service.getOutputInt(5);
    avgstime = service.getOutputInt(6);
    status = service.getOutputInt(7);
    return false;
  }

  /**
   * Set the value of the parameter: name
   *
   * @param val - String value to set
   */
  public void setname (String val)
  {
    name = val;
  }

  /**
   * Get the value of the parameter: invocation
   *
   * @return String value of the parameter
   */
  public String getinvocation ()
  {
    return invocation;
  }

  /**
   * Get the value of the parameter: numinst
   *
   * @return int value of the parameter
   */
  public int getnuminst ()
  {
    return numinst;
  }

  /**
   * Get the value of the parameter: maxinst
   *
   * @return int value of the parameter
   */
  public int getmaxinst ()
  {
    return maxinst;
  }

  /**
   * Get the value of the parameter: numrqst
   *
   * @return int value of the parameter
   */
  public int getnumrqst ()
  {
    return numrqst;
  }

  /**
   * Get the value of the parameter: numqd
   *
   * @return int value of the parameter
   */
  public int getnumqd ()
  {
    return numqd;
  }

  /**
   * Get the value of the parameter: avgqtime
   *
   * @return int value of the parameter
   */
  public int getavgqtime ()
  {
    return avgqtime;
  }

  /**
   * Get the value of the parameter: avgstime
   *
   * @return int value of the parameter
   */
  public int getavgstime ()
  {
    return avgstime;
  }

  /**
   * Get the value of the parameter: status
   *
   * @return int value of the parameter
   */
  public int getstatus ()
  {
    return status;
  }

}
