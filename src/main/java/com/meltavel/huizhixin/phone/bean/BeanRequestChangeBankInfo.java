/*
 * Request to change the bank, with a body that carries only a bank name. The signature is computed
 * when the body is set.
 */
package com.meltavel.huizhixin.phone.bean;

import com.britevo.library.utils.JsonUtil;
import com.britevo.library.utils.Utils;

public class BeanRequestChangeBankInfo extends BeanRequestBase {

	private Biz body;

	public BeanRequestChangeBankInfo(Object userIdOrContext) {
		super(userIdOrContext);
	}

	public void setBiz(Biz biz) {

		this.body = biz;

		System.out.println("==>change bank:" + JsonUtil.toJson(body) + getTimeStamp() + getChannel_type() + getTimeStamp());
		// The signature is the MD5 of the body JSON, the timestamp, the channel type, the
		// timestamp again and a fixed suffix.
		super.setSignature(Utils.getMD5Str(JsonUtil.toJson(body) + getTimeStamp() + getChannel_type() + getTimeStamp() + "SIGN_SALT_PLACEHOLDER"));
	}

	/**
	 * An inner, non-static class, so each Biz must be created from a request instance, as in
	 * request.new Biz(name).
	 */
	public class Biz {

		private String bankName;

		public Biz(String bankName) {
			super();
			this.bankName = bankName;
		}
	}

}
