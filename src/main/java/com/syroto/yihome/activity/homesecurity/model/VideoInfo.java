/*
 * Holds one camera entry as strings on top of BaseInfo: city, menu type, road, camera id and name,
 * state, coordinates and an open flag.
 */
package com.syroto.yihome.activity.homesecurity.model;

import com.syroto.yihome.http.model.BaseInfo;

    /**
     * 后台查询返回的对象
     * 
     *
     */
public class VideoInfo extends BaseInfo {
    /**
     * Fixed at 1L; if instances are serialized, changing this value makes earlier serialized forms
     * fail to deserialize.
     */
    private static final long serialVersionUID = 1L;
    
    private String CityId;
    
    private String CityName;
    
    private String MenuType;
    
    /**
     * 道路id
     * type：String
     */
    private String RoadId;
    
    private String RoadIdx;
    
    private String RoadName;
    
    private String CameraId;
    
    private String CameraName;
    
    private String State;
    
    /**
     * CameraLat and CameraLng are kept as text; nothing here parses them or checks their range.
     */
    private String CameraLat;
    
    private String CameraLng;
    
    /**
     * IfOpen is a string, so callers compare it as text.
     */
    private String IfOpen;

	public String getCityId() {
		return CityId;
	}

	/**
	 * Each setter takes a lower-case parameter and assigns the capitalized field. Because the
	 * names differ in case, the parameter does not shadow the field and no "this." prefix is
	 * needed.
	 */
	public void setCityId(String cityId) {
		CityId = cityId;
	}

	public String getCityName() {
		return CityName;
	}

	public void setCityName(String cityName) {
		CityName = cityName;
	}

	public String getMenuType() {
		return MenuType;
	}

	public void setMenuType(String menuType) {
		MenuType = menuType;
	}

	public String getRoadId() {
		return RoadId;
	}

	public void setRoadId(String roadId) {
		RoadId = roadId;
	}

	public String getRoadIdx() {
		return RoadIdx;
	}

	public void setRoadIdx(String roadIdx) {
		RoadIdx = roadIdx;
	}

	public String getRoadName() {
		return RoadName;
	}

	public void setRoadName(String roadName) {
		RoadName = roadName;
	}

	public String getCameraId() {
		return CameraId;
	}

	public void setCameraId(String cameraId) {
		CameraId = cameraId;
	}

	public String getCameraName() {
		return CameraName;
	}

	public void setCameraName(String cameraName) {
		CameraName = cameraName;
	}

	public String getState() {
		return State;
	}

	public void setState(String state) {
		State = state;
	}

	public String getCameraLat() {
		return CameraLat;
	}

	public void setCameraLat(String cameraLat) {
		CameraLat = cameraLat;
	}

	public String getCameraLng() {
		return CameraLng;
	}

	public void setCameraLng(String cameraLng) {
		CameraLng = cameraLng;
	}

	public String getIfOpen() {
		return IfOpen;
	}

	public void setIfOpen(String ifOpen) {
		IfOpen = ifOpen;
	}

	/**
	 * Static accessor that returns the constant 1L.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
    

   
    
}
