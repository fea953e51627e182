package com.draleza.webadmin.client;

import com.google.gwt.user.client.rpc.RemoteService;

/**
 * RPC service returning licence details as newline-separated "label:value" lines.
 */
public interface LicenceService extends RemoteService {
	String getLicenceDetails(TcaServer server, String licenceFilename);
}
