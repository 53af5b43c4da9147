/*
 * Request for new-version information. Its body is empty, and setBiz stores the body, logs the
 * signing input and then signs it.
 */
package com.meltavel.huizhixin.phone.bean;

import com.britevo.library.utils.JsonUtil;
import com.britevo.library.utils.Utils;

public class BeanRequestNewVersionInfo extends BeanRequestBase {

	private Biz body;

	public BeanRequestNewVersionInfo(Object userIdOrContext) {
		super(userIdOrContext);
	}

	public void setBiz(Biz biz) {
		this.body = biz;
		System.out.println("==>update:" + JsonUtil.toJson(body) + getTimeStamp() + getChannel_type() + getTimeStamp());
		// The signature is the MD5 of the printed string followed by a fixed suffix.
		super.setSignature(Utils.getMD5Str(JsonUtil.toJson(body) + getTimeStamp() + getChannel_type() + getTimeStamp() + "SIGN_SALT_PLACEHOLDER"));
	}

	public class Biz {
	}
}
