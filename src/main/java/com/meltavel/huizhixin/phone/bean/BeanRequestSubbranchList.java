/*
 * Request for the subbranch list, with an optional name filter in the body.
 */
package com.meltavel.huizhixin.phone.bean;

import android.content.Context;

import com.britevo.library.utils.JsonUtil;
import com.britevo.library.utils.Utils;

public class BeanRequestSubbranchList extends BeanRequestBase {

	private Biz body;

	public BeanRequestSubbranchList(Object userIdOrContext) {
		super(userIdOrContext);
	}

	public void setBiz(Context context, Biz biz) {
		this.body = biz;
		// The signature hashes the body JSON together with the timestamp and channel type,
		// followed by a fixed suffix.
		super.setSignature(Utils.getMD5Str(JsonUtil.toJson(body) + getTimeStamp() + getChannel_type() + getTimeStamp() + "SIGN_SALT_PLACEHOLDER"));
	}

	public class Biz {

		private String dotName;

		/**
		 * Leaves dotName null, so the filter field carries no value.
		 */
		public Biz() {
			super();
		}

		public Biz(String dotName) {
			super();
			this.dotName = dotName;
		}
	}
}
