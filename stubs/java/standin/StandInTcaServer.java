/*
 * Stand-in for a TCA server, the maker's server program, which can't be had here. It serves the
 * CFA replacement's protocol (com.draleza.cfa.Wire) on the Port of its appserver.ini, on this
 * machine only, and answers every event that the proxies in com.draleza.tca.monitor.services and
 * com.draleza.tca.internal.services declare, each from its own small state.
 *
 * Usage: java -jar tcaserver.jar [appserver.ini]   (default: $APPSERVERINI)
 *
 * Its rules:
 * - It hosts two components, "monitor" and "internal", whose services are the events of the two
 *   proxy packages. Requests are served one at a time; each service counts the requests it has
 *   served, those waiting to be served (queued), and the time they waited and took (ms). An event
 *   is named by its service alone ("svrctrl_general").
 * - A component runs 1 instance of its own, plus the running instances of its controlled
 *   contexts; its maximum is its maxinst (5 to start with) plus the max of each of its contexts.
 * - Controlled contexts are keyed by server (a component) and context value. setmax, setmin and
 *   setenabled create an entry (min 0, max 1, enabled) or change it; min may not exceed max. An
 *   enabled context runs min instances, a disabled one none. retire reports the running instances
 *   before and after: with terminate set it disables the context, else its instances are started
 *   anew.
 * - server_action: "reset" clears a component's statistics, "maxinst" sets its maxinst to arg.
 * - svrctrl_readsettings and svrctrl_general "updateini" read the ini again; "updatesdl" checks
 *   that each file of SDLFiles (separated by ';' or ',', relative to the ini's folder) exists.
 * - broker_stats: "start" (level of at least 1) logs each service's counters with its requests,
 *   "stop" ends that, "reset" clears the counters of svcname, or of all services when it is empty.
 * - Status: 0 done, 1 unknown component, service or command, 2 unknown context, 3 a value refused.
 */
package standin;

import com.draleza.cfa.Wire;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class StandInTcaServer {

    static final String[][] COMPONENTS = {
        { "monitor", "servers", "services", "server_info", "server_action", "service_description",
          "allservices", "version", "ctrlctxt_retire", "context_info" },
        { "internal", "ctrlctxt_setmax", "ctrlctxt_setmin", "ctrlctxt_setenabled",
          "ctrlctxt_count", "ctrlctxt_info", "svrctrl_readsettings", "svrctrl_general",
          "broker_stats" } };

    static class Stats {
        final String component;
        int requests, queued;
        long queueMs, serviceMs;
        Stats(String component) {
            this.component = component;
        }
        int avgQueue() {
            return requests == 0 ? 0 : (int) (queueMs / requests);
        }
        int avgService() {
            return requests == 0 ? 0 : (int) (serviceMs / requests);
        }
    }

    static class Context {
        int min = 0, max = 1, enabled = 1;
        int running() {
            return enabled != 0 ? min : 0;
        }
    }

    /** Thrown by a handler to answer with a status and an errmsg. */
    static class Refused extends Exception {
        final int status;
        Refused(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    final File ini;
    final Map<String, Stats> services = new LinkedHashMap<String, Stats>();
    final Map<String, Integer> maxinst = new HashMap<String, Integer>();
    final Map<String, Context> contexts = new LinkedHashMap<String, Context>();
    Map<String, String> settings;
    int brokerLevel = 0;

    StandInTcaServer(File ini) throws IOException {
        this.ini = ini;
        for (String[] c : COMPONENTS) {
            maxinst.put(c[0], 5);
            for (int i = 1; i < c.length; i++) {
                services.put(c[i], new Stats(c[0]));
            }
        }
        settings = readSettings();
    }

    public static void main(String[] args) throws Exception {
        String path = args.length > 0 ? args[0] : System.getenv("APPSERVERINI");
        StandInTcaServer server = new StandInTcaServer(new File(path));
        int port = Integer.parseInt(server.settings.get("port"));
        ServerSocket listener = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        System.out.println("Stand-in TCA server on port " + port + ", settings from " + path);
        while (true) {
            final Socket socket = listener.accept();
            new Thread(() -> server.serve(socket)).start();
        }
    }

    Map<String, String> readSettings() throws IOException {
        Map<String, String> map = new HashMap<String, String>();
        try (BufferedReader reader = new BufferedReader(new FileReader(ini))) {
            String section = "", s;
            while ((s = reader.readLine()) != null) {
                s = s.trim();
                if (s.startsWith("[") && s.endsWith("]")) {
                    section = s.substring(1, s.length() - 1);
                } else if (section.equalsIgnoreCase("Server Settings") && s.contains("=")) {
                    String[] kv = s.split("=", 2);
                    map.put(kv[0].trim().toLowerCase(), kv[1].trim());
                }
            }
        }
        return map;
    }

    void serve(Socket socket) {
        try (Socket s = socket) {
            DataInputStream in = new DataInputStream(new BufferedInputStream(s.getInputStream()));
            DataOutputStream out = new DataOutputStream(new BufferedOutputStream(s.getOutputStream()));
            String client = in.readUTF() + "/" + in.readUTF();
            while (true) {
                String event = in.readUTF();
                Object[] inputs = Wire.readValues(in);
                String name = event;
                Stats stats = services.get(name);
                if (stats == null) {
                    log(client, event, inputs, "unknown event");
                    Wire.writeReply(out, "unknown event " + event, null, null);
                    continue;
                }
                Object[] outputs;
                List<Object[]> rows = new ArrayList<Object[]>();
                long arrived = System.currentTimeMillis();
                synchronized (stats) {
                    stats.queued++;
                }
                synchronized (this) {
                    long started = System.currentTimeMillis();
                    synchronized (stats) {
                        stats.queued--;
                    }
                    outputs = handle(name, inputs, rows);
                    stats.requests++;
                    stats.queueMs += started - arrived;
                    stats.serviceMs += System.currentTimeMillis() - started;
                    log(client, event, inputs, Arrays.toString(outputs) + " " + rows.size() + " rows"
                            + (brokerLevel > 0 ? " (" + stats.requests + " requests, "
                                    + stats.avgQueue() + "/" + stats.avgService() + " ms)" : ""));
                }
                Wire.writeReply(out, "", outputs, rows);
            }
        } catch (EOFException ex) {
            // the client disconnected
        } catch (IOException ex) {
            System.out.println("Connection failed: " + ex);
        }
    }

    static void log(String client, String event, Object[] inputs, String result) {
        System.out.println(client + " " + event + Arrays.toString(inputs) + " -> " + result);
        System.out.flush();
    }

    Object[] handle(String name, Object[] in, List<Object[]> rows) {
        try {
            return answer(name, in, rows);
        } catch (Refused ex) {
            rows.clear();
            return refusal(name, ex.status, ex.getMessage());
        }
    }

    /** The outputs of a refused event: zeros and empty strings but for status and errmsg. */
    static Object[] refusal(String name, int status, String errmsg) {
        switch (name) {
            case "server_info": return new Object[] { "", 0, 0, 0, 0, 0, 0, status };
            case "server_action": return new Object[] { status };
            case "service_description": return new Object[] { status, "" };
            case "version": return new Object[] { "", status, errmsg };
            case "ctrlctxt_retire": return new Object[] { 0, 0, status, errmsg };
            case "ctrlctxt_count": return new Object[] { 0, status, errmsg };
            case "ctrlctxt_info": return new Object[] { 0, 0, 0, 0, 0, 0, 0, 0, status, errmsg };
            default: return new Object[] { status, errmsg };
        }
    }

    Object[] answer(String name, Object[] in, List<Object[]> rows) throws Refused {
        switch (name) {
            case "servers":
                for (String[] c : COMPONENTS) {
                    int[] t = totals(c[0]);
                    rows.add(new Object[] { c[0], instances(c[0]), maximum(c[0]), t[0], t[1], t[2], t[3] });
                }
                return new Object[0];
            case "services":
                for (Map.Entry<String, Stats> e : services.entrySet()) {
                    Stats s = e.getValue();
                    if (s.component.equals(in[0])) {
                        rows.add(new Object[] { s.component, e.getKey(), s.requests, s.queued,
                                s.avgQueue(), s.avgService() });
                    }
                }
                return new Object[0];
            case "allservices":
                for (String service : services.keySet()) {
                    rows.add(new Object[] { service });
                }
                return new Object[0];
            case "server_info": {
                String c = component(in[0]);
                int[] t = totals(c);
                return new Object[] { "java -jar tcaserver.jar " + ini + " (" + c + ")",
                        instances(c), maximum(c), t[0], t[1], t[2], t[3], 0 };
            }
            case "server_action": {
                String c = component(in[0]);
                if ("reset".equals(in[1])) {
                    reset(c, null);
                } else if ("maxinst".equals(in[1]) && (Integer) in[2] >= 1) {
                    maxinst.put(c, (Integer) in[2]);
                } else {
                    throw new Refused(3, "action refused: " + in[1]);
                }
                return new Object[] { 0 };
            }
            case "service_description": {
                String service = ((String) in[0]).substring(((String) in[0]).indexOf('.') + 1);
                Stats s = services.get(service);
                if (s == null) {
                    throw new Refused(1, "unknown service " + in[0]);
                }
                return new Object[] { 0, service + ": a service of component " + s.component
                        + ", " + s.requests + " requests served" };
            }
            case "version": {
                String c = component(in[0]);
                return new Object[] { "stand-in 1.0 " + c, 0, "" };
            }
            case "context_info":
                for (Map.Entry<String, Context> e : contexts.entrySet()) {
                    String[] key = e.getKey().split("\n", 2);
                    for (int i = 1; i <= e.getValue().running(); i++) {
                        rows.add(new Object[] { key[0], ProcessHandle.current().pid() + "." + i, key[1] });
                    }
                }
                return new Object[0];
            case "ctrlctxt_retire": {
                Context ctx = context(in[0], in[1], false);
                if ((Integer) in[2] < 0) {
                    throw new Refused(3, "timeout below 0");
                }
                int before = ctx.running();
                if ((Integer) in[3] != 0) {
                    ctx.enabled = 0;
                }
                return new Object[] { before, ctx.running(), 0, "" };
            }
            case "ctrlctxt_setmax": {
                Context ctx = context(in[0], in[1], true);
                int max = (Integer) in[2];
                if (max < ctx.min) {
                    throw new Refused(3, "max " + max + " is below min " + ctx.min);
                }
                ctx.max = max;
                return new Object[] { 0, "" };
            }
            case "ctrlctxt_setmin": {
                Context ctx = context(in[0], in[1], true);
                int min = (Integer) in[2];
                if (min < 0 || min > ctx.max) {
                    throw new Refused(3, "min " + min + " is not within 0 to max " + ctx.max);
                }
                ctx.min = min;
                return new Object[] { 0, "" };
            }
            case "ctrlctxt_setenabled":
                context(in[0], in[1], true).enabled = (Integer) in[2] != 0 ? 1 : 0;
                return new Object[] { 0, "" };
            case "ctrlctxt_count":
                return new Object[] { context(in[0], in[1], false).running(), 0, "" };
            case "ctrlctxt_info": {
                Context ctx = context(in[0], in[1], false);
                return new Object[] { ctx.running(), ctx.min, ctx.max, ctx.enabled, 0, 0, 0, 0, 0, "" };
            }
            case "svrctrl_readsettings":
                reload();
                return new Object[] { 0, "" };
            case "svrctrl_general":
                if ("updateini".equals(in[0])) {
                    reload();
                } else if ("updatesdl".equals(in[0])) {
                    for (String f : settings.getOrDefault("sdlfiles", "").split("[;,]")) {
                        File sdl = new File(f.trim());
                        if (!sdl.isAbsolute()) {
                            sdl = new File(ini.getAbsoluteFile().getParentFile(), f.trim());
                        }
                        if (!f.trim().isEmpty() && !sdl.exists()) {
                            throw new Refused(3, "SDL file missing: " + f.trim());
                        }
                    }
                } else {
                    throw new Refused(1, "unknown command " + in[0]);
                }
                return new Object[] { 0, "" };
            case "broker_stats":
                if ("start".equals(in[0]) && (Integer) in[1] >= 1) {
                    brokerLevel = (Integer) in[1];
                } else if ("stop".equals(in[0])) {
                    brokerLevel = 0;
                } else if ("reset".equals(in[0])) {
                    reset(null, (String) in[4]);
                } else {
                    throw new Refused(1, "unknown command " + in[0] + " at level " + in[1]);
                }
                return new Object[] { 0, "" };
            default:
                throw new Refused(1, "unknown service " + name);
        }
    }

    String component(Object name) throws Refused {
        if (!maxinst.containsKey(name)) {
            throw new Refused(1, "unknown server " + name);
        }
        return (String) name;
    }

    Context context(Object server, Object value, boolean create) throws Refused {
        String key = component(server) + "\n" + value;
        Context ctx = contexts.get(key);
        if (ctx == null && !create) {
            throw new Refused(2, "unknown context " + value);
        }
        if (ctx == null) {
            contexts.put(key, ctx = new Context());
        }
        return ctx;
    }

    int instances(String component) {
        int n = 1;
        for (Map.Entry<String, Context> e : contexts.entrySet()) {
            if (e.getKey().startsWith(component + "\n")) {
                n += e.getValue().running();
            }
        }
        return n;
    }

    int maximum(String component) {
        int n = maxinst.get(component);
        for (Map.Entry<String, Context> e : contexts.entrySet()) {
            if (e.getKey().startsWith(component + "\n")) {
                n += e.getValue().max;
            }
        }
        return n;
    }

    /** Requests, queued, average queue and service time over a component's services. */
    int[] totals(String component) {
        int requests = 0, queued = 0;
        long queueMs = 0, serviceMs = 0;
        for (Stats s : services.values()) {
            if (s.component.equals(component)) {
                requests += s.requests;
                queued += s.queued;
                queueMs += s.queueMs;
                serviceMs += s.serviceMs;
            }
        }
        return new int[] { requests, queued, requests == 0 ? 0 : (int) (queueMs / requests),
                requests == 0 ? 0 : (int) (serviceMs / requests) };
    }

    void reset(String component, String service) throws Refused {
        if (service != null && !service.isEmpty() && !services.containsKey(service)) {
            throw new Refused(1, "unknown service " + service);
        }
        for (Map.Entry<String, Stats> e : services.entrySet()) {
            Stats s = e.getValue();
            if ((component == null || s.component.equals(component))
                    && (service == null || service.isEmpty() || e.getKey().equals(service))) {
                s.requests = 0;
                s.queueMs = 0;
                s.serviceMs = 0;
            }
        }
    }

    void reload() throws Refused {
        try {
            settings = readSettings();
        } catch (IOException ex) {
            throw new Refused(3, "cannot read " + ini + ": " + ex.getMessage());
        }
    }
}
