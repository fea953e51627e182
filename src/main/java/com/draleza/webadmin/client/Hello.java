/*
 * Welcome tab showing a fixed greeting plus a line naming the current server, which is rewritten
 * each time the tab is shown.
 */
package com.draleza.webadmin.client;

import com.google.gwt.user.client.ui.HTML;
import com.google.gwt.user.client.ui.Panel;
import com.google.gwt.user.client.ui.VerticalPanel;

public class Hello extends VerticalPanel implements WebAdminTab {

	private HTML serverMessage = new HTML();
	
	public Hello() {
		HTML h = new HTML("<p>Welcome to the Draleza Server Administrator</p><br />");

		add(h);
		add(serverMessage);
	}

	public String getName() {
		return "Welcome";
	}

	public Panel getPanel() {
		return this;
	}

	/**
	 * The message is rebuilt on every show, so it follows whichever server is passed in.
	 */
	public void showPanel(TcaServer server) {
		serverMessage.setHTML("<p>Click a tab to manage the server " + server.getName() + "</p>");
	}

	public void hidePanel(TcaServer server) {
		
	}

}
