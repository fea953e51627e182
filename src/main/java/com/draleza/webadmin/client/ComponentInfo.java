/*
 * Carries one component's load figures from the server to the client over GWT RPC: a name, active
 * and maximum counts, request and queued counts, and queue and service times. Monitor turns each
 * field into one column of its components table.
 */
package com.draleza.webadmin.client;

import com.google.gwt.user.client.rpc.IsSerializable;

public class ComponentInfo implements IsSerializable {
	private String name;
	private int active;
	private int maximum;
	private int requests;
	private int queued;
	private int queueTime;
	private int serviceTime;

	/**
	 * GWT RPC needs this no-argument constructor to rebuild the object on the client before the
	 * fields are filled.
	 */
	public ComponentInfo() {
	}

	/**
	 * The arguments follow the same order as the columns after Name in Monitor's components table.
	 */
	public ComponentInfo(String name, int active, int maximum, int requests, int queued, int queueTime, int serviceTime) {
		this.name = name;
		this.active = active;
		this.maximum = maximum;
		this.requests = requests;
		this.queued = queued;
		this.queueTime = queueTime;
		this.serviceTime = serviceTime;

	}

	public String getName() {
		return name;
	}

	public int getActive() {
		return active;
	}

	public int getMaximum() {
		return maximum;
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

	public void setActive(int active) {
		this.active = active;
	}

	public void setMaximum(int maximum) {
		this.maximum = maximum;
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
