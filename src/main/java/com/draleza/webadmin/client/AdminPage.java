/*
 * Abstract page contract: subclasses react to being shown or hidden for a server, and supply a
 * name and a panel.
 */
package com.draleza.webadmin.client;

import com.google.gwt.user.client.ui.Panel;

public abstract class AdminPage {
	public abstract void onShow(TcaServer currentServer);
	public abstract void onHide(TcaServer currentServer);

	public abstract String getName();
	public abstract Panel getPanel();
}
