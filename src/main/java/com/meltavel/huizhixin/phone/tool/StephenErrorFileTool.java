/*
 * Looks for a crash log at two fixed paths: the HuiZhiXin folder on external storage and the app's
 * internal files directory. It reads any existing file in full as UTF-8 text, and logs a message
 * when reading or decoding fails.
 */
package com.meltavel.huizhixin.phone.tool;

import android.content.Context;
import android.text.TextUtils;

import com.lidroid.xutils.util.LogUtils;
import com.britevo.library.utils.Utils;

import java.io.File;
import java.io.FileInputStream;

public class StephenErrorFileTool {
	private Context context;

	/**
	 * @参数说明
	 * @描述 程序错误帮助类
	 */
	public StephenErrorFileTool(Context context) {
		super();
		this.context = context;
	}
	
	/**
	 * @参数说明
	 * @返回 void
	 * @描述 检测App是否有错误日志文件
	 */
	public void startCheckAppErrorLogUpload() {
		/** 手机SD存储卡跟目录 **/
		checkAppErrorLogAndUploadServer(Utils.getSD_CardRootPath() + File.separator + "HuiZhiXin" + File.separator + "phone exception crash.log");

		/** 手机内存根目录 **/
		checkAppErrorLogAndUploadServer(context.getFilesDir() + File.separator + "phone exception crash.log");
	}
	
	/**
	 * @参数说明 strAppPath App的错误日志文件路径
	 * @返回 void
	 * @描述 检测是否有异常日志，有的话读取其内容
	 */
	private void checkAppErrorLogAndUploadServer(String strAppPath) {
		try {
			if (context != null) {
				/** 如果有异常文件, 读取文件内容 **/
				if (Utils.isFileExits(strAppPath)) {
					FileInputStream fin = new FileInputStream(strAppPath);
					String errorLogStr = null;
					if (fin != null) {
						// The buffer is sized by available(), which for a local file is its
						// remaining length.
						byte[] finByteAry = new byte[fin.available()];
						fin.read(finByteAry);
						errorLogStr = new String(finByteAry, "UTF-8");
						fin.close();
					} else {
						LogUtils.d("==================>错误日志文件读取失败!");
						return;
					}

					if (TextUtils.isEmpty(errorLogStr)) {
						LogUtils.d("==================>错误日志内容转换失败!");
						return;
					}
				}
			} else {
				LogUtils.d("==================>错误日志检测上传服务器失败!");
			}
		} catch (Exception e) {
			// Every exception is printed and swallowed. Because each path is handled in its own
			// call, a failure on the first path does not stop the second check.
			e.printStackTrace();
		}
	}
}
