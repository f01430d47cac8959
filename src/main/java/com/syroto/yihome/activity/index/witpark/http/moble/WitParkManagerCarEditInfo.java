/*
 * Response model for one car's details: the outer object holds data, and the nested instance of
 * the same class carries the fields. Brand and model each come as an id plus a name. Each photo
 * has two fields: carImg pairs with carImgKeyUrl, and driverLicenseImg with driverLicenseImgUrl.
 */
package com.syroto.yihome.activity.index.witpark.http.moble;

import com.syroto.yihome.http.model.BaseInfo;

/**
 * 车辆详情（user/car/get.htm）
 */
public class WitParkManagerCarEditInfo extends BaseInfo {
	private WitParkManagerCarEditInfo data;
	private String carNum;
	private String autoPay;
	private String licenseTime;//购车日期
	private String brandId;
	private String brandName;
	private String modelId;
	private String modelName;
	private String carImg;
	private String driverLicenseImg;
	private String carImgKeyUrl;
	private String driverLicenseImgUrl;

	public WitParkManagerCarEditInfo getData() { return data; }
	public String getCarNum() { return carNum; }
	public String getAutoPay() { return autoPay; }
	public String getLicenseTime() { return licenseTime; }
	public String getBrandId() { return brandId; }
	public String getBrandName() { return brandName; }
	public String getModelId() { return modelId; }
	public String getModelName() { return modelName; }
	public String getCarImg() { return carImg; }
	public String getDriverLicenseImg() { return driverLicenseImg; }
	public String getCarImgKeyUrl() { return carImgKeyUrl; }
	public String getDriverLicenseImgUrl() { return driverLicenseImgUrl; }
}
