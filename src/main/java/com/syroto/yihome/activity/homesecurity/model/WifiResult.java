/*
 * Serializable holder pairing an int result code with a list of WifiInfo entries; both fields are
 * package-visible, and the list reference is stored as given by the constructor or setter.
 */
package com.syroto.yihome.activity.homesecurity.model;

import java.io.Serializable;
import java.util.ArrayList;

public class WifiResult implements Serializable {
	int result;
	ArrayList<WifiInfo> infos;
	public WifiResult(){}
	public WifiResult(int result, ArrayList<WifiInfo> infos) {
		super();
		this.result = result;
		this.infos = infos;
	}
	public int getResult() {
		return result;
	}
	public void setResult(int result) {
		this.result = result;
	}
	public ArrayList<WifiInfo> getInfos() {
		return infos;
	}
	public void setInfos(ArrayList<WifiInfo> infos) {
		this.infos = infos;
	}
	
}
