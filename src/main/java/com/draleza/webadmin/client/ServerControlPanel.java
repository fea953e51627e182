/*
 * Control tab for one server: shows its status, offers start, stop and restart buttons, and sends
 * reload-SDL and reload-settings commands. While the tab is shown, a timer asks for the server
 * status every five seconds. Each reply rewrites the status text and, for Stopped or Running, sets
 * which buttons are enabled. The button handlers put the panel into a transitional state and fire
 * the RPC, and the real state arrives with a later poll.
 */
package com.draleza.webadmin.client;

import com.google.gwt.user.client.Timer;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.user.client.ui.Button;
import com.google.gwt.user.client.ui.ClickListener;
import com.google.gwt.user.client.ui.HTML;
import com.google.gwt.user.client.ui.Panel;
import com.google.gwt.user.client.ui.VerticalPanel;
import com.google.gwt.user.client.ui.Widget;

public class ServerControlPanel extends VerticalPanel implements WebAdminTab {
	/**
	 * Panel states passed to setServerStatus. STOPPED and STARTED come from status replies,
	 * STARTING and STOPPING are set by the buttons, and SERVER_UNKNOWN falls to the default
	 * branch.
	 */
	static final int SERVER_STOPPED = 1;
	static final int SERVER_STARTING = 2;
	static final int SERVER_STARTED = 3;
	static final int SERVER_STOPPING = 4;
	static final int SERVER_UNKNOWN = 99;

	/**
	 * Set by showPanel; queryServerStatus does nothing while it is null.
	 */
	TcaServer currentServer;

	HTML status = new HTML("Server is <b>Stopped</b>");
	Button start = new Button("Start");
	Button stop = new Button("Stop");
	Button restart = new Button("Restart");
	HTML actionStatus = new HTML("&nbsp;");
	Button reloadSDL = new Button("Reload SDL");
	Button reloadIni = new Button("Reload .ini settings");

	/**
	 * Scheduled by showPanel and cancelled by hidePanel, so polling stops when the tab is hidden.
	 */
	Timer statusTimer = new Timer() {

		@Override
		public void run() {
			queryServerStatus();
		}
	};


	public void queryServerStatus() {
		if (getCurrentServer() == null)
			return;
		WebAdmin.getServersService().getServerStatus(getCurrentServer(), new AsyncCallback() {
			public void onFailure(Throwable ex) {
				WebAdmin.raiseException(ex);
			}

			public void onSuccess(Object result) {
				String serverStatus = (String) result;
				status.setHTML("Server status is: <b>" + serverStatus + "</b>");

				// Only Stopped and Running change the buttons. Any other status string is shown as
				// text but leaves the buttons as they were, so after Start they stay disabled
				// until Running arrives.
				if (serverStatus.equals("Stopped"))
					setServerStatus(SERVER_STOPPED);
				else
					if (serverStatus.equals("Running"))
						setServerStatus(SERVER_STARTED);
			}
		});		
	}
	
	public void setServerStatus(int serverStatus) {
		// Every button is disabled first, so each state enables just its own. STARTING and
		// STOPPING leave all five disabled until a poll reports Stopped or Running. STOPPED and
		// STARTED keep the status text written by the last reply.
		start.setEnabled(false);
		stop.setEnabled(false);
		restart.setEnabled(false);
		reloadIni.setEnabled(false);
		reloadSDL.setEnabled(false);

		switch (serverStatus) {
			case SERVER_STOPPED:
				start.setEnabled(true);
				break;

			case SERVER_STARTING:
				status.setHTML("Server is <b>Starting...</b>");
				break;

			case SERVER_STARTED:
				stop.setEnabled(true);
				restart.setEnabled(true);
				reloadIni.setEnabled(true);
				reloadSDL.setEnabled(true);
				break;

			case SERVER_STOPPING:
				status.setHTML("Server is <b>Stopping</b>");
				break;
			
			// SERVER_UNKNOWN and any other value end here, with every button disabled.
			default:
				status.setHTML("Unknown status for server");
				break;
		}
	}

	public void setCurrentServer(TcaServer server) {
		currentServer = server;
	}

	public TcaServer getCurrentServer() {
		return currentServer;
	}

	/**
	 * Callback shared by start, stop and restart: a failure goes to WebAdmin.raiseException and
	 * success does nothing, leaving the button state to the status poll.
	 */
	class ServerStatusChange implements AsyncCallback {
		final int newStatus;
		
		public ServerStatusChange(int newStatus) {
			this.newStatus = newStatus;
		}
		
		public void onFailure(Throwable ex) {
			WebAdmin.raiseException(ex);
		}
		
		public void onSuccess(Object result) {
		}
	}
	
	public ServerControlPanel() {
		start.setStylePrimaryName("wa-ServerControl");
		stop.setStylePrimaryName("wa-ServerControl");
		restart.setStylePrimaryName("wa-ServerControl");
		reloadIni.setStylePrimaryName("wa-ServerControl");
		reloadSDL.setStylePrimaryName("wa-ServerControl");

		// Starts with only Start enabled until the first status reply arrives.
		setServerStatus(SERVER_STOPPED);

		start.addClickListener(new ClickListener() {
			public void onClick(Widget sender) {
				setServerStatus(SERVER_STARTING);
				WebAdmin.getServersService().startServer(getCurrentServer(), false, new ServerStatusChange(SERVER_STARTED));
			}
		});

		stop.addClickListener(new ClickListener() {
			public void onClick(Widget sender) {
				setServerStatus(SERVER_STOPPING);
				WebAdmin.getServersService().stopServer(getCurrentServer(), new ServerStatusChange(SERVER_STOPPED));
			}
		});
		
		restart.addClickListener(new ClickListener() {
			public void onClick(Widget sender) {
				// Restart goes through startServer with restart set to true and shows the stopping
				// state while the call runs.
				setServerStatus(SERVER_STOPPING);
				WebAdmin.getServersService().startServer(getCurrentServer(), true, new ServerStatusChange(SERVER_STARTED));
			}
		});

		add(status);
		add(new HTML("<hr>"));
		add(start);
		add(stop);
		add(restart);
		add(new HTML("<hr>"));
		add(actionStatus);

		reloadSDL.addClickListener(new ClickListener() {
			public void onClick(Widget sender) {
				actionStatus.setHTML("Reloading SDL");
				// The reload commands target WebAdmin.getCurrentServer() rather than this panel's
				// currentServer, and report their outcome in actionStatus.
				WebAdmin.getTcaServicesService().serverControl(WebAdmin.getCurrentServer(), "updatesdl", new WebAdmin.DefaultCallback() {
					public void onFailure(Throwable caught) {
						// The shared failure handling runs first, then the panel shows the error
						// text.
						super.onFailure(caught);
						actionStatus.setHTML("Failed to reload SDL : " + caught);
					}
					
					public void onSuccess(Object result) {
						actionStatus.setHTML("Reloaded SDL");
					}
				});
			}
		});

		reloadIni.addClickListener(new ClickListener() {
			public void onClick(Widget sender) {
				actionStatus.setHTML("Reloading settings");
				WebAdmin.getTcaServicesService().serverControl(WebAdmin.getCurrentServer(), "updateini", new WebAdmin.DefaultCallback() {
					public void onFailure(Throwable caught) {
						super.onFailure(caught);
						actionStatus.setHTML("Failed to reload settings : " + caught);
					}

					@Override
					public void onSuccess(Object result) {
						actionStatus.setHTML("Reloaded settings");						
					}
				});
			}
		});
		
		
		add(reloadSDL);
		add(reloadIni);
	}

	public String getName() {
		return "Control";
	}

	public void showPanel(TcaServer server) {
		setCurrentServer(server);
		queryServerStatus();

		//Poll for status changes
		statusTimer.scheduleRepeating(5000);
	}

	public void hidePanel(TcaServer server) {
		//Stop polling for status changes
		statusTimer.cancel();
	}

	public Panel getPanel() {
		return this;
	}
}
