/*
 * Runs webadmin.jar as its own process, the way a user would, in a fresh install copy per test.
 * Each test uses try-with-resources, so close stops the processes and deletes the copy even when
 * an assertion fails.
 */
package com.draleza.webadmin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/** The program as README starts it: java -jar webadmin.jar in a laid-out install. */
public class ServerMainIT {

    static String get(int port, String path) throws Exception {
        // getInputStream throws for a 4xx or 5xx code, so this helper can only check successful
        // replies.
        HttpURLConnection c = (HttpURLConnection) new URL("http://localhost:" + port + path).openConnection();
        return c.getResponseCode() + " " + new String(c.getInputStream().readAllBytes());
    }

    @Test
    public void h_prints_the_usage_and_starts_nothing() throws Exception {
        try (TestInstall install = new TestInstall()) {
            // TestInstall.webadmin waits for the process to end and gives its output.
            String out = install.webadmin("-h");
            assertTrue(out, out.contains("Usage: jar webadmin.jar [-v] [-p port] [-c content]"));
            // With -h the program ends before it writes control.cookie.
            assertFalse(new File(install.webadmin, "control.cookie").exists());
        }
    }

    @Test
    public void starts_serves_the_page_and_servlets_and_stops_with_s() throws Exception {
        try (TestInstall install = new TestInstall()) {
            // start returns once the port answers; the -v output goes to webadmin.log.
            Process webadmin = install.start("-v");
            assertTrue(install.log("webadmin.log").contains("Version: 3.31 17th September 2008"));

            String page = get(install.port, "/");
            assertTrue(page, page.startsWith("200 ") && page.contains("webadmin.nocache.js"));
            assertTrue(get(install.port, "/webadmin.nocache.js").startsWith("200 "));
            assertTrue(get(install.port, "/hello").contains("<h1>Hello World</h1>"));
            assertTrue(Files.readString(new File(install.webadmin, "servers.xml").toPath())
                    .contains("name=\"default\""));

            // A second process run with -s asks the first to stop, which must then end within 10
            // seconds.
            String out = install.webadmin("-s");
            assertTrue(out, out.contains("Shutdown request made"));
            assertTrue(webadmin.waitFor(10, TimeUnit.SECONDS));
        }
    }

    @Test
    public void c_serves_the_content_of_a_folder_and_refuses_a_missing_one() throws Exception {
        try (TestInstall install = new TestInstall()) {
            File content = new File(install.root, "content");
            content.mkdir();
            Files.writeString(new File(content, "WebAdmin.html").toPath(), "<p>from a folder</p>");
            install.start("-c", content.getPath());
            // With -c, "/" serves the folder's WebAdmin.html as it is.
            assertEquals("200 <p>from a folder</p>", get(install.port, "/"));

            // A missing content folder is refused with a message, even while the first webadmin
            // still runs.
            String out = install.webadmin("-p", "1", "-c", "missing");
            assertTrue(out, out.contains("Unable to locate content in missing"));
        }
    }
}
