/*
 * Runs the web admin as a standalone embedded Jetty server. Command-line options are parsed into a
 * map that decides whether to print usage, print the version, ask a running instance to stop, or
 * serve. When serving, main resolves where the static content lives, registers the RPC and utility
 * servlets behind an IP address filter, and picks the Unix or the Windows server-management and
 * licensing servlets. It then starts the server, writes the control cookie that StopServer uses to
 * stop this instance, and blocks until the server ends.
 */
package com.draleza.webadmin.server;

import com.sun.jna.Platform;
import com.draleza.webadmin.client.Version;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.mortbay.jetty.Handler;
import org.mortbay.jetty.Server;
import org.mortbay.jetty.handler.DefaultHandler;
import org.mortbay.jetty.handler.HandlerList;
import org.mortbay.jetty.handler.ResourceHandler;
import org.mortbay.jetty.servlet.Context;
import org.mortbay.jetty.servlet.FilterHolder;
import org.mortbay.jetty.servlet.ServletHolder;
import org.mortbay.log.Log;
import org.mortbay.log.Logger;

/**
 * Used for running the server from the command line.  Serves up the static
 * content (contained in a JAR file if requested) and the service servlets.
 */
public class ServerMain {

    // Declare here and initialize later so that the logging configuration
    // property is set before the logger is obtained
    static String LOGGER;
    
    private static Logger logger;
    
    /**
     * Set by main and read by shutdown, so shutdown needs main to have created the server first.
     */
    private static Server server;
    
    static {
        System.setProperty("java.util.logging.config.file",
        "webadmin-logging.properties");
        LOGGER = "com.draleza.webadmin.server";
        logger =  Log.getLog();
    }
    
    /**
     * Maps each recognised flag to its letter: -p to an Integer, -c and -m to the string that
     * follows, and -h, -s and -v to TRUE; unrecognised arguments are skipped. For example
     * {"-p","9000","-v"} gives {p=9000, v=true}, while "-p -s" throws NumberFormatException out of
     * main.
     */
    private static Map parseOptions(String[] args) {
        Map opt = new HashMap();
        for (int i = 0; i < args.length; i++) {
            if (i + 1 == args.length && args[i].matches("-[pcm]")) {
                // An option that lacks its value asks for the usage.
                opt.put("h", Boolean.TRUE);
            } else if (args[i].equals("-p")) {
                // The ++i consumes the value so the loop does not read it again as a flag; the
                // first branch guarantees that a following element exists.
                opt.put("p", Integer.valueOf(args[++i]));
            } else if (args[i].equals("-c")) {
                opt.put("c", args[++i]);
            } else if (args[i].equals("-m")) {
                opt.put("m", args[++i]);
            } else if (args[i].equals("-h")) {
                opt.put("h", Boolean.TRUE);
            } else if (args[i].equals("-s")) {
                opt.put("s", Boolean.TRUE);
            } else if (args[i].equals("-v")) {
                opt.put("v", Boolean.TRUE);
            }
        }
        return opt;

    }

    public static void main(String[] args) throws Exception {

        // Use the system class loader as the context class loader
        Thread.currentThread().setContextClassLoader(
                ClassLoader.getSystemClassLoader());

        Map opt = parseOptions(args);

        // Help wins over every other option, because it returns before -v or -s are looked at.
        if (opt.containsKey("h")) {
            System.out
                    .println("Usage: jar webadmin.jar [-v] [-p port] [-c content] [-m win|unix] [-s] [-h]\nWhere:\n"
                            + "\t-v shows the version\n"
                            + "\tport is the port to listen on\n"
                            + "\tcontent is the home of the static files\n"
                            + "\t-m is used to specify the machine architecture\n"
                            + "\t-s is used to stop a running server\n\t-h is used to display this help\n");
            return;
        }

        // -v only prints the version; the server still starts unless a later option returns.
        if (opt.containsKey("v")) {
            System.out.println(Version
                    .getVersionString());
        }

        // With -s this process acts only as a client: it sends the stop request to the instance
        // recorded in the cookie file and exits without serving.
        if (opt.containsKey("s")) {
            StopServer.main(new String[0]);
            return;
        }

        // Get the port option or use a default of 8111
        int port = opt.containsKey("p") ? ((Integer) opt.get("p")).intValue()
                : 8111;

        // Get the content parameter or use a default of "static.jar"
        String base = opt.containsKey("c") ? (String) opt.get("c")
                : "static.jar";


        // A "jar:" URL is passed through unchecked; any other value must exist as a file or
        // directory.
        if (!base.startsWith("jar:") && !new File(base).exists()) {
            throw new Exception("Unable to locate content in " + base);
        }

        // A local JAR path becomes a JAR URL rooted at its top, e.g. "static.jar" in /opt/wa
        // becomes "jar:file:/opt/wa/static.jar!/".
        if (base.endsWith(".jar") && !base.startsWith("jar:")) {
            URL jarFile = new File(base).toURI().toURL();
            base = "jar:" + jarFile + "!/";
        }

        logger.info("Starting WebAdmin "
                + Version.getVersionString(), "", "");
        logger.info("Using base URL : " + base, "", "");
        System.err.println("Connect to URL : " + base);

        server = new Server(port);
        Context context = new Context(server, "/", Context.SESSIONS);
        context.addFilter(new FilterHolder(new IPAddressFilter()), "*",
                Handler.DEFAULT);

        // Get the machine architecture
        boolean isUnix = false;
        // An explicit -m overrides detection, and any value other than "unix" selects the Windows
        // servlets.
        if (opt.containsKey("m")) {

            isUnix = ((String) opt.get("m")).equals("unix");

        } else {

            isUnix = !Platform.isWindows();

        }

        // Unix machines use a different server management and licensing
        // implementation to the default (Windows) one
        if (isUnix) {

            UnixServersServiceImpl serversService = new UnixServersServiceImpl();
            context.addServlet(new ServletHolder(serversService), "/servers");
            context.addServlet(new ServletHolder(new UnixLicenceServiceImpl()),
                    "/licensing");

        } else {

            ServersServiceImpl serversService = new ServersServiceImpl();
            // Windows scripts are looked up in wscript under the working directory.
            serversService.setScriptsHome(".\\wscript");
            context.addServlet(new ServletHolder(serversService), "/servers");
            context.addServlet(new ServletHolder(new LicenceServiceImpl()),
                    "/licensing");

        }

        // Add the servlets
        context
                .addServlet(new ServletHolder(new TcaServicesServiceImpl()),
                        "/tcaServices");
        context.addServlet(new ServletHolder(new HelloServlet()), "/hello");
        context.addServlet(new ServletHolder(new StopServer()), "/stop");

        context.setResourceBase(base);

        // Add support for static resources
        ResourceHandler staticContent = new ResourceHandler();
        staticContent.setResourceBase(base);
        staticContent.setWelcomeFiles(new String[] { "WebAdmin.html" });

        // The handlers are tried in this order, so a matching static file is served before the
        // servlet context sees the request, and DefaultHandler answers what neither of them
        // handled.
        HandlerList handlers = new HandlerList();
        handlers
                .setHandlers(new Handler[] { staticContent, context,
                        new DefaultHandler() });

        server.setHandler(handlers);

        
        try {
            
            server.start();
            
            // Create a 'stop' cookie so that we can be stopped
            try {
                // Written only after start succeeds, so the cookie records a port the server is
                // listening on; if writing fails the server keeps running but cannot be stopped
                // with -s.
                StopServer.newCookie(port);
            } catch (IOException ex) {
                logger.warn("Failed to create 'stop' cookie", ex);
            }
            
            // Blocks the main thread until the server stops; a failure while starting reaches the
            // catch and ends the process with status 1.
            server.join();
        } catch (Exception ex) {
            logger.warn("Error cleaning up", ex);
            ex.printStackTrace();
            System.exit(1);
        }
    }
    
    /**
     * Stops the running server.
     */
    public static void shutdown(String[] args) throws Exception {
        logger.info("Shutting down...", "", "");
        server.stop();
    }

}
