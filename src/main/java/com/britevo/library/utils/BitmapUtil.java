/*
 * Converts between drawables, bitmaps and Base64 text, scales bitmaps and draws a red count badge
 * on an icon. Each helper works only on its arguments and shares no state.
 */
package com.britevo.library.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

/**
 * 图片转换与处理
 */
public class BitmapUtil {

	/**
	 * 任意Drawable画成Bitmap,没有大小时为null
	 */
	public static Bitmap drawableToBitmap(Drawable drawable) {
		if (drawable == null) {
			return null;
		}
		// A BitmapDrawable's own bitmap is returned as is, so changes to it show in the drawable
		// too.
		if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		// Intrinsic size is preferred; a drawable without one falls back to its current bounds.
		int width = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : drawable.getBounds().width();
		int height = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : drawable.getBounds().height();
		if (width <= 0 || height <= 0) {
			return null;
		}
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		// The drawable keeps these bounds after the call.
		drawable.setBounds(0, 0, width, height);
		drawable.draw(canvas);
		return bitmap;
	}

	public static Drawable bitmapToDrawable(Bitmap bitmap) {
		// This constructor takes no Resources, so the drawable does not get the display's density.
		return new BitmapDrawable(bitmap);
	}

	/**
	 * Bitmap压缩为PNG后的Base64字符串
	 */
	public static String bitmapToBase64String(Bitmap bitmap) {
		ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value 100 has no effect.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteOut);
		return Base64.encodeToString(byteOut.toByteArray(), Base64.NO_WRAP);
	}

	/**
	 * 缩放到newWidth x newHeight像素
	 */
	public static Bitmap scaleBitmap(Bitmap bitmap, int newWidth, int newHeight) {
		Matrix matrix = new Matrix();
		// Example: 200x100 to 100x100 gives scale 0.5 horizontally and 1 vertically; the last
		// argument turns on filtering.
		matrix.postScale((float) newWidth / bitmap.getWidth(), (float) newHeight / bitmap.getHeight());
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	/**
	 * 在图标右上角画红色圆形角标及数字,showCount为false时返回原图标
	 */
	public static Bitmap generatorRedCountIcon(Context context, Bitmap icon, boolean showCount, String countText) {
		if (!showCount || icon == null) {
			return icon;
		}
		// Canvas needs a mutable bitmap, so the badge is drawn on an ARGB_8888 copy and the
		// original icon is unchanged.
		Bitmap countIcon = icon.copy(Bitmap.Config.ARGB_8888, true);
		Canvas canvas = new Canvas(countIcon);
		// Example: a 96x80 icon gives radius 20 and centre (76, 20), so the circle touches the top
		// and right edges.
		float radius = Math.min(countIcon.getWidth(), countIcon.getHeight()) / 4f;
		float cx = countIcon.getWidth() - radius, cy = radius;
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.RED);
		canvas.drawCircle(cx, cy, radius, paint);
		if (countText != null) {
			paint.setColor(Color.WHITE);
			paint.setTextSize(radius * 1.2f);
			paint.setTextAlign(Paint.Align.CENTER);
			// Shifts the baseline by half of ascent + descent to centre the text vertically in the
			// circle.
			canvas.drawText(countText, cx, cy - (paint.descent() + paint.ascent()) / 2, paint);
		}
		return countIcon;
	}
}
