/*
 * Shared constants: negative message codes that BaseActivity.MainHandler handles itself,
 * request-type strings passed to StephenRequestAsyncTask, and a page size of 20.
 */
package com.britevo.library.config;

public class StephenConfig {

	public static final int msg_showInfo = -1;
	
	public static final int msg_showLoading = -2;
	
	public static final int msg_returnJson = -3;
	
	public static final int msg_closeLoading = -4;
	
	public static final int msg_showInput = -5;
	
	public static final String RequestType_Post = "POST";
	
	public static final String RequestType_Get = "GET";
	
	public static final String RequestType_Delete = "DELETE";
	
	public static final String RequestType_Put = "PUT";
	
	public static final String RequestType_Upload = "UPLOAD";
	
	public static final int eachPageSize = 20;
	
}
