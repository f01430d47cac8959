/*
 * Stores open-door times as keys in a private SharedPreferences file, each with a value of 0 that
 * is never read, so the key set is the record list.
 */
package com.dalretec.miaodou.sdk.core.dao;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.dalretec.miaodou.sdk.common.util.Logger;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class RecordsCache {

	private SharedPreferences cache;
	public RecordsCache(Context context) {
		cache = context.getSharedPreferences("records_cache",
				Context.MODE_PRIVATE);
	}
	/**
	 * 添加开门记录
	 * 若开门记录存在，则不添加
	 * 若当手机中的开门记录大于指定的个数（100）个则不添加
	 * @param openTime
	 * @return 若添加开门记录，则true
	 */
	public boolean addRecords(String openTime) {
		boolean result = false;
		if (cache.contains(openTime)) {
			Logger.LOGI("MDVirtualKey", "open time there");
		} else if (cache.getAll().size() > 100) {
			Logger.LOGI("MDVirtualKey", "Record size " + cache.getAll().size());
		} else {
			Editor edit = cache.edit();
			edit.putInt(openTime, 0);
			edit.commit();
			result = true;
		}
		return result;
	}
	/**
	 * 根据开门的时间，删除开门记录
	 * @param openTime
	 */
	public void deleteRecords(String openTime) {
		Editor edit = cache.edit();
		edit.remove(openTime);
		edit.commit();
	}
	public Set<String> getAllRecordsList() {
		Map<String, ?> all = cache.getAll();
		// The key set comes from the map getAll returns, which callers should not modify.
		Set<String> tempKeySet = all.keySet();
		return tempKeySet;
	}
	public String getAllRecords() {
		StringBuilder records = new StringBuilder();
		Iterator<String> iterator = cache.getAll().keySet().iterator();
		while (iterator.hasNext()) {
			String next = iterator.next();
			records.append("'");
			records.append(next);
			records.append("'");
			records.append(",");
		}
		if (records.toString().endsWith(",")) {
			String tempStr = records.toString();
			// Quotes and comma-joins the keys, so keys a and b give 'a','b'; order follows map
			// iteration, and no keys give an empty string.
			return tempStr.substring(0, tempStr.length() - 1);
		}
		return "";
	}

	public void clear()
	{
		Editor edit = cache.edit();
		edit.clear();
		edit.commit();
	}
}
