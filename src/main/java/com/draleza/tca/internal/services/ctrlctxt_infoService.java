/*
 * Wraps the ctrlctxt_info call, which takes a server and a context value and returns ten outputs:
 * eight ints, then status, then the error text. The setters fill the inputs, and execute or
 * executeAsync copies them into the inherited service object. The outputs are copied into fields
 * by execute, or by a poll that returns false, and the getters only read those fields.
 */
package com.draleza.tca.internal.services;

import com.draleza.cfa.CFAException;
import com.draleza.cfa.ServiceProxy2;

/** Gets context info
<ul>
<li>
<b>server</b> (IN)
<li>
<b>context_value</b> (IN)
<li>
<b>count</b> (OUT)
<li>
<b>min</b> (OUT)
<li>
<b>max</b> (OUT)
<li>
<b>enabled</b> (OUT)
<li>
<b>reserved1</b> (OUT)
<li>
<b>reserved2</b> (OUT)
<li>
<b>reserved3</b> (OUT)
<li>
<b>reserved4</b> (OUT)
<li>
<b>status</b> (OUT)
<li>
<b>errmsg</b> (OUT)
</ul>
*/
public class ctrlctxt_infoService extends ServiceProxy2
{
	private String server;
	private String context_value;
	private int count;
	private int min;
	private int max;
	private int enabled;
	private int reserved1;
	private int reserved2;
	private int reserved3;
	private int reserved4;
	private int status;
	private String errmsg;

protected void init() throws CFAException
{
	// Ten outputs are declared, and positions 0 to 9 here are the same ones read back in execute
	// and poll, so adding or moving one means changing all three lists.
	service.init("ctrlctxt_info", 2, 10, 0);
	service.initInParameter(0, "server", 1, 32, 0);
	service.initInParameter(1, "context_value", 1, 128, 0);
	service.initOutParameter(0, "count", 2, 3, 0);
	service.initOutParameter(1, "min", 2, 3, 0);
	service.initOutParameter(2, "max", 2, 3, 0);
	service.initOutParameter(3, "enabled", 2, 1, 0);
	// The four reserved outputs are declared and read like the others, which keeps status and
	// errmsg at output positions 8 and 9.
	service.initOutParameter(4, "reserved1", 2, 3, 0);
	service.initOutParameter(5, "reserved2", 2, 3, 0);
	service.initOutParameter(6, "reserved3", 2, 3, 0);
	service.initOutParameter(7, "reserved4", 2, 3, 0);
	service.initOutParameter(8, "status", 2, 1, 0);
	service.initOutParameter(9, "errmsg", 1, 128, 0);
}

public void execute() throws CFAException
{
	service.setInputStr(0, server);
	service.setInputStr(1, context_value);
	service.execute();
	count = service.getOutputInt(0);
	min = service.getOutputInt(1);
	max = service.getOutputInt(2);
	enabled = service.getOutputInt(3);
	reserved1 = service.getOutputInt(4);
	reserved2 = service.getOutputInt(5);
	reserved3 = service.getOutputInt(6);
	reserved4 = service.getOutputInt(7);
	status = service.getOutputInt(8);
	errmsg = service.getOutputStr(9);
}

public void executeAsync() throws CFAException
{
	service.setInputStr(0, server);
	service.setInputStr(1, context_value);
	// No output is read after the asynchronous start; every field keeps its value from the
	// previous call until poll returns false.
	service.executeAsync();
}

public boolean poll() throws CFAException
{
	if (service.poll())
		return true;
	count = service.getOutputInt(0);
	min = service.getOutputInt(1);
	max = service.getOutputInt(2);
	enabled = service.getOutputInt(3);
	reserved1 = service.getOutputInt(4);
	reserved2 = service.getOutputInt(5);
	reserved3 = service.getOutputInt(6);
	reserved4 = service.getOutputInt(7);
	status = service.getOutputInt(8);
	errmsg = service.getOutputStr(9);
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

public int getmin()
{
	return min;
}

public int getmax()
{
	return max;
}

public int getenabled()
{
	return enabled;
}

public int getreserved1()
{
	return reserved1;
}

public int getreserved2()
{
	return reserved2;
}

public int getreserved3()
{
	return reserved3;
}

public int getreserved4()
{
	return reserved4;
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
