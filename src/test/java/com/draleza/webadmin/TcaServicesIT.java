/*
 * Checks the CFA event proxies and TcaServicesServiceImpl against one TCA server that tcf_start.sh
 * starts once for the whole class. All tests share that server, so request counts and context
 * settings carry over from one test to the next, and assertions compare values before and after a
 * call where order matters. Each proxy is used as connect, set inputs, execute (or executeAsync
 * with poll), read outputs or fetch rows, then disconnect. Status codes and messages the server
 * gives for unknown names are checked as they come back through the proxies.
 */
package com.draleza.webadmin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.draleza.cfa.ApplicationProxy;
import com.draleza.cfa.CFAException;
import com.draleza.tca.internal.services.ctrlctxt_countService;
import com.draleza.tca.internal.services.ctrlctxt_infoService;
import com.draleza.tca.internal.services.ctrlctxt_setmaxService;
import com.draleza.tca.internal.services.ctrlctxt_setminService;
import com.draleza.tca.internal.services.internalApplication;
import com.draleza.tca.internal.services.svrctrl_generalService;
import com.draleza.tca.monitor.services.MonitorApplication;
import com.draleza.tca.monitor.services.context_infoService;
import com.draleza.tca.monitor.services.ctrlctxt_retireService;
import com.draleza.tca.monitor.services.server_infoService;
import com.draleza.webadmin.client.ComponentInfo;
import com.draleza.webadmin.client.ServiceInfo;
import com.draleza.webadmin.client.TcaServer;
import com.draleza.webadmin.client.WebAdminException;
import com.draleza.webadmin.server.TcaServicesServiceImpl;


import java.lang.reflect.Method;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The CFA proxies and TcaServicesServiceImpl against a stand-in started by tcf_start.sh. */
public class TcaServicesIT {

    static TestInstall install;
    /**
     * Names the server default at the port TestInstall wrote into appserver.ini.
     */
    static TcaServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        install = new TestInstall();
        install.startServer();
        server = new TcaServer("default", install.serverPort);
    }

    @AfterClass
    public static void stopServer() throws Exception {
        install.close();
    }

    @Test
    public void components_and_services_report_what_the_server_served() throws Exception {
        TcaServicesServiceImpl impl = new TcaServicesServiceImpl();
        ComponentInfo[] first = impl.getComponents(server);
        ComponentInfo[] second = impl.getComponents(server);
        assertEquals("monitor", second[0].getName());
        assertEquals("internal", second[1].getName());
        // The monitor request count grows by exactly one between the two calls, so each
        // getComponents call is itself counted once.
        assertEquals(first[0].getRequests() + 1, second[0].getRequests());

        ServiceInfo[] services = impl.getServices(server, "internal");
        // The internal component offers eight services, listed with ctrlctxt_setmax first.
        assertEquals(8, services.length);
        assertEquals("ctrlctxt_setmax", services[0].getName());
        // An unknown component gives an empty array and does not throw.
        assertEquals(0, impl.getServices(server, "nosuch").length);
    }

    @Test
    public void serverControl_reaches_the_server_as_the_webadmin() throws Exception {
        new TcaServicesServiceImpl().serverControl(server, "updatesdl");
        assertTrue(install.log("bin/tcaserver.log").contains(
                "Webadmin/9 svrctrl_general[updatesdl] -> [0, ]"));
        try {
            // freePort gives a port that nothing listens on, so connecting fails and the failure
            // comes back as WebAdminException.
            new TcaServicesServiceImpl().serverControl(new TcaServer("gone", TestInstall.freePort()), "updatesdl");
            fail();
        } catch (WebAdminException ex) {
            assertTrue(ex.getMessage().startsWith("Could not send command to server : "));
        }
    }

    @Test
    public void controlled_contexts_by_execute_executeAsync_poll_and_fetch() throws Exception {
        internalApplication internal = new internalApplication();
        internal.connect("localhost", install.serverPort);
        ctrlctxt_setmaxService setmax = internal.getctrlctxt_setmaxService();
        setmax.setserver("monitor");
        setmax.setcontext_value("ctx-a");
        setmax.setmaxinst(3);
        setmax.execute();
        // Status 0 means the server accepted the call.
        assertEquals(0, setmax.getstatus());

        ctrlctxt_setminService setmin = internal.getctrlctxt_setminService();
        setmin.setserver("monitor");
        setmin.setcontext_value("ctx-a");
        setmin.setmininst(2);
        setmin.executeAsync();
        // poll stays true while the reply is still pending; receive without block reads only bytes
        // that have already arrived.
        while (setmin.poll()) {
            Thread.sleep(10);
        }
        assertEquals(0, setmin.getstatus());

        setmin.setmininst(4);
        setmin.execute();
        // A min of 4 is above the max of 3 set before, so the server refuses with status 3 and the
        // message.
        assertEquals(3, setmin.getstatus());
        assertEquals("min 4 is not within 0 to max 3", setmin.geterrmsg());

        ctrlctxt_infoService info = internal.getctrlctxt_infoService();
        info.setserver("monitor");
        info.setcontext_value("ctx-a");
        info.execute();
        // count, min, max and enabled: the setmin to 2 raised the count to 2, under the max of 3.
        assertEquals("2 2 3 1", info.getcount() + " " + info.getmin() + " " + info.getmax() + " " + info.getenabled());
        internal.disconnect();

        MonitorApplication monitor = new MonitorApplication();
        monitor.connect("localhost", install.serverPort);
        context_infoService contexts = monitor.getcontext_infoService();
        contexts.executeAsync();
        while (contexts.poll()) {
            Thread.sleep(10);
        }
        int rows = 0;
        // fetch gives one row per instance, so the two rows match the count of 2 above.
        while (contexts.fetch()) {
            assertEquals("monitor ctx-a", contexts.getserver() + " " + contexts.getcontext_value());
            rows++;
        }
        assertEquals(2, rows);

        ctrlctxt_retireService retire = monitor.getctrlctxt_retireService();
        retire.setserver("monitor");
        retire.setcontext_value("ctx-a");
        retire.setterminate(1);
        retire.execute();
        // Terminating gives previous 2, current 0 and status 0.
        assertEquals("2 0 0", retire.getprevinst() + " " + retire.getcurrinst() + " " + retire.getstatus());
        monitor.disconnect();
    }

    @Test
    public void every_event_answers_by_execute_and_by_executeAsync_with_poll() throws Exception {
        // Calls every declared method of both applications with no arguments and then runs each
        // proxy both ways with default inputs, so each declared method there has to be a
        // no-argument proxy getter.
        for (ApplicationProxy app : new ApplicationProxy[] { new MonitorApplication(), new internalApplication() }) {
            app.connect("localhost", install.serverPort);
            for (Method getter : app.getClass().getDeclaredMethods()) {
                Object proxy = getter.invoke(app);
                proxy.getClass().getMethod("execute").invoke(proxy);
                proxy.getClass().getMethod("executeAsync").invoke(proxy);
                while ((Boolean) proxy.getClass().getMethod("poll").invoke(proxy)) {
                    Thread.sleep(10);
                }
            }
            app.disconnect();
        }
        String log = install.log("bin/tcaserver.log");
        for (String event : new String[] { "servers", "services", "server_info", "server_action",
                "service_description", "allservices", "version", "ctrlctxt_retire", "context_info",
                "ctrlctxt_setmax", "ctrlctxt_setmin", "ctrlctxt_setenabled", "ctrlctxt_count",
                "ctrlctxt_info", "svrctrl_readsettings", "svrctrl_general", "broker_stats" }) {
            // Each event name followed by "[" must appear in the server log, which shows that both
            // ways of each call reached the server.
            assertTrue(event, log.contains(" " + event + "["));
        }
    }

    @Test
    public void unknown_component_or_context_gives_its_status() throws Exception {
        MonitorApplication monitor = new MonitorApplication();
        monitor.connect("localhost", install.serverPort);
        server_infoService info = monitor.getserver_infoService();
        info.setname("nosuch");
        info.execute();
        // An unknown component name gives status 1.
        assertEquals(1, info.getstatus());
        monitor.disconnect();

        internalApplication internal = new internalApplication();
        internal.connect("localhost", install.serverPort);
        ctrlctxt_countService count = internal.getctrlctxt_countService();
        count.setserver("internal");
        count.setcontext_value("nosuch");
        count.execute();
        // The same proxy is used again with new inputs: an unknown context gives status 2, an
        // unknown server gives status 1.
        assertEquals("2 unknown context nosuch", count.getstatus() + " " + count.geterrmsg());
        count.setserver("nosuch");
        count.execute();
        assertEquals("1 unknown server nosuch", count.getstatus() + " " + count.geterrmsg());

        svrctrl_generalService general = internal.getsvrctrl_generalService();
        general.setcommand("reboot");
        general.execute();
        // An unknown command gives status 1 with the command named in the message.
        assertEquals("1 unknown command reboot", general.getstatus() + " " + general.geterrmsg());
        internal.disconnect();
    }

    @Test
    public void nothing_listening_gives_CFAException() throws Exception {
        try {
            new MonitorApplication().connect("localhost", TestInstall.freePort());
            fail();
        } catch (CFAException ex) {
            // A failed connect is wrapped in CFAException, which keeps the ConnectException as the
            // originating exception.
            assertTrue(ex.getOriginatingException() instanceof java.net.ConnectException);
        }
    }
}
