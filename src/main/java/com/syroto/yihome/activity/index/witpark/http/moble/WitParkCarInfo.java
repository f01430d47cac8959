/*
 * Response model for the car list. The same class serves as the envelope holding rows and total
 * and as each row holding id, carNum and autoPay.
 */
package com.syroto.yihome.activity.index.witpark.http.moble;

import com.syroto.yihome.http.model.BaseInfo;

import java.util.List;

/**
 * 我的车辆（user/car/query_list.htm）
 */
public class WitParkCarInfo extends BaseInfo {
	private List<WitParkCarInfo> rows;
	private int total;
	private String id;
	private String carNum;
	private String autoPay;//1已开启自动支付

	public List<WitParkCarInfo> getRows() { return rows; }
	public int getTotal() { return total; }
	public String getId() { return id; }
	public String getCarNum() { return carNum; }
	public String getAutoPay() { return autoPay; }
}
