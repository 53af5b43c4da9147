package com.britevo.library.views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import com.britevo.library.R;
import com.britevo.library.utils.Utils;

public class StephenCheckBoxView extends View {

    private Context context;
    private boolean curSelected = false;

    public StephenCheckBoxView(Context context) {
        this(context, null, -1);
    }

    public StephenCheckBoxView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public StephenCheckBoxView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The background is reapplied on every draw from curSelected, not in the setter, so what
        // is drawn follows the flag.
        if (curSelected) {
            Utils.setBackgroundAllVersion(this, context.getResources().getDrawable(R.drawable.comm_checkbox_selected));
        }else{
            Utils.setBackgroundAllVersion(this, context.getResources().getDrawable(R.drawable.comm_checkbox_normal));
        }

    }

    public void setCurSelected(boolean curSelected) {
        // Schedules onDraw, which swaps the background; without it the change would show only on
        // some later redraw.
        this.curSelected = curSelected;
        invalidate();
    }

    public boolean isCurSelected(){
        return this.curSelected ;
    }

}
