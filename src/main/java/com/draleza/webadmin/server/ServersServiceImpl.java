/*
 * Manages Windows services for the RPC client by running VBScript files through cscript.exe and
 * parsing their standard output. serverAction drives start, stop and query for one service,
 * runScript is the general helper used to read and write settings, and getServers parses a listing
 * script. Every script path comes from getScriptPath, so setScriptsHome must be called before
 * requests if the scripts are not in wscript. Every line read from a script is written to the
 * servlet log.
 */
package com.draleza.webadmin.server;

import com.google.gwt.user.server.rpc.RemoteServiceServlet;
import com.draleza.webadmin.client.LowercaseMap;
import com.draleza.webadmin.client.ServersService;
import com.draleza.webadmin.client.TcaServer;
import com.draleza.webadmin.client.WebAdminException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.servlet.ServletException;

public class ServersServiceImpl extends RemoteServiceServlet implements
        ServersService {

    /**
     * The path to the scripts relative to which scripts should be loaded. If
     * this is null then scripts are loaded from the wscript directory relative
     * to the current directory (which is the default behaviour).
     */
    private String scriptsHome = null;

    private static final long serialVersionUID = 1L;

    public String getGreeting() {
        return "Hello World";
    }

    public void init() throws ServletException {
        super.init();
    }

    /**
     * Get the path of the named script within the scripts directory
     */
    private String getScriptPath(String scriptName) {

        if (null == scriptsHome) {
            return "wscript\\" + scriptName;
        } 

        // Paths are joined with a backslash, so home ".\wscript" and "ServerAction.vbs" give
        // ".\wscript\ServerAction.vbs".
        return scriptsHome + "\\" + scriptName;

    }
    
    public void setScriptsHome(String scriptsHome) {
        this.scriptsHome  = scriptsHome;
    }

    /**
     * Helper method to perform some action on a server
     * 
     * @return the status reported by the script
     * @throws IOException
     *             if a problem with the script running
     */
    private String serverAction(TcaServer server, String action)
            throws IOException {

        // Runs ServerAction.vbs with the action and the service name, then returns the text after
        // "status:" on the last line that has it. For example "status:Running" gives "Running",
        // and output with no such line gives the empty string.
        String statusMarker = "status:";

        Process p = Runtime.getRuntime().exec(
                new String[] { "cscript.exe", getScriptPath("ServerAction.vbs"),
                        action, server.getServiceName() });

        BufferedReader reader = new BufferedReader(new InputStreamReader(p
                .getInputStream()));

        String s;
        String status = "";

        // The whole output is read before returning, so the call waits until the script closes its
        // output.
        while ((s = reader.readLine()) != null) {

            if (s.startsWith(statusMarker)) {
                status = s.substring(statusMarker.length());
            }

            logDebug(s);
        }

        reader.close();

        return status;

    }

    public boolean isStarted(TcaServer server) {
        // Only an exact "Running" counts; a failed query returns the "Unable to obtain status"
        // text and so gives false.
        return getServerStatus(server).equals("Running");
    }

    public void startServer(TcaServer server, boolean restart) throws WebAdminException {

        if (restart) {
            System.out.print("Re");
        }

        logDebug("Starting server " + server.getName());

        try {

            // A restart stops the service and then starts it. The stop's status is discarded, and
            // an I/O failure in either step is reported as a start failure.
            if (restart) {
                serverAction(server, "stop");
            }

            serverAction(server, "start");

        } catch (IOException ex) {
            logDebug(ex);
            throw new WebAdminException("Could not start server : " + ex);
        }

    }

    public void stopServer(TcaServer server) throws WebAdminException {

        logDebug("Stopping server " + server.getName());

        try {
            serverAction(server, "stop");
        } catch (IOException ex) {
            logDebug(ex);
            throw new WebAdminException("Could not stop server : " + ex);
        }

    }

    /**
     * Failures come back as a status string rather than an exception, so callers always get text.
     */
    public String getServerStatus(TcaServer server) {

        try {
            return serverAction(server, "query");
        } catch (IOException ex) {
            logDebug(ex);
            return "Unable to obtain status :" + ex.toString();
        }
    }

    /**
     * The install directory is not available on Windows
     */
    public String getInstallDir() {
        return "N/A";
    }

    public TcaServer[] getServers() {

        try {
            Process p = Runtime.getRuntime().exec(
                    new String[] { "cscript.exe", getScriptPath("ListServices.vbs") });

            BufferedReader reader = new BufferedReader(new InputStreamReader(p
                    .getInputStream()));

            String s;

            List serverList = new ArrayList();

            while ((s = reader.readLine()) != null) {
                logDebug(s);
                // Each line is split on '|' and must have at least three fields; "svc|name|8000"
                // gives new TcaServer("name", 8000, "svc"). Shorter lines are skipped, and a
                // non-numeric third field throws NumberFormatException, which the IOException
                // handler does not catch.
                String[] parts = s.split("\\|");

                if (parts.length < 3) {
                    continue;
                }

                serverList.add(new TcaServer(parts[1], Integer
                        .parseInt(parts[2]), parts[0]));

            }

            reader.close();

            return (TcaServer[]) serverList.toArray(new TcaServer[serverList
                    .size()]);

        } catch (IOException ex) {
            logDebug(ex);
            // An I/O failure yields an empty server list rather than an error.
            return new TcaServer[0];
        }
    }

    /**
     * Run a script with the specified name and with the specified arguments
     * 
     * @return an array containing the lines that the script has returned
     */
    private String[] runScript(String script, String[] args) {
        BufferedReader reader = null;

        List lines = new ArrayList();

        try {
            // The command is cscript.exe, then the script path, then the caller's arguments in
            // their original order.
            String[] psargs = new String[args.length + 2];

            psargs[0] = "cscript.exe";
            psargs[1] = getScriptPath(script);
            System.arraycopy(args, 0, psargs, 2, args.length);

            Process p = Runtime.getRuntime().exec(psargs);

            reader = new BufferedReader(new InputStreamReader(p
                    .getInputStream()));

            String s;

            while ((s = reader.readLine()) != null) {
                logDebug(s);
                lines.add(s);
            }
            // On an IOException the lines read so far are dropped and the caller gets an empty
            // array.
            return (String[]) lines.toArray(new String[lines.size()]);

        } catch (IOException ex) {
            logDebug(ex);
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException ex) {
            }
        }

        return new String[0];

    }

    public LowercaseMap getServerSettings(TcaServer server) {

        LowercaseMap map = new LowercaseMap();

        String[] lines = runScript("ServerSettings.vbs", new String[] { server
                .getServiceName() });

        for (int i = 0; i < lines.length; i++) {

            String s = lines[i];

            // Splits at the first '=' only, so "path=a=b" stores key "path" with value "a=b"; a
            // line without '=' is stored as a key with an empty value.
            String[] parts = s.split("=", 2);

            if(parts.length < 2) {
             map.put(parts[0], "");   
            } else {
            map.put(parts[0], parts[1]);
            }
        }
        
        return map;

    }

    public void setServerSettings(TcaServer server, LowercaseMap settings)
            throws WebAdminException {

        File out = null;

        try {

            // Write the settings to a temporary file that is passed to the
            // script
            out = File.createTempFile("webadmin", null);
            logDebug("Created temp file " + out.getPath());
            PrintWriter p = new PrintWriter(new FileWriter(out));
            Iterator i = settings.iterator();
            while (i.hasNext()) {
                LowercaseMap.Entry entry = (LowercaseMap.Entry) i.next();
                logDebug(entry.getKey() + "=" + entry.getValue());
                // One key=value line per entry, the same format that getServerSettings parses from
                // the script's output.
                p.println(entry.getKey() + "=" + entry.getValue());
            }
            p.close();
            // The file path goes to ServerSettings.vbs as a second argument after the service
            // name. runScript handles its own I/O errors, so only creating or writing the file
            // makes this method throw.
            runScript("ServerSettings.vbs", new String[] {
                    server.getServiceName(), out.getPath() });

        } catch (IOException ex) {

            logDebug(ex);
            throw new WebAdminException("Couldn't save settings " + ex.getMessage());

        } finally {
            // The temp file is removed whether or not writing it succeeded.
            if (out != null) {
                out.delete();
            }
        }

    }

    public void addServer(String name, String bin, String ini)
            throws WebAdminException {

        // Always refused on this platform, in line with canAddServers returning false.
        throw new WebAdminException("Cannot add new servers on Windows");

    }

    public boolean canAddServers() {
        return false;
    }

    /**
     * Both helpers write to the servlet log; the Throwable form logs the message together with the
     * stack trace.
     */
    private void logDebug(String message) {
        log(message);
    }

    private void logDebug(Throwable ex) {
        log(ex.getMessage(), ex);
    }

}
