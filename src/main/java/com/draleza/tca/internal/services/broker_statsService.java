/*
 * Wraps the remote broker_stats call: setters fill five input fields, execute or executeAsync
 * copies them by position into the inherited service object, and status and errmsg come back
 * through the getters after execute or after poll returns false.
 */
package com.draleza.tca.internal.services;

import com.draleza.cfa.CFAException;
import com.draleza.cfa.ServiceProxy2;

/** Sets or gets broker stats
<ul>
<li>
<b>command</b> (IN)
<li>
<b>level</b> (IN)
<li>
<b>interval</b> (IN)
<li>
<b>filename</b> (IN)
<li>
<b>svcname</b> (IN)
<li>
<b>status</b> (OUT)
<li>
<b>errmsg</b> (OUT)
</ul>
*/
public class broker_statsService extends ServiceProxy2
{
	private String command;
	private int level;
	private int interval;
	private String filename;
	private String svcname;
	private int status;
	private String errmsg;

protected void init() throws CFAException
{
	// The counts 5 and 2 match the five input and two output declarations below, and the positions
	// given there must match the set and get calls in execute and poll.
	service.init("broker_stats", 5, 2, 0);
	// Type code 1 appears on every string parameter here and 2 on every int one, matching the use
	// of setInputStr and setInputInt.
	service.initInParameter(0, "command", 1, 10, 0);
	service.initInParameter(1, "level", 2, 3, 0);
	service.initInParameter(2, "interval", 2, 3, 0);
	service.initInParameter(3, "filename", 1, 256, 0);
	service.initInParameter(4, "svcname", 1, 32, 0);
	service.initOutParameter(0, "status", 2, 1, 0);
	service.initOutParameter(1, "errmsg", 1, 128, 0);
}

public void execute() throws CFAException
{
	service.setInputStr(0, command);
	service.setInputInt(1, level);
	service.setInputInt(2, interval);
	service.setInputStr(3, filename);
	service.setInputStr(4, svcname);
	service.execute();
	status = service.getOutputInt(0);
	errmsg = service.getOutputStr(1);
}

public void executeAsync() throws CFAException
{
	service.setInputStr(0, command);
	service.setInputInt(1, level);
	service.setInputInt(2, interval);
	service.setInputStr(3, filename);
	service.setInputStr(4, svcname);
	// Outputs are not read here; poll copies them into status and errmsg.
	service.executeAsync();
}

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

public void setlevel(int val)
{
	level = val;
}

public void setinterval(int val)
{
	interval = val;
}

public void setfilename(String val)
{
	filename = val;
}

public void setsvcname(String val)
{
	svcname = val;
}

/** Execution status code
*/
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
