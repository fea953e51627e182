package com.draleza.webadmin.client;

import com.google.gwt.user.client.rpc.AsyncCallback;

/**
 * Async twin of LicenceService; the callback receives the details String.
 */
public interface LicenceServiceAsync {
	public void getLicenceDetails(TcaServer server, String licenceFilename, AsyncCallback callback);
}
