/*
 * Extends the scalable bitmap view with a crop frame centered in the view: it loads a downsampled
 * source into the inherited bitmap, draws the background, the image, a mask outside the frame and
 * the frame outline, and maps the frame back through the inverse of the inherited matrix to cut
 * the covered pixels. Frame size, colors, border and corner radius come from plain setters that do
 * not redraw; the frame needs positive width and height before getCutBitmap returns anything.
 * Loading a source and rotating both rerun initMatrix and redraw.
 */
package com.britevo.library.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

/**
 * 图片裁剪视图:图片可拖动缩放,视图中间为固定大小的裁剪框,getCutBitmap取出框内的图片
 */
public class StephenBitmapCutView extends StephenBitmapScaleView {

	//载入图片的最大边长,避免大图占用过多内存
	private static final int MaxSourceSide = 2048;

	private int bgColor, borderColor, roundColor;
	private int borderSize, borderWidth, borderHeight, roundSize;
	private boolean scaleResult = false;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public StephenBitmapCutView(Context context) {
		super(context);
	}

	/**
	 * 设置需要裁剪的图片文件路径
	 */
	public void setCutBitmapSource(String filePath) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// This first decode only reads the dimensions; inSampleSize then doubles until the longer
		// side fits, so a 5000-pixel side tries 1, 2 and 4, ending at 1250, which is within 2048.
		BitmapFactory.decodeFile(filePath, options);
		options.inSampleSize = 1;
		while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MaxSourceSide) {
			options.inSampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		bitmap = BitmapFactory.decodeFile(filePath, options);
		initMatrix();
		invalidate();
	}

	public void setBgColor(int bgColor) {
		this.bgColor = bgColor;
	}

	public void setBorderColor(int borderColor) {
		this.borderColor = borderColor;
	}

	public void setBorderSize(int borderSize) {
		this.borderSize = borderSize;
	}

	public void setBorderWH(int borderWidth, int borderHeight) {
		this.borderWidth = borderWidth;
		this.borderHeight = borderHeight;
	}

	/**
	 * 裁剪结果是否缩放为裁剪框大小(否则保持原图分辨率)
	 */
	public void setScaleResult(boolean scaleResult) {
		this.scaleResult = scaleResult;
	}

	/**
	 * 裁剪框周围遮罩的颜色
	 */
	public void setRoundColor(int roundColor) {
		this.roundColor = roundColor;
	}

	/**
	 * 裁剪框圆角半径
	 */
	public void setRoundSize(int roundSize) {
		this.roundSize = roundSize;
	}

	private RectF getBorderRect() {
		float left = (getWidth() - borderWidth) / 2f, top = (getHeight() - borderHeight) / 2f;
		return new RectF(left, top, left + borderWidth, top + borderHeight);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(bgColor);
		// The background is painted before super draws the image, and the mask and frame are drawn
		// after, so they sit on top.
		super.onDraw(canvas);
		RectF borderRect = getBorderRect();
		Path maskPath = new Path();
		// With EVEN_ODD filling, the area inside both the full rectangle and the rounded frame
		// becomes a hole, so only the area outside the frame gets roundColor.
		maskPath.setFillType(Path.FillType.EVEN_ODD);
		maskPath.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
		maskPath.addRoundRect(borderRect, roundSize, roundSize, Path.Direction.CW);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(roundColor);
		canvas.drawPath(maskPath, paint);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(borderSize);
		paint.setColor(borderColor);
		canvas.drawRoundRect(borderRect, roundSize, roundSize, paint);
	}

	/**
	 * 获取裁剪框内的图片,失败返回null
	 */
	public Bitmap getCutBitmap() {
		if (bitmap == null || borderWidth <= 0 || borderHeight <= 0) {
			return null;
		}
		try {
			//裁剪框换算到图片坐标
			Matrix inverse = new Matrix();
			matrix.invert(inverse);
			RectF srcRect = getBorderRect();
			inverse.mapRect(srcRect);
			// The rounded corners are clamped to the bitmap, so a frame reaching past the image
			// yields only the overlapping part; a mapped left of -12.4 becomes 0.
			int left = Math.max(0, Math.round(srcRect.left)), top = Math.max(0, Math.round(srcRect.top));
			int right = Math.min(bitmap.getWidth(), Math.round(srcRect.right)), bottom = Math.min(bitmap.getHeight(), Math.round(srcRect.bottom));
			if (right <= left || bottom <= top) {
				return null;
			}
			Bitmap cutBmp = Bitmap.createBitmap(bitmap, left, top, right - left, bottom - top);
			// With scaleResult the cut is resized to borderWidth by borderHeight pixels, even when
			// clamping gave it another aspect ratio.
			return scaleResult ? Bitmap.createScaledBitmap(cutBmp, borderWidth, borderHeight, true) : cutBmp;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 图片顺时针旋转90度
	 */
	public void rotate() {
		if (bitmap != null) {
			Matrix rotateMatrix = new Matrix();
			rotateMatrix.postRotate(90);
			// The rotated copy replaces bitmap with width and height swapped; the view then reruns
			// initMatrix and redraws with the new dimensions.
			bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), rotateMatrix, true);
			initMatrix();
			invalidate();
		}
	}
}
