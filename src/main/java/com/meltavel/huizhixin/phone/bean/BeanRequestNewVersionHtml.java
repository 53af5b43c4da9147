/*
 * Request for the new-version HTML. Its body is empty, and setBiz stores the body, logs the
 * signing input and then signs it.
 */
package com.meltavel.huizhixin.phone.bean;

import com.britevo.library.utils.JsonUtil;
import com.britevo.library.utils.Utils;

public class BeanRequestNewVersionHtml extends BeanRequestBase {

	private Biz body;

	public BeanRequestNewVersionHtml(Object userIdOrContext) {
		super(userIdOrContext);
	}

	public void setBiz(Biz body) {
		this.body = body;
		System.out.println("==>update html:" + JsonUtil.toJson(body) + getTimeStamp() + getChannel_type() + getTimeStamp());
		// Same MD5 input as the logged string above, followed by a fixed suffix.
		super.setSignature(Utils.getMD5Str(JsonUtil.toJson(body) + getTimeStamp() + getChannel_type() + getTimeStamp() + "SIGN_SALT_PLACEHOLDER"));
	}

	public class Biz {

	}

}
