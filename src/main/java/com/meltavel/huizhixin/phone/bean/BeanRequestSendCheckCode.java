/*
 * Request to send a check code, with a body that wraps a CheckCodeSend under the field name sms.
 */
package com.meltavel.huizhixin.phone.bean;

import com.britevo.library.utils.JsonUtil;
import com.britevo.library.utils.Utils;

public class BeanRequestSendCheckCode extends BeanRequestBase {
	
	private Biz body;
	
	public BeanRequestSendCheckCode(Object userIdOrContext) {
		super(userIdOrContext);
	}
	
	public void setBiz(Biz biz) {
		this.body = biz;
		// Uses the same signing scheme as the other timestamp-signed requests: body JSON,
		// timestamp, channel type, timestamp and a fixed suffix.
		super.setSignature(Utils.getMD5Str(JsonUtil.toJson(body) + getTimeStamp() + getChannel_type() + getTimeStamp() + "SIGN_SALT_PLACEHOLDER"));
	}

	public class Biz {
		private CheckCodeSend sms;

		public Biz(CheckCodeSend sms) {
			super();
			this.sms = sms;
		}

	}
}
