/*
 * Standalone Serializable holder of one lock row's fields as Strings, with getters only; it
 * extends nothing, unlike the response models beside it.
 */
package com.syroto.yihome.activity.openclose.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM computes one from the class shape, and adding or
 * removing a field makes earlier serialized copies unreadable.
 */
public class MyRowsEntity implements Serializable {
	/**
	 * Every field is a String with no setter, so each reads null until set by reflection or
	 * deserialization.
	 */
	private String f_user_id;
	private String f_keyno;
	private String f_keyname;
	private String f_miaodou_id;
	private String f_miaodou_name;
	private String f_garden_id;
	private String f_sensitivity;
	private String f_minSensitivity;
	private String f_maxsensitivity;
	private String f_lockscreen_shake;
	private String f_flagshared;
	private String f_community;
	private String f_use_count;
	private String f_weight;

	public String getF_user_id() {
		return f_user_id;
	}

	public String getF_miaodou_id() {
		return f_miaodou_id;
	}

	public String getF_miaodou_name() {
		return f_miaodou_name;
	}

	public String getF_keyno() {
		return f_keyno;
	}

	public String getF_keyname() {
		return f_keyname;
	}

	public String getF_community() {
		return f_community;
	}

	public String getF_garden_id() {
		return f_garden_id;
	}

	public String getF_sensitivity() {
		return f_sensitivity;
	}

	public String getF_minSensitivity() {
		return f_minSensitivity;
	}

	public String getF_maxsensitivity() {
		return f_maxsensitivity;
	}

	public String getF_lockscreen_shake() {
		return f_lockscreen_shake;
	}

	public String getF_flagshared() {
		return f_flagshared;
	}

	public String getF_use_count() {
		return f_use_count;
	}

	public String getF_weight() {
		return f_weight;
	}
}
