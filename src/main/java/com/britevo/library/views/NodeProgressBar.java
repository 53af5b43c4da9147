package com.britevo.library.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.britevo.library.R;
import com.britevo.library.utils.Utils;

/**
 * This class is to show a view which has points and texts for each field.
 */
public class NodeProgressBar extends View {

    private int widthSize;
    private int heightSize;

    /**
     * Paint for draw.
     */
    private Paint mPaintFocus = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint mPaintNormal = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint mPaintBorder = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint mPaintLine = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint mPaintTextU = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint mPaintTextD = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint mPaintText = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Radius of circle.
     */
    private float mRadius = 40f;

    /**
     * Margin between two circles.
     */
    private int margin;

    /**
     * Count of circles.
     */
    private int mDotCount = 5;

    /**
     * Index of the last focused circle.
     */
    private int mIndex = -1;

    /**
     * The upwords contents on the circles.
     */
    private String[] showUpText;

    /**
     * The downwords contents on the circles.
     */
    private String[] showDownText;

    /**
     * The offset text relative to the circle.
     */
    private int offTextY = 85;

    /**
     * The default size of fonts.
     */
    private int textSize = 32;

    /**
     * The space between two circles.
     */
    private int spaceValue = 50;

    /**
     * The ids for some colors.
     */
    private int[] focusColorAry = new int[]{R.color.darkgreen, R.color.blue, R.color.mediumblue, R.color.darkblue, R.color.navy};


    public NodeProgressBar(Context context) {
        super(context);
        init(context);
    }

    public NodeProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public NodeProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Used to set count of nodes and display of each node.
     *
     * @param mDotCount   The node count.
     * @param showUpText  The upwords contents on the circles.
     * @param showDownText The downwords contents on the circles.
     */
    public void setDotsCountAndInit(Context context, int mDotCount, String[] showUpText, String[] showDownText) {
        // The arrays are kept by reference. Nothing here invalidates or requests layout, so the
        // change appears on the next draw.
        this.mDotCount = mDotCount;
        this.showUpText = showUpText;
        this.showDownText = showDownText;
        init(context);
    }

    /**
     * Set the focused circle.
     *
     * @param index The index of the focused circle.
     */
    public void setCurIndex(int index) {
        // -1 focuses nothing. Every node with an index up to and including this one is focused, so
        // an index at or past the count focuses all.
        mIndex = index;
        invalidate();
    }

    /**
     * Init some settings and variables.
     *
     * @param context The current context.
     */
    private void init(Context context) {
        // Every constructor runs this, so these dp sizes always replace the field defaults. With a
        // density where 12dp is 24px, the radius is 24.
        mRadius = Utils.dp2px(context, 12);
        textSize = Utils.dp2px(context, 10);
        spaceValue = Utils.dp2px(context, 12);
        offTextY = Utils.dp2px(context, 30);

        mPaintFocus.setStyle(Paint.Style.FILL);
        // This colour is overwritten per focused node in onDraw, so it never reaches the canvas.
        mPaintFocus.setColor(getResources().getColor(R.color.common_master_color));

        mPaintNormal.setStyle(Paint.Style.FILL);
        mPaintNormal.setColor(Color.parseColor("#fefefe"));

        mPaintBorder.setStyle(Paint.Style.STROKE);
        mPaintBorder.setStrokeWidth(1f);
        mPaintBorder.setColor(Color.parseColor("#d6d6d6"));

        mPaintLine.setStrokeWidth(3f);
        mPaintLine.setColor(Color.parseColor("#d6d6d6"));

        mPaintTextU.setTextSize(textSize);
        mPaintTextU.setColor(Color.parseColor("#808080"));

        mPaintTextD.setTextSize(textSize);
        mPaintTextD.setColor(Color.parseColor("#bcbcbc"));

        mPaintText.setTextSize(textSize);
        mPaintText.setColor(Color.parseColor("#d6d6d6"));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        widthSize = MeasureSpec.getSize(widthMeasureSpec);
        // mRadius is cast before doubling. Radius 24, offTextY 60, textSize 20 and no padding give
        // 48 + 120 + 20 = 188.
        heightSize = (int) mRadius * 2
                + getPaddingBottom() + getPaddingTop()
                + offTextY * 2
                + textSize;

        // The height ignores heightMeasureSpec, and the width is taken whatever the spec mode.
        setMeasuredDimension(widthSize, heightSize);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int emptySpace = widthSize - getPaddingLeft() - getPaddingRight() - (int) (mDotCount * mRadius * 2);
        float dX;
        // A single dot has no margin.
        margin = mDotCount > 1 ? emptySpace / (mDotCount - 1) : 0;
        if (margin <= spaceValue) {
            dX = getPaddingLeft() + mRadius;
        } else {
            // Wide views give up (count - 1) * spaceValue of gap and shift the start by half of
            // it. Width 500, radius 24, five dots and spaceValue 24 give margin 65 - 24 = 41 and
            // dX = 24 + 4 * 12 = 72, leaving 48px on both sides.
            margin = emptySpace / (mDotCount - 1) - spaceValue;
            dX = getPaddingLeft() + mRadius + (mDotCount - 1) * (spaceValue / 2);
        }
        float dY = heightSize / 2;
        float space = mRadius * 2 + margin;

        // Draw line.
        canvas.drawLine(dX, dY, dX + (mDotCount - 1) * space, dY, mPaintLine);

        // Draw circles of each nodes.
        for (int i = 0; i < mDotCount; i++) {
            // Draw circle for each node.
            if (i <= mIndex) {
                // Focus colours cycle by node index, so node 5 reuses the first colour.
                mPaintFocus.setColor(getResources().getColor(focusColorAry[i % focusColorAry.length]));
                canvas.drawCircle(dX, dY, mRadius, mPaintFocus);

                // Draw text.
                if (showUpText != null && showUpText.length > i && showDownText != null && showDownText.length > i) {
                    if (!TextUtils.isEmpty(showUpText[i])) {
                        float textWidthU = mPaintTextU.measureText(showUpText[i]);
                        // Text is centred on the node, with its baseline offTextY above the
                        // centre, or below for the down label.
                        canvas.drawText(showUpText[i], dX - textWidthU / 2, dY - offTextY, mPaintTextU);
                    }
                    if (!TextUtils.isEmpty(showDownText[i])) {
                        float textWidthD = mPaintTextD.measureText(showDownText[i]);
                        canvas.drawText(showDownText[i], dX - textWidthD / 2, offTextY + dY, mPaintTextD);
                    }
                }
            } else {
                canvas.drawCircle(dX, dY, mRadius, mPaintNormal);
                canvas.drawCircle(dX, dY, mRadius, mPaintBorder);

                // Draw text.
                if (showUpText != null && showUpText.length > i && showDownText != null && showDownText.length > i) {
                    if (!TextUtils.isEmpty(showUpText[i])) {
                        float textWidthU = mPaintText.measureText(showUpText[i]);
                        canvas.drawText(showUpText[i], dX - textWidthU / 2, dY - offTextY, mPaintText);
                    }
                    if (!TextUtils.isEmpty(showDownText[i])) {
                        float textWidthD = mPaintText.measureText(showDownText[i]);
                        canvas.drawText(showDownText[i], dX - textWidthD / 2, offTextY + dY, mPaintText);
                    }
                }
            }

            dX = dX + space;
        }
    }
}
