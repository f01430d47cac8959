/*
 * Response model listing locks, each row placing a code by community, building, floor, room and
 * installed position as Strings.
 */
package com.syroto.yihome.activity.openclose.bean;

import com.syroto.yihome.http.model.BaseInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class KmgmLockList extends BaseInfo {
	/**
	 * Empty at construction and returned by reference, so a caller that edits it changes this
	 * object's list.
	 */
	private List<RowsEntity> rows = new ArrayList<RowsEntity>();

	public List<RowsEntity> getRows() {
		return rows;
	}

	/**
	 * Declares no serialVersionUID, so Java derives one from the class shape, and any field change
	 * breaks reading rows serialized before it.
	 */
	public static class RowsEntity implements Serializable {
		/**
		 * f_buildno        楼栋
		 * f_floorno        单元
		 * f_roomno         --房间
		 * f_weight         安装位置
		 */
		private String f_weight;
		private String f_qrcode_id;
		private String f_qrcode_name;
		private String f_user_id;
		private String f_communityno;
		private String f_buildno;
		private String f_floorno;
		private String f_roomno;

		public String getF_user_id() {
			return f_user_id;
		}

		public String getF_qrcode_id() {
			return f_qrcode_id;
		}

		public String getF_qrcode_name() {
			return f_qrcode_name;
		}

		public String getF_communityno() {
			return f_communityno;
		}

		public String getF_buildno() {
			return f_buildno;
		}

		public String getF_floorno() {
			return f_floorno;
		}

		public String getF_roomno() {
			return f_roomno;
		}

		public String getF_weight() {
			return f_weight;
		}
	}
}
