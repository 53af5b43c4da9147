/*
 * Keeps the embedded web views in step with the activity lifecycle. On pause and resume it pauses
 * or resumes the Crosswalk bridge view's timers and visibility, the Cordova tool, and every
 * Cordova web view that fragments registered in the map. On destroy it destroys the registered
 * fragment views first, then calls super, then destroys the bridge view and the Cordova tool.
 * Activity results, main-handler messages and server replies reach the superclass first and then
 * the Crosswalk tool. It also decides which screens skip the boot animation and which count as
 * exit screens.
 */
package com.meltavel.huizhixin.phone.base;

import android.content.Intent;
import android.os.Message;
import android.view.View;

import com.britevo.library.activity.BaseActivity;
import com.britevo.library.views.StephenCommonNoDataView;
import com.britevo.library.views.StephenCommonTopTitleView;
import com.meltavel.huizhixin.phone.activity.GuideActivity;
import com.meltavel.huizhixin.phone.activity.SplashActivity;
import com.meltavel.huizhixin.phone.activity.TestMainActivity;
import com.meltavel.huizhixin.phone.tool.StephenCordovaTool;
import com.meltavel.huizhixin.phone.tool.StephenCrossWalkTool;
import com.meltavel.huizhixin.phone.wxapi.WXEntryActivity;

import org.apache.cordova.CordovaWebView;
import org.xwalk.core.XWalkPreferences;

import java.util.HashMap;
import java.util.Map;

public class BaseLocalActivity extends BaseActivity {

    public static final String ParamBase = "ParamBase";
    protected StephenCommonNoDataView stephenCommonNoDataView;

    @Override
    public boolean shieldBootAnimation() {
        // Returns true when curActivity is a GuideActivity, SplashActivity, WXEntryActivity or
        // TestMainActivity. Because && binds tighter than ||, each null check pairs only with the
        // instanceof test that follows it.
        return null != curActivity
                && curActivity instanceof GuideActivity
                || null != curActivity
                && curActivity instanceof SplashActivity
                || null != curActivity
                && curActivity instanceof WXEntryActivity
                || null != curActivity && curActivity instanceof TestMainActivity;
    }

    @Override
    public boolean needExitActivity() {

        // Tests the same set of screens as shieldBootAnimation, except WXEntryActivity.
        return null != curActivity
                && (curActivity instanceof SplashActivity
                || curActivity instanceof GuideActivity
                || curActivity instanceof TestMainActivity);
    }

    /**
     * 设置默认返回按钮的点击事件(表示左上角有返回)
     */
    protected void setCommLeftBackBtnClickResponse(
            StephenCommonTopTitleView titleSetting) {
        // A null title view is ignored. Otherwise, clicking the title's left button calls
        // backBtnClickResponse.
        if (null != titleSetting) {
            titleSetting
                    .setTitleLeftClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            backBtnClickResponse();
                        }
                    });

        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The tool and its bridge view are each checked, because either may be null. When one is
        // missing, the web-view step is skipped and the other lifecycle steps still run.
        if (null != stephenCrossWalkTool && null != stephenCrossWalkTool.getBridgeWebView()) {
            stephenCrossWalkTool.getBridgeWebView().pauseTimers();
            stephenCrossWalkTool.getBridgeWebView().onHide();
        }
        if (null != stephenCordovaTool) {
            stephenCordovaTool.handlePause();
        }
        // Passes true as Cordova's keepRunning argument for every view that a fragment registered.
        for (CordovaWebView cordovaWV : fragmentCordovaWVMap.values()) {
            cordovaWV.handlePause(true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (null != stephenCrossWalkTool && null != stephenCrossWalkTool.getBridgeWebView()) {
            stephenCrossWalkTool.getBridgeWebView().resumeTimers();
            stephenCrossWalkTool.getBridgeWebView().onShow();
        }
        if (null != stephenCordovaTool) {
            stephenCordovaTool.handleResume();
        }
        // Mirrors onPause, so each view paused there is resumed here with the same flag.
        for (CordovaWebView cordovaWV : fragmentCordovaWVMap.values()) {
            cordovaWV.handleResume(true);
        }
    }

    @Override
    protected void onDestroy() {
        // fragment在super.onDestroy()中销毁并移出map,先销毁它们的CordovaWebView
        for (CordovaWebView cordovaWV : fragmentCordovaWVMap.values()) {
            cordovaWV.handleDestroy();
        }
        super.onDestroy();
        if (null != stephenCrossWalkTool && null != stephenCrossWalkTool.getBridgeWebView()) {
            // The Crosswalk preference is cleared before the bridge view itself is destroyed.
            XWalkPreferences.setValue("animatable-xwalk-view", false);
            stephenCrossWalkTool.getBridgeWebView().onDestroy();
        }
        if (null != stephenCordovaTool) {
            stephenCordovaTool.handleDestroy();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The superclass handles the result first, then the Crosswalk tool. The next three
        // overrides follow the same order.
        super.onActivityResult(requestCode, resultCode, data);
        if (null != stephenCrossWalkTool) {
            stephenCrossWalkTool.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void disposeMainHandlerCallMethod(Message msg) {
        super.disposeMainHandlerCallMethod(msg);
        if (null != stephenCrossWalkTool) {
            stephenCrossWalkTool.disposeMainHandlerCallMethod(msg);
        }
    }

    @Override
    protected void requestWebServerSuccess(int requestWebCode, String responseStr) {
        super.requestWebServerSuccess(requestWebCode, responseStr);
        if (null != stephenCrossWalkTool) {
            stephenCrossWalkTool.requestWebServerSuccess(requestWebCode, responseStr);
        }
    }

    @Override
    protected void requestWebServerFailure(int requestWebCode, String responseStr) {
        super.requestWebServerFailure(requestWebCode, responseStr);
        if (null != stephenCrossWalkTool) {
            stephenCrossWalkTool.requestWebServerFailure(requestWebCode, responseStr);
        }
    }

    /**
     * Never assigned in this class, so every use here first checks it for null.
     */
    protected StephenCrossWalkTool stephenCrossWalkTool;

    public StephenCrossWalkTool getStephenCrossWalkTool() {
        return stephenCrossWalkTool;
    }

    protected StephenCordovaTool stephenCordovaTool;
    // 各fragment的CordovaWebView,随本界面暂停、恢复和销毁
    private Map<BaseFragment, CordovaWebView> fragmentCordovaWVMap = new HashMap<BaseFragment, CordovaWebView>();

    /**
     * The map is keyed by fragment instance, so registering the same fragment again replaces its
     * earlier web view.
     */
    public void putToFragmentCordovaWVMap(BaseFragment baseFragment, CordovaWebView cordovaWV) {
        fragmentCordovaWVMap.put(baseFragment, cordovaWV);
    }

    public void removeFromFragmentCordovaWVMap(BaseFragment baseFragment) {
        // Once removed, that fragment's web view is no longer paused, resumed or destroyed by this
        // activity.
        fragmentCordovaWVMap.remove(baseFragment);
    }

}
