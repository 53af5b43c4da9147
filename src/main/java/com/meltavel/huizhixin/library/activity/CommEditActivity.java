/*
 * Shows a single-line text field and a title bar with back and save actions, pre-filled from the
 * launching intent, and hands the edited text back to the caller as a result. A non-empty
 * ParamTitle extra is required: it becomes the hint and part of the centre title, and without it
 * an error hint is shown and the activity goes back. On save, empty text is rejected, and
 * ParamType selects email, identity-number or no validation. Text that passes is returned under
 * ResultEdit with RESULT_OK.
 */
package com.meltavel.huizhixin.library.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Selection;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.britevo.library.activity.BaseActivity;
import com.britevo.library.utils.StephenToolUtils;
import com.britevo.library.utils.Utils;
import com.britevo.library.utils.VaildateUtil;
import com.britevo.library.utils.idCardValidator;
import com.britevo.library.views.StephenAlertDialog;
import com.britevo.library.views.StephenCommonTopTitleView;
import com.meltavel.huizhixin.library.R;

/**
 *   公共编辑 activity
 */
public class CommEditActivity extends BaseActivity{

    /**
     *  标题栏参数
     */
    public static final String ParamTitle = "ParamTitle";

    /**
     * 编辑内容
     */
    public static final String ParamEdit = "ParamEdit";

    /**
     *  选择校验方式
     */
    public static final String ParamType = "ParamType";

    /**
     *  邮箱校验
     */
    public static final int TypeEmail = 1;

    /**
     * 身份证校验
     */
    public static final int TypeIdentity = 2;

    /**
     * 无校验
     */
    public static final int TypeNone = 0;

    /**
     * Stays TypeNone when the extra is absent or the title extra is empty.
     */
    private int checkType = TypeNone;

    /**
     *  编辑的返回内容
     */
    public static final String ResultEdit = "ResultEdit";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mainInitMethod(CommEditActivity.this);
    }

    @Override
    protected void initializeFunction() {
        final LinearLayout mainLy = new LinearLayout(CommEditActivity.this);
        mainLy.setOrientation(LinearLayout.VERTICAL);



        final EditText commEditE = new EditText(CommEditActivity.this);
        commEditE.setTextColor(getColor(R.color.common_dark_black_color));
        commEditE.setTextSize(15);
        commEditE.setSingleLine(true);
        commEditE.setBackgroundColor(getColor(R.color.common_block_bg_color));
        commEditE.setPadding(StephenToolUtils.dip2px(CommEditActivity.this,10),0,0,0);
        // The third argument is a weight of 19, so in the vertical layout the field also takes
        // spare height beyond its 40dp.
        mainLy.addView(commEditE,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, StephenToolUtils.dip2px(CommEditActivity.this,40),19));

        final StephenCommonTopTitleView titleSetting = new StephenCommonTopTitleView(CommEditActivity.this);
        titleSetting.setTitleLeftText("返回");
        titleSetting.setTitleRightText("保存");
        mainLy.addView(titleSetting.getTopTitleView(),LinearLayout.LayoutParams.MATCH_PARENT,StephenToolUtils.dip2px(CommEditActivity.this,StephenCommonTopTitleView.TitleHeightForDp));
        setContentView(mainLy);

        if(getIntent() != null){
            // Prefill and the validation type are applied only with a non-empty title; otherwise
            // the error path runs and checkType stays TypeNone.
            String editTitle = getIntent().getStringExtra(ParamTitle);
            if(!TextUtils.isEmpty(editTitle)){
                titleSetting.setTitleCenterText("编辑"+editTitle);
                commEditE.setHint(editTitle);
                commEditE.setText(getIntent().getStringExtra(ParamEdit));
                // With no ParamEdit extra the field is empty, so the cursor lands at position 0.
                Selection.setSelection(commEditE.getText(), commEditE.getText().length());//将光标移至最后
                checkType =  getIntent().getIntExtra(ParamType,TypeNone);

            }else{
                Utils.showLongTimeHintInfo(CommEditActivity.this,"抱歉,参数异常,不能编辑,请重试!");
                backToPrevActivity();
            }
        }else{
            Utils.showLongTimeHintInfo(CommEditActivity.this,"抱歉,参数异常,不能编辑,请重试!");
            backToPrevActivity();
        }



        titleSetting.setTitleLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backBtnClickResponse();
            }
        });
        titleSetting.setTitleRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String editContent = commEditE.getText().toString();
                // Empty input only shows a hint and leaves the screen open.
                if(!TextUtils.isEmpty(editContent)){
                    boolean  checkPass = false;

                    // An unknown checkType reaches default and leaves checkPass false, so nothing
                    // is returned for it.
                    if(checkType != TypeNone){

                        switch (checkType){
                            case TypeEmail:
                                if(VaildateUtil.checkEmail(editContent)){
                                    checkPass = true;

                                }else{
                                    Utils.showShortTimeHintInfo(CommEditActivity.this,"抱歉,你输入的邮箱格式不对!");
                                }
                                break;
                            case TypeIdentity:

                                // A fresh validator is made for each save; a failed check shows
                                // its hint and keeps the user editing.
                                idCardValidator fastIC = new idCardValidator();
                                if(fastIC.isValidate18Idcard(editContent)){
                                    checkPass = true;

                                }else{
                                    Utils.showShortTimeHintInfo(CommEditActivity.this,"抱歉,你输入的身份证格式不对");
                                }

                                break;

                            default:
                                break;
                        }

                    }else{
                        checkPass = true;
                    }
                    if(checkPass){
                        // Hides the keyboard, then sets the result before going back, so the
                        // caller receives the text with RESULT_OK.
                        hideSystemInputMethod(mainLy);
                        Intent resultIntent = new Intent();
                        resultIntent.putExtra(ResultEdit, editContent);
                        setResult(RESULT_OK, resultIntent);
                        backToPrevActivity();
                    }
                }else{
                    Utils.showShortTimeHintInfo(CommEditActivity.this,"请输入内容!");
                }
            }
        });
    }

    @Override
    public boolean backCheckOperation() {
        // Asks for confirmation; going back happens only in the dialog's confirm callback, while
        // this method itself returns false.
        Utils.showHintInfoDialog(CommEditActivity.this, "警告", "确定立即返回吗?", new StephenAlertDialog.OnStephenClickListener() {
            @Override
            public boolean onClick(DialogInterface dialog, int which) {
                backToPrevActivity();
                return false;
            }
        });

        return false;
    }


}
