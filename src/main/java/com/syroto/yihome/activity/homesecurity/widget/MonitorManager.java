/*
 * Holds the app-wide list of camera monitors and a list of events in one lazily created instance,
 * and reconciles the monitor list with a fresh set. initAllVideo keeps the existing Monitor object
 * for each cuid still present, closes those that are gone, and installs the merged list.
 * initP2Pconnect then sizes the P2PConnect setup to that list.
 */
package com.syroto.yihome.activity.homesecurity.widget;

import com.syroto.yihome.activity.homesecurity.model.DBMonitor;
import com.syroto.yihome.activity.homesecurity.model.EventInfo;
import com.syroto.yihome.activity.homesecurity.model.Monitor;
import com.syroto.yihome.util.LogMgr;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalDb;

public class MonitorManager {
    /**
     * String literals are interned, so any code synchronizing on the literal "COUNTLOCK" shares
     * this lock.
     */
    public final static String CountLock = "COUNTLOCK";

    private static MonitorManager instance = null;
    public List<Monitor> list = new ArrayList<Monitor>();

    public List<EventInfo> events = new ArrayList<EventInfo>();

    private MonitorManager() {

    }

    public static MonitorManager getInstance() {
	if (instance == null) {
	    instance = new MonitorManager();
	}
	return instance;
    }

    /**
     * Linear scan returning every monitor whose cuid equals the argument; cuid must not be null,
     * since equals is called on it.
     */
    public List<Monitor> getVideoList(String cuid) {
	List<Monitor> result = new ArrayList<Monitor>();
	for (int i = 0; i < list.size(); i++) {
	    if (cuid.equals(list.get(i).getCuid())) {
		result.add(list.get(i));
	    }
	}
	return result;
    }

    public Monitor getVideo(String cuid) {
	Monitor vd = null;
	for (int i = 0; i < list.size(); i++) {
	    if (cuid.equals(list.get(i).getCuid())) {
		vd = list.get(i);
		break;
	    }
	}
	return vd;
    }

    public void setVideoList(List<Monitor> list) {
	this.list.clear();
	this.list.addAll(list);
    }

    public List<EventInfo> getEvents() {
	return events;
    }

    /**
     * Empties the current events list before swapping in the argument, so a caller still holding
     * the old list sees it emptied.
     */
    public void setEvents(List<EventInfo> events) {
	this.events.clear();
	this.events = events;
    }

    public void addVideo(Monitor monitor) {
	list.add(monitor);
    }

    public int runningThreadCount = 0;

    public void increaseRunningThreadCount() {
	synchronized (CountLock) {
	    runningThreadCount++;
	}
    }

    public void reduceRunningThreadCount() {
	synchronized (CountLock) {
	    runningThreadCount--;
	}
    }

    public int getRunningThreadCount() {
	return runningThreadCount;
    }

    public void addAllVideo(List<Monitor> list) {
	this.list.addAll(list);
    }

    /**
     * Example: list holds A and B, and monitors holds B2 and C, with B2 sharing B's cuid. B takes
     * B2's name and replaces it at index 0, A is closed, and the list becomes B, C. For duplicate
     * cuids in monitors, indexOf picks the first.
     */
    public void initAllVideo(FinalDb finalDb, List<Monitor> monitors) {
	List<String> cuid_list = new ArrayList<String>();
	for (int i = 0; i < monitors.size(); i++) {
	    cuid_list.add(monitors.get(i).getCuid());
	    DBMonitor dbMonitor = new DBMonitor();
	    dbMonitor.getDBMonitor(finalDb, monitors.get(i));
	}
	LogMgr.showLog("list.size()-------------------->" + list.size());
	for (int i = 0; i < list.size(); i++) {
	    if (list.size() > 0) {
		LogMgr.showLog("i-------------------->" + i);
		if (cuid_list.contains(list.get(i).getCuid())) {
		    // keep the existing connection, only take over the new name
		    Monitor old_monitor = list.get(i);
		    int position = cuid_list.indexOf(old_monitor.getCuid());
		    LogMgr.showLog("position-------------------->" + position);
		    Monitor new_monitor = monitors.get(position);
		    old_monitor.setName(new_monitor.getName());
		    monitors.set(position, old_monitor);
		    LogMgr.showLog("monitors.get(position).getSid()--------------->"
			    + monitors.get(position).getSid());
		    LogMgr.showLog("monitors.get(position).getAvIndex()--------------->"
			    + monitors.get(position).getAvIndex());

		} else {
		    // monitor no longer present: close its connection in the background
		    final Monitor close_monitor = list.get(i);
		    // Each removed monitor is closed on its own new thread, so this method does not wait
		    // for closeConnect.
		    new Thread(new Runnable() {

			@Override
			public void run() {
			    LogMgr.showLog("close close_monitor.getCuid()--------------->"
				    + close_monitor.getCuid());
			    close_monitor.closeConnect();
			}
		    }).start();

		}
	    }

	}
	setVideoList(monitors);

    }

    /**
     * Closes the IOTC and AV APIs first when needClose is set, then initialises them only if not
     * yet done, with a limit of at least 4: 2 monitors give 4, 6 give 6. Returns the init result,
     * or 0 when nothing was initialised.
     */
    public int initP2Pconnect() {
	if (P2PConnect.needClose) {
	    P2PConnect.closeIOTCAndAVAPI();
	}
	if (!P2PConnect.hasInit) {
	    int max = 4;
	    if (list.size() >= 4) {
		max = list.size();
	    }
	    return P2PConnect.initIOTCAndAV(max);
	}
	return 0;
    }

    public void clear() {
	list.clear();
    }

}
