/*
 * Wraps the ctrlctxt_count call: server and context_value are sent as the two string inputs, and
 * count, status and errmsg are read back by position after a blocking execute or after poll
 * returns false.
 */
package com.draleza.tca.internal.services;

import com.draleza.cfa.CFAException;
import com.draleza.cfa.ServiceProxy2;

/** Gets number of instances of context
<ul>
<li>
<b>server</b> (IN)
<li>
<b>context_value</b> (IN)
<li>
<b>count</b> (OUT)
<li>
<b>status</b> (OUT)
<li>
<b>errmsg</b> (OUT)
</ul>
*/
public class ctrlctxt_countService extends ServiceProxy2
{
	private String server;
	private String context_value;
	private int count;
	private int status;
	private String errmsg;

protected void init() throws CFAException
{
	// Output positions 0 to 2 are count, status and errmsg, and the getOutputInt and getOutputStr
	// calls below must use the same positions.
	service.init("ctrlctxt_count", 2, 3, 0);
	service.initInParameter(0, "server", 1, 32, 0);
	service.initInParameter(1, "context_value", 1, 128, 0);
	service.initOutParameter(0, "count", 2, 3, 0);
	service.initOutParameter(1, "status", 2, 1, 0);
	service.initOutParameter(2, "errmsg", 1, 128, 0);
}

public void execute() throws CFAException
{
	service.setInputStr(0, server);
	service.setInputStr(1, context_value);
	service.execute();
	count = service.getOutputInt(0);
	status = service.getOutputInt(1);
	errmsg = service.getOutputStr(2);
}

public void executeAsync() throws CFAException
{
	service.setInputStr(0, server);
	service.setInputStr(1, context_value);
	service.executeAsync();
}

public boolean poll() throws CFAException
{
	// While the underlying poll returns true the fields keep their old values, so getcount gives 0
	// until execute runs or poll returns false.
	if (service.poll())
		return true;
	count = service.getOutputInt(0);
	status = service.getOutputInt(1);
	errmsg = service.getOutputStr(2);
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

public int getcount()
{
	return count;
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
