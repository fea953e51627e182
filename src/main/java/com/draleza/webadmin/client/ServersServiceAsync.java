/*
 * Asynchronous client-side interface for server management calls, created through
 * GWT.create(ServersService.class) in WebAdmin. Each method returns at once and hands its result
 * to the callback as an Object that the caller casts, for example TcaServer[] from getServers,
 * Boolean from isStarted and canAddServers, and LowercaseMap from getServerSettings.
 */
package com.draleza.webadmin.client;

import com.google.gwt.user.client.rpc.AsyncCallback;

public interface ServersServiceAsync {
	void getGreeting(AsyncCallback callback);

    void getServers(AsyncCallback callback);

    void isStarted(TcaServer server, AsyncCallback callback);

    void startServer(TcaServer server, boolean restart, AsyncCallback callback);

    void stopServer(TcaServer server, AsyncCallback callback);

    void getServerStatus(TcaServer server, AsyncCallback callback);
    void getServerSettings(TcaServer server, AsyncCallback callback);
    void setServerSettings(TcaServer server, LowercaseMap settings, AsyncCallback callback);

	void canAddServers(AsyncCallback callback);
	void addServer(String name, String binDir, String iniFile,
			AsyncCallback callback);
	void getInstallDir(AsyncCallback callback);
}
