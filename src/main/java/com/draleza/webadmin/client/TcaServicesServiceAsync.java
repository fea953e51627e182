/*
 * Asynchronous form of TcaServicesService; each result reaches its callback, and a
 * WebAdminException arrives through onFailure.
 */
package com.draleza.webadmin.client;

import com.google.gwt.user.client.rpc.AsyncCallback;

public interface TcaServicesServiceAsync {
    public void getComponents(TcaServer server, AsyncCallback callback);
    public void getServices(TcaServer server, String component, AsyncCallback callback);
    public void serverControl(TcaServer server, String command, AsyncCallback callback);
	
	
}
