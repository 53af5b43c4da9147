/*
 * Request to transfer a customer, with a body that holds the customer and a target user id.
 */
package com.meltavel.huizhixin.phone.bean;

import android.content.Context;

import com.britevo.library.utils.JsonUtil;
import com.britevo.library.utils.SharedUtil;
import com.britevo.library.utils.Utils;

public class BeanRequestTransferCustomer extends BeanRequestBase {
	public BeanRequestTransferCustomer(Object userIdOrContext) {
		super(userIdOrContext);
	}

	private Biz body;

	public void setBiz(Context context, Biz biz) {
		this.body = biz;
		// The MD5 covers the body JSON plus the login key read from shared storage.
		super.setSignature(Utils.getMD5Str(JsonUtil.toJson(body) + SharedUtil.getString(context, "loginMd5Key")));
	}

	public class Biz {
		private TransferCustomer customer;
		/**
		 * This id belongs to the body and is separate from the userId field in the base request.
		 */
		private long userId;

		public Biz(TransferCustomer customer, long userId) {
			super();
			this.customer = customer;
			this.userId = userId;
		}

	}
}
