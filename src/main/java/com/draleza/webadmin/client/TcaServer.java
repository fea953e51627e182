/*
 * Describes one administered server, sent between client and server through GWT RPC: its name and
 * port, host, service name, home directory and a validity flag. WebAdmin shows valid servers as
 * selectable links and invalid ones as plain labels.
 */
package com.draleza.webadmin.client;

import com.google.gwt.user.client.rpc.IsSerializable;

public class TcaServer implements IsSerializable {

    String name;
    int port;
    /**
     * Defaults to "localhost" unless setHostName changes it.
     */
    String hostName = "localhost";
    public String getHostName() {
    	return hostName;
    }
    public void setHostName(String newHostName) {
    	hostName = newHostName;
    }
    
    String serviceName;
    String homeDirectory;
    /**
     * Defaults to true; only setValid can clear it.
     */
    boolean valid = true;
    
    public TcaServer() {}
    /**
     * Name and port have no setters, so they are fixed once the object is constructed.
     */
    public TcaServer(String name, int port) {
        this.name = name;
        this.port = port;
    }
    public TcaServer(String name, int port, String serviceName) {
        this(name, port);
        this.serviceName = serviceName;
    }
    
    public String getName() { return name; }
    public int    getPort() { return port; }
    
    public void   setServiceName(String name) { this.serviceName = name; }
    public String getServiceName() { return this.serviceName; }
    
    public void   setHomeDirectory(String dir) { this.homeDirectory = dir; }
    public String getHomeDirectory() { return this.homeDirectory; }
    
    public boolean isValid() { return this.valid; }
    public void    setValid(boolean valid) { this.valid = valid; }
}
