/*
 * License tab that fetches licence details for the shown server over RPC and lays them out as a
 * two-column table. Each show requests SERVER.LIC afresh, and the reply is text with one detail
 * per line.
 */
package com.draleza.webadmin.client;

import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.user.client.rpc.ServiceDefTarget;
import com.google.gwt.user.client.ui.FlexTable;
import com.google.gwt.user.client.ui.HTML;
import com.google.gwt.user.client.ui.Panel;
import com.google.gwt.user.client.ui.VerticalPanel;

public class LicenceTab extends VerticalPanel implements WebAdminTab {

	/**
	 * Created on first use by getLicService and then shared by every LicenceTab. The proxy posts
	 * to the module base URL plus licensing.
	 */
	static private LicenceServiceAsync licService = null;

	public static LicenceServiceAsync getLicService() {
		if (licService == null) {
			licService = (LicenceServiceAsync) GWT.create(LicenceService.class);
			ServiceDefTarget endpoint = (ServiceDefTarget) licService;
			endpoint.setServiceEntryPoint(GWT.getModuleBaseURL() + "licensing");
		}
		return licService;
	}

	final FlexTable licDetails = new FlexTable();

	public LicenceTab() {
		add(new HTML("<h1>License Details</h1>"));

		licDetails.setStylePrimaryName("wa-Table");
		add(licDetails);
	}

	public String getName() {
		return "License";
	}

	public Panel getPanel() {
		return this;
	}

	public void hidePanel(TcaServer server) {

	}

	public void showPanel(TcaServer server) {
		LicenceServiceAsync lic = getLicService();

		// The reply fills the table only in onSuccess, so the table keeps its earlier contents
		// until the call returns.
		lic.getLicenceDetails(server, "SERVER.LIC", new AsyncCallback() {

			public void onFailure(Throwable caught) {
				
			}

			public void onSuccess(Object result) {
				String details = (String) result;

				licDetails.clear();

				//Split into : delimited objects
				String lines[] = details.split("\n");
				// Line i of the reply becomes row i of the table.
				for (int i = 0; i < lines.length; ++i) {
					// A limit of 2 splits only at the first colon. So "Users: 10" gives "Users"
					// and " 10" with the space kept, and any later colons stay in column 1.
					String detail[] = lines[i].split(":", 2);
					licDetails.setText(i, 0, detail[0]);

					// A line without a colon fills column 0 only.
					if (detail.length > 1)
						licDetails.setText(i, 1, detail[1]);
				}
			}
		});

	}
}
