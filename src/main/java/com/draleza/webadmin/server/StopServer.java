/*
 * Lets a separate process stop a running server through a shared number. The running server calls
 * newCookie to store its port and a random number in control.cookie in the working directory.
 * main, run in another process, reads that file and requests /stop with the number, and doGet ends
 * the JVM when the number matches the one held in memory.
 */
package com.draleza.webadmin.server;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.PrintWriter;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.SecureRandom;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class StopServer extends HttpServlet {

    /**
     * Serializable so it can be written and read with object streams; the magic value comes from
     * SecureRandom when the cookie is built, so each server process gets its own.
     */
    public static class ControlCookie implements Serializable {

        private static final long serialVersionUID = 1L;

        private int port;

        private int magic;

        public ControlCookie(int port) {
            this.port = port;
            this.magic = new SecureRandom().nextInt();

        }

        public int getPort() {
            return port;
        }

        public int getMagic() {
            return magic;
        }
    }

    private static final long serialVersionUID = 1L;

    /**
     * Relative to the working directory, so the stopping process must run in the same directory as
     * the server.
     */
    private static File cookieFile = new File("control.cookie");
    
    private static ControlCookie cookie;
    
    private static ObjectOutputStream oos;
    
    private static FileOutputStream fos;

    /**
     * Can only be called once the server has started.  
     */
    private static ControlCookie getCookie() {
        if(cookie == null) {
            // If we get here then something is wrong!
        }
        return cookie;
    }
    
    protected void doGet(HttpServletRequest req, HttpServletResponse resp)
            throws ServletException, IOException {

        // A missing or non-numeric cookie parameter throws NumberFormatException before any
        // comparison, and the comparison needs newCookie to have run in this JVM.
        int magic = Integer.parseInt(req.getParameter("cookie"));

        resp.setContentType("text/plain");

        if (magic == getCookie().getMagic()) {

            resp.setStatus(HttpServletResponse.SC_OK);

            PrintWriter writer = resp.getWriter();
            writer.write("Shutting down");
            writer.close();

            log("Shutting down server...");

            // Ends the whole JVM, which is why the response is written and closed first so the
            // client still receives it.
            System.exit(0);

        } else {

            log("Bad cookie sent by client");
            // A wrong value gets a 404 and leaves the server running.
            resp.setStatus(HttpServletResponse.SC_NOT_FOUND);
            resp.getWriter().write("bad cookie");

        }
    }

    public static void main(String[] args) {

        try {

            ObjectInputStream ois = new ObjectInputStream(new FileInputStream(
                    cookieFile));

            ControlCookie cookie = (ControlCookie) ois.readObject();

            ois.close();
            
            try {
                // Always targets localhost, on the port recorded by the server.
                URL u = new URL("http://localhost:" + cookie.getPort() + "/stop?cookie=" + cookie.getMagic());
    
                
                HttpURLConnection uc = (HttpURLConnection) u.openConnection();
                
                // getResponseCode sends the request, and any status other than 200, such as the
                // 404 for a bad cookie, is reported on stderr.
                if(uc.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    System.err.println("Got invalid response from server : " + uc.getResponseMessage());
                } else {
                        System.out.println("Shutdown request made");
                }
                
            } catch (IOException ex) {
                System.err.println("Failed to connect to server");
                ex.printStackTrace();
            }

        } catch (IOException ex) {

            System.err.println("Could not open magic cookie file "
                    + cookieFile);
            ex.printStackTrace();

        } catch (ClassNotFoundException ex) {

            System.err.println("Magic cookie file " + cookieFile + " invalid");
            ex.printStackTrace();

        }

    }

    public void init() throws ServletException {
        super.init();
    }

    public static void newCookie(int port) throws IOException {
        // Only the first call writes the file; later calls keep the existing cookie and file.
        if(cookie != null) return;
        cookie = new ControlCookie(port);
        fos = new FileOutputStream(cookieFile);
        oos = new ObjectOutputStream(fos);
        oos.writeObject(cookie);
        oos.flush();
        oos.close();
    }

}
