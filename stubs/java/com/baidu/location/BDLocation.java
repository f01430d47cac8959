// Stand-in for the Baidu location SDK (com.baidu.location): a position as the positioning device reports it.
package com.baidu.location;

public class BDLocation {

	public static final int TypeServerError = 167;

	private int locType;
	private double latitude;
	private double longitude;
	private float radius;
	private String addrStr;
	private Address address = new Address.Builder().build();

	public BDLocation() {
	}

	public BDLocation(BDLocation l) {
		locType = l.locType;
		latitude = l.latitude;
		longitude = l.longitude;
		radius = l.radius;
		addrStr = l.addrStr;
		address = l.address;
	}

	public int getLocType() {
		return locType;
	}

	public void setLocType(int locType) {
		this.locType = locType;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public float getRadius() {
		return radius;
	}

	public void setRadius(float radius) {
		this.radius = radius;
	}

	public String getAddrStr() {
		return addrStr;
	}

	public void setAddrStr(String addrStr) {
		this.addrStr = addrStr;
	}

	public Address getAddress() {
		return address;
	}

	public void setAddr(Address address) {
		this.address = address;
	}
}
