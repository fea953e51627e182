package com.draleza.tca.monitor.services;

import com.draleza.cfa.CFAException;
import com.draleza.cfa.ServiceProxy2;

/**
 * Service Event wrapper for the CFA event:
 * server_action.
 * <P>
 * This event is used to perform a specific service against the application.
 * Use the get methods to retrieve the parameters and use the execute methods to
 * execute the service.  Both synchronous and asynchronous mode is available for
 * executing services.
 *
 */
public class server_actionService extends ServiceProxy2
{
  private String server;

  private String action;

  private int arg;

  private int status;

  /**
   * Three inputs, one output and no rows. action is declared with size 8, much shorter than the
   * other strings.
   */
  protected void init () throws CFAException
  {
    service.init("server_action", 3, 1, 0);
    service.initInParameter( 0, "server", 1, 32, 0);
    service.initInParameter( 1, "action", 1, 8, 0);
    service.initInParameter( 2, "arg", 2, 3, 0);
    service.initOutParameter(0, "status", 2, 1, 0);
  }

  /**
   * Execute the service event synchronously.
   *
   * @throws CFAException
   */
  public void execute () throws CFAException
  {
    service.setInputStr( 0, server);
    service.setInputStr( 1, action);
    // arg is sent as 0 unless setarg was called, since an int field defaults to 0.
    service.setInputInt( 2, arg);
    service.execute();
    status = service.getOutputInt(0);
  }

  /**
   * Execute the service event asynchronously.
   *
   * @throws CFAException
   */
  public void executeAsync () throws CFAException
  {
    service.setInputStr( 0, server);
    service.setInputStr( 1, action);
    service.setInputInt( 2, arg);
    // status stays as it was until poll returns false.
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
    // Completion is the only point where status is read back, the same as in execute.
    status = service.getOutputInt(0);
    return false;
  }

  /**
   * Set the value of the parameter: server
   *
   * @param val - String value to set
   */
  public void setserver (String val)
  {
    server = val;
  }

  /**
   * Set the value of the parameter: action
   *
   * @param val - String value to set
   */
  public void setaction (String val)
  {
    action = val;
  }

  /**
   * Set the value of the parameter: arg
   *
   * @param val - int value to set
   */
  public void setarg (int val)
  {
    arg = val;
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
