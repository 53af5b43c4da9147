/*
 * Base activity that screens extend to share keyboard handling, a main-thread message handler,
 * network requests, back-key behaviour and a countdown timer. onCreate records the screen size,
 * the pad flag and a BitmapUtils instance. onCreate does not call mainInitMethod; until it runs,
 * mainHandler, imm and curActivity stay null. Without them the dialog, info and keyboard helpers
 * do nothing, backToPrevActivity finishes nothing, and the request methods pass a null handler to
 * the task. Messages on the handler decide whether results end up in requestWebServerSuccess or
 * requestWebServerFailure.
 */
package com.britevo.library.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.britevo.library.R;
import com.britevo.library.config.StephenConfig;
import com.britevo.library.utils.JsonValidator;
import com.britevo.library.utils.StephenRequestAsyncTask;
import com.britevo.library.utils.StephenToolUtils;
import com.britevo.library.utils.Utils;
import com.tandong.swichlayout.SwitchLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class BaseActivity extends FragmentActivity implements View.OnClickListener {
	
	/**
	 * Set by mainInitMethod; backToPrevActivity finishes this object, which need not be this.
	 */
	protected BaseActivity curActivity;
	public MainHandler mainHandler;
	public InputMethodManager imm;
	
	/**
	 * Time of the last back press that showed the exit hint; starting at 0 means the first press
	 * always shows it.
	 */
	private long firstKeyTime = 0;
	
	/**
	 * Pixel size of the default display, filled in onCreate; 0 before then.
	 */
	public int width=0, height=0;
	public boolean isPad=false;
	
	protected BitmapUtils bitmapUtils;
	/**
	 * At most one timer is kept here; null means none is running, which lets cancelCountDownTimer
	 * fire its hook only once.
	 */
	private CountDownTimer countDownTimer;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//请求当前系统的宽和高
		DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        width = dm.widthPixels;
        height = dm.heightPixels;
        
        isPad = StephenToolUtils.checkCurRunningIsPad(this);
        bitmapUtils = new BitmapUtils(this);
	}
	
	/**
	 * The handler and input manager are created before initializeFunction, so that hook can
	 * already use them; getActivityContentData runs last and its return value is ignored.
	 */
	public void mainInitMethod(BaseActivity curActivity) {
		//绑定控件与监听事件
		ViewUtils.inject(curActivity);
		
		this.curActivity = curActivity;
		mainHandler = new MainHandler(curActivity.getMainLooper());
		imm = (InputMethodManager) curActivity.getSystemService(INPUT_METHOD_SERVICE);
		initializeFunction();
		// The animation is applied to this activity, not to the curActivity argument.
		if(!shieldBootAnimation()){
			SwitchLayout.ScaleBig(this, false, null);
        }
		getActivityContentData();
	}
	
	protected void initializeFunction(){}
	
	/**
	 * Receives no arguments when called from mainInitMethod.
	 */
	protected boolean getActivityContentData(Object ... objects){
		return true;
	}
	
	protected void getActivityFilterContent(){}

	public void refreshInitializationData(boolean clearFilterContent){}
	
	/**
	 * 获取传递过来的intent
	 */
	public Intent getLocalIntent(){
		// Never returns null, so callers can read extras without a null check.
		return getIntent()!=null?getIntent():new Intent();
	}
	
	/**
	 * 是否屏蔽过渡动画
	 * @return 
	 */
	public boolean shieldBootAnimation(){
		return false;
	}
	
	/**
	 * 切换系统软键盘
	 */
	public void toggleSystemInputMethod() {
		if(imm != null) {
			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
	
	/**
	 * 显示系统软键盘
	 * @param view
	 */
	public void showSystemInputMethod(View view) {
		if(imm!=null && view!=null)
		{
			imm.showSoftInput(view, InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
	
	/**
	 * 隐藏系统软键盘
	 */
	public void hideSystemInputMethod(View view) {
		// A detached view has no window token, so nothing is hidden for it.
		if(imm!=null && view!=null && view.getWindowToken()!=null) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
	
	/**
	 * 实例化界面上的UI元素
	 * @param viewId
	 * @return
	 */
	@SuppressWarnings("unchecked")
	protected <T extends View> T findUiViewToInstantiation(int viewId){
		// The cast is unchecked: a wrong T fails with ClassCastException where the result is
		// assigned, and an unknown id gives null.
		return (T) this.findViewById(viewId);
	}
	
	@SuppressWarnings("unchecked")
	protected <T extends View> T findUiViewToInstantiation(View mainView,int viewId){
		return (T)mainView.findViewById(viewId);
	}
	
	/**
	 * 统一注册i视图上的单击事件
	 * @param viewIds
	 */
	protected void setUiViewClickListener(int ... viewIds){
		// Ids that are not found give null views, which the View overload skips.
		for (int viewId : viewIds) {
			setUiViewClickListener(findUiViewToInstantiation(viewId));
		}
	}
	
	/**
	 * 统一注册i视图上的单击事件
	 * @param views：多个视图控件
	 */
	protected void setUiViewClickListener(View ... views){
		// Null entries are skipped; a null or empty array registers nothing.
		if(views!=null && views.length>0){
			if(views.length>1){
				for (View view : views) {
					if(view!=null)
						view.setOnClickListener(this);
				}
			}else{
				if(views[0]!=null)
					views[0].setOnClickListener(this);
			}
		}
		
	}
	
	/**
	 * 默认点击事件
	 */
	@Override
	public void onClick(View v) {
		// Subclasses that override onClick must call super to keep the keyboard hiding.
		hideSystemInputMethod(v);
	}
	
	/**
	 * 系统屏幕触摸事件
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The keyboard is hidden only on ACTION_DOWN with a focused view; the event is always
		// passed on, so touches still reach their views.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (v != null && Utils.isShouldHideKeyboard(v, ev)) {
				hideSystemInputMethod(v);
			}
		}
		return super.dispatchTouchEvent(ev);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling a running timer here also fires countDownTimerCancel.
		cancelCountDownTimer();
		try {
			//当界面推出的时候关闭加载动画和提示对话框
			Utils.closeLoadingDialog();
			Utils.closeAlertInfoDialog();
			if(mainHandler!=null)
			{
				// Dropping all pending messages stops a dialog or toast from being shown after the
				// activity is destroyed.
				mainHandler.removeCallbacksAndMessages(null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * UI线程消息处理器
	 */
	public class MainHandler extends Handler {
		public MainHandler(Looper looper) {
			super(looper);
		}
		
		public void handleMessage(android.os.Message msg){
			super.handleMessage(msg);
			// The five built-in codes are -1 to -5 from StephenConfig; subclasses must use other
			// values so their messages reach disposeMainHandlerCallMethod.
			switch (msg.what) {
				case StephenConfig.msg_showLoading:
					// Used when obj is missing or not a String.
					String hintStr = "努力加载数据中...";
					if(msg.obj!=null && msg.obj instanceof String)
					{
						hintStr = msg.obj.toString();
					}
					Utils.showLoadingDialog(BaseActivity.this,hintStr);
					break;
				case StephenConfig.msg_showInfo:
					// A null obj is shown as the text "null".
					Utils.showLongTimeHintInfo(BaseActivity.this, String.valueOf(msg.obj));
					break;
				case StephenConfig.msg_returnJson:
					//向服务器发送数据后返回的JSON数据在此统一关闭加载动画并交给处理方法
					Utils.closeLoadingDialog();
					// arg1 carries the request code; on this path JSON validation is always
					// requested.
					operationWebReturnJsonString(String.valueOf(msg.obj),msg.arg1,true);
					break;
				case StephenConfig.msg_closeLoading:
					//关闭加载动画
					Utils.closeLoadingDialog();
					break;
				case StephenConfig.msg_showInput:
					//切换软键盘
					if(imm!=null){
						imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
					}
					break;
				default:
					disposeMainHandlerCallMethod(msg);
					break;
			}
		};
	};
	
	/**
	 * 开始倒计时,之前未结束的倒计时先取消;结束时同取消一样回调countDownTimerCancel
	 * @param millisInFuture 总时长(毫秒)
	 * @param countDownInterval 间隔(毫秒)
	 */
	public void startCountDownTimer(long millisInFuture, long countDownInterval){
		// Any earlier timer is cancelled first, so its countDownTimerCancel fires before
		// countDownTimerStart fires for the new one.
		cancelCountDownTimer();
		countDownTimer = new CountDownTimer(millisInFuture, countDownInterval) {
			@Override
			public void onTick(long millisUntilFinished) {
				countDownTimerTick(millisUntilFinished);
			}
			
			@Override
			public void onFinish() {
				// Clearing the field before the hook keeps a later cancelCountDownTimer from
				// firing countDownTimerCancel a second time.
				countDownTimer = null;
				countDownTimerCancel();
			}
		};
		countDownTimerStart();
		// countDownTimerStart runs before start, so setup happens before the first tick; for
		// example, (60000, 1000) ticks about once a second and then calls countDownTimerCancel.
		countDownTimer.start();
	}
	
	/**
	 * 取消倒计时
	 */
	public void cancelCountDownTimer(){
		// Repeated calls are harmless; the hook fires only when a timer was active.
		if(countDownTimer != null){
			countDownTimer.cancel();
			countDownTimer = null;
			countDownTimerCancel();
		}
	}
	
	protected void countDownTimerStart(){}
	
	protected void countDownTimerTick(long millisUntilFinished){}
	
	protected void countDownTimerCancel(){}
	
	/**
	 * 处理UIHandler的异步数据请求
	 * @param msg
	 */
	protected void disposeMainHandlerCallMethod(Message msg){}
	
	/**
	 * 自定义KEYUP事件以及系统的MENU事件
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Returns true for every key, so super.onKeyUp never runs. On back, a false
		// backCheckOperation stops everything, needExitActivity picks the double-press exit, and
		// otherwise the activity goes back.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK://返回按钮
			if(backCheckOperation()) {
				if(needExitActivity()) {
					finalBackHintOperation();
				}else {
					backToPrevActivity();
				}
			}
			break;
		case KeyEvent.KEYCODE_MENU://系统菜单按钮
			onSystemMenuClick();
			break;
		default:
			break;
		}
		return true;
	}
	
	protected void onSystemMenuClick(){
		
	}
	
	/**
	 * 再按一次退出方法
	 */
	public void finalBackHintOperation() {
		long secondTime = System.currentTimeMillis();
		// Example: a press at 10000 ms shows the hint and stores 10000; a press at 11500 (gap
		// 1500) exits, while one at 12500 (gap 2500) shows the hint again.
		if (secondTime - firstKeyTime > 2000) {
			Utils.showShortTimeHintInfo(this, "再快速按一次退出");
			firstKeyTime = secondTime; 
		} else {
			minimizationProgram();
			// Ends the whole process after the task is moved to the back, not only this activity.
			android.os.Process.killProcess(android.os.Process.myPid());
		}
	}
	
	/**
	 * 判断当前Activity是否应该退出而不是直接销毁
	 * @return
	 */
	public boolean needExitActivity(){
		return false;
	}
	
	/**
	 * 由其他界面调用直接退到前一个界面
	 */
	public void backToPrevActivity(){
		if(curActivity!=null)
		{
			curActivity.finish();
		}
		// No enter animation; the leaving screen uses slide_translate_left, even when curActivity
		// is null.
		overridePendingTransition(0, R.anim.slide_translate_left);
	}
	
	/**
	 * UI点击返回按钮后检测操作
	 * 
	 * @return 返回false则不会执行返回操作
	 */
	public boolean backCheckOperation() {
		return true;
	}
	
	/**
	 * 模拟界面点击返回按钮后调用操作方法
	 */
	public void backBtnClickResponse(){
		// Runs the same check as the back key but never takes the double-press exit.
		if(backCheckOperation()){
			backToPrevActivity();
		}
	}
	
	/**
	 * 在退出或最小化程序之前调用
	 */
	public void beforeFinishProgram() {
	}
	
	/**
	 * 最小化程序
	 */
	public void minimizationProgram(){
		// The hook runs before the task is moved to the back.
		beforeFinishProgram();
		moveTaskToBack(true); 
	}

	/**
	 * 向网络服务器请求数据
	 * @param baseActivity Activity当前Activity
	 * @param requestWebCode Integer请求码
	 * @param requestUrl String 请求的URL地址
	 * @param requestType String 请求方式
	 */
	public void sendHttpRequestToWebServerForType(BaseActivity baseActivity,int requestWebCode,String requestUrl,String requestType,boolean showLoading){
		// Delegates with an empty JSON body.
		sendHttpRequestToWebServerForType(baseActivity, requestWebCode, requestUrl, requestType, "", showLoading);
	}
	
	/**
	 * 向网络服务器请求数据
	 * @param baseActivity Activity当前Activity
	 * @param requestWebCode Integer请求码
	 * @param requestUrl String 请求的URL地址
	 * @param requestType String 请求方式
	 * @param requestJsonStr String 请求的参数Json字符串
	 */
	public void sendHttpRequestToWebServerForType(BaseActivity baseActivity,int requestWebCode,String requestUrl,String requestType,String requestJsonStr,boolean showLoading){
		StephenRequestAsyncTask requestAsyncTask = new StephenRequestAsyncTask(baseActivity,
				mainHandler, requestUrl, requestWebCode,requestType,showLoading);
		// Arguments are a fixed first string followed by the JSON body.
		requestAsyncTask.execute(new String[] { "hzx.cer",requestJsonStr });
	}
	
	/**
	 * 向网络服务器请求数据
	 * @param baseActivity Activity当前Activity
	 * @param requestWebCode Integer请求码
	 * @param requestUrl String 请求的URL地址
	 * @param requestKey String 上传文件对应的KEY值
	 * @param uploadFilePath String 上传文件文件的本地地址
	 * @param showLoading boolean 是否显示动画加载dialog
	 */
	public void sendHttpRequestToWebServerForUpload(BaseActivity baseActivity,int requestWebCode,String requestUrl,String requestKey,String uploadFilePath,boolean showLoading){
		StephenRequestAsyncTask requestAsyncTask = new StephenRequestAsyncTask(baseActivity,
				mainHandler, requestUrl, requestWebCode,StephenConfig.RequestType_Upload,showLoading);
		// The upload key and the local file path are the two arguments.
		requestAsyncTask.execute(new String[] { requestKey,uploadFilePath });
	}
	
	/**
	 * 向网络服务器请求数据
	 * @param baseActivity Activity当前Activity
	 * @param requestWebCode Integer请求码
	 * @param requestUrl String 请求的URL地址
	 * @param requestType String 请求的方式
	 * @param showLoading boolean 是否显示动画加载dialog
	 * @param nameValuePairParams BasicNameValuePair 请求的BasicNameValuePair参数
	 */
	public void sendHttpRequestToWebServerForType(BaseActivity baseActivity,int requestWebCode,String requestUrl,String requestType,boolean showLoading,BasicNameValuePair ... nameValuePairParams){
		// Only non-null pairs are copied; a null array gives an empty list.
		List<NameValuePair> nameValuePairParamList = new ArrayList<NameValuePair>();
		if(nameValuePairParams!=null){
			for (BasicNameValuePair nameValuePair : nameValuePairParams) {
				if(nameValuePair != null){
					nameValuePairParamList.add(nameValuePair);
				}
			}
		}
		StephenRequestAsyncTask requestAsyncTask = new StephenRequestAsyncTask(baseActivity,
				mainHandler, requestUrl, requestWebCode,requestType,showLoading,nameValuePairParamList);
		requestAsyncTask.execute(new String[] { "hzx.cer" });
	}
	
	/**
	 * 向网络服务器请求数据
	 * @param baseActivity Activity当前Activity
	 * @param requestWebCode Integer请求码
	 * @param requestUrl String 请求的URL地址
	 * @param nameValuePairParams List<NameValuePair>为请求的参数
	 * @param uploadFileMap Map<String,File>为上传的文件
	 * @param showLoading boolean 是否显示动画加载dialog
	 */
	public void sendHttpRequestToWebServerForUpload(BaseActivity baseActivity,int requestWebCode,String requestUrl,List<NameValuePair> nameValuePairParams,Map<String,File> uploadFileMap,boolean showLoading){
		StephenRequestAsyncTask requestAsyncTask = new StephenRequestAsyncTask(baseActivity,
				mainHandler, requestUrl, requestWebCode,StephenConfig.RequestType_Upload,showLoading,nameValuePairParams,uploadFileMap);
		// Parameters and files go through the constructor, so execute gets no arguments.
		requestAsyncTask.execute(new String[] { });
	}
	
	/**
	 * 显示加载动画
	 */
	public void showLoadingDialog(String hintStr){
		if(mainHandler != null)
		{
			// Posting to mainHandler means the dialog is shown on the main looper after the
			// messages already queued, whichever thread calls this.
			Message msg = Message.obtain();
			msg.what = StephenConfig.msg_showLoading;
			msg.obj = hintStr;
			mainHandler.sendMessage(msg);
		}
	}
	
	/**
	 * 显示提示信息
	 */
	public void showInfoMessage(String infoStr){
		if(mainHandler != null)
		{
			Message msg = Message.obtain();
			msg.what = StephenConfig.msg_showInfo;
			msg.obj = infoStr;
			mainHandler.sendMessage(msg);
		}
	}
	
	/**
	 * 隐藏加载动画
	 */
	public void hideLoadingDialog(){
		if(mainHandler != null)
		{
			// Is ignored before mainInitMethod has run.
			mainHandler.sendEmptyMessage(StephenConfig.msg_closeLoading);
		}
	}
	
	/**
	 * 向服务器发送数据后将会返回的数据进行进一步的操作
	 * @param resultJson 返回的JSON字符串格式的数据
	 * @param requestHttpCode 请求码
	 * @param needValidateJson 是否需要进行JSON格式的验证
	 */
	protected void operationWebReturnJsonString(String resultJson, int requestHttpCode, boolean needValidateJson) {
		// Empty or null text fails with the empty-result string; text containing any of the three
		// network error strings fails with the raw text. Otherwise, when validation is requested,
		// JSON that does not validate fails with the format-error string. For example, a valid
		// "{}" goes to requestWebServerSuccess.
		if (!TextUtils.isEmpty(resultJson)) {
			if (resultJson.contains(getString(R.string.NetworkNotConnErrorStr))
					|| resultJson.contains(getString(R.string.NetworkRequestErrorCode))
					|| resultJson.contains(getString(R.string.NetworkRequestExceptionStr))) {
				//网络无连接或请求异常
				requestWebServerFailure(requestHttpCode,resultJson);
			} else {
				if (needValidateJson) {
					//JSON数据验证完后调用成功或者失败回调方法
					JsonValidator validator = new JsonValidator();
					if (validator.validate(resultJson)) {
						//成功
						requestWebServerSuccess(requestHttpCode,resultJson);
					} else {
						//失败
						requestWebServerFailure(requestHttpCode, getString(R.string.NetworkJsonFormatErrorStr));
					}
				} else {
					//成功
					requestWebServerSuccess(requestHttpCode,resultJson);
				}
			}
		} else {
			//信息错误
			requestWebServerFailure(requestHttpCode, getString(R.string.NetworkResultDataEmptyStr));
		}
	}
	
	/**
	 * 向服务器请求数据成功
	 */
	protected void requestWebServerSuccess(int requestWebCode,String resultStr){
		
	}
	
	/**
	 * 向服务器请求数据失败
	 */
	protected void requestWebServerFailure(int requestWebCode,String strMsg){
		
	}
	
}
