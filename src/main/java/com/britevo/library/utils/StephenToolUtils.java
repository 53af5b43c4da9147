/*
 * Gathers app-wide helpers behind one static facade: most methods forward to Utils or BitmapUtil,
 * while bitmap decoding, the checked-state selector, gallery insert and delete, calling, contact
 * picking, tablet detection and screen size call Android APIs directly. The class keeps no state
 * besides two public theme color strings, which any caller can reassign, and the contact-picker
 * request code, which callers must match in onActivityResult.
 */
package com.britevo.library.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 公共工具类:尺寸、提示、文件目录、图片、系统相册、电话与联系人等
 */
public class StephenToolUtils {

	/**
	 * 主题色与主题色上的字体(背景)色
	 */
	public static String MasterColorHex = "#0db699";
	/**
	 * Both colors are plain mutable statics, so a change made anywhere is seen by every later
	 * reader.
	 */
	public static String MasterFontColorHex = "#FFFFFF";

	/**
	 * 选择联系人的请求码,结果在onActivityResult的6789分支读取
	 */
	public static final int req_SelectContact = 6789;

	public static void LogD(String msg) {
		// String.valueOf turns a null message into the text "null", so Log.d never receives null.
		Log.d("StephenLog", String.valueOf(msg));
	}

	public static int dip2px(Context context, int dp) {
		return Utils.dp2px(context, dp);
	}

	public static int generateViewId() {
		return View.generateViewId();
	}

	public static void showShortHintInfo(Context context, String msg) {
		Utils.showShortTimeHintInfo(context, msg);
	}

	public static void setBackgroundAllVersion(View view, Drawable drawable) {
		Utils.setBackgroundAllVersion(view, drawable);
	}

	public static void setBackgroundAllVersion(Context context, View view, int drawableResId) {
		// The resource id is resolved with the deprecated single-argument getDrawable, which
		// applies no theme, before Utils sets it.
		Utils.setBackgroundAllVersion(view, context.getResources().getDrawable(drawableResId));
	}

	public static void setTextViewAroundDrawable(Context context, TextView textView, int drawableResId, int widthDp, int heightDp, int paddingDp, int gravity) {
		Utils.setTextViewAroundDrawable(context, textView, drawableResId, widthDp, heightDp, paddingDp, gravity);
	}

	// ****************************文件与目录
	public static boolean isHaveSDCard() {
		return Utils.isHaveSDCard();
	}

	public static String getSD_CardRootPath() {
		return Utils.getSD_CardRootPath();
	}

	public static boolean isHaveDirOrFile(String path) {
		return Utils.isFileExits(path);
	}

	public static void viewOrCreateDir(String dirPath) {
		Utils.ViewOrCreateDir(dirPath);
	}

	public static void viewAndDeleteDirOrFile(String path) {
		Utils.ViewAndDeleteDirOrFile(path);
	}

	// ****************************图片
	public static Bitmap scaleBitmap(Bitmap bitmap, int newWidth, int newHeight) {
		return BitmapUtil.scaleBitmap(bitmap, newWidth, newHeight);
	}

	public static Drawable bitmapToDrawable(Bitmap bitmap) {
		return BitmapUtil.bitmapToDrawable(bitmap);
	}

	public static String bitmapToBase64String(Bitmap bitmap) {
		return BitmapUtil.bitmapToBase64String(bitmap);
	}

	public static Bitmap getBitmapFromResId(Context context, int resId) {
		return BitmapFactory.decodeResource(context.getResources(), resId);
	}

	/**
	 * decodeFile decodes at full size with no sampling and returns null when the path cannot be
	 * decoded, so callers must check the result.
	 */
	public static Bitmap getBitmapForSDCard(String path) {
		return BitmapFactory.decodeFile(path);
	}

	/**
	 * 选中时为checked,否则为normal的图片选择器
	 */
	public static Drawable createSelector(Drawable normal, Drawable checked) {
		StateListDrawable selector = new StateListDrawable();
		// A StateListDrawable uses the first state set that matches, so the checked entry must
		// come before the empty set, which matches every state and would otherwise always win.
		selector.addState(new int[]{android.R.attr.state_checked}, checked);
		selector.addState(new int[]{}, normal);
		return selector;
	}

	// ****************************系统相册
	/**
	 * 把图片文件加入系统相册
	 *
	 * @param insertImage 为true时把图片复制一份插入媒体库,为false时只扫描原文件
	 */
	public static void insertSystemPhotoAlbumScan(Context context, boolean insertImage, String fileName, String filePath) {
		if (insertImage) {
			try {
				// insertImage copies the file into the media store under fileName; a failure is
				// only printed and the scan below still runs.
				MediaStore.Images.Media.insertImage(context.getContentResolver(), filePath, fileName, null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// The scan runs in both branches so the file at filePath itself is indexed; no callback is
		// passed, so completion is not observed.
		MediaScannerConnection.scanFile(context, new String[]{filePath}, null, null);
	}

	/**
	 * 删除系统相册中该文件的记录
	 */
	public static void deleteSystemPhotoAlbum(Context context, String filePath) {
		// Only rows whose DATA column equals filePath exactly, bound as a parameter, are deleted;
		// a row stored under a different path string stays.
		context.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Images.Media.DATA + "=?", new String[]{filePath});
	}

	// ****************************电话与联系人
	public static void callPhoneNumber(Context context, String phoneNumber) {
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumber));
		// NEW_TASK lets a non-Activity context start the call; ACTION_CALL dials at once instead
		// of opening the dialer and needs the CALL_PHONE permission.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public static void callSelectContact(Activity activity) {
		activity.startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI), req_SelectContact);
	}

	// ****************************屏幕与视图
	public static boolean checkCurRunningIsPad(Context context) {
		// The size bits are compared as ordered constants, so LARGE and XLARGE count as a pad
		// while SMALL and NORMAL do not.
		return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	/**
	 * 屏幕宽(x)高(y)像素
	 */
	public static Point getScreenWHToPoint(Activity activity) {
		Point point = new Point();
		activity.getWindowManager().getDefaultDisplay().getSize(point);
		return point;
	}

	public static ViewGroup convertRootViewToViewGroup(View rootView) {
		return rootView instanceof ViewGroup ? (ViewGroup) rootView : null;
	}

	/**
	 * id为childId的直接子视图在rootViewGroup中的位置,没有时为-1
	 */
	public static int getChildViewInRootViewIndex(ViewGroup rootViewGroup, View rootView, int childId) {
		if (rootViewGroup != null) {
			for (int i = 0; i < rootViewGroup.getChildCount(); i++) {
				// Only direct children are scanned; with duplicate ids the lowest index is
				// returned, and a null group gives -1.
				if (rootViewGroup.getChildAt(i).getId() == childId) {
					return i;
				}
			}
		}
		return -1;
	}
}
