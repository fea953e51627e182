/*
 * Stand-in for the server maker's CFA client library (see com.draleza.cfa.CFAException).
 */
package com.draleza.cfa.transport;

/**
 * What every connection reports to the server when it opens; set by InitApplication.init().
 */
public class Application {
    public static String userName;
    public static String clientType;
}
