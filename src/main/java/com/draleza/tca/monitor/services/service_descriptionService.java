package com.draleza.tca.monitor.services;

import com.draleza.cfa.CFAException;
import com.draleza.cfa.ServiceProxy2;

/**
 * Service Event wrapper for the CFA event:
 * service_description.
 * <P>
 * This event is used to perform a specific service against the application.
 * Use the get methods to retrieve the parameters and use the execute methods to
 * execute the service.  Both synchronous and asynchronous mode is available for
 * executing services.
 *
 */
public class service_descriptionService extends ServiceProxy2
{
  private String name;

  private int status;
  private String desc;

  /**
   * One input and two outputs. desc is declared with size 1000, the largest string in this
   * package.
   */
  protected void init () throws CFAException
  {
    service.init("service_description", 1, 2, 0);
    service.initInParameter( 0, "name", 1, 32, 0);
    service.initOutParameter(0, "status", 2, 1, 0);
    service.initOutParameter(1, "desc", 1, 1000, 0);
  }

  /**
   * Execute the service event synchronously.
   *
   * @throws CFAException
   */
  public void execute () throws CFAException
  {
    service.setInputStr( 0, name);
    service.execute();
    // status and desc are copied only if execute returns without an exception.
    status = service.getOutputInt(0);
    desc = service.getOutputStr(1);
  }

  /**
   * Execute the service event asynchronously.
   *
   * @throws CFAException
   */
  public void executeAsync () throws CFAException
  {
    service.setInputStr( 0, name);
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

    // Until this returns false, getstatus and getdesc give the previous call's values.
    if(inprog)
      return true;
    status = service.getOutputInt(0);
    desc = service.getOutputStr(1);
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
   * Get the value of the parameter: status
   *
   * @return int value of the parameter
   */
  public int getstatus ()
  {
    return status;
  }

  /**
   * Get the value of the parameter: desc
   *
   * @return String value of the parameter
   */
  public String getdesc ()
  {
    return desc;
  }

}
