package com.draleza.webadmin.server;

import java.io.IOException;
import java.net.InetAddress;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletResponse;

/**
 * Lets through only requests made from this machine: from a loopback address, or from the
 * server's own address that the request arrived on. Any other gets 403 Forbidden.
 */
public class IPAddressFilter implements Filter {

    public void init(FilterConfig config) throws ServletException {
    }

    public void doFilter(ServletRequest request, ServletResponse response,
            FilterChain chain) throws IOException, ServletException {
        String remote = request.getRemoteAddr();
        if (InetAddress.getByName(remote).isLoopbackAddress()
                || remote.equals(request.getLocalAddr())) {
            chain.doFilter(request, response);
        } else {
            ((HttpServletResponse) response).sendError(
                    HttpServletResponse.SC_FORBIDDEN);
        }
    }

    public void destroy() {
    }
}
