/*
 * Stand-in for the server maker's CFA client library (see CFAException).
 */
package com.draleza.cfa;

/**
 * Base of the generated event proxies. ApplicationProxy.register fills in the service and then
 * runs init(), where the proxy declares its event's name and parameters.
 */
public abstract class ServiceProxy2 {

    protected CFAService service;

    protected abstract void init() throws CFAException;

    /** Releases the proxy; it can't be used after this. */
    public void drop() {
        service = null;
    }
}
