/*
 * Request for the staff of one subbranch, identified by dotId and optionally filtered by user
 * name.
 */
package com.meltavel.huizhixin.phone.bean;

import android.content.Context;

import com.britevo.library.utils.JsonUtil;
import com.britevo.library.utils.SharedUtil;
import com.britevo.library.utils.Utils;

public class BeanRequestSubbranchStaffList extends BeanRequestBase {
	
	
	private Biz body;
	
	public BeanRequestSubbranchStaffList(Object userIdOrContext) {
		super(userIdOrContext);
	}
	
	public void setBiz(Context context, Biz biz) {
		this.body = biz;
		// Signs differently from the timestamp-signed requests: the MD5 covers the body JSON
		// followed by the per-login key stored under loginMd5Key. Neither the timestamp nor the
		// channel type is included.
		super.setSignature(Utils.getMD5Str(JsonUtil.toJson(body) + SharedUtil.getString(context, "loginMd5Key")));
	}
	
	public class Biz {
		
		private long dotId;
		private String userName;
		
		/**
		 * Leaves userName null, so no name filter is set.
		 */
		public Biz(long dotId) {
			super();
			this.dotId = dotId;
		}
		
		public Biz(long dotId, String userName) {
			super();
			this.dotId = dotId;
			this.userName = userName;
		}
	}
}
