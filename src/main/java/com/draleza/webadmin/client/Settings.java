/*
 * Builds the server-settings tab: a two-column grid of labelled editor widgets, each registered
 * under a server property name, plus Revert, Save and Apply buttons. Values travel as string maps.
 * loadSettings fetches the current server's map and updateWidgets writes each entry into its
 * widget, while getAllSettings reads every widget back into a new map for applySettings to send.
 * The field settings holds the last map that was loaded or saved, and Revert restores it. All
 * server calls are asynchronous, so widget contents change only when replies arrive.
 */
package com.draleza.webadmin.client;

import com.google.gwt.user.client.ui.Button;
import com.google.gwt.user.client.ui.CheckBox;
import com.google.gwt.user.client.ui.ClickListener;
import com.google.gwt.user.client.ui.FlexTable;
import com.google.gwt.user.client.ui.HorizontalPanel;
import com.google.gwt.user.client.ui.Panel;
import com.google.gwt.user.client.ui.TextBox;
import com.google.gwt.user.client.ui.VerticalPanel;
import com.google.gwt.user.client.ui.Widget;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class Settings extends VerticalPanel implements WebAdminTab {

    /**
     * Maps each property name to its editor widget; the same key is used to read a loaded map and
     * to build the outgoing one.
     */
    private Map settingWidgets;
    private FlexTable grid = new FlexTable();
    /**
     * Next free grid row; addSetting uses it and then advances it, so rows appear in the order the
     * settings are registered.
     */
    private int currentRow = 0;
    /**
     * Null until the first load or save succeeds; while it is null, Revert does nothing and
     * getSetting returns an empty string.
     */
    private LowercaseMap settings = null;

    /**
     * Plain text box for path values; because it is a TextBox, updateWidget and getWidgetSetting
     * handle it in their TextBox branch.
     */
    public class PathChooser extends TextBox {
        public PathChooser() {
            setWidth("20em");
        }
    }
    
    /**
     * Check box that also keeps a string value, so that both a loaded map and a user click update
     * that value and the tick together.
     */
    public class YesNoChooser extends CheckBox {
        public YesNoChooser(String prompt) {
            super(prompt);
            // A click turns the new tick state into "Y" or "N" through setValue, so the stored
            // value follows the user's click.
            addClickListener(new ClickListener() {
                public void onClick(Widget sender) {
                    CheckBox checkbox = (CheckBox)sender;
                    if (checkbox.isChecked()) {
                        setValue("Y");
                    } else {
                        setValue("N");
                    }
                }
            });
        }
        /**
         * Starts as "N", which matches the unticked box.
         */
        String value = "N";
        public String getYesNo() {
            return value;
        }
        public void setValue(String newValue) {
        	// Null becomes "N". Any other string is stored as given, and only an exact "Y" ticks
        	// the box, so "y" leaves it unticked while getYesNo still returns "y".
        	if(newValue == null) {
        		this.value = "N";
        	} else {
        		this.value = newValue;
        	}
            setChecked(value.equals("Y")); 
        }
    }
    
    private Button revert = new Button("Revert");
    private Button save   = new Button("Save Changes");
    private Button update = new Button("Apply Changes");

    public Settings() {
        settingWidgets = new HashMap();
        
        addSetting("Log Level", "LogLevel",             // component property name
            new BitmaskChooser(
                new String[] {  "General",
                				"Component Calls",
				                "Client Connections",
				                "Component Start/Stop" }));
        addSetting("Port Number", "Port", new NumberChooser());  
        addSetting("Shared Memory Size (K):", "SharedMemSize", new NumberChooser());
        addSetting("Directories containing SAM Files", "SAMFilesDir", new PathChooser());
        addSetting("Language Initialization File", "LanguageIniFile", new PathChooser());     
        addSetting("Directories containing Executables", "Bin", new PathChooser());
        addSetting("Working directory", "WorkDir", new PathChooser());
        addSetting("Output directory", "ServiceLogDir", new PathChooser());
        // The empty caption leaves the prompt beside the check box as the only label on this row.
        addSetting("", "ClearServiceLogDir", new YesNoChooser("Clear on startup?"));
        addSetting("Idle Timeout", "IdleTimeout", new NumberChooser()); 
        addSetting("SDL Files", "SDLFiles", new PathChooser());
        addSetting("User SDL Files directory", "UserSDLFilesDir", new PathChooser());
        addSetting("System SDL Files directory", "SysSDLFilesDir", new PathChooser());

        add(grid);

        HorizontalPanel control = new HorizontalPanel();
        // Revert puts back the last loaded or saved map and drops any unsaved edits.
        revert.addClickListener(new ClickListener() {
            public void onClick(Widget sender) {
                if (settings != null)
                    updateWidgets(settings);
            }});
        save.addClickListener(new ClickListener() {
            public void onClick(Widget sender) {
                // Save sends the values and, once saved, keeps them as the Revert baseline without
                // sending a control command.
                LowercaseMap newSettings = getAllSettings();
                applySettings(newSettings, false);
            }});
        update.addClickListener(new ClickListener() {
            public void onClick(Widget sender) {
                LowercaseMap newSettings = getAllSettings();
                // Apply also sends "updateini", once the values are saved.
                applySettings(newSettings, true);
            }});
        control.add(revert);
        control.add(save);
        control.add(update);
        add(control);
    }

    /**
     * Each call adds one grid row and one map entry; a repeated name would replace the earlier
     * widget in the map but leave its row in the grid.
     */
    private void addSetting(String text, String name, Widget widget) {
        grid.setText(currentRow, 0, text);
        grid.setWidget(currentRow, 1, widget);
        currentRow++;
        settingWidgets.put(name, widget);
    }

    /** Update the controls from a Map of properties.
     */
    public void updateWidgets(LowercaseMap settings) {
        // Every registered widget is updated whether or not the map has a value for it; a missing
        // key passes null on to updateWidget.
        Iterator i = settingWidgets.entrySet().iterator();
        while (i.hasNext()) {
            Map.Entry entry = (Map.Entry) i.next();
            String key = (String) entry.getKey();
            updateWidget((Widget) entry.getValue(), key, settings.get(key));
        }
    }

    /** Set the selection for a widget by a string value.
     */
    private void updateWidget(Widget widget, String name, String value) {
        // The TextBox test comes first, so PathChooser values are handled here. Number and bitmask
        // widgets need a decimal integer string, because Integer.parseInt throws
        // NumberFormatException on null or other text.
        if (widget instanceof TextBox) {
            ((TextBox) widget).setText(value);
        } else if (widget instanceof NumberChooser) {
            ((NumberChooser) widget).setValue(Integer.parseInt(value));
        } else if (widget instanceof YesNoChooser) {
            ((YesNoChooser) widget).setValue(value);
        } else if (widget instanceof BitmaskChooser) {
            ((BitmaskChooser) widget).setValue(Integer.parseInt(value));
        }
    }

    /**
     * Builds a fresh map with one entry per registered widget, keyed by property name, and leaves
     * the stored baseline untouched.
     */
    public LowercaseMap getAllSettings() {
        LowercaseMap s = new LowercaseMap();
        Iterator i = settingWidgets.entrySet().iterator();
        while (i.hasNext()) {
            Map.Entry entry = (Map.Entry) i.next();
            String name = (String) entry.getKey();
            String value = getWidgetSetting((Widget) entry.getValue());
            s.put(name, value);
        }
        return s;
    }
    
    private String getWidgetSetting(Widget widget) {
        if(widget instanceof TextBox) {
            return ((TextBox)widget).getText();
        } else if(widget instanceof NumberChooser) {
            return Integer.toString(((NumberChooser)widget).getValue());
        } else if(widget instanceof BitmaskChooser) {
            return Integer.toString(((BitmaskChooser)widget).getValue());
        } else if (widget instanceof YesNoChooser) {
            return ((YesNoChooser)widget).getYesNo();
        }
        // A widget of any other type contributes an empty string.
        return "";
    }
    
    public String getName() {
        return "Server Settings";
    }

    /**
     * Reads from the baseline map, not from the widgets, so it gives the last loaded or saved
     * value rather than the current edit.
     */
    public String getSetting(String name) {
        if(settings == null) {
            return "";
        }
        return settings.get(name);
    }

    public void showPanel(TcaServer server) {
        // Settings reload every time the tab is shown, so unsaved edits are replaced. The Apply
        // button is disabled on each show, and enabled once the server is known to be running,
        // since only a running server can reload its settings.
        loadSettings();
        update.setEnabled(false);
        // The isStarted reply and the settings reply can arrive in either order; each one touches
        // different widgets.
        WebAdmin.getServersService().isStarted(server, new WebAdmin.DefaultCallback() {
            public void onSuccess(Object result) {
                update.setEnabled(((Boolean) result).booleanValue());
            }
        });
    }

    public void hidePanel(TcaServer server) {
    }

    public Panel getPanel() {
        return this;
    }

    /**
     * Sends the map for the current server from WebAdmin, not for a server passed in. If the call
     * fails, the baseline is kept, no reload is sent, and DefaultCallback shows the error.
     */
    private void applySettings(final LowercaseMap newSettings, final boolean reload) {
        WebAdmin.getServersService().setServerSettings(WebAdmin.getCurrentServer(),
                newSettings, new WebAdmin.DefaultCallback() {
                    public void onSuccess(Object result) {
                        // super.onSuccess clears any error message left from an earlier call.
                        super.onSuccess(result);
                        settings = newSettings;
                        if (reload)
                            reloadSettings();
                    }
                });
    }

    /**
     * The default callback only clears or shows the shared error label, so nothing else reacts to
     * the result.
     */
    private void reloadSettings() {
        WebAdmin.getTcaServicesService().serverControl(WebAdmin.getCurrentServer(),
                "updateini", new WebAdmin.DefaultCallback());
    }

    /**
     * Read the current settings, and use them to set the current state of the
     * display boxes.
     */
    private void loadSettings() {
        WebAdmin.getServersService().
                getServerSettings(WebAdmin.getCurrentServer(),
                new WebAdmin.DefaultCallback() {
                    public void onSuccess(Object result) {
                        super.onSuccess(result);
                        // The reply becomes the new baseline before the widgets are filled, so a
                        // later Revert restores exactly these values.
                        settings = (LowercaseMap) result;
                        updateWidgets(settings);
                    }
                });
    }
}
