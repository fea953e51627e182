package com.draleza.tca.monitor.services;

import com.draleza.cfa.CFAException;
import com.draleza.cfa.ServiceProxy2;

/**
 * Service Event wrapper for the CFA event:
 * ctrlctxt_retire.
 * <P>
 * This event is used to perform a specific service against the application.
 * Use the get methods to retrieve the parameters and use the execute methods to
 * execute the service.  Both synchronous and asynchronous mode is available for
 * executing services.
 *
 */
public class ctrlctxt_retireService extends ServiceProxy2
{
  private String server;

  private String context_value;

  private int timeout;

  private int terminate;

  private int previnst;
  private int currinst;
  private int status;
  private String errmsg;

  /**
   * Four inputs, four outputs and no rows. Type code 1 goes with the String fields and code 2 with
   * the int fields. Each index here must match the one used in the setInput and getOutput calls
   * below.
   */
  protected void init () throws CFAException
  {
    service.init("ctrlctxt_retire", 4, 4, 0);
    service.initInParameter( 0, "server", 1, 32, 0);
    service.initInParameter( 1, "context_value", 1, 128, 0);
    service.initInParameter( 2, "timeout", 2, 3, 0);
    service.initInParameter( 3, "terminate", 2, 1, 0);
    service.initOutParameter(0, "previnst", 2, 3, 0);
    service.initOutParameter(1, "currinst", 2, 3, 0);
    service.initOutParameter(2, "status", 2, 1, 0);
    service.initOutParameter(3, "errmsg", 1, 128, 0);
  }

  /**
   * Execute the service event synchronously.
   *
   * @throws CFAException
   */
  public void execute () throws CFAException
  {
    // Inputs are read from the fields at call time, so every setter must run before execute. An
    // int never set goes out as 0, a String never set as null.
    service.setInputStr( 0, server);
    service.setInputStr( 1, context_value);
    service.setInputInt( 2, timeout);
    service.setInputInt( 3, terminate);
    service.execute();
    // Outputs are copied only after execute returns. If it throws, previnst, currinst, status and
    // errmsg keep their earlier values.
    previnst = service.getOutputInt(0);
    currinst = service.getOutputInt(1);
    status = service.getOutputInt(2);
    errmsg = service.getOutputStr(3);
  }

  /**
   * Execute the service event asynchronously.
   *
   * @throws CFAException
   */
  public void executeAsync () throws CFAException
  {
    service.setInputStr( 0, server);
    service.setInputStr( 1, context_value);
    service.setInputInt( 2, timeout);
    service.setInputInt( 3, terminate);
    // No outputs are read here, and the getters return stale values until poll reports completion.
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
    // Reached only once the reply is complete; this is the same copy execute performs.
    previnst = service.getOutputInt(0);
    currinst = service.getOutputInt(1);
    status = service.getOutputInt(2);
    errmsg = service.getOutputStr(3);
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
   * Set the value of the parameter: context_value
   *
   * @param val - String value to set
   */
  public void setcontext_value (String val)
  {
    context_value = val;
  }

  /**
   * Set the value of the parameter: timeout
   *
   * @param val - int value to set
   */
  public void settimeout (int val)
  {
    timeout = val;
  }

  /**
   * Set the value of the parameter: terminate
   *
   * @param val - int value to set
   */
  public void setterminate (int val)
  {
    terminate = val;
  }

  /**
   * Get the value of the parameter: previnst
   *
   * @return int value of the parameter
   */
  public int getprevinst ()
  {
    return previnst;
  }

  /**
   * Get the value of the parameter: currinst
   *
   * @return int value of the parameter
   */
  public int getcurrinst ()
  {
    return currinst;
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
