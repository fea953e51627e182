/*
 * Monitor tab that shows a server's components and, for one chosen component, its services, as two
 * tables filled from RPC replies. Showing the tab resets both tables to header rows and loads
 * components only if the server reports itself started. Clicking a component name loads that
 * component's services. componentName holds the component whose services were last requested, so
 * Refresh can reload the components and then the same services.
 */
package com.draleza.webadmin.client;

import com.google.gwt.user.client.ui.Button;
import com.google.gwt.user.client.ui.ClickListener;
import com.google.gwt.user.client.ui.FlexTable;
import com.google.gwt.user.client.ui.HTML;
import com.google.gwt.user.client.ui.Hyperlink;
import com.google.gwt.user.client.ui.Panel;
import com.google.gwt.user.client.ui.VerticalPanel;
import com.google.gwt.user.client.ui.Widget;

public class Monitor extends VerticalPanel implements WebAdminTab {
	FlexTable components = new FlexTable();
	FlexTable services = new FlexTable();

	/**
	 * Null when no component is selected: populateComponents clears it and populateServices sets
	 * it.
	 */
	String componentName = null;

	public Monitor() {
		components.setStylePrimaryName("wa-Table");
		services.setStylePrimaryName("wa-Table");

		Button refresh = new Button("Refresh");
		refresh.addClickListener(new ClickListener() {
			public void onClick(Widget sender) {
				// The name must be read before populateComponents runs, because that call resets
				// componentName to null.
				String name = getComponentName();

				populateComponents(WebAdmin.getCurrentServer());

				if (name != null)
					populateServices(WebAdmin.getCurrentServer(), name);
			}
		});

		add(new HTML("<br>"));
		add(refresh);

		add(new HTML("<h1>Components</h1>"));
		add(components);
		add(new HTML("<h1>Services</h1>"));
		add(services);
	}

	/**
	 * One listener is shared by every component link. The link's text is the component name passed
	 * to the services query.
	 */
	ClickListener componentClicked = new ClickListener() {
		public void onClick(Widget widget) {
			Hyperlink l = (Hyperlink) widget;
			populateServices(WebAdmin.getCurrentServer(), l.getText());
		}
	};

	private Hyperlink componentLink(String name) {
		// The history token is empty; the services load comes from componentClicked.
		Hyperlink l = new Hyperlink(name, "");
		l.addClickListener(componentClicked);
		return l;
	}

	/**
	 * Removes every row and writes the header row, so row 0 holds the headers and data starts at
	 * row 1.
	 */
	private void serviceHeaders() {
		services.removeAllRows();
		final String serviceHeaders[] = { "Name", "Requests", "Queued", "Queue time", "Service time" };

		for (int i = 0; i < serviceHeaders.length; ++i) {
			services.setText(0, i, serviceHeaders[i]);
		}
	}

	/**
	 * Also clears rows left over from a longer earlier reply before the new list is written.
	 */
	private void componentHeaders() {
		components.removeAllRows();
		final String componentHeaders[] = { "Name", "Active", "Maximum", "Requests", "Queued", "Queue time",
				"Service time" };

		for (int i = 0; i < componentHeaders.length; ++i) {
			components.setText(0, i, componentHeaders[i]);
		}
	}

	private void populateComponents(TcaServer server) {
		setComponentName(null);

		WebAdmin.getTcaServicesService().getComponents(server, new WebAdmin.DefaultCallback() {
			public void onSuccess(Object result) {
				super.onSuccess(result);

				// The services table is left to populateServices, whose reply may come first.
				componentHeaders();

				ComponentInfo[] list = (ComponentInfo[]) result;

				// Component i goes to row i + 1 below the headers, so three components fill rows 1
				// to 3, with columns in componentHeaders order.
				for (int i = 0; i < list.length; ++i) {
					components.setWidget(i + 1, 0, componentLink(list[i].getName()));
					components.setText(i + 1, 1, Integer.toString(list[i].getActive()));
					components.setText(i + 1, 2, Integer.toString(list[i].getMaximum()));
					components.setText(i + 1, 3, Integer.toString(list[i].getRequests()));
					components.setText(i + 1, 4, Integer.toString(list[i].getQueued()));
					components.setText(i + 1, 5, Integer.toString(list[i].getQueueTime()));
					components.setText(i + 1, 6, Integer.toString(list[i].getServiceTime()));
				}
			}
		});
	}

	private void populateServices(TcaServer server, String component) {
		setComponentName(component);

		WebAdmin.getTcaServicesService().getServices(server, component, new WebAdmin.DefaultCallback() {
			public void onSuccess(Object result) {
				super.onSuccess(result);

				serviceHeaders();

				ServiceInfo[] list = (ServiceInfo[]) result;
				// Service i goes to row i + 1 below the header row written by serviceHeaders.
				for (int i = 0; i < list.length; ++i) {
					services.setText(i + 1, 0, list[i].getName());
					services.setText(i + 1, 1, Integer.toString(list[i].getRequests()));
					services.setText(i + 1, 2, Integer.toString(list[i].getQueued()));
					services.setText(i + 1, 3, Integer.toString(list[i].getQueueTime()));
					services.setText(i + 1, 4, Integer.toString(list[i].getServiceTime()));
				}

			}
		});
	}

	public String getName() {
		return "Monitor";
	}

	public Panel getPanel() {
		return this;
	}

	public void hidePanel(TcaServer server) {

	}

	public void showPanel(TcaServer server) {
		//Clear both headers until query returns
		componentHeaders();
		serviceHeaders();

		// Component figures are requested only when isStarted returns true. Otherwise both tables
		// keep only their headers.
		WebAdmin.getServersService().isStarted(server, new WebAdmin.DefaultCallback() {
			public void onSuccess(Object result) {
				super.onSuccess(result);
				Boolean running = (Boolean) result;

				if (running)
					populateComponents(server);
			}
		});
	}

	public String getComponentName() {
		return componentName;
	}

	public void setComponentName(String componentName) {
		this.componentName = componentName;
	}
}
