/*
 * Reports licence details on Unix by running licmon on a licence file in the server's home
 * directory and returning its output line by line. The file name is first checked to resolve
 * inside that directory, and errors come back as text rather than as exceptions.
 */
package com.draleza.webadmin.server;

import com.google.gwt.user.server.rpc.RemoteServiceServlet;
import com.draleza.webadmin.client.LicenceService;
import com.draleza.webadmin.client.TcaServer;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;

public class UnixLicenceServiceImpl extends RemoteServiceServlet implements
        LicenceService {

    private static final long serialVersionUID = 1L;

    public String getLicenceDetails(TcaServer server, String licName) {

        try {

            File lic = new File(server.getHomeDirectory(), licName);
            File home = new File(server.getHomeDirectory(), ".").getCanonicalFile();
            // Comparing canonical paths removes ".." and symbolic links, so "../other.lic" under
            // /opt/tca is rejected before anything runs.
            if (!isWithin(home, lic.getCanonicalFile())) {
                throw new IOException("Licence file is outside the home directory: " + licName);
            }

            // This path is relative to the process working directory, not to the server home.
            String exe = "../bin/licmon";
            String path = lic.getAbsolutePath();
            log("Executing " + exe + " " + path);
            Process p = Runtime.getRuntime().exec(
                    new String[] { exe, path });

            BufferedReader reader = new BufferedReader(new InputStreamReader(p
                    .getInputStream()));

            String s;

            StringBuffer sb = new StringBuffer();

            while ((s = reader.readLine()) != null) {
                log("Read " + s);
                sb.append(s);
                sb.append("\n");
            }
            return sb.toString();

        } catch (IOException e) {

            log("Error getting licence details", e);

            return "LicenceDetails: Error loading licence '" + licName + "'\n"
                    + "Exception: " + e.toString();


        }
    }

    /**
     * A separator is added before the prefix test, so base /opt/tca accepts /opt/tca/server.lic
     * but rejects /opt/tcax/server.lic and /opt/tca itself.
     */
    private static boolean isWithin(File base, File file) {
        String basePath = base.getPath();
        if (!basePath.endsWith(File.separator)) {
            basePath = basePath + File.separator;
        }
        return file.getPath().startsWith(basePath);
    }

}
