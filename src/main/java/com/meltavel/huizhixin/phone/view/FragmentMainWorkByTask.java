/*
 * Shows a monthly task summary inside the work tab. onCreateView inflates the layout, wraps it in
 * a no-data view whose tap re-runs getFragmentContentData, and caches the text and progress views.
 * getFragmentContentData posts a JSON request through the hosting activity under request code 9.
 * Replies are handled in execRequestWebServerSuccess and execRequestWebServerFailure, which act
 * only on that same code. A successful reply fills the texts and the completion view and hides the
 * no-data view; every other outcome shows the no-data view, with a message where one is available.
 */
package com.meltavel.huizhixin.phone.view;

import com.meltavel.huizhixin.phone.config.DefaultConfig;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.britevo.library.utils.ButtonUtil;
import com.britevo.library.utils.JsonUtil;
import com.britevo.library.utils.Utils;
import com.britevo.library.views.StephenCommonNoDataView;
import com.meltavel.huizhixin.library.view.StephenTaskCompletedView;
import com.meltavel.huizhixin.phone.R;
import com.meltavel.huizhixin.phone.activity.MainActivity;
import com.meltavel.huizhixin.phone.base.BaseFragment;
import com.meltavel.huizhixin.phone.bean.BeanRequestGetTaskMonth;
import com.meltavel.huizhixin.phone.bean.BeanResponseGetTaskMonth;

public class FragmentMainWorkByTask extends BaseFragment{

	private StephenTaskCompletedView taskCompletedV;
	private TextView taskCalendarT,subbranchFlagT,taskFinishDateT,taskFinishNumT,taskCountDateT,taskCountNumT;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// The layout is inflated without attaching it to container. The view actually returned is
		// the wrapper built by the no-data view at the end of this method, not convertView itself.
		View convertView =  inflater.inflate(R.layout.fragment_main_work_task, container,false);
		stephenCommonNoDataView = new StephenCommonNoDataView(activity);
		stephenCommonNoDataView.initAndInjectNoDataViewForAllView(convertView);
		stephenCommonNoDataView.setCenterTextTopHintImg(R.drawable.pic_no_data_hint, 100, 100, 5);
		// Tapping the no-data placeholder repeats the same request, so a failed or empty load can
		// be retried without leaving the tab.
		stephenCommonNoDataView.setNoDataViewClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getFragmentContentData();
			}
		});
		
		taskCalendarT = (TextView) findUiViewToInstantiation(convertView,R.id.taskCalendarT);
		subbranchFlagT = (TextView) findUiViewToInstantiation(convertView,R.id.subbranchFlagT);
		taskCompletedV = (StephenTaskCompletedView) findUiViewToInstantiation(convertView,R.id.taskCompletedV);
		taskFinishDateT = (TextView) findUiViewToInstantiation(convertView,R.id.taskFinishDateT);
		taskFinishNumT = (TextView) findUiViewToInstantiation(convertView,R.id.taskFinishNumT);
		taskCountDateT = (TextView) findUiViewToInstantiation(convertView,R.id.taskCountDateT);
		taskCountNumT = (TextView) findUiViewToInstantiation(convertView,R.id.taskCountNumT);
		
		setUiViewClickListener(subbranchFlagT);
		
		// Icons go to the left of the calendar and subbranch texts, and above the two date texts.
		Utils.setTextViewAroundDrawable(activity, taskCalendarT, R.drawable.work_task_calendar_icon, 14, 14, 5, Gravity.LEFT);
		Utils.setTextViewAroundDrawable(activity, subbranchFlagT, R.drawable.work_task_subbranch_icon, 11, 14, 5, Gravity.LEFT);
		Utils.setTextViewAroundDrawable(activity, taskFinishDateT, R.drawable.work_task_count_icon, 19, 19, 5, Gravity.TOP);
		Utils.setTextViewAroundDrawable(activity, taskCountDateT, R.drawable.work_task_finish_icon, 19, 19, 5, Gravity.TOP);
		
		return stephenCommonNoDataView.getFinalCreateView();
	}
	
	@Override
	public void onStart() {
		super.onStart();
		
		// Each time the fragment starts, the listener is told which main tab and which work
		// sub-tab this fragment belongs to, using the MainActivity.Work and
		// FragmentMainTabByWork.Task constants.
		if(fragmentTabContentLoadedListener != null){
			fragmentTabContentLoadedListener.onFragmentTabContentLoaded(MainActivity.Work, FragmentMainTabByWork.Task);
		}
	}

	@Override
	protected boolean getFragmentContentData(Object... params) {
		// The request bean is built for the activity and given a fresh inner Biz instance before
		// being serialized to JSON as the POST body.
		BeanRequestGetTaskMonth reqTaskMonth = new BeanRequestGetTaskMonth(activity);
		reqTaskMonth.setBiz(activity, reqTaskMonth.new Biz());
		// Code 9 tags this request. Both result handlers below match on the same literal, so
		// changing it here means changing it there too.
		activity.sendHttpRequestToWebServerForType(activity, 
				9, 
				DefaultConfig.getWebApiDomainPrefix() + "/remind/queryMonthTask.do", 
				"POST", 
				JsonUtil.toJson(reqTaskMonth), 
				false);
		
		// The request above is only started here; its outcome arrives later in the result
		// handlers, and the return value is whatever the base class returns.
		return super.getFragmentContentData(params);
	}


	@Override
	public void onClick(View v) {
		super.onClick(v);
		
		// Repeated taps on the same view id, as judged by ButtonUtil, are dropped before any
		// handling.
		if(ButtonUtil.checkRepeat(v.getId())){
			return;
		}
		if(activity == null){
			return;
		}
		switch(v.getId()){
		}
	}
	
	@Override
	public void execRequestWebServerSuccess(int requestWebCode, String resultStr) {
		switch(requestWebCode){
		case 9:
			// Three outcomes end in the no-data view. An unparseable reply shows the network error
			// string. A status code other than "0000" shows the server's status message. A missing
			// biz part shows the default placeholder.
			BeanResponseGetTaskMonth revTaskMonth = JsonUtil.fromJson(resultStr, BeanResponseGetTaskMonth.class);
			if(revTaskMonth != null){
				if("0000".equals(revTaskMonth.getStatusCode())){
					if(revTaskMonth.getBiz() != null){
						taskCalendarT.setText(revTaskMonth.getBiz().getDate());
						subbranchFlagT.setText(revTaskMonth.getBiz().getRole());
						taskFinishDateT.setText(revTaskMonth.getBiz().getMonth());
						// String.valueOf turns each count into its decimal text, so 12 is shown as
						// "12".
						taskFinishNumT.setText(String.valueOf(revTaskMonth.getBiz().getTotal()));
						taskCountDateT.setText(String.valueOf(revTaskMonth.getBiz().getMonth_over()));
						taskCountNumT.setText(String.valueOf(revTaskMonth.getBiz().getTotal_over()));
						
						// The completion view gets total as its maximum and total_over as its
						// current value; for total 20 and total_over 5 it shows 5 of 20.
						taskCompletedV.setTotalProgress(revTaskMonth.getBiz().getTotal());
						taskCompletedV.setCurProgress(revTaskMonth.getBiz().getTotal_over());
						
						stephenCommonNoDataView.setNoDataViewHide();
					}else{
						if(stephenCommonNoDataView != null){
							stephenCommonNoDataView.setNoDataViewShow();
						}
					}
				}else{
					if(stephenCommonNoDataView != null){
						stephenCommonNoDataView.setNoDataViewShow(revTaskMonth.getStatusMessage());
					}
				}
			}else{
				if(stephenCommonNoDataView != null){
					stephenCommonNoDataView.setNoDataViewShow(getString(R.string.NetworkLoadDataErrorStr));
				}
			}
			break;
		}
	}
	
	@Override
	public void execRequestWebServerFailure(int requestWebCode, String strMsg) {
		switch(requestWebCode){
		case 9:
			// A transport failure shows its message in the no-data view, whose tap retries the
			// request.
			if(stephenCommonNoDataView != null){
				stephenCommonNoDataView.setNoDataViewShow(strMsg);
			}
			break;
		}
	}
}
