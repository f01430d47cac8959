/*
 * Response model whose rows are plain plate strings. The String constructor builds a single-plate
 * instance from one such string, and the no-argument constructor leaves carNum null.
 */
package com.syroto.yihome.activity.index.witpark.http.moble;

import com.syroto.yihome.http.model.BaseInfo;

import java.util.List;

/**
 * 绑定了OBD的车牌（golo/user/car/query_car_num_list.htm 的 rows 为车牌字符串）
 */
public class WitParkManagerCarLocationCarInfo extends BaseInfo {
	private List<String> rows;
	private String carNum;

	public WitParkManagerCarLocationCarInfo() {
	}

	public WitParkManagerCarLocationCarInfo(String carNum) {
		this.carNum = carNum;
	}

	public List<String> getRows() { return rows; }
	public String getCarNum() { return carNum; }
}
