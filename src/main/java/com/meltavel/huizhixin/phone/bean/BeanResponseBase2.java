/*
 * A second response envelope, with an error code and an error message as Strings.
 */
package com.meltavel.huizhixin.phone.bean;

import java.io.Serializable;

public class BeanResponseBase2 implements Serializable {

	private String errorCode; // 错误编码
	private String errMsg; // 错误信息

	public String getErrorCode() {
		return errorCode;
	}

	public String getErrMsg() {
		return errMsg;
	}

}
