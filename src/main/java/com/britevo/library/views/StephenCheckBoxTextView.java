package com.britevo.library.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.britevo.library.R;
import com.britevo.library.utils.Utils;

public class StephenCheckBoxTextView extends TextView {

    private Context context;
    private boolean curSelected = false;
    private boolean reSetSize = false;
    private int iconWidthDp = 13;
    private int iconHeightDp = 13;
    private int iconPaddingDp = 2;

    public StephenCheckBoxTextView(Context context) {
        this(context, null, -1);
    }

    public StephenCheckBoxTextView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public StephenCheckBoxTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Until setIconWidthHeightDp is called, the icon is square and is recomputed on every size
        // change from the content height (height minus top and bottom padding), so it follows
        // layout changes.
        if(!reSetSize) {
            iconHeightDp = iconWidthDp = Utils.px2dip(context, h-this.getPaddingTop()-this.getPaddingBottom());
        }
        setCheckDrawable();
    }

    private void setCheckDrawable() {
        if (curSelected) {
            Utils.setTextViewAroundDrawable(context, this,R.drawable.comm_checkbox_selected,iconWidthDp,iconHeightDp,iconPaddingDp,Gravity.LEFT);
        }else{
            Utils.setTextViewAroundDrawable(context, this,R.drawable.comm_checkbox_normal,iconWidthDp,iconHeightDp,iconPaddingDp,Gravity.LEFT);
        }

    }

    public void setIconWidthHeightDp(int iconWidthDp,int iconHeightDp,int iconPaddingDp){
        // Never reset, so explicit sizes stay in effect and onSizeChanged no longer overwrites them.
        this.reSetSize = true;
        this.iconWidthDp = iconWidthDp;
        this.iconHeightDp = iconHeightDp;
        this.iconPaddingDp = iconPaddingDp;
        setCheckDrawable();
    }

    public void setCurSelected(boolean curSelected) {
        this.curSelected = curSelected;
        // Applies the drawable matching the new state.
        setCheckDrawable();

    }

    public boolean isCurSelected(){
        return this.curSelected ;
    }

}
