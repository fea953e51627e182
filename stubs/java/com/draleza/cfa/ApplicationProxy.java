/*
 * Stand-in for the server maker's CFA client library (see CFAException).
 */
package com.draleza.cfa;

import com.draleza.cfa.transport.Application;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * One connection to a server; the event proxies registered on it send their calls through it.
 * Replies come back in the order the calls were sent.
 */
public class ApplicationProxy {

    private Socket socket;
    private DataInputStream in;
    private DataOutputStream out;
    private final LinkedList<CFAService> waiting = new LinkedList<CFAService>();

    public void connect(String host, int port) throws CFAException {
        try {
            socket = new Socket(host, port);
            in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
            out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
            out.writeUTF(String.valueOf(Application.userName));
            out.writeUTF(String.valueOf(Application.clientType));
            out.flush();
        } catch (IOException ex) {
            throw new CFAException("Cannot connect to " + host + ":" + port, ex);
        }
    }

    public void register(ServiceProxy2 proxy) throws CFAException {
        proxy.service = new CFAService(this);
        proxy.init();
    }

    public void disconnect() throws CFAException {
        try {
            if (socket != null) {
                socket.close();
            }
        } catch (IOException ex) {
            throw new CFAException("Error closing the connection", ex);
        } finally {
            socket = null;
            waiting.clear();
        }
    }

    void send(CFAService service, String event, Object[] inputs) throws CFAException {
        if (socket == null) {
            throw new CFAException("Not connected");
        }
        try {
            out.writeUTF(event);
            Wire.writeValues(out, inputs);
            out.flush();
            waiting.add(service);
        } catch (IOException ex) {
            throw new CFAException("Failed to send " + event, ex);
        }
    }

    /**
     * Reads replies, handing each to the call it answers, until the given call has its own; without
     * block, stops as soon as no reply is waiting on the connection.
     */
    void receive(CFAService service, boolean block) throws CFAException {
        try {
            while (waiting.contains(service) && (block || in.available() > 0)) {
                CFAService answered = waiting.removeFirst();
                String error = in.readUTF();
                if (!error.isEmpty()) {
                    answered.reply(error, null, null);
                    continue;
                }
                Object[] outputs = Wire.readValues(in);
                int count = in.readInt();
                List<Object[]> rows = new ArrayList<Object[]>(count);
                for (int i = 0; i < count; i++) {
                    rows.add(Wire.readValues(in));
                }
                answered.reply(null, outputs, rows);
            }
        } catch (IOException ex) {
            throw new CFAException("Connection to the server broken", ex);
        }
    }
}
