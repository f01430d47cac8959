/*
 * Persists per-device monitor settings as rows of the "monitor" table through afinal's FinalDb.
 * getDBMonitor reloads a saved row into this object by uid. When a row matches, its values
 * overwrite this object's fields, and the object is then passed to the given Monitor's
 * refreshMonitor.
 */
package com.syroto.yihome.activity.homesecurity.model;

import java.io.Serializable;
import java.util.List;

import net.tsz.afinal.FinalDb;
import net.tsz.afinal.annotation.sqlite.Table;

@Table(name = "monitor")
public class DBMonitor implements Serializable{
	private int id;
	private String uid;
	private String password;
	private String logo;
	/**
	 * Objects made with the no-argument constructor hold -10000 here until a setter or
	 * getDBMonitor assigns a value.
	 */
	private int audioFormat =-10000;
	private String monitorVertor;
	private int quality;
	public DBMonitor(){
		
	}
	public DBMonitor(String uid, String password, String logo,
			int audioFormat, String monitorVertor, int quality) {
		this.uid = uid;
		this.password = password;
		this.logo = logo;
		this.audioFormat = audioFormat;
		this.monitorVertor = monitorVertor;
		this.quality = quality;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public String getLogo() {
		return logo;
	}
	public void setLogo(String logo) {
		this.logo = logo;
	}
	public int getAudioFormat() {
		return audioFormat;
	}
	public void setAudioFormat(int audioFormat) {
		this.audioFormat = audioFormat;
	}
	public String getMonitorVertor() {
		return monitorVertor;
	}
	public void setMonitorVertor(String monitorVertor) {
		this.monitorVertor = monitorVertor;
	}
	public int getQuality() {
		return quality;
	}
	public void setQuality(int quality) {
		this.quality = quality;
	}
	
	
	public void getDBMonitor(FinalDb db, Monitor monitor){
		// 转义单引号，避免拼接进查询条件时破坏语句
		String uid = String.valueOf(monitor.getUid()).replace("'", "''");
		List<DBMonitor> dbMonitor = db.findAllByWhere(DBMonitor.class, " uid = '"+uid+"'");
    	// With no match, neither this object nor monitor changes. With several matches, only the
    	// first returned row is used.
    	if(dbMonitor.size()>0){
    		setId(dbMonitor.get(0).getId());
    		setAudioFormat(dbMonitor.get(0).getAudioFormat());
    		setQuality(dbMonitor.get(0).getQuality());
    		setLogo(dbMonitor.get(0).getLogo());
			setMonitorVertor(dbMonitor.get(0).getMonitorVertor());
			setPassword(dbMonitor.get(0).getPassword());
			setUid(dbMonitor.get(0).getUid());
			monitor.refreshMonitor(this);
    	}
	}

}
