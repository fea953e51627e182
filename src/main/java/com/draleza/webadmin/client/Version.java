/*
 * Supplies the version text shown on the page, built from the stored version string and release
 * date.
 */
package com.draleza.webadmin.client;

import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.Widget;

public class Version {
	private static String version = "3.31";
	private static String releaseDate = "17th September 2008";
	
	public static Widget getVersionLabel() {
		return new Label(getVersionString());
	}
	
	public static String getVersionString() {
		return "Version: " + version + " " + releaseDate;
	}
	
}
