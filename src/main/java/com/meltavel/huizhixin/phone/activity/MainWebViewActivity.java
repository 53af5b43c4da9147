/*
 * Hosts the app's main HTML5 screen in a Crosswalk bridge web view. The web view, a splash view
 * and a static-H5 upgrade helper share one FrameLayout, and a no-data overlay wraps that layout.
 * When the splash tool picks an environment, the page address comes either from the static H5
 * package check or from the server prefix. The login route is then loaded, and application
 * initialisation runs three seconds later. The isLoadFinish flag is set when a page finishes and
 * gates push-driven navigation, list refreshes and back handling. Results from other activities
 * are passed to the page as named JS bridge commands, chosen by result code or by intent action.
 */
package com.meltavel.huizhixin.phone.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.britevo.library.config.StephenConfig;
import com.britevo.library.utils.SharedUtil;
import com.britevo.library.utils.StephenToolUtils;
import com.britevo.library.utils.Utils;
import com.britevo.library.views.StephenAlertDialog;
import com.britevo.library.views.StephenCommonNoDataView;
import com.meltavel.huizhixin.library.jsbridge.CallBackFunction;
import com.meltavel.huizhixin.library.tool.OnMyWebViewListener;
import com.meltavel.huizhixin.phone.R;
import com.meltavel.huizhixin.phone.base.BaseLocalActivity;
import com.meltavel.huizhixin.phone.config.DefaultConfig;
import com.meltavel.huizhixin.phone.config.StephenApplication;
import com.meltavel.huizhixin.phone.entity.EnterEnvBean;
import com.meltavel.huizhixin.phone.html5.DisposeWebViewJsCommand;
import com.meltavel.huizhixin.phone.tool.StephenCrossWalkTool;
import com.meltavel.huizhixin.phone.tool.StephenJpushAliasTool;
import com.meltavel.huizhixin.phone.tool.StephenSplashTool;
import com.meltavel.huizhixin.phone.tool.StephenStaticH5Tool;

import org.xwalk.core.XWalkPreferences;
import org.xwalk.core.XWalkView;

/**
 * 应用首页主要UI
 */
public class MainWebViewActivity extends BaseLocalActivity {
    
    /**
     * Created in initializeFunction; its view, if any, sits above the web view until the first
     * page finishes and is then removed.
     */
    private StephenSplashTool stephenSplashTool;//工具类
    /**
     * Set true in onPageFinished and never reset here; until then the refresh methods and
     * checkStartCorrespondingUi do nothing, and back goes to finalBackHintOperation.
     */
    private boolean isLoadFinish = false;//页面完成加载后再执行跳转操作
    private StephenStaticH5Tool stephenStaticH5Tool;//工具类
    /**
     * Static, so it outlives this instance; it is only assigned on the local-package path
     * (isLoadServerUrl false), where loadCurrentWebUrl uses it as the prefix for relative routes.
     */
    static String loadHtml5Address = "";//当前加载的HTML的URL(MainWebViewTwoActivity也用它拼接路由)
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //记录运行中的主界面,推送打开时直接跳转
        ((StephenApplication)getApplication()).setMainWebViewActivity(this);
        mainInitMethod(this);
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        //只清除自己的记录(新的主界面可能已先创建)
        if (((StephenApplication)getApplication()).getMainWebViewActivity() == this) {
            ((StephenApplication)getApplication()).setMainWebViewActivity(null);
        }
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the foreground, so a loading indicator left open by another
        // screen is closed here.
        mainHandler.sendEmptyMessage(StephenConfig.msg_closeLoading);
    }
    
    @Override
    protected void initializeFunction() {
        //布局-1
        final FrameLayout frameLayout = new FrameLayout(this);
        // The container is built in code rather than inflated, so it is given a generated view id
        // here.
        frameLayout.setId(StephenToolUtils.generateViewId());
        
        //布局-2
        stephenCrossWalkTool = new StephenCrossWalkTool(this);
        // The web view is added first, so views added to the FrameLayout later, such as the splash
        // view, are drawn on top of it.
        frameLayout.addView(stephenCrossWalkTool.getBridgeWebView());
        
        //布局-3
        stephenStaticH5Tool = new StephenStaticH5Tool(curActivity, frameLayout);
        
        //布局-4
        stephenSplashTool = new StephenSplashTool(curActivity, new StephenSplashTool.OnEnterSelectEnvListener() {
            @Override
            public void onEnterSelectEnv(int whichEnv, EnterEnvBean currentSelectEnvBean) {
                // False means the local H5 package path: the package version is checked first, and
                // the listener supplies the address to load.
                if (!SplashActivity.isLoadServerUrl) {
                    stephenStaticH5Tool.getCheckNewH5ZipVersion(new StephenStaticH5Tool.OnStartGetLoadHtml5Listener() {
                        @Override
                        public void onStartGetLoadHtml5Page(boolean isSDLoad, String currentLoadAddress) {
                            // A failed update only shows a hint; loading still goes ahead with
                            // whatever address the check returned.
                            if (!isSDLoad) {
                                showInfoMessage("本次更新数据失败,将在下次进入App重新更新");
                            }
                            loadHtml5Address = currentLoadAddress;
                            startMainLoadHtml5Page();
                        }
                    });
                } else {
                    //直接启动发布原始地址
                    startMainLoadHtml5Page();
                }
            }
        });
        // The splash view is prepared first and may be null afterwards, in which case nothing is
        // added and nothing is removed later.
        stephenSplashTool.bootSetCheckSplashImage();
        if (stephenSplashTool.getMainView() != null) {
            frameLayout.addView(stephenSplashTool.getMainView());
        }
        
        //布局-5(顶部)
        stephenCommonNoDataView = new StephenCommonNoDataView(this);
        stephenCommonNoDataView.initAndInjectNoDataViewForAllView(frameLayout);
        stephenCommonNoDataView.setCenterTextTopHintImg(getResources().getDrawable(R.drawable.pic_load_data_hint), 100, 100, 5);
        stephenCommonNoDataView.setNoDataViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the overlay only leaves the screen when the view reports that it
                // currently responds to clicks.
                if (stephenCommonNoDataView.isResponseClick()) {
                    backToPrevActivity();
                }
            }
        });
        
        setContentView(stephenCommonNoDataView.getFinalCreateView());
    
        //动态切换为支持动画的Xwalk
        XWalkPreferences.setValue("animatable-xwalk-view", true);
        stephenCrossWalkTool.initJsBridgeWebView(false, new OnMyWebViewListener(this, false, true, stephenCommonNoDataView) {
            @Override
            public boolean onOverrideUrlLoading(XWalkView view, final String url) {
                // Only a URL that starts with the scheme is dialled. The number is the text after
                // "tel:", e.g. "tel:10086" gives "10086".
                if (!TextUtils.isEmpty(url) && url.startsWith("tel:")) {
                    final String phoneNum = url.substring((url.indexOf("tel:") + "tel:".length()));
                    Utils.showAlertInfoDialog(curActivity, "确认拨号?", ("确认拨打号码: " + phoneNum + " ?"), true, true, "取消", "拨号", null, new StephenAlertDialog.OnStephenClickListener() {
                        @Override
                        public boolean onClick(DialogInterface dialogInterface, int which) {
                            StephenToolUtils.callPhoneNumber(curActivity, phoneNum);
                            return false;
                        }
                    });
                    // Returning true stops the web view from loading the tel: URL itself; any
                    // other URL returns false and loads normally.
                    return true;
                }
                return false;
            }
            
            @Override
            public void onPageFinished(XWalkView view, String url) {
                super.onPageFinished(view, url);
                // Set before the splash view is removed, so push navigation and refreshes work
                // from the first finished page on.
                isLoadFinish = true;
                //移除启动页
                if (stephenSplashTool.getMainView() != null) {
                    frameLayout.removeView(stephenSplashTool.getMainView());
                }
                //动态加载的
                if(stephenStaticH5Tool != null){
                    stephenStaticH5Tool.removeUpgradeView();
                }
            }
    
            @Override
            public void onReceivedError(XWalkView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // The match is case-insensitive because of toUpperCase; any other error only gets
                // the superclass handling.
                if (!TextUtils.isEmpty(description) && description.toUpperCase().contains("ERR_NAME_NOT_RESOLVED")) {
                    Utils.showHintInfoDialog(curActivity, ("您输入的对应银行设置的服务域名错误,请联系修正后重新进入!" + (!TextUtils.isEmpty(failingUrl) ? ("(" + failingUrl + ")") : "")), new StephenAlertDialog.OnStephenClickListener() {
                        @Override
                        public boolean onClick(DialogInterface dialogInterface, int which) {
                            //下面再跳转无效的页面, 避免无限次返回到本URL页面
                            String lastBankName = SharedUtil.getString(curActivity, "localBankName");
                            Bundle changeBundle = new Bundle();
                            if(!TextUtils.isEmpty(lastBankName)){
                                // The last bank name stored under "localBankName" is passed as
                                // "ParamBase" only when it is non-empty, so the bank-change screen
                                // can start from it.
                                changeBundle.putString("ParamBase", lastBankName);
                            }
                            Utils.startActivityAndClearTopFinish(curActivity, ChangeBankActivity.class, changeBundle);
                            // Replaces the default transition with an alpha fade in and out.
                            overridePendingTransition(R.anim.activity_alpha_in_anim, R.anim.activity_alpha_out_anim);
                            return false;
                        }
                    });
                }
            }
        });
        // Registers DisposeWebViewJsCommand to handle every command name in
        // ExecActionHtml5AllCommandAry, which is how the page calls into native code.
        stephenCrossWalkTool.addHtmlCallNativeCommandAry(new DisposeWebViewJsCommand(this), DisposeWebViewJsCommand.ExecActionHtml5AllCommandAry);
        //若无添加操作,将会按照默认配置来环境
        stephenSplashTool.delayEnterDefaultEnv();
    }
    
    @Override
    protected boolean getActivityContentData(Object... objects) {
        //根据当前应用信息,重新初始化极光推送别名
        new StephenJpushAliasTool(this).startJPushOnlyAlias(false);
        
        // The objects passed in are not forwarded; the base method is called with no arguments.
        return super.getActivityContentData();
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // 监听设备旋转
        super.onConfigurationChanged(newConfig);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        // The three refreshes run for every result, whatever its code, and each one is skipped
        // until the page has finished loading.
        super.onActivityResult(requestCode, resultCode, data);
        //刷新survey list数据
        refreshSurveyDataFun();
        
        //刷新预审记录数据
        refreshApplyRecordFun();
        
        //刷新预审当前操作受理或者审批
        refreshApplyInfoFun();
        
        // Result codes 43, 44 and 45 send kJSGoRefuseHandler, kJSGoScoreHandler and
        // goPreResultHandler with the intent's "ParamBase" extra; replies are ignored, and unlike
        // the refreshes these calls do not check isLoadFinish.
        switch (resultCode) {
            case 43:
                if(stephenCrossWalkTool != null){
                    stephenCrossWalkTool.nativeCallHtmlCommand("kJSGoRefuseHandler", data.getStringExtra("ParamBase"), new CallBackFunction() {
                        @Override
                        public void onCallBack(String data) {
                        
                        }
                    });
                }
                break;
            case 44:
                if(stephenCrossWalkTool != null){
                    stephenCrossWalkTool.nativeCallHtmlCommand("kJSGoScoreHandler", data.getStringExtra("ParamBase"), new CallBackFunction() {
                        @Override
                        public void onCallBack(String data) {
                        
                        }
                    });
                }
                break;
            case 45:
                if(stephenCrossWalkTool != null){
                    stephenCrossWalkTool.nativeCallHtmlCommand("goPreResultHandler", data.getStringExtra("ParamBase"), new CallBackFunction() {
                        @Override
                        public void onCallBack(String data) {
                        
                        }
                    });
                }
                break;
        }
    
        //操作成功返回的数据
        if(data != null && !TextUtils.isEmpty(data.getAction())) {
            //=。=显示列表智能回调没法兼容，用action来区分回调数据了
            if (data.getAction().equals("preLoanApply")) {
                if(stephenCrossWalkTool != null){
                    stephenCrossWalkTool.nativeCallHtmlCommand("preLoanApplyBack", "", new CallBackFunction() {
                        @Override
                        public void onCallBack(String data) {
                        
                        }
                    });
                }
            }else if(data.getAction().equals("loanview")){
                if(stephenCrossWalkTool != null){
                    //=。=显示列表智能回调没法兼容，用action来区分回调数据了
                    stephenCrossWalkTool.nativeCallHtmlCommand("loanApplyViewBack", "", new CallBackFunction() {
                        @Override
                        public void onCallBack(String data) {
                        
                        }
                    });
                }
            }else if(data.getAction().equals("loanViewCommit")){
                if(stephenCrossWalkTool != null){
                    //=。=显示列表智能回调没法兼容，用action来区分回调数据了
                    stephenCrossWalkTool.nativeCallHtmlCommand("loanApplyViewCommit", "", new CallBackFunction() {
                        @Override
                        public void onCallBack(String data) {
                        
                        }
                    });
                }
            }else if(data.getAction().equals(DefaultConfig.BackToLoginH5)){
                //二级页面要求回到登录页
                loadCurrentWebUrl(false, "/login");
            }
        }
    }
    
    /**
     * 启动加载H5页面
     */
    private void startMainLoadHtml5Page(){
        //加载首页需要传递加载参数
        loadCurrentWebUrl(false, "/login?isAndroidEnter=YES&bankApiDomain=" + DefaultConfig.getWebRequestDomain());
        //3秒后执行初始化
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                //初始化操作
                ((StephenApplication)getApplication()).startInitializeOperation(MainWebViewActivity.this);
            }
        }, 3000);
    }
    
    /**
     * 加载发布环境地址
     */
    public void loadCurrentWebUrl(boolean isFullUrl, String reallyUrl) {
        // isFullUrl true uses reallyUrl as is; otherwise the prefix is the server Vue domain in
        // server mode or loadHtml5Address on the local path. With loadHtml5Address "A",
        // loadCurrentWebUrl(false, "/survey") loads "A/survey".
        if(SplashActivity.isLoadServerUrl){
            if(stephenCrossWalkTool != null){
                stephenCrossWalkTool.loadUrl((isFullUrl ? "" : DefaultConfig.getWebVueDomainPrefix()) + reallyUrl);
            }
        }else{
            if(stephenCrossWalkTool != null){
                stephenCrossWalkTool.loadUrl((isFullUrl ? "" : loadHtml5Address) + reallyUrl);
            }
        }
    }
    
    /**
     * 根据Open类型,跳转页面!
     */
    public void checkStartCorrespondingUi(int openStartType) {
        // Requests made before the first page finishes are dropped silently rather than queued.
        // Types 1 and 3 first set the tab index (0 and 2) and load their route only in the reply
        // callback; types 2 and 4 load their route directly.
        if(stephenCrossWalkTool != null && isLoadFinish){
            switch (openStartType) {
                case 1:
                    System.out.println("=============>进入任务指标页!");
                    // The task route is loaded inside the callback, so it only loads after the
                    // page has answered the tab-index command.
                    stephenCrossWalkTool.nativeCallHtmlCommand("kJSSetTabIndexHandler", "0", new CallBackFunction() {
                        @Override
                        public void onCallBack(String data) {
                            loadCurrentWebUrl(false, "/task");
                        }
                    });
                    break;
                case 2:
                    System.out.println("=============>进入待跟进客户列表!");
                    loadCurrentWebUrl(false, "/survey");
                    break;
                case 3:
                    System.out.println("=============>进入客户列表!");
                    stephenCrossWalkTool.nativeCallHtmlCommand("kJSSetTabIndexHandler", "2", new CallBackFunction() {
                        @Override
                        public void onCallBack(String data) {
                            loadCurrentWebUrl(false, "/customerList");
                        }
                    });
                    break;
                case 4:
                    System.out.println("=============>进入已完成调查列表!");
                    loadCurrentWebUrl(false, "/survey/finish");
                    break;
                default:
                    System.out.println("=============>打开类型无匹配,Skip!");
                    break;
            }
        }
    }
    

    /**
     * 刷新调查问卷数据
     */
    public void refreshSurveyDataFun(){
        // The reply is ignored; the page is only told to reload its survey data, and the same
        // pattern is used by the two refresh methods below.
        if(stephenCrossWalkTool != null && isLoadFinish){
            stephenCrossWalkTool.nativeCallHtmlCommand("refreshSurvey", "", new CallBackFunction() {
                @Override
                public void onCallBack(String data) {
            
                }
            });
        }
    }
    
    /**
     * 刷新预审记录数据
     */
    public void refreshApplyRecordFun(){
        if(stephenCrossWalkTool != null && isLoadFinish){
            // Skipped while the page is still loading, like the other refreshes, so a call made
            // during startup has no effect.
            stephenCrossWalkTool.nativeCallHtmlCommand("refreshApplyRecord", "", new CallBackFunction() {
                @Override
                public void onCallBack(String data) {
                
                }
            });
        }
    }
    
    /**
     * 刷新预审当前操作受理或者审批
     */
    public void refreshApplyInfoFun(){
        if(stephenCrossWalkTool != null && isLoadFinish){
            // Skipped while the page is still loading; onActivityResult calls it after every
            // returned result.
            stephenCrossWalkTool.nativeCallHtmlCommand("refreshApplyInfo", "", new CallBackFunction() {
                @Override
                public void onCallBack(String data) {
                
                }
            });
        }
    }
    
    
    @Override
    public boolean backCheckOperation() {
        //页面加载完成时交给H5处理返回,否则执行返回提示
        if(stephenCrossWalkTool != null && isLoadFinish){
            // Once loaded, back is handed to the page's backToPrevUI, so the H5 router decides
            // what back means; false is returned in both branches.
            stephenCrossWalkTool.execJsMethod("backToPrevUI");
        }else{
            finalBackHintOperation();
        }
        return false;
    }
}
