/*
 * Holds static helpers for navigation, toasts and dialogs, MD5, compound drawables, storage paths,
 * APK install, package and process info, Java serialization and keyboard hit-testing. Two static
 * fields, the current alert dialog and the current loading dialog, keep at most one of each: every
 * show call first closes the previous one, and the close methods null the field so a later close
 * does nothing. Dialog overloads funnel into one fully parameterized method, adapting plain
 * DialogInterface listeners through toStephenListener.
 */
package com.britevo.library.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.britevo.library.views.StephenAlertDialog;
import com.blankj.utilcode.util.FileUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.security.MessageDigest;

/**
 * 公共工具类:界面跳转、提示与对话框、MD5、文件目录、版本信息、对象序列化等
 */
public class Utils {

	/**
	 * 未给出请求码时的跳转请求码,界面返回的结果码(如30/31/32/40/43~45)仍会回到onActivityResult
	 */
	public static final int DefaultRequestCode = 0;

	/**
	 * The dialog and the Context it was built with stay referenced here until the matching close
	 * method runs.
	 */
	private static ProgressDialog loadingDialog;
	private static StephenAlertDialog alertDialog;

	public static int dp2px(Context context, int dp) {
		// Adding 0.5 before the int cast rounds to nearest: 3dp at density 1.5 is 4.5, plus 0.5 is
		// 5.0, cast to 5, where plain truncation would give 4; px2dip rounds the same way, so 45px
		// at density 2 gives 23.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int px2dip(Context context, int px) {
		return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
	}

	// ****************************界面跳转
	public static void startActivityNoFinish(Activity activity, Class<?> cls) {
		startActivityNoFinish(activity, cls, null);
	}

	public static void startActivityNoFinish(Activity activity, Class<?> cls, Bundle bundle) {
		startActivityNoFinish(activity, cls, bundle, DefaultRequestCode);
	}

	/**
	 * 以startActivityForResult方式打开界面,当前界面不关闭
	 */
	public static void startActivityNoFinish(Activity activity, Class<?> cls, Bundle bundle, int requestCode) {
		Intent intent = new Intent(activity, cls);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		activity.startActivityForResult(intent, requestCode);
	}

	public static void startActivityAndFinish(Activity activity, Class<?> cls) {
		startActivityAndFinish(activity, cls, null);
	}

	public static void startActivityAndFinish(Activity activity, Class<?> cls, Bundle bundle) {
		Intent intent = new Intent(activity, cls);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		activity.startActivity(intent);
		// finish after startActivity removes the current screen, so Back from the new screen skips
		// it.
		activity.finish();
	}

	/**
	 * 清空界面栈后打开界面并关闭当前界面,返回时不会再回到之前的界面
	 */
	public static void startActivityAndClearTopFinish(Activity activity, Class<?> cls, Bundle bundle) {
		Intent intent = new Intent(activity, cls);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		// CLEAR_TASK only takes effect together with NEW_TASK; the pair empties the whole task so
		// the new activity becomes its root.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		activity.startActivity(intent);
		activity.finish();
	}

	// ****************************提示信息
	public static void showShortTimeHintInfo(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public static void showLongTimeHintInfo(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
	}

	/**
	 * 显示指定时长(毫秒)的提示,超过Toast.LENGTH_LONG的时长时重复显示直到时间结束
	 */
	public static void showLongTimeHintInfo(Context context, String msg, long durationMs) {
		final Toast toast = Toast.makeText(context, msg, Toast.LENGTH_LONG);
		// onTick fires at start and then every 3000 ms, each time re-showing the same toast so it
		// stays up; for 7000 ms it shows near 0, 3000 and 6000 ms, and onFinish cancels it at the
		// end.
		new CountDownTimer(durationMs, 3000) {
			@Override
			public void onTick(long millisUntilFinished) {
				toast.show();
			}

			@Override
			public void onFinish() {
				toast.cancel();
			}
		}.start();
	}

	// ****************************对话框
	public static void showHintInfoDialog(Context context, String msg) {
		// The cast selects the custom-listener overload, since a bare null would match both
		// three-argument overloads ambiguously.
		showHintInfoDialog(context, "提示", msg, (StephenAlertDialog.OnStephenClickListener) null);
	}

	public static void showHintInfoDialog(Context context, String msg, final DialogInterface.OnClickListener listener) {
		showHintInfoDialog(context, "提示", msg, toStephenListener(listener));
	}

	public static void showHintInfoDialog(Context context, String msg, StephenAlertDialog.OnStephenClickListener listener) {
		showHintInfoDialog(context, "提示", msg, listener);
	}

	/**
	 * 只有一个"确定"按钮的提示对话框
	 */
	public static void showHintInfoDialog(Context context, String title, String msg, StephenAlertDialog.OnStephenClickListener listener) {
		showAlertInfoDialog(context, title, msg, true, false, null, "确定", null, listener);
	}

	/**
	 * 两个按钮的对话框:posText及posListener为右按钮,negText及negListener为左按钮
	 */
	public static void showAlertInfoDialog(Context context, String title, String msg, String posText, String negText,
			DialogInterface.OnClickListener posListener, DialogInterface.OnClickListener negListener) {
		// negText and negListener become the left button and posText and posListener the right;
		// toStephenListener makes both dismiss after running.
		showAlertInfoDialog(context, title, msg, true, false, negText, posText, toStephenListener(negListener), toStephenListener(posListener));
	}

	/**
	 * @param cancelable 能否用返回键关闭
	 * @param canceledOnTouchOutside 能否点击对话框外关闭
	 */
	public static void showAlertInfoDialog(Context context, String title, String msg, boolean cancelable, boolean canceledOnTouchOutside,
			String leftText, String rightText, StephenAlertDialog.OnStephenClickListener leftListener, StephenAlertDialog.OnStephenClickListener rightListener) {
		// Closing first keeps only one alert on screen; the field then points at the new dialog so
		// closeAlertInfoDialog can dismiss it later.
		closeAlertInfoDialog();
		StephenAlertDialog.Builder builder = new StephenAlertDialog.Builder(context);
		builder.setTitle(title);
		builder.setMessage(msg);
		builder.setLeftButton(leftText, leftListener);
		builder.setRightButton(rightText, rightListener);
		builder.setCancelable(cancelable);
		alertDialog = builder.create();
		alertDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
		alertDialog.show();
	}

	private static StephenAlertDialog.OnStephenClickListener toStephenListener(final DialogInterface.OnClickListener listener) {
		if (listener == null) {
			return null;
		}
		return new StephenAlertDialog.OnStephenClickListener() {
			@Override
			public boolean onClick(DialogInterface dialog, int which) {
				listener.onClick(dialog, which);
				// Returning false lets the dialog dismiss after the wrapped listener runs; a null
				// listener stays null, and the dialog then simply dismisses on click.
				return false;
			}
		};
	}

	public static void closeAlertInfoDialog() {
		if (alertDialog != null && alertDialog.isShowing()) {
			alertDialog.dismiss();
		}
		// The field is cleared even when the dialog was already hidden, so a dismissed dialog is
		// no longer held.
		alertDialog = null;
	}

	public static void showLoadingDialog(Context context, String hintStr) {
		closeLoadingDialog();
		loadingDialog = new ProgressDialog(context);
		loadingDialog.setMessage(hintStr);
		// The user cannot dismiss it with Back, so showLoadingDialog or closeLoadingDialog has to
		// close it.
		loadingDialog.setCancelable(false);
		loadingDialog.show();
	}

	public static void closeLoadingDialog() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		loadingDialog = null;
	}

	// ****************************MD5
	/**
	 * 字符串(UTF-8)的MD5值,32位小写十六进制
	 */
	public static String getMD5Str(String str) {
		try {
			// The digest is 16 bytes; masking with 0xff makes each byte non-negative and %02x pads
			// it to two lowercase hex digits, so -1 becomes ff and 10 becomes 0a. A null input
			// throws inside the try and, like any failure, yields "".
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			StringBuilder md5Str = new StringBuilder();
			for (byte b : digest) {
				md5Str.append(String.format("%02x", b & 0xff));
			}
			return md5Str.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	// ****************************TextView四周图片
	public static void setTextViewAroundDrawable(Context context, TextView textView, int drawableResId, int widthDp, int heightDp, int paddingDp, int gravity) {
		setTextViewAroundDrawable(context, textView, context.getResources().getDrawable(drawableResId), widthDp, heightDp, paddingDp, gravity);
	}

	/**
	 * 在TextView的gravity(Gravity.LEFT/TOP/RIGHT/BOTTOM)一侧放置图片,宽高为0时用图片自身大小
	 */
	public static void setTextViewAroundDrawable(Context context, TextView textView, Drawable drawable, int widthDp, int heightDp, int paddingDp, int gravity) {
		if (drawable != null) {
			// setCompoundDrawables draws with the drawable's own bounds, so they must be set; a
			// non-positive size falls back to the intrinsic size, and Math.max turns the -1 of
			// drawables without one into 0. For example 24dp at density 2 gives 48 pixels.
			drawable.setBounds(0, 0, widthDp > 0 ? dp2px(context, widthDp) : Math.max(drawable.getIntrinsicWidth(), 0),
					heightDp > 0 ? dp2px(context, heightDp) : Math.max(drawable.getIntrinsicHeight(), 0));
		}
		// Only the exact values Gravity.LEFT, TOP, RIGHT or BOTTOM place the drawable; any other
		// value, including START or combined flags, clears all four sides.
		textView.setCompoundDrawables(gravity == Gravity.LEFT ? drawable : null, gravity == Gravity.TOP ? drawable : null,
				gravity == Gravity.RIGHT ? drawable : null, gravity == Gravity.BOTTOM ? drawable : null);
		textView.setCompoundDrawablePadding(dp2px(context, paddingDp));
	}

	@SuppressWarnings("deprecation")
	public static void setBackgroundAllVersion(View view, Drawable drawable) {
		// setBackground exists from API 16; older versions use the deprecated
		// setBackgroundDrawable.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			view.setBackground(drawable);
		} else {
			view.setBackgroundDrawable(drawable);
		}
	}

	// ****************************文件与目录
	public static boolean isHaveSDCard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * SD卡根目录,没有SD卡时为""
	 */
	public static String getSD_CardRootPath() {
		return isHaveSDCard() ? Environment.getExternalStorageDirectory().getAbsolutePath() : "";
	}

	public static boolean isFileExits(String path) {
		return !TextUtils.isEmpty(path) && new File(path).exists();
	}

	/**
	 * 目录不存在时创建(含上级目录)
	 */
	public static void ViewOrCreateDir(String dirPath) {
		FileUtils.createOrExistsDir(dirPath);
	}

	/**
	 * 文件或目录(含其下所有内容)存在时删除
	 */
	public static void ViewAndDeleteDirOrFile(String path) {
		FileUtils.delete(path);
	}

	/**
	 * 打开安装界面安装APK
	 */
	public static void installApk(Context context, String apkPath) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Uri apkUri;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			// From Android 7 file URIs may not be passed to other apps, so the file goes through a
			// FileProvider whose authority must be the package name plus ".fileprovider" as
			// declared in the manifest, and the installer gets read permission.
			apkUri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(apkPath));
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		} else {
			apkUri = Uri.fromFile(new File(apkPath));
		}
		intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
		context.startActivity(intent);
	}

	// ****************************应用信息
	public static String getCurrentVersionName(Context context) {
		PackageInfo packageInfo = getPackageInfo(context);
		return packageInfo != null ? packageInfo.versionName : "";
	}

	public static int getCurrentVersionCode(Context context) {
		PackageInfo packageInfo = getPackageInfo(context);
		return packageInfo != null ? packageInfo.versionCode : 0;
	}

	private static PackageInfo getPackageInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 进程号对应的进程名,找不到时为null
	 */
	public static String getProcessName(Context context, int pid) {
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		if (activityManager != null && activityManager.getRunningAppProcesses() != null) {
			// The first entry with a matching pid supplies the name; a null service or process
			// list gives null.
			for (ActivityManager.RunningAppProcessInfo processInfo : activityManager.getRunningAppProcesses()) {
				if (processInfo.pid == pid) {
					return processInfo.processName;
				}
			}
		}
		return null;
	}

	// ****************************对象序列化
	/**
	 * 对象序列化为Base64字符串,失败时为null
	 */
	public static String serializeObject(Object object) {
		try {
			ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
			ObjectOutputStream objectOut = new ObjectOutputStream(byteOut);
			objectOut.writeObject(object);
			// Closing the object stream flushes its buffered data before toByteArray, so the bytes
			// are complete; NO_WRAP keeps the Base64 on one line, and a non-Serializable object
			// throws and ends in null.
			objectOut.close();
			return Base64.encodeToString(byteOut.toByteArray(), Base64.NO_WRAP);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * serializeObject的反操作,空或无法还原时为null
	 */
	public static Object deSerializationObject(String serializeStr) {
		if (TextUtils.isEmpty(serializeStr)) {
			return null;
		}
		try {
			// The same NO_WRAP flag is used to decode; malformed Base64, an unknown class or a
			// stream error all end in null, and the caller casts the result.
			ObjectInputStream objectIn = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(serializeStr, Base64.NO_WRAP)));
			Object object = objectIn.readObject();
			objectIn.close();
			return object;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	// ****************************软键盘
	/**
	 * 焦点在输入框上且点击位置在输入框之外时需要隐藏软键盘
	 */
	public static boolean isShouldHideKeyboard(View focusView, MotionEvent event) {
		if (focusView instanceof EditText) {
			int[] location = {0, 0};
			focusView.getLocationInWindow(location);
			int left = location[0], top = location[1];
			// The event position is compared with the view's window rectangle using strict bounds,
			// so a touch exactly on an edge counts as outside; focus on anything other than an
			// EditText never hides the keyboard.
			return !(event.getX() > left && event.getX() < left + focusView.getWidth()
					&& event.getY() > top && event.getY() < top + focusView.getHeight());
		}
		return false;
	}
}
