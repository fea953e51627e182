/*
 * Holds the request counters for one named service, sent between server and client through GWT
 * RPC. It is marked IsSerializable, and each field has a plain getter and setter.
 */
package com.draleza.webadmin.client;

import com.google.gwt.user.client.rpc.IsSerializable;

public class ServiceInfo implements IsSerializable {
	private String name;
	private int requests;
	private int queued;
	private int queueTime;
	private int serviceTime;
	
	/**
	 * GWT serialization needs a no-argument constructor to rebuild the object on the receiving
	 * side, and the setters then fill in the fields.
	 */
	public ServiceInfo() {}
	
	public ServiceInfo(String name, int requests, int queued, int queueTime, int serviceTime) {
		this.name = name;
		this.requests = requests;
		this.queued = queued;
		this.queueTime = queueTime;
		this.serviceTime = serviceTime;
	}
	
	public String getName() {
		return name;
	}
	public int getRequests() {
		return requests;
	}
	public int getQueued() {
		return queued;
	}
	public int getQueueTime() {
		return queueTime;
	}
	public int getServiceTime() {
		return serviceTime;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setRequests(int requests) {
		this.requests = requests;
	}
	public void setQueued(int queued) {
		this.queued = queued;
	}
	public void setQueueTime(int queueTime) {
		this.queueTime = queueTime;
	}
	public void setServiceTime(int serviceTime) {
		this.serviceTime = serviceTime;
	}
}
