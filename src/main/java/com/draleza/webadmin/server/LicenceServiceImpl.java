/*
 * Returns Windows licence details by calling the native TSLicWrap library through JNA and joining
 * the organisation, code and formatted text it fills in into one string. On any other platform it
 * returns a fixed message and never touches the library.
 */
package com.draleza.webadmin.server;

import com.google.gwt.user.server.rpc.RemoteServiceServlet;
import com.sun.jna.Native;
import com.sun.jna.Platform;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.win32.StdCallLibrary;
import com.draleza.webadmin.client.LicenceService;
import com.draleza.webadmin.client.TcaServer;

public class LicenceServiceImpl extends RemoteServiceServlet implements
        LicenceService
{

    static {
        // Puts the relative "..\Server" directory at the front of JNA's search path; it runs in
        // the class initializer, before the nested interface is first used and loads the library.
        System.setProperty("jna.library.path", "..\\Server;"
                + System.getProperty("jna.library.path"));
    }

    public interface TSLicWrapLibrary extends StdCallLibrary {
        /**
         * The interface is initialised only on first use, so the platform check in
         * getLicenceDetails runs before any load is attempted on a non-Windows host.
         */
        TSLicWrapLibrary INSTANCE = (TSLicWrapLibrary) Native
                .loadLibrary("TSLicWrap", TSLicWrapLibrary.class);

        long GetLicenseDetailsGen(int version, String licName,
                byte[] formattedText, byte[] org, byte[] code,
                IntByReference needsActivating, IntByReference daysToActivate);
    }

    private static final long serialVersionUID = 1L;

    public String getLicenceDetails(TcaServer server, String licName) {

        if (!Platform.isWindows()) {
            return "Not running on Windows!";
        }

        // The native call writes NUL-terminated text into these caller-owned buffers, and
        // Native.toString reads each one up to its first zero byte.
        byte[] formattedText = new byte[1024];
        byte[] org = new byte[256];
        byte[] code = new byte[256];
        IntByReference needsActivating = new IntByReference();
        IntByReference daysToActivate = new IntByReference();

        TSLicWrapLibrary.INSTANCE.GetLicenseDetailsGen(67, "SERVER.LIC",
                formattedText, org, code, needsActivating, daysToActivate);

        String result = "Organization: " + Native.toString(org) + "\n"
                + "Code: " + Native.toString(code) + "\n" + "\n"
                + Native.toString(formattedText);

        return result;
    }
}
