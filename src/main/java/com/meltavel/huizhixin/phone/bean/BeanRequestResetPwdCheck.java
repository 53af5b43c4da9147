/*
 * Request for the password-reset check, with a body that wraps a ResetPwdCheck under the field
 * name sms.
 */
package com.meltavel.huizhixin.phone.bean;

import com.britevo.library.utils.JsonUtil;
import com.britevo.library.utils.Utils;

public class BeanRequestResetPwdCheck extends BeanRequestBase {

	private Biz body;

	public BeanRequestResetPwdCheck(Object userIdOrContext) {
		super(userIdOrContext);
	}

	public void setBiz(Biz biz) {
		this.body = biz;
		// MD5 of the body JSON, the timestamp twice with the channel type between them, and a
		// fixed suffix.
		super.setSignature(Utils.getMD5Str(JsonUtil.toJson(body) + getTimeStamp() + getChannel_type() + getTimeStamp() + "SIGN_SALT_PLACEHOLDER"));
	}

	public class Biz {
		private ResetPwdCheck sms;

		public Biz(ResetPwdCheck sms) {
			super();
			this.sms = sms;
		}

	}
}
