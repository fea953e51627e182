/*
 * Backs a GWT RPC servers service from a servers.xml list of installations in the working
 * directory, with one tcaserver element per server. init writes a "default" entry when a ../bin
 * directory exists, then loads the list; getServers parses the file again on each call. Parsing
 * fills a port-keyed map of installations that the settings, status and start/stop calls use to
 * find each server's INI file and bin directory. A server's settings and scripts can only be
 * reached after a parse has registered its port.
 */
package com.draleza.webadmin.server;

import com.google.gwt.user.server.rpc.RemoteServiceServlet;
import com.draleza.webadmin.client.LowercaseMap;
import com.draleza.webadmin.client.ServersService;
import com.draleza.webadmin.client.TcaServer;
import com.draleza.webadmin.client.WebAdminException;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.ServletException;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class UnixServersServiceImpl extends RemoteServiceServlet implements ServersService {

	/**
	 * A relative path, so it resolves against the servlet's working directory.
	 */
	private File serversXml = new File("servers.xml");

	private static final long serialVersionUID = 1L;

	private Document newServersXml(DocumentBuilder db) {
		Document d = db.newDocument();
		d.appendChild(d.createElement("servers"));
		return d;

	}

	/**
	 * currentDir is the absolute path of ".", e.g. "/opt/x/webadmin/.", so the canonical bin path
	 * is "/opt/x/bin"; the absolute form is kept if canonicalising fails. No file is written when
	 * that directory is absent, and loadServers then throws.
	 */
	private void createServersXml(String currentDir) throws WebAdminException {
		File binDir = new File(currentDir, "../bin");
		String path;
		try {
			path = binDir.getCanonicalPath();
		} catch (IOException ex) {
			path = binDir.getAbsolutePath();
		}

		if (binDir.exists()) {
			addServer("default", path, null);
		}
	}

	/**
	 * Parses the existing file or starts an empty servers root, appends one tcaserver element,
	 * then rewrites the whole file with an identity Transformer. A null or empty ini leaves the
	 * attribute out, so the loader falls back to bin/appserver.ini. Any failure becomes a
	 * WebAdminException carrying the cause's message.
	 */
	public void addServer(String name, String bin, String ini)
			throws WebAdminException {
		try {
			DocumentBuilder db = DocumentBuilderFactory.newInstance()
					.newDocumentBuilder();
			Document doc = serversXml.exists() ? db.parse(serversXml)
					: newServersXml(db);
			Element newEl = doc.createElement("tcaserver");
			newEl.setAttribute("name", name);
			newEl.setAttribute("bin", bin);
			if (ini != null && ini.length() > 0) {
				newEl.setAttribute("ini", ini);
			}
			doc.getDocumentElement().appendChild(newEl);

			Transformer xform = TransformerFactory.newInstance()
					.newTransformer();
			xform.transform(new DOMSource(doc), new StreamResult(serversXml));
		} catch (Exception ex) {

			logDebug(ex);
			throw new WebAdminException("Couldn't add server "
					+ ex.getMessage());
		}
	}

	public boolean canAddServers() {
		return true;
	}

	/**
	 * Maps Integer port to TcaServerInstall and is filled during each parse. Nothing here removes
	 * entries, and servers sharing a port, such as several invalid ones at port 0, overwrite each
	 * other.
	 */
	Map serverInstallations = new HashMap();

	public class TcaServerInstall {
		private String binDir;
		private String iniFile;
		private String name;

		public String getBinDir() {
			return binDir;
		}

		public String getIniFile() {
			return iniFile;
		}

		public String getName() {
			return name;
		}

		public TcaServerInstall(String binDir, String iniFile, String name) {
			super();
			this.binDir = binDir;
			this.iniFile = iniFile;
			this.name = name;
		}

	}

	/**
	 * SAX handler turning tcaserver elements into TcaServer objects; startDocument empties the
	 * list so the reused handler does not carry servers over between parses.
	 */
	public class UnixServer extends DefaultHandler {
		List servers = new ArrayList();

		@Override
		public void startDocument() throws SAXException {
			servers.clear();
		}

		@Override
		public void startElement(String uri, String localName, String name,
				Attributes attributes) throws SAXException {
			// Stays 0 with valid false when the INI file is missing or has no numeric port.
			int port = 0;
			boolean valid = false;

			if (name.equals("tcaserver")) {
				String bin = attributes.getValue("bin");
				String ini = attributes.getValue("ini");
				String svcName = attributes.getValue("name");
				// Example: bin "/opt/app/bin" gives "/opt/app/bin/appserver.ini".
				if (ini == null) {
					ini = bin + "/appserver.ini";
				}

				if (ini == null) {
					logDebug("Server " + name + ". No Ini file specified");
				} else {
					if (!new File(ini).exists()) {
						logDebug("Server " + name + ". INI file " + ini
								+ "does not exist");
					} else {

						// The name falls back from the attribute to the INI "proj" setting, then
						// to "unknown:" plus the port, e.g. "unknown:0". These fallbacks run only
						// when the INI file exists.
						LowercaseMap map = loadServerSettings(ini);
						try {
							port = Integer.parseInt(map.get("port"));
							valid = true;
						} catch (NumberFormatException ex) {
							logDebug("Server " + name + ". INI file " + ini
									+ " has no valid Port");
						}
						if (svcName == null) {
							svcName = map.get("proj");
						}
						if (svcName == null) {
							svcName = "unknown:" + port;
						}
					}
				}
				TcaServer server = new TcaServer(svcName, port, svcName);
				server.setHomeDirectory(bin);
				server.setValid(valid);
				servers.add(server);
				// Recorded even for invalid servers, so later lookups by port find their bin and
				// INI paths.
				serverInstallations.put(new Integer(port),
						new TcaServerInstall(bin, ini, svcName));
			}
		}

		public List getServers() {
			return servers;
		}
	}

	/**
	 * A configuration failure is logged and leaves an empty server array, so the servlet still
	 * starts.
	 */
	@Override
	public void init() throws ServletException {
		super.init();
		try {
			initialChecks();
		} catch (Exception ex) {
			log("Error loading server configuration", ex);
			servers = new TcaServer[0];
		}
	}

	/**
	 * The parser is created on first use and shared with the handler; loadServers is synchronized
	 * because both hold state across calls.
	 */
	SAXParser parser = null;
	UnixServer handler = new UnixServer();

	private synchronized TcaServer[] loadServers() throws IOException, SAXException,
			ParserConfigurationException, WebAdminException {
		if (parser == null) {
			parser = SAXParserFactory.newInstance().newSAXParser();
		}
		if (!serversXml.exists()) {
			throw new WebAdminException(
					"Could not find server configuration file : "
							+ serversXml.getAbsolutePath());
		}
		parser.parse(serversXml, handler);
		List serverList = handler.getServers();
		return (TcaServer[]) serverList.toArray(new TcaServer[serverList
				.size()]);
	}

	public String getGreeting() {
		return "Hello from Unix Servers Service";
	}

	private TcaServerInstall findServerInstall(int port) {
		return (TcaServerInstall) serverInstallations.get(new Integer(port));
	}

	private String findAppserverIni(int port) {
		return findServerInstall(port).getIniFile();
	}

	/**
	 * A section header fills the whole line, e.g. "[Server Settings]". A setting needs no space
	 * before "=": "  port=8080  " gives key "port" and value "8080", while "port = 8080" does not
	 * match.
	 */
	Pattern findSection = Pattern.compile("^\\[([a-zA-Z0-9 ]+)\\]");
	Pattern findSetting = Pattern.compile("^\\s*(\\w+)=(.*?)\\s*$");

	/**
	 * Keeps only lines in the section named "server settings", ignoring case; lines before any
	 * header count as section "". An IOException is logged and whatever was read so far is
	 * returned.
	 */
	private LowercaseMap loadServerSettings(String iniFile) {
		LowercaseMap map = new LowercaseMap();
		try {
			BufferedReader reader = new BufferedReader(
					new FileReader(iniFile));
			String s;
			String section = "";
			while ((s = reader.readLine()) != null) {

				Matcher m = findSection.matcher(s);
				if (m.matches()) {
					section = m.group(1);
				} else {
					if (section.equalsIgnoreCase("server settings")) {
						m = findSetting.matcher(s);
						if (m.matches()) {
							map.put(m.group(1), m.group(2));
						}
					}
				}
			}
			reader.close();
		} catch (IOException ex) {
			logDebug(ex);
		}
		return map;
	}

	private void saveMoreServerSettings(BufferedWriter writer, LowercaseMap map)
			throws IOException {
		Iterator i = map.iterator();

		while (i.hasNext()) {
			LowercaseMap.Entry e = (LowercaseMap.Entry) i.next();
			writer.write(e.getKey() + "=" + e.getValue());
			writer.newLine();
		}
	}

	/**
	 * Copies the INI into a temp file in the same directory. In the server settings section, a
	 * line whose key is in the map gets the new value and that key is taken out of the map. The
	 * remaining entries are written just before the next header, or at file end when the section
	 * is last or absent. Example: map {port:9000, foo:1} turns "port=8080" into "port=9000" and
	 * adds "foo=1". The caller's map loses every key replaced in place.
	 */
	private void saveServerSettings(String iniFile, LowercaseMap map)
			throws IOException {
		File ini = new File(iniFile);
		BufferedReader reader = new BufferedReader(new FileReader(ini));
		File tempFile = File.createTempFile("wad", "tmp", ini.getAbsoluteFile()
				.getParentFile());
		BufferedWriter writer = new BufferedWriter(new FileWriter(tempFile));
		try {
			String s;
			String section = "";
			boolean writtenMore = false;

			while ((s = reader.readLine()) != null) {
				Matcher m = findSection.matcher(s);
				if (m.matches()) {
					if (section.equalsIgnoreCase("server settings")) {
						saveMoreServerSettings(writer, map);
						writtenMore = true;
					}
					section = m.group(1);
				} else {
					if (section.equalsIgnoreCase("server settings")) {
						m = findSetting.matcher(s);
						if (m.matches()) {
							String key = m.group(1);
							if (map.containsKey(key)) {
								s = key + "=" + map.get(key);
								map.remove(key);
							}
						}
					}
				}
				writer.write(s);
				writer.newLine();
			}
			reader.close();
			if (!writtenMore) {
				saveMoreServerSettings(writer, map);
			}
			writer.close();
			// The previous file is kept as a ".wa_bak" backup, replacing any older one, before the
			// temp file takes its name.
			File bak = new File(iniFile + ".wa_bak");
			if (bak.exists()) {
				bak.delete();
			}

			ini.renameTo(bak);
			tempFile.renameTo(ini);
		} finally {
			reader.close();
			writer.close();
		}
	}

	public LowercaseMap getServerSettings(TcaServer server) {
		return loadServerSettings(findAppserverIni(server.getPort()));
	}

	/**
	 * Runs ./sh/checkstatus.sh with the port; the first output line is the status, and no output
	 * gives the fallback text.
	 */
	public String getServerStatus(TcaServer server) {
		String[] lines = runScript("checkstatus.sh",
				new String[] { Integer.toString(server.getPort()) });
		return lines.length > 0 ? lines[0] : "Unable to obtain status";
	}

	void initialChecks() throws IOException, SAXException,
			ParserConfigurationException, WebAdminException {
		if (!serversXml.exists()) {
			createServersXml(new File(".").getAbsolutePath());
		}

		servers = loadServers();
	}

	private TcaServer[] servers = null;
	static {
		System.out.println("Unix Servers running in "
				+ System.getProperty("user.dir"));

	}

	/**
	 * Parses again on every call, so edits to servers.xml and the port map are picked up.
	 */
	public TcaServer[] getServers() throws WebAdminException {
		try {
			servers = loadServers();
		} catch (WebAdminException ex) {
			throw ex;
		} catch (Exception ex) {
			logDebug(ex);
			throw new WebAdminException(ex.toString());
		}
		return servers;
	}

	/**
	 * Counts as started only when the first status line is exactly "Running".
	 */
	public boolean isStarted(TcaServer server) {
		return getServerStatus(server).equals("Running");
	}

	public void setServerSettings(TcaServer server, LowercaseMap settings)
			throws WebAdminException {
		try {
			saveServerSettings(findAppserverIni(server.getPort()), settings);
		} catch (IOException ex) {
			logDebug(ex);
			throw new WebAdminException("Couldn't save settings " + ex.getMessage());
		}
	}

	/**
	 * A restart runs the stop script to completion before the start script.
	 */
	public void startServer(TcaServer server, boolean restart) {
		if (restart) {
			stopServer(server);
		}
		runServerScript(server, "tcf_start.sh", "-f");
	}

	public void stopServer(TcaServer server) {
		runServerScript(server, "tcf_stop.sh", "-f");
	}

	private String getScriptPath(String script) {
		return "./sh/" + script;
	}

	/**
	 * Runs the named script from the installation's bin directory. Because a non-null environment
	 * array is passed, the child process gets APPSERVERINI as its only environment variable.
	 */
	private void runServerScript(TcaServer server, String script, String arg) {

		TcaServerInstall installation = findServerInstall(server.getPort());
		String ini = "APPSERVERINI=" + installation.getIniFile();
		File home = new File(installation.getBinDir());
		runScript(home, new File(home, script).getAbsolutePath(),
				new String[] { arg }, new String[] { ini });
	}

	/**
	 * With a null directory and environment, the child inherits the servlet's working directory
	 * and environment, so "./sh/" resolves against that directory.
	 */
	private String[] runScript(String script, String[] args) {
		return runScript(null, getScriptPath(script), args, null);
	}

	private String[] runScript(File currentDir, String script, String[] args,
			String[] env) {
		logDebug("Running script " + script + " from directory "
				+ currentDir);
		BufferedReader reader = null;
		List lines = new ArrayList();
		try {
			// Builds argv as "/bin/sh", the script, then the arguments, e.g. {"/bin/sh",
			// "/opt/bin/tcf_start.sh", "-f"}.
			String[] psargs=new String[args.length+2];
			psargs[0]="/bin/sh";
			psargs[1]=script;
			System.arraycopy(args, 0, psargs, 2, args.length);
			
			
			Process p = Runtime.getRuntime().exec(psargs, env, currentDir);
			reader = new BufferedReader(
					new InputStreamReader(p.getInputStream()));
			String s;
			// Collects standard output lines until the process closes the stream.
			while ((s = reader.readLine()) != null) {
				logDebug(s);
				lines.add(s);
			}
			
			try {
				p.waitFor();
			} catch (InterruptedException ex) {
			}
			// A non-zero exit code is only logged; the collected output is still returned.
			if (p.exitValue() != 0) {
				logDebug("Script exit code " + p.exitValue());
			}

			return (String[]) lines.toArray(new String[lines.size()]);
		} catch (IOException ex) {
			logDebug(ex);
		} finally {
			try {
				if (reader != null) {
					reader.close();
				}
			} catch (IOException eex) {
				logDebug(eex);
			}
		}
		// Reached only after an IOException, giving callers an empty result.
		return new String[0];
	}

	private void logDebug(String message) {
		log(message);
	}

	private void logDebug(Throwable ex) {
		log(ex.getMessage(), ex);
	}

	/**
	 * When the working directory is named "webadmin", returns the absolute path of "../bin";
	 * otherwise returns the working directory itself.
	 */
	public String getInstallDir() {
		File f = new File(System.getProperty("user.dir"));
		if(f.getName().equals("webadmin")){
			f=new File("../bin");
		}
		return f.getAbsolutePath();
	}

}
