/*
 * Request for the splash image URL. Its body is empty, and setBiz signs it.
 */
package com.meltavel.huizhixin.phone.bean;

import com.britevo.library.utils.JsonUtil;
import com.britevo.library.utils.Utils;

public class BeanRequestGetSplashImgUrl extends BeanRequestBase {

	private Biz body;

	public BeanRequestGetSplashImgUrl(Object userIdOrContext) {
		super(userIdOrContext);
	}

	public void setBiz(Biz biz) {
		this.body = biz;
		// Hashes the body JSON, the timestamp, the channel type, the timestamp again and a fixed
		// suffix.
		super.setSignature(Utils.getMD5Str(JsonUtil.toJson(body) + getTimeStamp() + getChannel_type() + getTimeStamp() + "SIGN_SALT_PLACEHOLDER"));
	}

	public class Biz {

	}

}
