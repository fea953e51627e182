/*
 * Synchronous GWT RPC interface for component and service queries and for sending control commands
 * such as "updateini" to a server.
 */
package com.draleza.webadmin.client;

import com.google.gwt.user.client.rpc.RemoteService;

public interface TcaServicesService extends RemoteService {
	public ComponentInfo[] getComponents(TcaServer server);
    public ServiceInfo[] getServices(TcaServer server, String component);
    public void serverControl(TcaServer server, String command) throws WebAdminException;
}
