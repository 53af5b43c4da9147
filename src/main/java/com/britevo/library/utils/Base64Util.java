/*
 * Converts between Base64 text and bytes or files with the platform Base64 class; the file helpers
 * print the stack trace and report failure as null or false.
 */
package com.britevo.library.utils;

import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * Base64编码与文件互转
 */
public class Base64Util {

	public static byte[] decodeRetByte(String base64Str) {
		return Base64.decode(base64Str, Base64.DEFAULT);
	}

	/**
	 * 文件内容编码为不换行的Base64字符串,读取失败时为null
	 */
	public static String encodeBase64File(String filePath) {
		try {
			File file = new File(filePath);
			// The buffer is sized from the file length, cast to int.
			byte[] buffer = new byte[(int) file.length()];
			FileInputStream inputStream = new FileInputStream(file);
			int offset = 0, count;
			// read may return fewer bytes than asked, so the loop repeats until the buffer is full
			// or the stream ends.
			while (offset < buffer.length && (count = inputStream.read(buffer, offset, buffer.length - offset)) != -1) {
				offset += count;
			}
			inputStream.close();
			return Base64.encodeToString(buffer, Base64.NO_WRAP);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Base64字符串解码后写入targetPath
	 */
	public static boolean decoderBase64File(String base64Str, String targetPath) {
		try {
			// FileOutputStream creates the target file or truncates an existing one.
			FileOutputStream outputStream = new FileOutputStream(targetPath);
			outputStream.write(Base64.decode(base64Str, Base64.DEFAULT));
			outputStream.close();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
}
