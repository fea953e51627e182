/*
 * Stand-in for the server maker's CFA client library (see CFAException). This is the one place
 * that holds the wire format; the client here and the stand-in TCA server in stubs/ both use it.
 */
package com.draleza.cfa;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * The wire format, over one TCP connection:
 * <ul>
 * <li>on connecting, the client sends the user name and the client type (two strings);
 * <li>a call: the event's name (a string), then its inputs (values);
 * <li>a reply: an error message, empty when the call was served; then the outputs (values) and
 * the number of result rows, each row being values.
 * </ul>
 * Values are an int count, then per value its type (1 string, 2 int) and the value itself.
 */
public final class Wire {

    public static final int STRING = 1;
    public static final int INT = 2;

    private Wire() {
    }

    public static void writeValues(DataOutputStream out, Object[] values) throws IOException {
        out.writeInt(values.length);
        for (Object value : values) {
            if (value instanceof Integer) {
                out.writeByte(INT);
                out.writeInt((Integer) value);
            } else {
                out.writeByte(STRING);
                out.writeUTF(value == null ? "" : value.toString());
            }
        }
    }

    public static Object[] readValues(DataInputStream in) throws IOException {
        Object[] values = new Object[in.readInt()];
        for (int i = 0; i < values.length; i++) {
            values[i] = in.readByte() == INT ? (Object) in.readInt() : in.readUTF();
        }
        return values;
    }

    public static void writeReply(DataOutputStream out, String error, Object[] outputs,
            List<Object[]> rows) throws IOException {
        out.writeUTF(error);
        if (error.isEmpty()) {
            writeValues(out, outputs);
            out.writeInt(rows.size());
            for (Object[] row : rows) {
                writeValues(out, row);
            }
        }
        out.flush();
    }
}
