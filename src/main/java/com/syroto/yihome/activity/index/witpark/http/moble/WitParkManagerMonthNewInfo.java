/*
 * Response model for the card kinds a lot offers, with total and rows in the envelope. Unlike the
 * user's cards, type here is a string, so it is compared with "1" to "4".
 */
package com.syroto.yihome.activity.index.witpark.http.moble;

import com.syroto.yihome.http.model.BaseInfo;

import java.util.List;

/**
 * 停车场的包月卡种类（park/card/query_list.htm）
 */
public class WitParkManagerMonthNewInfo extends BaseInfo {
	private int total;
	private List<WitParkManagerMonthNewInfo> rows;
	private String id;
	private String type;//1月卡 2季卡 3半年卡 4年卡
	private String amount;

	public int getTotal() { return total; }
	public List<WitParkManagerMonthNewInfo> getRows() { return rows; }
	public String getId() { return id; }
	public String getType() { return type; }
	public String getAmount() { return amount; }
}
