package com.draleza.tca.monitor.services;

import com.draleza.cfa.CFAException;
import com.draleza.cfa.ServiceProxy2;

/**
 * Service Event wrapper for the CFA event:
 * version.
 * <P>
 * This event is used to perform a specific service against the application.
 * Use the get methods to retrieve the parameters and use the execute methods to
 * execute the service.  Both synchronous and asynchronous mode is available for
 * executing services.
 *
 */
public class versionService extends ServiceProxy2
{
  private String component;

  private String version;
  private int status;
  private String errmsg;

  /**
   * One input, three outputs and no rows. Output indexes 0 to 2 must match both execute and poll.
   */
  protected void init () throws CFAException
  {
    service.init("version", 1, 3, 0);
    service.initInParameter( 0, "component", 1, 32, 0);
    service.initOutParameter(0, "version", 1, 32, 0);
    service.initOutParameter(1, "status", 2, 1, 0);
    service.initOutParameter(2, "errmsg", 1, 128, 0);
  }

  /**
   * Execute the service event synchronously.
   *
   * @throws CFAException
   */
  public void execute () throws CFAException
  {
    service.setInputStr( 0, component);
    service.execute();
    // Outputs are read in index order right after execute. If it throws, the previous version,
    // status and errmsg stay in place.
    version = service.getOutputStr(0);
    status = service.getOutputInt(1);
    errmsg = service.getOutputStr(2);
  }

  /**
   * Execute the service event asynchronously.
   *
   * @throws CFAException
   */
  public void executeAsync () throws CFAException
  {
    service.setInputStr( 0, component);
    // version, status and errmsg stay stale until poll returns false.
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
    version = service.getOutputStr(0);
    status = service.getOutputInt(1);
    errmsg = service.getOutputStr(2);
    return false;
  }

  /**
   * Set the value of the parameter: component
   *
   * @param val - String value to set
   */
  public void setcomponent (String val)
  {
    component = val;
  }

  /**
   * Get the value of the parameter: version
   *
   * @return String value of the parameter
   */
  public String getversion ()
  {
    return version;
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
   * Get the value of the parameter: errmsg
   *
   * @return String value of the parameter
   */
  public String geterrmsg ()
  {
    return errmsg;
  }

}
