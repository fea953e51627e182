/*
 * Starts the admin client. onModuleLoad places a split panel whose left side lists the configured
 * servers and whose right side shows a tab panel once a server is picked. Picking a server stores
 * it as the shared current server, which tab switches and the Settings calls read back. Switching
 * tabs calls hidePanel on the previous tab and showPanel on the new one. The two RPC proxies are
 * created on first use and shared, and DefaultCallback gives the callbacks here their common
 * error-label handling.
 */
package com.draleza.webadmin.client;

import com.google.gwt.core.client.EntryPoint;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.user.client.rpc.ServiceDefTarget;
import com.google.gwt.user.client.ui.Button;
import com.google.gwt.user.client.ui.ClickListener;
import com.google.gwt.user.client.ui.DialogBox;
import com.google.gwt.user.client.ui.Grid;
import com.google.gwt.user.client.ui.HTML;
import com.google.gwt.user.client.ui.HorizontalSplitPanel;
import com.google.gwt.user.client.ui.Hyperlink;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.Panel;
import com.google.gwt.user.client.ui.RootPanel;
import com.google.gwt.user.client.ui.SourcesTabEvents;
import com.google.gwt.user.client.ui.TabPanel;
import com.google.gwt.user.client.ui.TextBox;
import com.google.gwt.user.client.ui.VerticalPanel;
import com.google.gwt.user.client.ui.Widget;

/**
 * Entry point classes define <code>onModuleLoad()</code>.
 */
public class WebAdmin implements EntryPoint {

    /**
     * Left side holds the server list; the right side holds the placeholder until a server is
     * picked, and the tab panel after that.
     */
    static HorizontalSplitPanel mainPanel = new HorizontalSplitPanel();
    /**
     * Shared error line placed in the page element "errormsg"; only DefaultCallback changes its
     * text and style.
     */
    static Label lastError = new Label("");

    /**
     * The array order is also the tab index order, which onTabSelected uses to find the matching
     * WebAdminTab.
     */
    static WebAdminTab[] tabs =
    {
        new Hello(),
        new ServerControlPanel(),
        new Settings(),
        new LicenceTab(),
        new Monitor()
    };

    static TabPanel rightPanel = new TabPanel() {
        // Index of the tab shown last; -1 means no tab has been shown yet, so there is nothing to
        // hide.
        int lastTab = -1;

        public void onTabSelected(SourcesTabEvents sender, int index) {
            // With no current server the method returns before any tab is hidden or shown and
            // before the TabPanel's own handling runs, so the selectTab(0) call in createMainPanel
            // shows no panel.
            if (getCurrentServer() == null) {
                // no server selected yet.
                return;
            }
            // The old tab is hidden before the new one is shown, and it receives the current
            // server, which may already be a newly picked server.
            if (lastTab > -1) {
                tabs[lastTab].hidePanel(getCurrentServer());
            }
            lastTab = index;
            tabs[index].showPanel(getCurrentServer());
            super.onTabSelected(sender, index);
        }
    };

    static HTML rightPanelPlaceholder = new HTML("Select a server to control");
    static VerticalPanel serversPanel = new VerticalPanel();

    /**
     * This is the entry point method.
     */
    public void onModuleLoad() {
        // The host page must contain elements with the ids "mainpanel", "errormsg" and "version".
        RootPanel.get("mainpanel").add(createMainPanel());
        RootPanel.get("errormsg").add(lastError);
        RootPanel.get("version").add(Version.getVersionLabel());
    }

    /**
     * Adds each tab under its getName caption. The server list fills in later, when the getServers
     * reply arrives.
     */
    public static Panel createMainPanel() {
        for (int i = 0; i < tabs.length; i++) {
            rightPanel.add(tabs[i].getPanel(), tabs[i].getName());
        }
        rightPanel.selectTab(0);

        populateServersPanel(serversPanel);
        mainPanel.setLeftWidget(serversPanel);
        mainPanel.setRightWidget(rightPanelPlaceholder);
        mainPanel.setSplitPosition("12em");
        mainPanel.setHeight("50ex");

        return mainPanel;
    }

    /**
     * Server picked last in the list; it stays null until a server link is clicked.
     */
    private static TcaServer tcaServer;

    public static TcaServer getCurrentServer() {
        return tcaServer;
    }

    public static void setCurrentServer(TcaServer server) {
        tcaServer = server;
    }

    /**
     * Check whether the user can add a new server.
     * If so then load in a widget to enable adding a new server.
     */
    static void checkCanAddServers(final Panel panel) {
        // The link is added only when the server replies true, and it appears after the server
        // entries because it is requested once the list has been filled.
        getServersService().canAddServers(new DefaultCallback() {
            public void onSuccess(Object result) {
                super.onSuccess(result);
                if ((Boolean) result == true) {
                    Hyperlink newServer =
                        new Hyperlink("Add new TCA server", "newserver");
                    newServer.addClickListener(new AddServerListener());
                    panel.add(newServer);
                }
            }
        });
    }

    static void populateServersPanel(final Panel panel) {
        panel.setStylePrimaryName("wa-ServerList");
        panel.add(new HTML("Loading servers..."));
        // The placeholder stays until the reply arrives. On success the whole panel is cleared and
        // rebuilt, so calling this again after adding a server replaces the old list.
        getServersService().getServers(new DefaultCallback() {
            public void onSuccess(Object result) {
                super.onSuccess(result);
                TcaServer[] servers = (TcaServer[]) result;
                panel.clear();
                if (servers.length == 0) {
                    panel.add(new HTML("No valid servers configured for " +
                        "administration."));
                }
                for (int i = 0; i < servers.length; i++) {
                    String caption = servers[i].getName() + " (port "
                            + servers[i].getPort() + ")";
                    if (servers[i].isValid()) {
                        // The history token includes the array index, for example "tcaserver2" for
                        // the third server.
                        Hyperlink hl = new Hyperlink(caption, "tcaserver" + i);
                        hl.setStylePrimaryName("wa-ServerList");
                        hl.addClickListener(new NewServerListener(servers[i]));
                        panel.add(hl);
                    } else {
                        panel.add(new Label("Invalid server defined : "
                                + caption));
                    }
                }
                checkCanAddServers(panel);
            }

            // On failure the placeholder is not cleared, so the error label appears below it, and
            // the add-server check still runs.
            public void onFailure(Throwable caught) {
                panel.add(new Label("Error loading from servers.xml file : " +
                        caught.getMessage()));
                checkCanAddServers(panel);
            }
        });
    }

    public static void raiseException(Throwable ex) {
        Window.alert(ex.toString());
    }

    /**
     * Creates a button with the given caption and enabled state.
     */
    static Button serverControlButton(String text, boolean enabled) {
        Button b = new Button(text);
        b.setEnabled(enabled);
        return b;
    }

    private static ServersServiceAsync serversService = null;
    private static TcaServicesServiceAsync tcaServicesService = null;

    /**
     * This factory method returns the proxy stub which can be used by the 
     * client to call the remote service.
     */
	public static ServersServiceAsync getServersService() {
        // Built on the first call and bound to the module base URL plus "servers"; later calls
        // reuse the same proxy.
        if (serversService == null) {
            serversService = (ServersServiceAsync) GWT.create(ServersService.class);
            ServiceDefTarget target = (ServiceDefTarget) serversService;
            target.setServiceEntryPoint(GWT.getModuleBaseURL() + "servers");
        }
        return serversService;
    }

	public static TcaServicesServiceAsync getTcaServicesService() {
        if (tcaServicesService == null) {
            tcaServicesService = (TcaServicesServiceAsync) GWT.create(TcaServicesService.class);
            ServiceDefTarget target = (ServiceDefTarget) tcaServicesService;
            // Bound to the module base URL plus "tcaServices".
            target.setServiceEntryPoint(GWT.getModuleBaseURL() + "tcaServices");
        }
        return tcaServicesService;
    }

    /**
     * Base callback: subclasses call super.onSuccess to clear the error line. A callback that
     * overrides onSuccess without calling super, such as the install-directory reply, leaves any
     * earlier error text showing.
     */
    public static class DefaultCallback implements AsyncCallback {
        public void onFailure(Throwable caught) {
            caught.printStackTrace();
            // Only WebAdminException messages reach the page; other failures are only printed as a
            // stack trace.
            if (caught instanceof WebAdminException) {
                lastError.setText(((WebAdminException) caught).getMessage());
                lastError.setStylePrimaryName("wa-Error");
            }
        }
        public void onSuccess(Object result) {
            lastError.setText("");
            lastError.setStylePrimaryName("gwt-Label");
        }
    }

    /**
     * One listener is shared by all clicks on the same link, so its three text boxes are reused
     * each time the dialog opens. The server name is reset to "New Server" and the bin directory
     * is refilled from getInstallDir, while the ini file box keeps its earlier text.
     */
    static class AddServerListener implements ClickListener {
        final TextBox serverName = new TextBox();
        final TextBox binDir = new TextBox();
        final TextBox iniFile = new TextBox();

        public void onClick(final Widget sender) {
            // A dialog that does not hide when the user clicks outside it and is modal.
            final DialogBox popup = new DialogBox(false, true);
            Grid g = new Grid(5, 2);
            Button ok = new Button("OK");
            Button cancel = new Button("Cancel");
            final Label inputMessage = new Label();

            ClickListener okCancelListener = new ClickListener() {
                public void onClick(Widget sender) {
                    inputMessage.setText("");
                    // Cancel closes the dialog without checking or sending anything.
                    if (sender == cancel) {
                        popup.hide();
                        return;
                    }
                    // The checks run in order, so a missing name is reported before a missing bin
                    // directory. The ini file may be empty.
                    if (serverName.getText().length() == 0) {
                        inputError(serverName, "Must specify a server name");
                    } else if (binDir.getText().length() == 0) {
                        inputError(binDir, "Must specify a /bin directory");
                    } else {
                        newServer(serverName.getText(), binDir.getText(),
                            iniFile.getText());
                        // The dialog closes as soon as the request is sent; the server list is
                        // rebuilt only if the server accepts the new entry.
                        popup.hide();
                    }
                }

                private void inputError(Widget widget, String message) {
                    inputMessage.setText(message);
                }

                private void newServer(String serverName, String binDir,
                        String iniFile) {
                    getServersService().addServer(serverName, binDir, iniFile,
                        new DefaultCallback() {
                            public void onSuccess(Object result) {
                                super.onSuccess(result);
                                populateServersPanel(serversPanel);
                        }
                    });
                }
            };
            ok.addClickListener(okCancelListener);
            cancel.addClickListener(okCancelListener);
            popup.setHTML("<h2>Add New Server</h2>");
            popup.setStylePrimaryName("wa-Popup");
            popup.setWidget(g);
            g.setText(0, 0, "Server Name");
            g.setText(1, 0, "Location of /bin directory");
            g.setText(2, 0, "Path to appserver.ini file (optional)");
            g.setWidget(0, 1, serverName);
                serverName.setText("New Server");
            g.setWidget(1, 1, binDir);
            g.setWidget(2, 1, iniFile);
            g.setWidget(3, 0, ok);
            g.setWidget(3, 1, cancel);
            g.setWidget(4, 1, inputMessage);
            // Places the dialog a third of the way into the window; a 1200 by 900 client area
            // gives left 400 and top 300.
            int left = Window.getClientWidth() / 3;
            int top = Window.getClientHeight() / 3;
            popup.setPopupPosition(left, top);
            // The install directory reply may arrive after the dialog is shown, and it then
            // overwrites whatever the user has already typed in that box.
            getServersService().getInstallDir(new DefaultCallback() {
                public void onSuccess(Object result) {
                    binDir.setText((String) result);
                }
            });
            popup.show();
            serverName.setFocus(true);
        }
    }

    /**
     * One listener per server link, holding the server that link selects.
     */
    static class NewServerListener implements ClickListener {
        final TcaServer tcaServer;
        public NewServerListener(TcaServer tcaServer) {
            this.tcaServer = tcaServer;
        }
        public void onClick(Widget sender) {
            // The server must be set before selectTab, because onTabSelected reads it to show the
            // first tab for that server.
            setCurrentServer(tcaServer);
            mainPanel.setRightWidget(rightPanel);
            rightPanel.selectTab(0);
        }
    }

}
