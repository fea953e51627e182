/*
 * Wraps the ctrlctxt_setmin call in the same way as the setmax proxy, with mininst in place of
 * maxinst: three inputs are set through setters, and status and errmsg are read back as outputs 0
 * and 1.
 */
package com.draleza.tca.internal.services;

import com.draleza.cfa.CFAException;
import com.draleza.cfa.ServiceProxy2;

/** Sets minimum instances for a context
<ul>
<li>
<b>server</b> (IN)
<li>
<b>context_value</b> (IN)
<li>
<b>mininst</b> (IN)
<li>
<b>status</b> (OUT)
<li>
<b>errmsg</b> (OUT)
</ul>
*/
public class ctrlctxt_setminService extends ServiceProxy2
{
	private String server;
	private String context_value;
	private int mininst;
	private int status;
	private String errmsg;

protected void init() throws CFAException
{
	// The 3 and 2 are the counts of the input and output declarations below.
	service.init("ctrlctxt_setmin", 3, 2, 0);
	service.initInParameter(0, "server", 1, 32, 0);
	service.initInParameter(1, "context_value", 1, 128, 0);
	service.initInParameter(2, "mininst", 2, 3, 0);
	service.initOutParameter(0, "status", 2, 1, 0);
	service.initOutParameter(1, "errmsg", 1, 128, 0);
}

/**
 * Positions 0 to 2 follow the order in init; if a setter was not called, a string input stays null
 * and mininst stays 0.
 */
public void execute() throws CFAException
{
	service.setInputStr(0, server);
	service.setInputStr(1, context_value);
	service.setInputInt(2, mininst);
	service.execute();
	status = service.getOutputInt(0);
	errmsg = service.getOutputStr(1);
}

public void executeAsync() throws CFAException
{
	service.setInputStr(0, server);
	service.setInputStr(1, context_value);
	service.setInputInt(2, mininst);
	service.executeAsync();
}

public boolean poll() throws CFAException
{
	// When the underlying poll returns false, status and errmsg are copied and false is returned,
	// so getstatus only reflects this call after that.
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

public void setmininst(int val)
{
	mininst = val;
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
