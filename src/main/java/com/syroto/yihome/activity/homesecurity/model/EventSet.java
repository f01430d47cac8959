/*
 * Holds one event entry: a start time and an end time as long values, plus an event code and a
 * status as ints.
 */
package com.syroto.yihome.activity.homesecurity.model;

public class EventSet {
	/**
	 * The fields are package-private, so classes in this package can read them without the
	 * getters. Nothing checks that the start time does not exceed the end time.
	 */
	long startutctime;
	long endutctime;
	int event;
	int status;
	
	public EventSet(){
		
	}
	
	public EventSet(long startutctime, long endutctime, int event, int status) {
		super();
		this.startutctime = startutctime;
		this.endutctime = endutctime;
		this.event = event;
		this.status = status;
	}
	public long getStartutctime() {
		return startutctime;
	}
	public void setStartutctime(long startutctime) {
		this.startutctime = startutctime;
	}
	public long getEndutctime() {
		return endutctime;
	}
	public void setEndutctime(long endutctime) {
		this.endutctime = endutctime;
	}
	public int getEvent() {
		return event;
	}
	public void setEvent(int event) {
		this.event = event;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	

}
