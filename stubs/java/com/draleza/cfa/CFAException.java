/*
 * Stand-in for the server maker's CFA client library, which no registry serves: a small working
 * replacement with only the members that the proxies in com.draleza.tca.* and the webadmin call.
 */
package com.draleza.cfa;

/**
 * Any failure of a CFA call: nothing listening, an event the server does not know, a broken
 * connection.
 */
public class CFAException extends Exception {

    private static final long serialVersionUID = 1L;

    private final Exception originatingException;

    public CFAException(String message) {
        this(message, null);
    }

    public CFAException(String message, Exception cause) {
        super(message, cause);
        this.originatingException = cause;
    }

    /** The exception that caused this one, or null where there is none. */
    public Exception getOriginatingException() {
        return originatingException;
    }
}
