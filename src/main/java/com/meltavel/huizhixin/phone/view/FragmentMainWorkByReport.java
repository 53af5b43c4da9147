/*
 * Shows the work report page in a Cordova web view loaded from bundled assets, passing the
 * logged-in user's id and role id in the URL fragment. A no-data view wraps the web view, and
 * tapping it calls getFragmentContentData again to reload the page. A custom plugin is registered
 * with the Cordova tool before the web view is set up. When the fragment is destroyed it removes
 * itself from the host activity's Cordova web view map.
 */
package com.meltavel.huizhixin.phone.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.britevo.library.views.StephenCommonNoDataView;
import com.meltavel.huizhixin.library.tool.OnMyWebViewListener;
import com.meltavel.huizhixin.phone.R;
import com.meltavel.huizhixin.phone.activity.MainActivity;
import com.meltavel.huizhixin.phone.base.BaseFragment;
import com.meltavel.huizhixin.phone.bean.BeanResponseLoginBase;
import com.meltavel.huizhixin.phone.html5.CordovaPluginForVicky;
import com.meltavel.huizhixin.phone.tool.StephenCordovaTool;
import com.meltavel.huizhixin.phone.tool.StephenUserInfoTool;

import org.apache.cordova.PluginEntry;

/**
 * <ul>
 * 〈解决的目标问题:〉
 * <li>工作圈-业绩/报表  界面</li>
 * </ul>
 */
public class FragmentMainWorkByReport extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Created before the no-data view because that view wraps this tool's web view.
        stephenCordovaTool = new StephenCordovaTool(activity);
        stephenCommonNoDataView = new StephenCommonNoDataView(activity);
        stephenCommonNoDataView.initAndInjectNoDataViewForAllView(stephenCordovaTool.getSystemWV());
        stephenCommonNoDataView.setCenterTextTopHintImg(R.drawable.pic_load_data_hint, 100, 100, 5);
        stephenCommonNoDataView.setNoDataViewClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (stephenCommonNoDataView.isResponseClick()) {
                    // 响应点击事件为刷新数据操作
                    getFragmentContentData();
                }
            }
        });

        // 自定义添加vicky插件对象
        stephenCordovaTool.addPluginEntrie(new PluginEntry(StephenCordovaTool.PluginNameAry[0], CordovaPluginForVicky.class.getCanonicalName(), true));
        // 初始化CordovaWebView核心对象
        stephenCordovaTool.initCordovaWebView(this, new OnMyWebViewListener(activity, stephenCommonNoDataView) {

        });
        return stephenCommonNoDataView.getFinalCreateView();
    }

    @Override
    public void onStart() {
        super.onStart();
        // 在onStart方法中,告诉TabHost,当前已经加载完Fragment子内容
        if (fragmentTabContentLoadedListener != null) {
            fragmentTabContentLoadedListener.onFragmentTabContentLoaded(MainActivity.Work, FragmentMainTabByWork.Report);
        }
    }

    /**
     * 加载报表页面
     *
     * @return 是否已发起加载
     */
    @Override
    protected boolean getFragmentContentData(Object... objs) {
        boolean autoQueryFlag = false;
        if (stephenCordovaTool != null) {
            // 附带当前登录用户ID和角色ID
            BeanResponseLoginBase.Biz loginUser = StephenUserInfoTool.getInstance().getSaveLoginUser(activity);
            stephenCordovaTool.loadUrl("file:///android_asset/www/index.html#/workreport?loginUserId=" + loginUser.getId() + "&userRoleId=" + loginUser.getRoleId());
            autoQueryFlag = true;
        }
        // False only when the Cordova tool has not been created, meaning no load was started.
        return autoQueryFlag;
    }

    @Override
    protected void destroyFragment() {
        activity.removeFromFragmentCordovaWVMap(this);
    }

}
