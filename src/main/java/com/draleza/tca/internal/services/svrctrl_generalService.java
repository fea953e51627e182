package com.draleza.tca.internal.services;

import com.draleza.cfa.CFAException;
import com.draleza.cfa.ServiceProxy2;

/** Sets misc server controller commands
<ul>
<li>
<b>command</b> (IN)
<li>
<b>status</b> (OUT)
<li>
<b>errmsg</b> (OUT)
</ul>
*/
public class svrctrl_generalService extends ServiceProxy2
{
	private String command;
	private int status;
	private String errmsg;

protected void init() throws CFAException
{
	// The counts give one input and two outputs, matching the declarations below.
	service.init("svrctrl_general", 1, 2, 0);
	service.initInParameter(0, "command", 1, 10, 0);
	service.initOutParameter(0, "status", 2, 1, 0);
	service.initOutParameter(1, "errmsg", 1, 128, 0);
}

public void execute() throws CFAException
{
	service.setInputStr(0, command);
	service.execute();
	status = service.getOutputInt(0);
	errmsg = service.getOutputStr(1);
}

public void executeAsync() throws CFAException
{
	service.setInputStr(0, command);
	service.executeAsync();
}

/**
 * Returns true while pending. Status and errmsg keep their old values until it returns false.
 */
public boolean poll() throws CFAException
{
	if (service.poll())
		return true;
	status = service.getOutputInt(0);
	errmsg = service.getOutputStr(1);
	return false;
}

public void setcommand(String val)
{
	command = val;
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
