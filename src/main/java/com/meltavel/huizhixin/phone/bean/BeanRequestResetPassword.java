/*
 * Request to reset a password. The body carries the new password, mobile number and token, and
 * setBiz signs the body's JSON.
 */
package com.meltavel.huizhixin.phone.bean;

import com.britevo.library.utils.JsonUtil;
import com.britevo.library.utils.Utils;

public class BeanRequestResetPassword extends BeanRequestBase {

	private Biz body;

	public BeanRequestResetPassword(Object userIdOrContext) {
		super(userIdOrContext);
	}

	public void setBiz(Biz biz) {
		this.body = biz;
		// Because the body stores the password already hashed, this signature covers the hashed
		// value, not the typed one.
		super.setSignature(Utils.getMD5Str(JsonUtil.toJson(body) + getTimeStamp() + getChannel_type() + getTimeStamp() + "SIGN_SALT_PLACEHOLDER"));
	}

	public class Biz {

		private String newpsw;
		private String mobile;
		private String token;

		public Biz(String newpsw, String mobile, String token) {
			super();
			// The password is hashed with MD5 here, so the JSON body carries the digest.
			this.newpsw = Utils.getMD5Str(newpsw);
			this.mobile = mobile;
			this.token = token;
		}

	}
}
