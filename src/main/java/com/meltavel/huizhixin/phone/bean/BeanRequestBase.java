/*
 * Holds the fields shared by every signed request: signature, paging offset and size, a timestamp,
 * channel type, version and user id. Subclasses build a body and then compute the signature with
 * setSignature.
 */
package com.meltavel.huizhixin.phone.bean;

import android.content.Context;

import com.britevo.library.utils.DateUtil;
import com.britevo.library.utils.SharedUtil;
import com.meltavel.huizhixin.phone.base.BaseLocalActivity;

public class BeanRequestBase {
	private String signature = "SIGNATURE_KEY_PLACEHOLDER";// 密钥
	private int offSet;
	private int limit = 20;// 设置成一页的固定长度
	/**
	 * Captured once, when the object is constructed. Every later signature on this request hashes
	 * this same value.
	 */
	private String timeStamp = DateUtil.getSystemCurDateTime("yyyy-MM-dd HH:mm:ss");
	private String channel_type = "ANDROID_PHONE";
	private String version;
	private String userId;

	/**
	 * A String argument becomes the user id directly. Any other argument is read as a context, and
	 * the long stored under loginUserIdNum is used. A value that is neither a String nor a Context
	 * throws ClassCastException.
	 */
	public BeanRequestBase(Object userIdOrContext) {
		if (userIdOrContext instanceof String) {
			this.userId = (String) userIdOrContext;
		} else if (userIdOrContext instanceof BaseLocalActivity) {
			this.userId = String.valueOf(SharedUtil.getLong((BaseLocalActivity) userIdOrContext, "loginUserIdNum"));
		} else {
			this.userId = String.valueOf(SharedUtil.getLong((Context) userIdOrContext, "loginUserIdNum"));
		}
		this.version = "1.0.0";
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public void setReqPageNum(int reqPageNum) {
		// Page numbers start at 1, and page 1 or below gives offset 0. For example, page 3 gives
		// (3 - 1) * 20 = 40.
		this.offSet = (reqPageNum - 1 < 0 ? 0 : (reqPageNum - 1)) * limit;
	}

	public String getTimeStamp() {
		return timeStamp;
	}

	public String getChannel_type() {
		return channel_type;
	}

}
