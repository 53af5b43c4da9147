package com.britevo.library.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.britevo.library.utils.BitmapUtil;

/**
 * The rating star bar. Stars are either drawn as five-pointed shapes or shown as pictures,
 * and a star can be selected by touching it.
 */
public class RatingStarBar extends View {

    /**
     * Kept for decoding the star pictures.
     */
    private Context context;
    private int widthSize;
    private int heightSize;

    /**
     * If draw the default five-star.
     */
    private boolean drawFiveStar = true;

    /**
     * Paint for draw.
     */
    private Paint mPaintFocus = null;
    /**
     * These stay null until setStarCountAndInitForDraw runs.
     */
    private Paint mPaintNormal = null;

    /**
     * Radius of the drawn star or side length of the star picture.
     */
    private float mRadius = 40f;

    /**
     * Margin between every two stars.
     */
    private int margin;

    /**
     * Count of stars.
     */
    private int mCount = 0;

    /**
     * Index for the current star.
     */
    private int mIndex = -1;

    /**
     * The interval space between two stars.
     */
    private int spaceValue = 50;

    /**
     * The x values and y values of each star.
     */
    private float[] xPoints = new float[mCount];
    /**
     * mCount is 0 here, so both arrays are empty until an init call sizes them.
     */
    private float[] yPoints = new float[mCount];

    /**
     * Bitmap of star.
     */
    private Bitmap focusBmp = null;
    private Bitmap normalBmp = null;

    /**
     * The callback interface.
     */
    private ClickStarCallBack clickStarCallBack;

    public RatingStarBar(Context context) {
        super(context);
        this.context = context;
    }

    public RatingStarBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public RatingStarBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    /**
     * Call the function to init your design colors and count of items.
     *
     * @param mCount        The count of stars.
     * @param mRadius       The radius of stars.
     * @param spaceValue    The interval space between two stars.
     * @param colorFocus    The focused color.
     * @param colorNormal   The normal color.
     * @param clickStarCallBack The callback interface.
     */
    public void setStarCountAndInitForDraw(int mCount, float mRadius, int spaceValue, int colorFocus, int colorNormal, ClickStarCallBack clickStarCallBack) {
        drawFiveStar = true;
        this.mCount = mCount;
        this.mRadius = mRadius;
        this.spaceValue = spaceValue;
        // Filled by onDraw with star centres, which onTouchEvent then hit-tests.
        xPoints = new float[mCount];
        yPoints = new float[mCount];
        mPaintFocus = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaintFocus.setStyle(Paint.Style.FILL);
        mPaintFocus.setColor(colorFocus);
        mPaintNormal = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaintNormal.setStyle(Paint.Style.FILL);
        mPaintNormal.setColor(colorNormal);
        this.clickStarCallBack = clickStarCallBack;
    }

    /**
     * Call the function to init your design pictures and count of items.
     *
     * @param mCount        The count of stars.
     * @param mRadius       The side length of stars.
     * @param spaceValue    The interval space between two stars.
     * @param focusResId    The focused bitmap id.
     * @param normalResId   The normal bitmap id.
     * @param clickStarCallBack The callback interface.
     */
    public void setStarCountAndInitForPic(int mCount, float mRadius, int spaceValue, int focusResId, int normalResId, ClickStarCallBack clickStarCallBack) {
        drawFiveStar = false;
        this.mCount = mCount;
        this.mRadius = mRadius;
        this.spaceValue = spaceValue;
        xPoints = new float[mCount];
        yPoints = new float[mCount];
        // Pictures are decoded only once. Later calls keep the first bitmaps, whatever ids or size
        // they pass.
        if(focusBmp == null) {
            focusBmp = BitmapFactory.decodeResource(context.getResources(), focusResId);
            // Scaled to an mRadius square, which is half the height given to each star.
            focusBmp = BitmapUtil.scaleBitmap(focusBmp, (int) mRadius, (int) mRadius);
        }
        if(normalBmp == null) {
            normalBmp = BitmapFactory.decodeResource(context.getResources(), normalResId);
            normalBmp = BitmapUtil.scaleBitmap(normalBmp, (int) mRadius, (int) mRadius);
        }
        this.clickStarCallBack = clickStarCallBack;
    }

    /**
     * Set current selected index.
     *
     * @param index The new index.
     */
    public void setCurStar(int index) {
        mIndex = index;
        invalidate();
    }

    /**
     * Get current selected index.
     *
     * @return      The current index.
     */
    public int getCurStar() {
        return mIndex;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        widthSize = MeasureSpec.getSize(widthMeasureSpec);
        // mRadius is cast before doubling.
        heightSize = (int) mRadius * 2
                + getPaddingBottom() + getPaddingTop();

        setMeasuredDimension(widthSize, heightSize);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            // Only the finger lift selects a star. The hit box is a 2 * mRadius square around each
            // centre recorded by the last draw.
            case MotionEvent.ACTION_UP:
                int x = (int) event.getX();
                int y = (int) event.getY();

                for (int i = 0; i < mCount; i++) {
                    if (x > xPoints[i] - mRadius && x < xPoints[i] + mRadius
                            && y > yPoints[i] - mRadius && y < yPoints[i] + mRadius) {
                        setCurStar(i);

                        if(clickStarCallBack != null) {
                            // The int index is widened to double for the callback.
                            clickStarCallBack.clickStar(i);
                        }
                    }
                }
                break;
            default:
                break;
        }
            invalidate();
        // Returning true for every action, ACTION_DOWN included, keeps the gesture coming so
        // ACTION_UP arrives.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int emptySpace = widthSize - getPaddingLeft() - getPaddingRight() - (int) (mCount * mRadius * 2);
        float dX;
        // A single star has no margin. The spacing follows the same rules as NodeProgressBar.
        margin = mCount > 1 ? emptySpace / (mCount - 1) : 0;
        if (margin <= spaceValue) {
            dX = getPaddingLeft() + mRadius;
        } else {
            margin = emptySpace / (mCount - 1) - spaceValue;
            dX = getPaddingLeft() + mRadius + (mCount - 1) * (spaceValue / 2);
        }
        float dY = heightSize / 2;
        float space = mRadius * 2 + margin;

        // Draw stars.
        for (int i = 0; i < mCount; i++) {
            // The positions are recorded here for touch hit-testing.
            xPoints[i] = dX;
            yPoints[i] = dY;

            // Draw each star.
            if(drawFiveStar) {
                if (i <= mIndex) {
                    drawFiveStar(canvas, (int) dX, (int) dY, (int) mRadius, mPaintFocus);
                } else {
                    drawFiveStar(canvas, (int) dX, (int) dY, (int) mRadius, mPaintNormal);
                }
            } else {
                if(i <= mIndex) {
                    if(focusBmp != null) {
                        // The bitmap is centred on the star position.
                        canvas.drawBitmap(focusBmp, (int) dX - focusBmp.getWidth() / 2, (int) dY - focusBmp.getHeight() / 2, null);
                    }
                } else {
                    if(normalBmp != null) {
                        canvas.drawBitmap(normalBmp, (int) dX - normalBmp.getWidth() / 2, (int) dY - normalBmp.getHeight() / 2, null);
                    }
                }
            }

            dX = dX + space;
        }
    }

    /**
     * Draw a five-star by the drawPath method.
     *
     * @param canvas The global canvas to draw.
     * @param x0     x value of the star's center.
     * @param y0     y value of the star's center.
     * @param r      The radius of the star.
     * @param paint  Paint used to set colors.
     */
    private void drawFiveStar(Canvas canvas, int x0, int y0, int r, Paint paint) {
        // The angle is 72 degrees. Point 1 is the top tip. Points 2 and 3 are the tips 72 degrees
        // either side, and points 4 and 5 are the lower tips. Point 6 is where the upper edge
        // crosses an inner line. With r = 20, x2 = x0 - 19, y2 = y0 - 6, x4 = x0 - 11, y4 = y0 +
        // 16 and x6 = x0 + 4, after truncation to int.
        double angle = 2 * Math.PI / 5;
        int x1 = x0;
        int y1 = y0 - r;
        int x2 = (int) (x0 - Math.sin(angle) * r);
        int y2 = (int) (y0 - Math.cos(angle) * r);
        int x3 = (int) (x0 + Math.sin(angle) * r);
        int y3 = y2;
        int x4 = (int) (x0 - Math.sin(angle / 2) * r);
        int y4 = (int) (y0 + Math.cos(angle / 2) * r);
        int x5 = (int) (x0 + Math.sin(angle / 2) * r);
        int y5 = y4;
        int x6 = (int) (x0 + Math.cos(angle) * Math.tan(angle / 2) * r);
        int y6 = y2;

        // The triangle 2-5-6 and the quadrilateral 1-6-3-4 together fill the star.
        Path path1 = new Path();
        path1.moveTo(x2, y2);
        path1.lineTo(x5, y5);
        path1.lineTo(x6, y6);

        Path path2 = new Path();
        path2.moveTo(x1, y1);
        path2.lineTo(x6, y6);
        path2.lineTo(x3, y3);
        path2.lineTo(x4, y4);

        canvas.drawPath(path1, paint);
        canvas.drawPath(path2, paint);
    }

    public interface ClickStarCallBack {

        /**
         * Callback for click a certain star.
         *
         * @param index Current index of star selected.
         */
        public void clickStar(double index);

    }

}
