/*
 * Answers GET requests with a small HTML page showing the filesystem path the servlet context
 * gives for "foo.html" and the calling thread's context class loader.
 */
package com.draleza.webadmin.server;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class HelloServlet extends HttpServlet {

    private static final long serialVersionUID = 1L;

    @Override
    protected void doGet(HttpServletRequest req, HttpServletResponse resp)
            throws ServletException, IOException {
        resp.setContentType("text/html");
        PrintWriter p = new PrintWriter(resp.getWriter());
        p.write("<body><h1>Hello World</h1>");
        // getRealPath yields null when the container cannot map the name to a file, and the page
        // then shows the text "null".
        p.write("<p>Path is :" + getServletContext().getRealPath("foo.html"));
        p.write("<p>ClassLoader is " + Thread.currentThread().getContextClassLoader());
        p.write("</body>");
        p.close();
    }

}
