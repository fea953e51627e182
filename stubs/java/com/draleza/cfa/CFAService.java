/*
 * Stand-in for the server maker's CFA client library (see CFAException).
 */
package com.draleza.cfa;

import java.util.List;

/**
 * One event's call: its declared parameters, the inputs to send, and the outputs and result rows
 * of its reply.
 */
public class CFAService {

    private final ApplicationProxy app;
    private String name;
    private Object[] inputs;
    private int outputCount;
    private int resultCount;
    private Object[] outputs;
    private List<Object[]> rows;
    private int row;
    private boolean pending;
    private String error;

    CFAService(ApplicationProxy app) {
        this.app = app;
    }

    public void init(String name, int inputCount, int outputCount, int resultCount) {
        this.name = name;
        this.inputs = new Object[inputCount];
        this.outputCount = outputCount;
        this.resultCount = resultCount;
    }

    public void initInParameter(int index, String name, int type, int size, int flags) {
        inputs[index] = type == Wire.INT ? (Object) 0 : "";
    }

    public void initOutParameter(int index, String name, int type, int size, int flags) {
    }

    public void initResultParameter(int index, String name, int type, int size, int flags) {
    }

    public void setInputStr(int index, String value) {
        inputs[index] = value;
    }

    public void setInputInt(int index, int value) {
        inputs[index] = value;
    }

    public void execute() throws CFAException {
        executeAsync();
        app.receive(this, true);
        check();
    }

    public void executeAsync() throws CFAException {
        outputs = null;
        rows = null;
        error = null;
        app.send(this, name, inputs.clone());
        pending = true;
    }

    /** True while the reply is still pending. */
    public boolean poll() throws CFAException {
        if (pending) {
            app.receive(this, false);
            if (!pending) {
                check();
            }
        }
        return pending;
    }

    void reply(String error, Object[] outputs, List<Object[]> rows) {
        this.error = error;
        this.outputs = outputs;
        this.rows = rows;
        this.row = -1;
        this.pending = false;
    }

    private void check() throws CFAException {
        if (error != null) {
            throw new CFAException(name + ": " + error);
        }
        if (outputs.length != outputCount) {
            throw new CFAException(name + ": the reply has " + outputs.length
                    + " outputs, the event declares " + outputCount);
        }
        for (Object[] r : rows) {
            if (r.length != resultCount) {
                throw new CFAException(name + ": a result row has " + r.length
                        + " columns, the event declares " + resultCount);
            }
        }
    }

    /** Steps to the next result row; false when there is none. */
    public boolean fetch() throws CFAException {
        if (rows == null) {
            throw new CFAException(name + ": no reply to fetch from");
        }
        return ++row < rows.size();
    }

    public String getOutputStr(int index) {
        return (String) outputs[index];
    }

    public int getOutputInt(int index) {
        return (Integer) outputs[index];
    }

    public String getResultStr(int index) {
        return (String) rows.get(row)[index];
    }

    public int getResultInt(int index) {
        return (Integer) rows.get(row)[index];
    }
}
