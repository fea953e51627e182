package com.draleza.webadmin.client;

import com.google.gwt.user.client.ui.Panel;

/**
 * One tab of the right panel. The current server is passed to it on each show and hide.
 */
public interface WebAdminTab {
	String getName();
	void showPanel(TcaServer server);  // called immediately before panel revealed
	void hidePanel(TcaServer server);  // called when another panel is selected
	Panel getPanel();
}
