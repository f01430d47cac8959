// Stand-in for the Baidu location SDK (com.baidu.location): the options the code asks the positioning device for.
package com.baidu.location;

public class LocationClientOption {

	private boolean openGps;
	private String coorType;
	private int scanSpan;
	private boolean needAddress;

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	public void setIsNeedAddress(boolean needAddress) {
		this.needAddress = needAddress;
	}

	public boolean isOpenGps() {
		return openGps;
	}

	public String getCoorType() {
		return coorType;
	}

	public int getScanSpan() {
		return scanSpan;
	}

	public boolean isNeedAddress() {
		return needAddress;
	}
}
