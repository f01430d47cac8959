/*
 * Response model whose rows each describe one invitation by a code, a lock, an address and several
 * time strings, all held as Strings and read through getters.
 */
package com.syroto.yihome.activity.openclose.bean;

import com.syroto.yihome.http.model.BaseInfo;

import java.util.ArrayList;
import java.util.List;

public class KmgmInvitationRecord extends BaseInfo {
	/**
	 * Empty at construction, so getRows returns an empty list rather than null until rows are
	 * added; it returns this instance, not a copy.
	 */
	private List<RowsEntity> rows = new ArrayList<RowsEntity>();

	public List<RowsEntity> getRows() {
		return rows;
	}

	public static class RowsEntity {
		private String f_qrcode_name;// 二维码名称

		private String f_expiry;// 二维码过期时间
		/**
		 * Kept as a String beside f_expiry; nothing here parses or compares it.
		 */
		private String flagExpiry;
		private String f_miaodou_name;// 门锁名称
		private String f_valid_date;// 使用截止时间
		private String f_create_time;
		private String addr;
		private String f_invite_id;

		private String f_url;

		public String getF_qrcode_name() {
			return f_qrcode_name;
		}

		public String getF_expiry() {
			return f_expiry;
		}


        public String getF_url() {
            return f_url;
        }

        public String getFlagExpiry() {
			return flagExpiry;
		}

		public String getF_miaodou_name() {
			return f_miaodou_name;
		}

		public String getAddr() {
			return addr;
		}

		public String getF_valid_date() {
			return f_valid_date;
		}

		public String getF_create_time() {
			return f_create_time;
		}

		public String getF_invite_id() {
			return f_invite_id;
		}
	}
}
