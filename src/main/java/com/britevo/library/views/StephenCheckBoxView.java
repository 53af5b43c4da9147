/*
 * Draws a checkbox as a plain View by swapping its background between a selected and a normal
 * drawable, keeping the state in a flag that isCurSelected reads back. The constructor applies the
 * unselected state, so the box shows before any caller sets it.
 */
package com.britevo.library.views;

import android.content.Context;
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
        // Runs after the context field is assigned, which setCurSelected needs; the field's
        // default false selects the normal drawable.
        setCurSelected(curSelected);
    }

    public void setCurSelected(boolean curSelected) {
        // The background follows the flag; setting it schedules the redraw.
        this.curSelected = curSelected;
        if (curSelected) {
            Utils.setBackgroundAllVersion(this, context.getResources().getDrawable(R.drawable.comm_checkbox_selected));
        }else{
            Utils.setBackgroundAllVersion(this, context.getResources().getDrawable(R.drawable.comm_checkbox_normal));
        }
    }

    public boolean isCurSelected(){
        return this.curSelected ;
    }

}
