/*
 * Star rating response; the value sits in data.shopStar as text, so read it through getData().
 */
package com.syroto.yihome.activity.index.merchant.http.moble;

import com.syroto.yihome.http.model.BaseInfo;

/**
 * 商家星级
 */
public class QueryStarScoreInfo extends BaseInfo {
	private QueryStarScoreInfo data;
	private String shopStar;

	public QueryStarScoreInfo getData() { return data; }
	public String getShopStar() { return shopStar; }
}
