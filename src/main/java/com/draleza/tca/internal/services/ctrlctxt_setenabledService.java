/*
 * Wraps the ctrlctxt_setenabled call: server, context_value and the int enable are sent as three
 * inputs, and only status and errmsg come back. Results reach the fields through execute, or
 * through poll once it returns false.
 */
package com.draleza.tca.internal.services;

import com.draleza.cfa.CFAException;
import com.draleza.cfa.ServiceProxy2;

/** Sets enabled for context
<ul>
<li>
<b>server</b> (IN)
<li>
<b>context_value</b> (IN)
<li>
<b>enable</b> (IN)
<li>
<b>status</b> (OUT)
<li>
<b>errmsg</b> (OUT)
</ul>
*/
public class ctrlctxt_setenabledService extends ServiceProxy2
{
	private String server;
	private String context_value;
	private int enable;
	private int status;
	private String errmsg;

protected void init() throws CFAException
{
	// Three inputs and two outputs; enable sits at input position 2 with type code 2, the code
	// used for every int parameter here.
	service.init("ctrlctxt_setenabled", 3, 2, 0);
	service.initInParameter(0, "server", 1, 32, 0);
	service.initInParameter(1, "context_value", 1, 128, 0);
	service.initInParameter(2, "enable", 2, 1, 0);
	service.initOutParameter(0, "status", 2, 1, 0);
	service.initOutParameter(1, "errmsg", 1, 128, 0);
}

public void execute() throws CFAException
{
	service.setInputStr(0, server);
	service.setInputStr(1, context_value);
	service.setInputInt(2, enable);
	service.execute();
	status = service.getOutputInt(0);
	errmsg = service.getOutputStr(1);
}

public void executeAsync() throws CFAException
{
	service.setInputStr(0, server);
	service.setInputStr(1, context_value);
	service.setInputInt(2, enable);
	service.executeAsync();
}

public boolean poll() throws CFAException
{
	// A true result from the underlying poll is passed straight back without touching status or
	// errmsg.
	if (service.poll())
		return true;
	status = service.getOutputInt(0);
	errmsg = service.getOutputStr(1);
	return false;
}

public void setserver(String val)
{
	server = val;
}

public void setcontext_value(String val)
{
	context_value = val;
}

public void setenable(int val)
{
	enable = val;
}

public int getstatus()
{
	return status;
}

/** Error message if any
*/
public String geterrmsg()
{
	return errmsg;
}


}
