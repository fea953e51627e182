/*
 * Runs IPAddressFilter on requests from dynamic proxies and records whether the chain ran or
 * sendError was called.
 */
package com.draleza.webadmin.server;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.FilterChain;
import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.junit.Test;

public class IPAddressFilterTest {

    /** Runs the filter on a request from remote to local; tells what happened to it. */
    private static String filter(String remote, String local) throws Exception {
        List<String> seen = new ArrayList<String>();
        // Only the two address methods answer; any other request method gives null.
        ServletRequest request = (ServletRequest) Proxy.newProxyInstance(
                IPAddressFilterTest.class.getClassLoader(), new Class[] { ServletRequest.class },
                (p, m, a) -> m.getName().equals("getRemoteAddr") ? remote
                        : m.getName().equals("getLocalAddr") ? local : null);
        // Each call on the response is recorded as its name and first argument, so sendError(403)
        // reads "sendError 403".
        HttpServletResponse response = (HttpServletResponse) Proxy.newProxyInstance(
                IPAddressFilterTest.class.getClassLoader(), new Class[] { HttpServletResponse.class },
                (p, m, a) -> seen.add(m.getName() + " " + a[0]));
        FilterChain chain = (req, resp) -> seen.add("passed");
        new IPAddressFilter().doFilter(request, response, chain);
        return String.join(",", seen);
    }

    @Test
    public void lets_through_requests_from_this_machine() throws Exception {
        assertEquals("passed", filter("127.0.0.1", "127.0.0.1"));
        assertEquals("passed", filter("0:0:0:0:0:0:0:1", "0:0:0:0:0:0:0:1"));
        assertEquals("passed", filter("192.0.2.7", "192.0.2.7"));
    }

    @Test
    public void forbids_requests_from_other_machines() throws Exception {
        // A remote address that is neither loopback nor the local address gets 403, and the chain
        // is not called.
        assertEquals("sendError 403", filter("192.0.2.8", "192.0.2.7"));
    }
}
