/*
 * Base activity that turns a province list into lookup tables for a three-level region picker. It
 * keeps province names in order, city names per province, district names per city and a region id
 * per district name. initProvinceJsonDatas fills these tables and makes the first province and its
 * first city current; subclasses read the tables and the current fields.
 */
package com.syroto.yihome.activity.personal;

import com.syroto.yihome.activity.personal.moble.ProvinceModelResult;
import com.syroto.yihome.base.BaseActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kankan.com.mrwujay.cascade.model.ProvinceModel;

/**
 * 省市区三级联动的数据
 */
public abstract class KanKanBaseActivity extends BaseActivity {
	/**
	 * 所有省
	 */
	protected String[] mProvinceDatas = new String[0];
	/**
	 * key - 省 value - 市
	 */
	protected Map<String, String[]> mCitisDatasMap = new HashMap<String, String[]>();
	/**
	 * key - 市 values - 区
	 */
	protected Map<String, String[]> mDistrictDatasMap = new HashMap<String, String[]>();
	/**
	 * key - 区 values - 区的 regionId
	 */
	protected Map<String, Integer> mZipIdDatasMap = new HashMap<String, Integer>();
	/**
	 * 当前省的名称
	 */
	protected String mCurrentProviceName;
	/**
	 * 当前市的名称
	 */
	protected String mCurrentCityName;
	/**
	 * 当前区的名称
	 */
	protected String mCurrentDistrictName = "";
	/**
	 * 当前区的 regionId，-1 为未选
	 */
	protected int mCurrentZipid = -1;

	/**
	 * 解析省市区数据
	 */
	protected void initProvinceJsonDatas(ProvinceModelResult result) {
		List<ProvinceModel> provinces = result.getRows();
		// An empty or missing list returns early and leaves the tables as they were, with
		// mProvinceDatas still an empty array.
		if (provinces == null || provinces.isEmpty()) {
			return;
		}
		mProvinceDatas = new String[provinces.size()];
		for (int i = 0; i < provinces.size(); i++) {
			ProvinceModel province = provinces.get(i);
			mProvinceDatas[i] = province.getName();
			List<ProvinceModel.CityModel> cities = province.getCityList();
			// A null city list counts as empty, giving a zero-length name array rather than a
			// missing map entry; districts are handled the same way.
			int cityCount = cities == null ? 0 : cities.size();
			String[] cityNames = new String[cityCount];
			for (int j = 0; j < cityCount; j++) {
				ProvinceModel.CityModel city = cities.get(j);
				cityNames[j] = city.getName();
				List<ProvinceModel.DistrictModel> districts = city.getDistrictList();
				int districtCount = districts == null ? 0 : districts.size();
				String[] districtNames = new String[districtCount];
				for (int k = 0; k < districtCount; k++) {
					districtNames[k] = districts.get(k).getName();
					// The key is the district name alone, so districts with the same name in
					// different cities keep the id put last.
					mZipIdDatasMap.put(districtNames[k], districts.get(k).getId());
				}
				// The key is the city name alone too, so a repeated city name keeps the district
				// list put last.
				mDistrictDatasMap.put(city.getName(), districtNames);
			}
			mCitisDatasMap.put(province.getName(), cityNames);
		}
		mCurrentProviceName = mProvinceDatas[0];
		String[] cities = mCitisDatasMap.get(mCurrentProviceName);
		// A province with no cities leaves the current city as an empty string.
		mCurrentCityName = cities.length > 0 ? cities[0] : "";
	}
}
