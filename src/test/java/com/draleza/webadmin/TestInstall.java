package com.draleza.webadmin;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A copy of the install that the build lays out (webadmin/ beside the stand-in's bin/) in a
 * temporary folder, with free ports for the webadmin and the stand-in TCA server.
 */
public class TestInstall implements AutoCloseable {

    public final File root;
    public final File webadmin;
    public final File bin;
    public final int port;
    public final int serverPort;
    private final List<Process> started = new ArrayList<Process>();

    public TestInstall() throws Exception {
        root = Files.createTempDirectory("webadmin-test").toFile();
        run(root, "cp", "-a", System.getProperty("install.dir") + "/.", ".");
        webadmin = new File(root, "webadmin");
        bin = new File(root, "bin");
        port = freePort();
        serverPort = freePort();
        File ini = new File(bin, "appserver.ini");
        Files.writeString(ini.toPath(), Files.readString(ini.toPath())
                .replaceFirst("(?m)^Port=\\d+", "Port=" + serverPort));
    }

    static int freePort() throws IOException {
        try (ServerSocket s = new ServerSocket(0)) {
            return s.getLocalPort();
        }
    }

    /** Runs a command in dir and gives what it printed, stdout and stderr together. */
    public static String run(File dir, String... command) throws Exception {
        Process p = new ProcessBuilder(command).directory(dir).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes());
        p.waitFor();
        return out;
    }

    /** java -jar webadmin.jar with the given options, run in webadmin/. */
    public String webadmin(String... options) throws Exception {
        List<String> command = new ArrayList<String>(Arrays.asList("java", "-jar", "webadmin.jar"));
        command.addAll(Arrays.asList(options));
        return run(webadmin, command.toArray(new String[0]));
    }

    /** Starts the webadmin on its port as README says, and waits until it answers. */
    public Process start(String... options) throws Exception {
        List<String> command = new ArrayList<String>(
                Arrays.asList("java", "-jar", "webadmin.jar", "-p", Integer.toString(port)));
        command.addAll(Arrays.asList(options));
        Process p = new ProcessBuilder(command).directory(webadmin).redirectErrorStream(true)
                .redirectOutput(new File(root, "webadmin.log")).start();
        started.add(p);
        waitForPort(port, p);
        return p;
    }

    /** Starts the stand-in TCA server with its tcf_start.sh, and waits until it answers. */
    public void startServer() throws Exception {
        ProcessBuilder start = new ProcessBuilder("sh", "tcf_start.sh", "-f").directory(bin);
        start.environment().put("APPSERVERINI", bin + "/appserver.ini");
        start.start().waitFor();
        waitForPort(serverPort, null);
    }

    /** Waits until something listens on port, or process has ended. */
    public static void waitForPort(int port, Process process) throws Exception {
        for (int i = 0; i < 300 && (process == null || process.isAlive()); i++) {
            try (Socket s = new Socket("localhost", port)) {
                return;
            } catch (IOException ex) {
                Thread.sleep(100);
            }
        }
        throw new IllegalStateException("nothing listens on port " + port);
    }

    public String log(String name) throws IOException {
        File f = new File(root, name);
        return f.exists() ? Files.readString(f.toPath()) : "";
    }

    public void close() throws Exception {
        run(bin, "sh", "tcf_stop.sh");
        for (Process p : started) {
            p.destroy();
            p.waitFor();
        }
        run(root.getParentFile(), "rm", "-rf", root.getPath());
    }
}
