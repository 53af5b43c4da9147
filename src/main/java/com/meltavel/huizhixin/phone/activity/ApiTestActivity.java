/*
 * Debug screen that exercises one backend call. onCreate builds a single clickable text view in
 * code, which first shows whether the network is connected as "true" or "false". Tapping it runs
 * getActivityContentData, which posts a base request to the product parent-type endpoint under
 * request code 100. The base class reports back through requestWebServerSuccess or
 * requestWebServerFailure with that code. On success the text is replaced with the returned biz
 * part as JSON; errors go to the inherited no-data view when one exists.
 */
package com.meltavel.huizhixin.phone.activity;

import com.meltavel.huizhixin.phone.config.DefaultConfig;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.britevo.library.utils.JsonUtil;
import com.britevo.library.utils.NetworkUtil;
import com.britevo.library.utils.StephenToolUtils;
import com.britevo.library.views.StephenDashedLineTextView;
import com.britevo.library.views.StephenWebView;
import com.meltavel.huizhixin.phone.R;
import com.meltavel.huizhixin.phone.base.BaseLocalActivity;
import com.meltavel.huizhixin.phone.bean.BeanRequestBase;
import com.meltavel.huizhixin.phone.entity.BeanResponseProductParent;

/**
 * <p>
 *     测试接口的类
 * </p>
 */

public class ApiTestActivity extends BaseLocalActivity {

    /**
     * Shows connectivity at first, then the JSON of the last successful reply.
     */
    private TextView textView;
    private StephenWebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mainInitMethod(this);

        LinearLayout mainLy = new LinearLayout(this);

        textView = new StephenDashedLineTextView(this);
        // Concatenating with "" turns the boolean into its text, "true" or "false".
        textView.setText(NetworkUtil.isConnected(curActivity) + "");
        // Only a left padding is set: 10 dp, converted to pixels for the screen density.
        textView.setPadding(StephenToolUtils.dip2px(this, 10), 0, 0, 0);
        mainLy.addView(textView,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);

        setContentView(mainLy);

        // Each tap sends a fresh request, since nothing here blocks repeated taps.
        textView.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                getActivityContentData();
            }
        });
    }
    @Override
    protected boolean getActivityContentData(Object... objects) {

        // Code 100 tags this request so that requestWebServerSuccess can pick its branch. The body
        // is the JSON of a base request built from this activity.
        sendHttpRequestToWebServerForType(this, 100,
                DefaultConfig.getWebApiDomainPrefix() + "/product/queryProductFatherType.do", "POST",
                JsonUtil.toJson(new BeanRequestBase(this)),true);

        return super.getActivityContentData(objects);
    }


    @Override
    protected void requestWebServerSuccess(int requestWebCode, String resultStr) {
        super.requestWebServerSuccess(requestWebCode, resultStr);

        switch (requestWebCode)
        {
            case 100:
                // If the reply can't be parsed and fromJson yields null, the generic network error
                // message below is shown.
                BeanResponseProductParent revProductParent = JsonUtil.fromJson(resultStr,BeanResponseProductParent.class);
                if(revProductParent != null)
                {
                    // Only the status "0000" leads to the success branch; any other status shows
                    // the server's own message.
                    if("0000".equals(revProductParent.getStatusCode()))
                    {
                        if(revProductParent.getBiz() != null)
                        {
                            textView.setText("Success:" + JsonUtil.toJson(revProductParent.getBiz()));
                            // The no-data view comes from the base class and may be absent, hence
                            // the null check before every use.
                            if(stephenCommonNoDataView != null)
                                stephenCommonNoDataView.setNoDataViewHide();
                        }
                        else
                        {
                            if(stephenCommonNoDataView != null)
                                stephenCommonNoDataView.setNoDataViewShow(true,"result body empty");
                        }
                    }
                    else
                    {
                        if(stephenCommonNoDataView != null)
                            stephenCommonNoDataView.setNoDataViewShow(true,revProductParent.getStatusMessage());
                    }
                }
                else
                {
                    if(stephenCommonNoDataView != null)
                        stephenCommonNoDataView.setNoDataViewShow(true,getString(R.string.NetworkLoadDataErrorStr));
                }
                break;
        }
    }

    @Override
    protected void requestWebServerFailure(int requestWebCode,String strMsg) {
        super.requestWebServerFailure(requestWebCode, strMsg);

        if(stephenCommonNoDataView != null)
            stephenCommonNoDataView.setNoDataViewShow(true,strMsg);
    }
}
