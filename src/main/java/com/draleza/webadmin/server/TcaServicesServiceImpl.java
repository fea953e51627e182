/*
 * Serves live monitoring data and control commands for a TCA server over RPC, using the CFA client
 * classes. Each call opens a fresh connection to the server's host and port and runs one service
 * object. Query calls read its rows with fetch until it returns false, then drop the service and
 * disconnect. Lookups return empty arrays on any failure, while serverControl reports failures to
 * the client as WebAdminException.
 */
package com.draleza.webadmin.server;

import com.google.gwt.user.server.rpc.RemoteServiceServlet;
import com.draleza.cfa.CFAException;
import com.draleza.cfa.transport.InitApplication;
import com.draleza.tca.internal.services.internalApplication;
import com.draleza.tca.internal.services.svrctrl_generalService;
import com.draleza.tca.monitor.services.MonitorApplication;
import com.draleza.tca.monitor.services.serversService;
import com.draleza.tca.monitor.services.servicesService;
import com.draleza.webadmin.client.ComponentInfo;
import com.draleza.webadmin.client.ServiceInfo;
import com.draleza.webadmin.client.TcaServer;
import com.draleza.webadmin.client.TcaServicesService;
import com.draleza.webadmin.client.WebAdminException;

import java.util.ArrayList;
import java.util.List;

public class TcaServicesServiceImpl extends RemoteServiceServlet implements
        TcaServicesService {

    private static final long serialVersionUID = 1L;

    static {
        
        // Runs once when the class is loaded, so the CFA transport is initialised before any
        // servlet method connects.
        InitApplication.init();

    }

    // No check is currently performed
    private void checkServerActive(TcaServer server) throws WebAdminException {
    }
    
    public ComponentInfo[] getComponents(TcaServer server) {
        MonitorApplication theApp = new MonitorApplication();

        try {
            theApp.connect(server.getHostName(), server.getPort());
            serversService svc = theApp.getserversService();
            svc.execute();

            List components = new ArrayList();
            
            // Each fetched row becomes one ComponentInfo built from that row's getters; zero rows
            // give an empty array.
            while (svc.fetch()) {
                components.add(new ComponentInfo(svc.getname(), svc
                        .getnuminst(), svc.getmaxinst(), svc.getnumrqst(), svc
                        .getnumqd(), svc.getavgqtime(), svc.getavgstime()));
            }
            svc.drop();
            theApp.disconnect();

            return (ComponentInfo[]) components.toArray(new ComponentInfo[0]);

        } catch (Exception ex) {
            ex.printStackTrace();
            log("Failed to get components", ex);
            try {
                theApp.disconnect();
            } catch (CFAException ex2) {
            }
            return new ComponentInfo[0];
        }

    }

    public ServiceInfo[] getServices(TcaServer server, String component) {
        MonitorApplication theApp = new MonitorApplication();
        try {
            theApp.connect(server.getHostName(), server.getPort());
            servicesService svc = theApp.getservicesService();

            // The component name is set on the service before execute, so the query runs for that
            // component.
            svc.setsver(component);
            svc.execute();
            List services = new ArrayList();

            while (svc.fetch()) {
                services.add(new ServiceInfo(svc.getname(), svc.getnumrqst(),
                        svc.getnumqd(), svc.getavgqtime(), svc.getavgstime()));
            }
            svc.drop();
            theApp.disconnect();

            return (ServiceInfo[]) services.toArray(new ServiceInfo[0]);

        } catch (Exception ex) {
            ex.printStackTrace();
            log("Failed to get components", ex);
            try {
                theApp.disconnect();
            } catch (CFAException ex2) {
            }
            return new ServiceInfo[0];
        }
    }

    public void serverControl(TcaServer server, String action)
            throws WebAdminException {

        checkServerActive(server);

        internalApplication theApp = new internalApplication();
        try {
            theApp.connect(server.getHostName(), server.getPort());
            // The inner finally disconnects even when the command fails, before the outer handlers
            // turn the error into a WebAdminException.
            try {
                svrctrl_generalService svc = theApp
                        .getsvrctrl_generalService();

                svc.setcommand(action);
                svc.execute();
                svc.drop();
            } finally {
                theApp.disconnect();
            }

        } catch (CFAException ex) {

            // The CFA exception may carry a lower-level cause, and its stack trace is printed when
            // there is one.
            Exception ex2 = ex.getOriginatingException();
            if (ex2 != null) {
                ex2.printStackTrace();
            }
            throw new WebAdminException("Could not send command to server : "
                    + ex);

        } catch (Exception ex) {

            ex.printStackTrace();
            log("Failed to communicate with server", ex);
            throw new WebAdminException("Could not send command to server : "
                    + ex);
        }
    }
}
