/*
 * Draws a pill-shaped on/off switch on a Canvas and animates it between four states. onSizeChanged
 * derives the track and knob geometry from the view size. onDraw then paints the coloured track, a
 * white inner pill that shrinks toward the knob, the ON/OFF labels and a shadowed knob, and keeps
 * invalidating itself while either animation fraction is above zero. A tap on a settled switch
 * passes through an intermediate OFF2 or ON2 state, notifies the listener, then calls
 * toggleSwitch, which restarts the animations and sets the final state. refreshState keeps the
 * previous state in lastState so that calcBTranslate can choose where the knob starts and ends.
 */
package com.britevo.library.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

import com.britevo.library.utils.StrUtil;
import com.britevo.library.utils.Utils;

public class SwitchButtonView extends View {
	
	/**
	 * Callbacks fire from onTouchEvent before the final state is set, while state is still OFF2 or
	 * ON2.
	 */
	public interface OnStateChangedListener {
        void toggleToOn();

        void toggleToOff();
    }
	
	/**
	 * Track bounds: the pill takes 91% of the view height, and the strip below it is left for the
	 * knob shadow.
	 */
	private float sLeft, sTop, sRight, sBottom;
	private float sWidth, sHeight;
    /**
     * Scale of the white inner pill inside the track, which leaves a rim of bStrokeWidth; e.g.
     * sHeight 91 and stroke 4.55 give 0.95.
     */
    private float sScale;
    private float sCenterX, sCenterY;

    private float bLeft, bTop, bRight, bBottom;
    private float bWidth, bRadius;
    private float bOffset, bStrokeWidth;
    private float shadowHeight;

    /**
     * Knob left edges per state. OFF and OFF2 both sit at 0, and ON2 sits bOffset left of ON so
     * that the stretched knob still ends at the track's right edge.
     */
    private float bOnLeftX;
    private float bOn2LeftX;
    private float bOffLeftX;
    private float bOff2LeftX;

    private final Paint paint = new Paint();
    private final Path sPath = new Path();
    private final Path bPath = new Path();

    private final RectF bRectF = new RectF();

    /**
     * Fades from opaque black at the knob centre to transparent at its rim, in knob-local
     * coordinates, and is used only for the knob shadow.
     */
    private RadialGradient shadowGradient;

    private final AccelerateInterpolator aInterpolator = new AccelerateInterpolator(2);
    /**
     * Setting a fraction to 1 starts its animation, and each onDraw lowers it by 0.1, so a run
     * lasts about ten frames.
     */
    private float sAnim, bAnim;

    private int mWidth, mHeight;

    /**
     * States are numbered in track order so that state - lastState identifies each transition in
     * calcBTranslate.
     */
    public static final int STATE_SWITCH_OFF = 1;
    public static final int STATE_SWITCH_OFF2 = 2;
    public static final int STATE_SWITCH_ON2 = 3;
    public static final int STATE_SWITCH_ON = 4;

    private int state = STATE_SWITCH_OFF;
    private int lastState = state;
    private boolean enabled = true;

    private OnStateChangedListener listener = null;

    private String onStr = "ON";
    private String offStr = "OFF";
    private Paint textPaint = new Paint();
    private Context context;


    public SwitchButtonView(Context context) {
        this(context, null);
        this.context = context;
    }

    public SwitchButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        final int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(widthSize, heightSize);
    }

    /**
     * Everything onDraw uses is derived here. Example for 200x100: track 200x91, shadow strip 9,
     * knob side 91, bRadius 43.225, bOffset 8.645, bStrokeWidth 4.55, bOnLeftX 109.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mWidth = w;
        mHeight = h;

        sTop = 0;
        sLeft = 0;
        sRight = mWidth;
        sBottom = mHeight * 0.9100f;
        sWidth = sRight - sLeft;
        sHeight = sBottom - sTop;
        sCenterX = (sRight + sLeft) / 2;
        sCenterY = (sBottom + sTop) / 2;

        shadowHeight = mHeight - sBottom;

        bTop = 0;
        bLeft = 0;
        bRight = bBottom = sBottom;

        bWidth = bRight - bLeft;
        bRadius = (sBottom - sTop) / 2 * 0.95f;
        bOffset = bRadius * 0.2f;
        bStrokeWidth = ((sBottom - sTop) / 2 - bRadius) * 2;

        bOnLeftX = sWidth - bWidth;
        bOn2LeftX = bOnLeftX - bOffset;

        bOffLeftX = 0;
        bOff2LeftX = 0;

        sScale = 1.0f - bStrokeWidth / sHeight;

        // Builds a stadium outline: a half-circle over the left square, a half-circle over the
        // right square ending at sRight, then close() joins them.
        RectF sRectF = new RectF(sLeft, sTop, sBottom, sBottom);
        sPath.reset();
        sPath.arcTo(sRectF, 90, 180);
        sRectF.left = sRight - sBottom;
        sRectF.right = sRight;
        sPath.arcTo(sRectF, 270, 180);
        sPath.close();

        bRectF.left = bLeft;
        bRectF.right = bRight;
        bRectF.top = bTop + bStrokeWidth / 2;
        bRectF.bottom = bBottom - bStrokeWidth / 2;

        shadowGradient = new RadialGradient(bWidth / 2, bWidth / 2f, bWidth / 2,
                0xFF000000, 0x00000000, Shader.TileMode.CLAMP);

        textPaint.setFakeBoldText(true);
        textPaint.setTextSize(Utils.dp2px(context,12));
    }

    /**
     * Keeps the left half-circle fixed and shifts the right half by bOffset * percent: percent 0
     * gives a circle, 1 a pill stretched by bOffset. Both halves are inset by half the stroke
     * width.
     */
    private void calcBPath(float percent) {
        bPath.reset();
        bRectF.left = bLeft + bStrokeWidth / 2;
        bRectF.right = bRight - bStrokeWidth / 2;
        bPath.arcTo(bRectF, 90, 180);
        bRectF.left = bLeft + bOffset * percent + bStrokeWidth / 2;
        bRectF.right = bRight + bOffset * percent - bStrokeWidth / 2;
        bPath.arcTo(bRectF, 270, 180);
        bPath.close();
    }

    /**
     * Returns the knob's x offset for the current transition. Because percent falls from 1 to 0,
     * the knob starts at the lastState position and ends at the state position. When state equals
     * lastState, the knob rests at the state position.
     */
    private float calcBTranslate(float percent) {
        float x = 0f;
        // Tap from OFF in a 200-wide view: after OFF2 then ON, lastState is OFF2 and the
        // difference is 2, so x runs from 0 at percent 1 to 109 at percent 0.
        int wich = state - lastState;
        switch (wich) {
            // Each label is a difference of state constants, and a difference can belong to two
            // transitions, so the inner checks on state pick between them.
            case STATE_SWITCH_OFF - STATE_SWITCH_ON:     // -3
                x = bOffLeftX + (bOnLeftX - bOffLeftX) * percent;
                break;

            case STATE_SWITCH_OFF - STATE_SWITCH_ON2:    // -2
                if (state == STATE_SWITCH_OFF) {
                    x = bOffLeftX + (bOn2LeftX - bOffLeftX) * percent;
                } else if (state == STATE_SWITCH_OFF2) {
                    x = bOff2LeftX + (bOnLeftX - bOff2LeftX) * percent;
                }
                break;

            case STATE_SWITCH_OFF - STATE_SWITCH_OFF2:   // -1
                if (state == STATE_SWITCH_ON2) {
                    x = bOn2LeftX + (bOnLeftX - bOn2LeftX) * percent;
                } else if (state == STATE_SWITCH_OFF) {
                    x = bOffLeftX + (bOff2LeftX - bOffLeftX) * percent;
                }
                break;

            case STATE_SWITCH_OFF2 - STATE_SWITCH_OFF:   //  1
                if (state == STATE_SWITCH_OFF2) {
                    x = bOff2LeftX - (bOff2LeftX - bOffLeftX) * percent;
                } else if (state == STATE_SWITCH_ON) {
                    x = bOnLeftX - (bOnLeftX - bOn2LeftX) * percent;
                }
                break;

            case STATE_SWITCH_ON2 - STATE_SWITCH_OFF:    //  2
                if (state == STATE_SWITCH_ON) {
                    x = bOnLeftX - (bOnLeftX - bOff2LeftX) * percent;
                } else if (state == STATE_SWITCH_ON) {
                    x = bOn2LeftX - (bOn2LeftX - bOffLeftX) * percent;
                }
                break;
            case STATE_SWITCH_ON - STATE_SWITCH_OFF:    // 3
                x = bOnLeftX - (bOnLeftX - bOffLeftX) * percent;
                break;

            default:
                x = state == STATE_SWITCH_ON ? bOnLeftX : bOffLeftX;
                break;
        }

        // Returned relative to bOffLeftX because the knob path is built from x = 0.
        return x - bOffLeftX;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        paint.setAntiAlias(true);

        // ON2 counts as on, so after a tap from ON the on colours remain until the state becomes
        // OFF.
        final boolean isOn = state == STATE_SWITCH_ON || state == STATE_SWITCH_ON2;

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(isOn ? 0xFFff0066 : 0xFFefefef);
        canvas.drawPath(sPath, paint);

        sAnim = sAnim - 0.1f > 0 ? sAnim - 0.1f : 0;
        bAnim = bAnim - 0.1f > 0 ? bAnim - 0.1f : 0;

        final float dsAnim = aInterpolator.getInterpolation(sAnim);
        final float dbAnim = aInterpolator.getInterpolation(bAnim);

        // When on and settled, scale is 0 and the coloured track shows. When off and settled,
        // scale is sScale. The pivot moves toward the knob's on centre, e.g. 109 + 43.225 - 100 =
        // 52.225.
        final float scale = sScale * (isOn ? dsAnim : 1 - dsAnim);
        final float roffset = (bOnLeftX + bRadius - sCenterX) * (isOn ? 1 - dsAnim : dsAnim);

        canvas.save();
        canvas.scale(scale, scale, sCenterX + roffset, sCenterY);
        paint.setColor(0xFFFFFFFF);
        canvas.drawPath(sPath, paint);
        canvas.restore();

        textPaint.setColor(Color.WHITE);
        canvas.drawText(onStr,Utils.dp2px(context,6),mHeight / 2 + textPaint.getTextSize() /3,textPaint);
        textPaint.setColor(0xFF231815);
        canvas.drawText(offStr,mWidth - Utils.dp2px(context,6) - StrUtil.getStringPixelWidth(textPaint,offStr),mHeight / 2 + textPaint.getTextSize() /3,textPaint);

        canvas.save();
        // The shadow is drawn shadowHeight lower, then the canvas moves back up for the knob body,
        // so the shadow shows beneath it.
        canvas.translate(calcBTranslate(dbAnim),shadowHeight);
        boolean isTransitional = state == STATE_SWITCH_OFF2 || state == STATE_SWITCH_ON2;
        // In ON2/OFF2 the stretch grows as dbAnim falls to 0; in ON/OFF it shrinks back to a
        // circle.
        calcBPath(isTransitional ? (1 - dbAnim) : dbAnim);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xFF333333);
        paint.setShader(shadowGradient);
        canvas.drawPath(bPath, paint);
        paint.setShader(null);

        canvas.translate(0,-shadowHeight);
        canvas.scale(0.98f,0.98f,bWidth / 2,bWidth / 2);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xFF9FA0A0);
        canvas.drawPath(bPath, paint);

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(bStrokeWidth *0.5f);
        paint.setColor(isOn ? 0xFFDC294B : 0xFFBFBFBF);
        canvas.drawPath(bPath, paint);

        canvas.restore();
        // reset() discards the stroke style and width set above; antialiasing is set again at the
        // start of each draw.
        paint.reset();

        if (sAnim > 0 || bAnim > 0) {
            invalidate();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (enabled) {
            // Taps count only when enabled, resting in ON or OFF, and with at least one animation
            // fraction already at zero.
            if ((state == STATE_SWITCH_ON || state == STATE_SWITCH_OFF) && sAnim * bAnim == 0) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Claiming DOWN makes the matching UP arrive here.
                        return true;

                    case MotionEvent.ACTION_CANCEL:
                        // A cancelled gesture (e.g. a scrolling parent took it) is no tap.
                        break;
                    case MotionEvent.ACTION_UP:
                        // The intermediate state is set first, then the listener runs, then
                        // toggleSwitch sets the final state.
                        lastState = state;
                        if (state == STATE_SWITCH_OFF) {
                            refreshState(STATE_SWITCH_OFF2);
                        } else if (state == STATE_SWITCH_ON) {
                            refreshState(STATE_SWITCH_ON2);
                        }
                        bAnim = 1;
                        invalidate();
                        if (state == STATE_SWITCH_OFF2) {
                            if (listener != null) {
                                listener.toggleToOn();
                            }
                            toggleSwitch(STATE_SWITCH_ON);

                        } else if (state == STATE_SWITCH_ON2) {
                            if (listener != null) {
                                listener.toggleToOff();
                            }
                            toggleSwitch(STATE_SWITCH_OFF);
                        }
                        break;
                }
            }
        }

        // Every event except a claimed DOWN also goes through View's default handling.
        return super.onTouchEvent(event);
    }

    /**
     * Two calls in a row leave lastState as the first call's state. postInvalidate allows calls
     * off the UI thread.
     */
    private void refreshState(int state) {
        lastState = this.state;
        this.state = state;
        postInvalidate();
    }

    /**
     * is switchbutton on.
     */
    public boolean getState() {
        // True only for the settled ON state; ON2 reports false.
        return STATE_SWITCH_ON == state;
    }

    /**
     * set switchbutton's state
     */
    public void setState(boolean on) {
        // Restarts no animation, so once both fractions are zero the knob is drawn straight at the
        // new end.
        refreshState(on ? STATE_SWITCH_ON : STATE_SWITCH_OFF);
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * set switchbutton's state with animation
     */
    public void toggleSwitch(final boolean on) {
        // The change runs 300 ms later on the view's queue, so getState() still reports the old
        // value right after this call.
        final int wich = on ? STATE_SWITCH_ON : STATE_SWITCH_OFF;
        postDelayed(new Runnable() {
            @Override
            public void run() {
                toggleSwitch(wich);
            }
        }, 300);
    }

    /**
     * Values other than ON and OFF are ignored. The track animation restarts only when lastState
     * is on the opposite side of the target; the knob animation always restarts.
     */
    private synchronized void toggleSwitch(int wich) {
        if (wich == STATE_SWITCH_ON || wich == STATE_SWITCH_OFF) {
            if ((wich == STATE_SWITCH_ON && (lastState == STATE_SWITCH_OFF || lastState == STATE_SWITCH_OFF2))
                    || (wich == STATE_SWITCH_OFF && (lastState == STATE_SWITCH_ON || lastState == STATE_SWITCH_ON2))) {
                sAnim = 1;
            }
            bAnim = 1;
            refreshState(wich);
        }
    }

    public void setOnStateChangedListener(OnStateChangedListener listener) {
        this.listener = listener;
    }

}
