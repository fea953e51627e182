/*
 * GWT RPC contract for listing, adding, starting, stopping and configuring servers. The client
 * tabs reach it through WebAdmin.getServersService(), passing callbacks.
 */
package com.draleza.webadmin.client;

import com.google.gwt.user.client.rpc.RemoteService;

public interface ServersService extends RemoteService {
	String getGreeting();

	TcaServer[] getServers() throws WebAdminException;

	boolean isStarted(TcaServer server);

	/**
	 * Setting restart to true requests a restart through the same call; the Restart button in
	 * ServerControlPanel passes true.
	 */
	void startServer(TcaServer server, boolean restart) throws WebAdminException;

	void stopServer(TcaServer server) throws WebAdminException;

	String getServerStatus(TcaServer server);

	LowercaseMap getServerSettings(TcaServer server);

	void setServerSettings(TcaServer server, LowercaseMap settings) throws WebAdminException;

	boolean canAddServers();

	void addServer(String name, String binDir, String iniFile) throws WebAdminException;

	String getInstallDir();
}
