/*
 * Drives the compiled page through an HtmlUnit browser against one webadmin that TestInstall
 * starts once for the whole class, checking the server list, the add dialog and each tab of a
 * chosen server. startWebadmin keeps the original servers.xml and appserver.ini text. After every
 * test, closeBrowser closes the browser, stops any TCA server the test started and writes those
 * files back, so no test sees another's edits. Each test opens its own browser through open or
 * chooseDefault. Helpers find elements by the text they show and poll background JavaScript,
 * because every tab fills itself by asynchronous calls.
 */
package com.draleza.webadmin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

import org.htmlunit.WebClient;
import org.htmlunit.WebRequest;
import org.htmlunit.WebResponse;
import org.htmlunit.WebResponseData;
import org.htmlunit.util.WebConnectionWrapper;
import org.htmlunit.html.DomElement;
import org.htmlunit.html.HtmlCheckBoxInput;
import org.htmlunit.html.HtmlInput;
import org.htmlunit.html.HtmlPage;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The compiled page in HtmlUnit, against the webadmin started as README says. */
public class PageIT {

    /**
     * Shared by every test, so all of them talk to the same webadmin process and the same ports.
     */
    static TestInstall install;
    /**
     * Read once, before any test writes it, so closeBrowser can restore it after each test.
     */
    static String defaultServers;
    static String ini;
    /**
     * Set by open; closeBrowser calls close on it, so each test must open a browser before it
     * ends.
     */
    WebClient browser;
    HtmlPage page;

    @BeforeClass
    public static void startWebadmin() throws Exception {
        install = new TestInstall();
        install.start();
        defaultServers = Files.readString(new File(install.webadmin, "servers.xml").toPath());
        ini = Files.readString(new File(install.bin, "appserver.ini").toPath());
    }

    @AfterClass
    public static void stopWebadmin() throws Exception {
        install.close();
    }

    @After
    public void closeBrowser() throws Exception {
        // Stops the TCA server that control, settings or monitor tests may have left running, then
        // restores both files, so the next test starts with a stopped server and the default
        // settings.
        browser.close();
        TestInstall.run(install.bin, "sh", "tcf_stop.sh");
        write("webadmin/servers.xml", defaultServers);
        write("bin/appserver.ini", ini);
    }

    static void write(String file, String text) throws Exception {
        // file is relative to the install root, for example "webadmin/servers.xml" or
        // "bin/appserver.ini".
        Files.writeString(new File(install.root, file).toPath(), text);
    }

    void open() throws Exception {
        browser = new WebClient();
        page = browser.getPage("http://localhost:" + install.port + "/");
        // The add button only shows once the page script has run and loaded the server list, so
        // later lookups see a rendered page.
        waitFor("Add new TCA server");
    }

    String text() {
        return page.asNormalizedText();
    }

    void waitFor(String text) throws Exception {
        // Polls at most 200 times with 100 ms each, so at most 20 seconds, and stops as soon as
        // the text shows.
        for (int i = 0; i < 200 && !text().contains(text); i++) {
            browser.waitForBackgroundJavaScript(100);
        }
        assertTrue(text + " not in:\n" + text(), text().contains(text));
    }

    /** Clicks the link, button or tab showing this text. */
    void click(String text) throws Exception {
        // Matches only an element whose own text, with spaces normalised, equals text, and takes
        // the first one; with no match e is null and click throws.
        DomElement e = page.getFirstByXPath("//*[(self::a or self::button or self::div)"
                + " and normalize-space(text())='" + text + "']");
        e.click();
        // Gives the call the click triggers 300 ms; callers that need its result still use
        // waitFor.
        browser.waitForBackgroundJavaScript(300);
    }

    void chooseDefault(String tab) throws Exception {
        open();
        // The server list shows each entry as "name (port N)", so this picks the entry for the
        // server that TestInstall configured.
        click("default (port " + install.serverPort + ")");
        click(tab);
    }

    HtmlInput setting(String label) {
        // Takes the first input in any cell after the label cell, so the label has to match the
        // whole text of its own cell.
        return page.getFirstByXPath("//td[normalize-space(text())='" + label
                + "']/following-sibling::td//input");
    }

    /** The cells of the table row that starts with this text, joined by spaces. */
    String row(String first) {
        StringBuilder cells = new StringBuilder();
        // For row("monitor") with cells monitor, 1, 5, 0, 0, this gives "monitor 1 5 0 0"; with no
        // matching row it gives "".
        for (Object td : page.getByXPath("//tr[td[1][normalize-space(.)='" + first + "']]/td")) {
            cells.append(((DomElement) td).asNormalizedText().trim()).append(' ');
        }
        return cells.toString().trim();
    }

    boolean enabled(String button) {
        // Enabled means no disabled attribute; a missing button makes the cast value null and
        // throws.
        return !((DomElement) page.getFirstByXPath("//button[text()='" + button + "']"))
                .hasAttribute("disabled");
    }

    @Test
    public void server_list_shows_servers_invalid_ones_and_an_unreadable_file() throws Exception {
        // An ini with no Port key and a bin folder that does not exist each make an entry invalid,
        // and both then show port 0.
        write("noport.ini", "[Server Settings]\nProj=x\n");
        // Replacing the closing tag appends the two entries after the default one, which stays
        // valid.
        write("webadmin/servers.xml", defaultServers.replace("</servers>",
                "<tcaserver bin=\"" + install.root + "/nowhere\" name=\"lost\"/><tcaserver bin=\""
                + install.bin + "\" ini=\"" + install.root + "/noport.ini\" name=\"noport\"/></servers>"));
        open();
        assertTrue(text().contains("default (port " + install.serverPort + ")"));
        assertTrue(text().contains("Invalid server defined : lost (port 0)"));
        assertTrue(text().contains("Invalid server defined : noport (port 0)"));
        assertTrue(text().contains("Select a server to control"));
        // The Monitor tab stays hidden until a server is chosen.
        assertFalse(text().contains("Monitor"));

        // An unclosed root element makes the server side fail to parse, and the page shows the
        // parser's exception name.
        write("webadmin/servers.xml", "<servers>");
        browser.close();
        open();
        waitFor("Error loading from servers.xml file : org.xml.sax.SAXParseException");

        browser.close();
        browser = new WebClient();
        // The wrapper sets itself as the browser's connection when constructed. Only the request
        // whose body holds "|getServers|" gets an empty 503 reply, so the page loads but the
        // server list call fails.
        new WebConnectionWrapper(browser) {
            public WebResponse getResponse(WebRequest request) throws IOException {
                WebResponse response = super.getResponse(request);
                return String.valueOf(request.getRequestBody()).contains("|getServers|")
                        ? new WebResponse(new WebResponseData(new byte[0], 503, "Unavailable", List.of()), request, 0)
                        : response;
            }
        };
        page = browser.getPage("http://localhost:" + install.port + "/");
        waitFor("Add new TCA server");
        // The page reports the HTTP status of the failed call.
        assertTrue(text().contains("Error loading from servers.xml file : 503"));
    }

    @Test
    public void add_server_checks_its_fields_and_appends_it() throws Exception {
        open();
        click("Add new TCA server");
        // Unlike setting, these labels are matched without normalising spaces.
        HtmlInput name = page.getFirstByXPath("//td[text()='Server Name']/following-sibling::td/input");
        HtmlInput bin = page.getFirstByXPath(
                "//td[text()='Location of /bin directory']/following-sibling::td/input");
        browser.waitForBackgroundJavaScript(500);
        // The bin field is filled in for the user; comparing canonical paths ignores differences
        // such as a trailing "/." or links.
        assertEquals(install.bin.getCanonicalPath(), new File(bin.getValue()).getCanonicalPath());

        // An empty name is reported before the bin folder is checked, and each failed OK leaves
        // the dialog open with its fields.
        name.setValue("");
        click("OK");
        waitFor("Must specify a server name");
        name.setValue("second");
        String binDir = bin.getValue();
        bin.setValue("");
        click("OK");
        waitFor("Must specify a /bin directory");
        bin.setValue(binDir);
        click("OK");
        // The new entry uses the same bin folder and so the same ini, which is why it shows the
        // same port.
        waitFor("second (port " + install.serverPort + ")");
        assertTrue(Files.readString(new File(install.webadmin, "servers.xml").toPath())
                .contains("name=\"second\""));
    }

    @Test
    public void welcome_names_the_chosen_server() throws Exception {
        chooseDefault("Welcome");
        waitFor("Click a tab to manage the server default");
    }

    @Test
    public void control_starts_and_stops_the_server() throws Exception {
        chooseDefault("Control");
        // No TCA server runs at the start of a test, because closeBrowser stops it after the one
        // before.
        waitFor("Server status is: Stopped");
        assertTrue(enabled("Start"));
        assertFalse(enabled("Stop") || enabled("Restart") || enabled("Reload SDL"));

        click("Start");
        waitFor("Server status is: Running");
        assertFalse(enabled("Start"));
        assertTrue(enabled("Stop") && enabled("Restart") && enabled("Reload .ini settings"));

        click("Reload SDL");
        waitFor("Reloaded SDL");
        // The TCA server logs each event it receives as event[command], which shows that the
        // button reached it.
        assertTrue(install.log("bin/tcaserver.log").contains("svrctrl_general[updatesdl]"));

        click("Stop");
        waitFor("Server status is: Stopped");
        assertTrue(enabled("Start"));

        // Without checkstatus.sh the status check fails. Switching to Welcome and back makes the
        // tab ask again. The finally block puts the script back even if waitFor fails, since later
        // tests need it.
        File script = new File(install.webadmin, "sh/checkstatus.sh"), away = new File(install.root, "away.sh");
        script.renameTo(away);
        try {
            click("Welcome");
            click("Control");
            waitFor("Server status is: Unable to obtain status");
        } finally {
            away.renameTo(script);
        }
    }

    @Test
    public void settings_load_save_revert_and_apply() throws Exception {
        // Drops the SysSDLFilesDir line and appends an unknown key at the end of the file, then
        // starts the server so that it runs on this ini.
        write("bin/appserver.ini", ini.replace("SysSDLFilesDir=sdl/sys\n", "") + "Extra=kept\n");
        install.startServer();
        chooseDefault("Server Settings");
        browser.waitForBackgroundJavaScript(500);
        assertEquals(Integer.toString(install.serverPort), setting("Port Number").getValue());
        assertEquals("sam", setting("Directories containing SAM Files").getValue());
        // A key missing from the ini shows as an empty field.
        assertEquals("", setting("System SDL Files directory").getValue());
        HtmlCheckBoxInput general = page.getFirstByXPath("//label[text()='General']/preceding-sibling::input");
        HtmlCheckBoxInput calls = page.getFirstByXPath("//label[text()='Component Calls']/preceding-sibling::input");
        assertTrue(general.isChecked() && !calls.isChecked());

        setting("Directories containing SAM Files").setValue("edited");
        click("Revert");
        assertEquals("sam", setting("Directories containing SAM Files").getValue());

        setting("Working directory").setValue("work");
        setting("Idle Timeout").setValue("");
        // Clearing and then typing goes through the field's key handling; the text "6.00" is saved
        // as IdleTimeout=600.
        setting("Idle Timeout").type("6.00");
        calls.click();
        page.<HtmlCheckBoxInput>getFirstByXPath("//label[text()='Clear on startup?']/preceding-sibling::input").click();
        click("Apply Changes");
        browser.waitForBackgroundJavaScript(1000);
        String saved = Files.readString(new File(install.bin, "appserver.ini").toPath());
        // Ticking Component Calls gives LogLevel=7, and ticking Clear on startup gives
        // ClearServiceLogDir=Y.
        assertTrue(saved, saved.contains("\nWorkDir=work\n") && saved.contains("\nLogLevel=7\n")
                && saved.contains("\nClearServiceLogDir=Y\n") && saved.contains("\nIdleTimeout=600\n"));
        // The unknown key stays where it was, under [Logging].
        assertTrue(saved, saved.contains("\n[Logging]\nFile=tcaserver.log\nExtra=kept\n"));
        // The removed key is written back empty, in its section before [Logging], and not at the
        // end of the file.
        assertTrue(saved.indexOf("SysSDLFilesDir=\n") < saved.indexOf("[Logging]"));
        assertTrue(new File(install.bin, "appserver.ini.wa_bak").exists());
        // Apply saves a backup of the ini and also sends updateini to the running server.
        assertTrue(install.log("bin/tcaserver.log").contains("svrctrl_general[updateini]"));

        setting("Working directory").setValue("other");
        click("Revert");
        // After the apply, Revert goes back to the values just saved, not to those first loaded.
        assertEquals("work", setting("Working directory").getValue());

        // With the ini gone the save fails, and the page shows the error.
        new File(install.bin, "appserver.ini").delete();
        setting("Working directory").setValue("other");
        click("Save Changes");
        waitFor("Couldn't save settings ");
    }

    @Test
    public void license_shows_licmon_lines_or_the_error() throws Exception {
        chooseDefault("License");
        waitFor("License Details");
        // With no SERVER.LIC the table holds one Error row.
        assertTrue(row("Error").startsWith("Error cannot read licence file "));

        // Lines in "key=value" and "key: value" form each become a two-cell row of key and value.
        write("bin/SERVER.LIC", "Organization=Example Org\nExpires: 2031-01-01\n");
        click("Welcome");
        click("License");
        waitFor("Example Org");
        assertEquals("Organization Example Org", row("Organization"));
        assertEquals("Expires 2031-01-01", row("Expires"));
        // Removed here because closeBrowser does not restore it.
        new File(install.bin, "SERVER.LIC").delete();
    }

    @Test
    public void monitor_lists_components_and_services_and_refreshes() throws Exception {
        install.startServer();
        chooseDefault("Monitor");
        waitFor("internal");
        // Only the start of the row is checked; the later cells vary.
        assertTrue(row("monitor").startsWith("monitor 1 5 0 0 "));
        assertTrue(row("internal").startsWith("internal 1 5 0 0 "));
        click("monitor");
        waitFor("context_info");
        click("internal");
        waitFor("svrctrl_general");
        // context_info is a monitor service, so once internal is chosen its row is gone and row
        // gives "".
        assertEquals("", row("context_info"));
        assertTrue(row("ctrlctxt_setmax").startsWith("ctrlctxt_setmax 0 0 "));
        click("Refresh");
        // Polls at most 50 times with 100 ms each until the third count of monitor reads 3 after
        // Refresh.
        for (int i = 0; i < 50 && !row("monitor").startsWith("monitor 1 5 3 "); i++) {
            browser.waitForBackgroundJavaScript(100);
        }
        assertTrue(row("monitor"), row("monitor").startsWith("monitor 1 5 3 "));
        browser.waitForBackgroundJavaScript(500);
        // The service list of the chosen component still shows after the refresh.
        assertTrue(row("ctrlctxt_setmax").startsWith("ctrlctxt_setmax 0 0 "));
    }
}
