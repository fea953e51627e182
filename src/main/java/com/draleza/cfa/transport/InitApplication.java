package com.draleza.cfa.transport;

public class InitApplication
{
	/**
	 * Assigns static fields, so these values are shared by every caller in the process.
	 */
	public static void init()
	{
		// application specific settings for the 
		// transport extensions described here.

		// user name and client type reported for calls made
		// through the transport extension
		Application.userName = "Webadmin";
		Application.clientType = "9";

	}


}
