/*
 * Response envelope with a code, a message and a signature, exposed through getters with their own
 * names. Being Serializable lets it travel in Bundles and Intents.
 */
package com.meltavel.huizhixin.phone.bean;

import java.io.Serializable;

public class BeanResponseBase implements Serializable {

	private String code;
	private String msg;
	private String signature;

	public String getStatusCode() {
		return code;
	}

	public String getStatusMessage() {
		return msg;
	}

	public String getSignature() {
		return signature;
	}
}
