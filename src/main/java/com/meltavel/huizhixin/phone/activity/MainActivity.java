/*
 * Hosts the four-tab home screen and passes events between the activity and the tab fragments.
 * initializeFunction loads the login user's logo and builds the tab view from parallel arrays of
 * titles, icon names and fragments. It shows the two header texts only on the Mark tab. Results
 * from other activities, handler messages and web request callbacks arrive here. Each is forwarded
 * by its code to the matching top-level fragment, or through findChildFragmentWithIndex to a page
 * inside the Work tab. When the target fragment does not exist yet, the event is skipped rather
 * than queued.
 */
package com.meltavel.huizhixin.phone.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.britevo.library.utils.ButtonUtil;
import com.britevo.library.utils.Utils;
import com.meltavel.huizhixin.phone.R;
import com.meltavel.huizhixin.phone.adapter.FragmentTabContentAdapter;
import com.meltavel.huizhixin.phone.base.BaseFragment;
import com.meltavel.huizhixin.phone.base.BaseLocalActivity;
import com.meltavel.huizhixin.phone.config.DefaultConfig;
import com.meltavel.huizhixin.phone.config.StephenApplication;
import com.meltavel.huizhixin.phone.tool.StephenUserInfoTool;
import com.meltavel.huizhixin.phone.view.FragmentMainTabByMark;
import com.meltavel.huizhixin.phone.view.FragmentMainTabByMy;
import com.meltavel.huizhixin.phone.view.FragmentMainTabByPkg;
import com.meltavel.huizhixin.phone.view.FragmentMainTabByWork;
import com.meltavel.huizhixin.phone.view.FragmentMainWorkByCustomer;
import com.meltavel.huizhixin.phone.view.FragmentMainWorkByTask;
import com.meltavel.huizhixin.phone.view.StephenMainTabContent2;

/**
 * Implements FragmentTabContentLoadedListener, whose onFragmentTabContentLoaded receives a top tab
 * index and an inner tab index.
 */
public class MainActivity extends BaseLocalActivity implements FragmentTabContentAdapter.FragmentTabContentLoadedListener {

    private StephenMainTabContent2 stephenMainTabContent;// 主页内容视图

    /**
     * Empty container that receives the whole tab view built in initializeFunction.
     */
    private LinearLayout tabContentLy;

    private ImageView logoImgV;

    private TextView headLeftT, headRightT;//顶部两边的文字信息

    /**
     * Tab indexes whose order must match the arrays passed to createCommonTabContentView. For
     * example, index 1 is the second title, 开始营销, and the FragmentMainTabByMark instance.
     */
    public static final int Work = 0;
    public static final int Mark = 1;
    public static final int Pkg = 2;
    public static final int My = 3;
    /**
     * Marker for no tab. onFragmentTabContentLoaded assigns it to taFlag so that no switch case
     * runs.
     */
    public static final int Null = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        mainInitMethod(this);
    }

    @Override
    protected void initializeFunction() {
        logoImgV = (ImageView) findUiViewToInstantiation(R.id.logoImgV);
        headLeftT = (TextView) findUiViewToInstantiation(R.id.headLeftT);
        headRightT = (TextView) findUiViewToInstantiation(R.id.headRightT);
        tabContentLy = (LinearLayout) findUiViewToInstantiation(R.id.tabContentLy);

        // onClick below switches on these two view ids.
        setUiViewClickListener(new View[]{headLeftT, headRightT});

        Utils.setTextViewAroundDrawable(MainActivity.this, headLeftT, R.drawable.mark_top_topic_left_speaker, 16, 15, 2, Gravity.LEFT);

        //加载logo信息
        StephenUserInfoTool stephenUserInfoTool = StephenUserInfoTool.getInstance();
        // Falls back to the default logo when the tool, the saved user or its logo URL is missing
        // or empty. Otherwise the image is loaded through bitmapUtils with a callback.
        if (stephenUserInfoTool != null && stephenUserInfoTool.getSaveLoginUser(curActivity) != null && !TextUtils.isEmpty(stephenUserInfoTool.getSaveLoginUser(curActivity).getLogoUrl())) {
            bitmapUtils.display(logoImgV, stephenUserInfoTool.getSaveLoginUser(curActivity).getLogoUrl(), new BitmapLoadCallBack<ImageView>() {
                @Override
                public void onLoadCompleted(ImageView container, String url, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
                    // The callback sets the image itself, and the failure branch below puts the
                    // default logo in its place.
                    logoImgV.setImageBitmap(bitmap);
                }

                @Override
                public void onLoadFailed(ImageView container, String url, Drawable drawable) {
                    logoImgV.setImageDrawable(getResources().getDrawable(R.drawable.main_logo_default));
                }
            });
        } else {
            logoImgV.setImageDrawable(getResources().getDrawable(R.drawable.main_logo_default));
        }

        //加载tab content视图
        String[] tabTitleAry = {"我的工作", "开始营销", "产品包", "个人中心"};
        // Kept in a field because every dispatcher below fetches fragments and the current index
        // through this object.
        stephenMainTabContent = new StephenMainTabContent2(this, true);
        tabContentLy.addView(stephenMainTabContent.createCommonTabContentView(tabTitleAry, new String[]{"main_icon_work_normal", "main_icon_mark_normal", "main_icon_pkg_normal", "main_icon_my_normal"}, new String[]{"main_icon_work_focus",
                        "main_icon_mark_focus", "main_icon_pkg_focus", "main_icon_my_focus"},
                new Fragment[]{new FragmentMainTabByWork(), new FragmentMainTabByMark(),
                        new FragmentMainTabByPkg(), new FragmentMainTabByMy()},
                new StephenMainTabContent2.TabContentSelected() {
                    @Override
                    public void tabSelected(int selectIndex) {
                        // Only the Mark tab (index 1) shows the speaker text and the clear text.
                        // Selecting index 0, 2 or 3 sets both to GONE, which also removes them
                        // from the layout.
                        if (Mark == selectIndex) {
                            headLeftT.setVisibility(View.VISIBLE);
                            headRightT.setVisibility(View.VISIBLE);
                        } else {
                            headLeftT.setVisibility(View.GONE);
                            headRightT.setVisibility(View.GONE);
                        }
                    }
                }));
        //先显示营销界面，再切换回工作界面
        stephenMainTabContent.changeTabContentShow(Mark);
        stephenMainTabContent.changeTabContentShow(Work);

        // Application-level initialization is deferred by 3000 ms on mainHandler, so it runs well
        // after this method has returned.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ((StephenApplication) getApplication()).startInitializeOperation(MainActivity.this);
            }
        }, 3000);
    }

    //根据主界面tab位置和子界面tab位置查找该界面相关的fragment子界面
    private Fragment findChildFragmentWithIndex(int taFlag, int childTaFlag) {
        //调用fragment的逻辑代码
        Fragment fragment = stephenMainTabContent.getFragment(taFlag);
        // Returns null when the top tab has no fragment, when that fragment is not a BaseFragment,
        // or when it has no inner tab adapter. Every caller null-checks the result.
        if (fragment != null && fragment instanceof BaseFragment) {
            FragmentTabContentAdapter fragmentTabContentAdapter = ((BaseFragment) fragment).getFragmentTabContentAdapter();
            if (fragmentTabContentAdapter != null) {
                return fragmentTabContentAdapter.getFragment(childTaFlag);
            }
        }
        return null;
    }

    //子类界面如果需要监听一个或多个fragment是否加载完成，就实现方法中的过程
    @Override
    public void onFragmentTabContentLoaded(int taFlag, int childTaFlag) {
        // Load reports for a tab that is no longer on screen are ignored. For example, Pkg (2)
        // reporting while Work (0) is shown turns taFlag into Null (-1), which matches no case.
        if (taFlag != stephenMainTabContent.getCurShowIndex()) {
            taFlag = Null;//界面已经切换
        }

        switch (taFlag) {
            case Work:
            case Pkg:
                Fragment fragment = stephenMainTabContent.getFragment(taFlag);//调用fragment的逻辑代码
                // Work and Pkg have inner tabs. Only the inner tab that equals the fragment's
                // default tab triggers checkInitializationData, so loads of the other inner pages
                // do nothing here.
                if (fragment != null && fragment instanceof BaseFragment && childTaFlag == ((BaseFragment) fragment).getDefaultShowTabFlag()) {

                    BaseFragment baseFragment = (BaseFragment) findChildFragmentWithIndex(taFlag, childTaFlag);
                    if (baseFragment != null) {
                        //检查初始化数据
                        baseFragment.checkInitializationData();
                    }
                }
                break;
            // Mark and My are handled without inner tabs here, so the top fragment checks its own
            // data.
            case Mark:
                Fragment mark_f = stephenMainTabContent.getFragment(taFlag);
                if (mark_f != null) {
                    FragmentMainTabByMark fragmentMainTabByMark = (FragmentMainTabByMark) mark_f;
                    if (fragmentMainTabByMark != null) {
                        //检查初始化数据
                        fragmentMainTabByMark.checkInitializationData();
                    }
                }
                break;
            case My:
                Fragment my_f = stephenMainTabContent.getFragment(taFlag);
                if (my_f != null) {
                    FragmentMainTabByMy fragmentMainTabByMy = (FragmentMainTabByMy) my_f;
                    if (fragmentMainTabByMy != null) {
                        //检查初始化数据
                        fragmentMainTabByMy.checkInitializationData();
                    }
                }
                break;
        }

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // When ButtonUtil.checkRepeat flags this id, the tap is dropped before any action runs.
        if (ButtonUtil.checkRepeat(v.getId())) {
            return;
        }
        switch (v.getId()) {
            case R.id.headLeftT:
                Utils.startActivityNoFinish(curActivity, MarkTopicViewActivity.class);
                break;
            case R.id.headRightT:
                // Only the 清空 button clears the Mark input, because the cancel button is given no
                // listener.
                Utils.showAlertInfoDialog(MainActivity.this, "确定吗?", "确定要清空界面上的信息吗?", "清空", "取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The fragment is looked up when the button is pressed, not when the
                        // dialog opens.
                        FragmentMainTabByMark fragmentMainTabByMark = (FragmentMainTabByMark) stephenMainTabContent.getFragment(Mark);
                        if (fragmentMainTabByMark != null) {
                            fragmentMainTabByMark.clearUiInputContent();
                        }
                    }
                }, null);
                break;
        }
    }

    @Override
    protected void disposeMainHandlerCallMethod(Message msg) {
        switch (msg.what) {
            // Message 32 switches to the Mark tab, then replays msg.obj to that fragment as an
            // activity result with request code 0 and result code 32.
            case 32:
                stephenMainTabContent.changeTabContentShow(Mark);
                FragmentMainTabByMark fragmentMainTabByMark = (FragmentMainTabByMark) stephenMainTabContent.getFragment(Mark);
                if (fragmentMainTabByMark != null) {
                    fragmentMainTabByMark.execOnActivityResult(0, msg.what, (Intent) msg.obj);
                }
                break;
            case DefaultConfig.jump_ActivityToWorkCustomer:
                //切换到我的工作界面的客户页
                stephenMainTabContent.changeTabContentShow(Work);
                // If the Work fragment does not exist yet, only the top tab switches and the
                // Customer page is not selected.
                FragmentMainTabByWork fragmentMainTabByWork = (FragmentMainTabByWork) stephenMainTabContent.getFragment(Work);
                if (fragmentMainTabByWork != null) {
                    fragmentMainTabByWork.changeTabContentShow(FragmentMainTabByWork.Customer);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Dispatch is by resultCode, not requestCode, so any activity returning one of these codes
        // reaches the same fragment.
        switch (resultCode) {
            case DefaultConfig.result_ActivitySelectForMark:
            case 32:
                FragmentMainTabByMark fragmentMainTabByMark = (FragmentMainTabByMark) stephenMainTabContent.getFragment(Mark);
                if (fragmentMainTabByMark != null) {
                    fragmentMainTabByMark.execOnActivityResult(requestCode, resultCode, data);
                }
                break;
            case 30:
                // Result 30 goes to the customer page inside the Work tab. If that page has not
                // been created, the result is dropped.
                FragmentMainWorkByCustomer fragmentMainWorkByCustomer = (FragmentMainWorkByCustomer) findChildFragmentWithIndex(Work, FragmentMainTabByWork.Customer);
                if (fragmentMainWorkByCustomer != null) {
                    fragmentMainWorkByCustomer.execOnActivityResult(requestCode, resultCode, data);
                }
                break;
            case DefaultConfig.jump_ActivityToWorkCustomer:
                // Here the switch is only queued on mainHandler. disposeMainHandlerCallMethod
                // performs it on a later pass of the main loop.
                mainHandler.sendEmptyMessage(DefaultConfig.jump_ActivityToWorkCustomer);
                break;
        }
    }

    @Override
    protected void requestWebServerSuccess(int requestWebCode, String strResult) {
        super.requestWebServerSuccess(requestWebCode, strResult);
        // requestWebCode picks the receiver: 6 goes to the customer page (Work inner 2), 9 to the task
        // page (Work inner 0), 12/13 to Mark and 14/15 to My. If the fragment does not exist yet,
        // the response is dropped.
        switch (requestWebCode) {
            // Any other code, such as 7, is handled only by the superclass call above.
            case 6:
                FragmentMainWorkByCustomer fragmentMainWorkByCustomer = (FragmentMainWorkByCustomer) findChildFragmentWithIndex(Work, FragmentMainTabByWork.Customer);
                if (fragmentMainWorkByCustomer != null) {
                    fragmentMainWorkByCustomer.execRequestWebServerSuccess(requestWebCode, strResult);
                }
                break;
            case 9:
                // Code 9 reaches the Task page even while a different tab or inner page is on
                // screen.
                FragmentMainWorkByTask fragmentMainWorkByTask = (FragmentMainWorkByTask) findChildFragmentWithIndex(Work, FragmentMainTabByWork.Task);
                if (fragmentMainWorkByTask != null) {
                    fragmentMainWorkByTask.execRequestWebServerSuccess(requestWebCode, strResult);
                }
                break;
            case 12:
            case 13:
                FragmentMainTabByMark fragmentMainTabByMark = (FragmentMainTabByMark) stephenMainTabContent.getFragment(Mark);
                if (fragmentMainTabByMark != null) {
                    fragmentMainTabByMark.execRequestWebServerSuccess(requestWebCode, strResult);
                }
                break;
            case 14:
            case 15:
                FragmentMainTabByMy fragmentMainTabByMy = (FragmentMainTabByMy) stephenMainTabContent.getFragment(My);
                if (fragmentMainTabByMy != null) {
                    fragmentMainTabByMy.execRequestWebServerSuccess(requestWebCode, strResult);
                }
                break;
        }
    }

    @Override
    protected void requestWebServerFailure(int requestWebCode, String strMsg) {
        super.requestWebServerFailure(requestWebCode, strMsg);
        // Same routing as the success path.
        switch (requestWebCode) {
            // Errors reach the same fragments through execRequestWebServerFailure, which receives
            // the message text instead of a result.
            case 6:
                FragmentMainWorkByCustomer fragmentMainWorkByCustomer = (FragmentMainWorkByCustomer) findChildFragmentWithIndex(Work, FragmentMainTabByWork.Customer);
                if (fragmentMainWorkByCustomer != null) {
                    fragmentMainWorkByCustomer.execRequestWebServerFailure(requestWebCode, strMsg);
                }
                break;
            case 9:
                FragmentMainWorkByTask fragmentMainWorkByTask = (FragmentMainWorkByTask) findChildFragmentWithIndex(Work, FragmentMainTabByWork.Task);
                if (fragmentMainWorkByTask != null) {
                    fragmentMainWorkByTask.execRequestWebServerFailure(requestWebCode, strMsg);
                }
                break;
            case 12:
            case 13:
                FragmentMainTabByMark fragmentMainTabByMark = (FragmentMainTabByMark) stephenMainTabContent.getFragment(Mark);
                if (fragmentMainTabByMark != null) {
                    fragmentMainTabByMark.execRequestWebServerFailure(requestWebCode, strMsg);
                }
                break;
            case 14:
            case 15:
                FragmentMainTabByMy fragmentMainTabByMy = (FragmentMainTabByMy) stephenMainTabContent.getFragment(My);
                if (fragmentMainTabByMy != null) {
                    fragmentMainTabByMy.execRequestWebServerFailure(requestWebCode, strMsg);
                }
                break;
        }
    }
}
