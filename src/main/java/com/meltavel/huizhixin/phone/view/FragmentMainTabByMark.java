/*
 * Collects a customer's details and submits them to the server, together with a questionnaire or
 * loan product picked in web pages. When the id-card field loses focus, age and sex are filled
 * from the number and a customer query is sent under request code 12. A hit stores the existing
 * customer id and fills the form. The add button runs annotation validation, then id-card and
 * phone checks, before posting the add request under code 13. Web-page picks come back through
 * execOnActivityResult into the shared id fields, and a successful add uses those ids to choose
 * the next screen before the form is reset.
 */
package com.meltavel.huizhixin.phone.view;

import com.meltavel.huizhixin.phone.config.DefaultConfig;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.NotEmpty;
import com.mobsandgeeks.saripaar.annotation.Order;
import com.britevo.library.tool.StephenEmojiFilter;
import com.britevo.library.utils.ButtonUtil;
import com.britevo.library.utils.DateUtil;
import com.britevo.library.utils.JsonUtil;
import com.britevo.library.utils.Utils;
import com.britevo.library.utils.VaildateUtil;
import com.britevo.library.utils.idCardValidator;
import com.meltavel.huizhixin.phone.R;
import com.meltavel.huizhixin.phone.activity.MainActivity;
import com.meltavel.huizhixin.phone.activity.MainHtml5WebViewActivity;
import com.meltavel.huizhixin.phone.base.BaseFragment;
import com.meltavel.huizhixin.phone.bean.BeanRequestCustomerAdd;
import com.meltavel.huizhixin.phone.bean.BeanRequestCustomerQuery;
import com.meltavel.huizhixin.phone.bean.BeanResponseCustomerAdd;
import com.meltavel.huizhixin.phone.bean.BeanResponseCustomerQuery;
import com.meltavel.huizhixin.phone.bean.CustomerCreditParam;
import com.meltavel.huizhixin.phone.bean.CustomerInfoAdd;
import com.meltavel.huizhixin.phone.config.StephenApplication;
import com.meltavel.huizhixin.phone.tool.StephenDialogTool;

import java.util.List;

public class FragmentMainTabByMark extends BaseFragment
{
	//Ui
	private TextView writeInquireT;
	
	private TextView selectLoanT;
	
	private TextView userExistHintT;
	
	@Order(1)
	@NotEmpty(message="姓名不能为空")
	private EditText userNameE;
	private TextView userSexT;
	private EditText userAgeE;
	
	@Order(2)
	@NotEmpty(message="身份证不能为空")
	private EditText userIdCardE;
	
	@Order(3)
	@NotEmpty(message="手机号码不能为空")
	private EditText userPhoneNumE;
	
	private TextView userIndustriesT;
	private EditText userJobE;
	
	private EditText userMarkE;
	
	private TextView bottomHintT;
	private Validator validator;
	
	//Data
	private long existUserId = -1;
	/**
	 * 1 matches the default text 男 that clearUiInputContent sets; the id-card focus handler maps 1
	 * to 男 and any other value to 女.
	 */
	private int curSexIndex = 1;
	/**
	 * -1 in these id fields means nothing chosen; both the submit guard and the post-submit
	 * branching compare against it.
	 */
	private long researchApplyId = -1;
	private long loanId = -1;
	private long taskId = -1;
	/**
	 * Replaced only when a result carries a SelectLoanVersion other than -1, so an earlier choice
	 * survives a result that omits it.
	 */
	private int loanVersion = 0;
	private String loanName;
	/**
	 * Creation time of a looked-up customer; when it is null or empty, the post-submit code uses
	 * the current time formatted as yyyy-MM-dd HH:mm:ss.
	 */
	private String existUserCTime = null;
	private long selectTradeId = -1;
	/**
	 * Sent to the questionnaire page as a query parameter: true after a reset, then false once
	 * that page has been opened.
	 */
	private boolean clearFlag = true;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_main_mark, container,false);
			
		//find elements
		writeInquireT = findUiViewToInstantiation(view, R.id.writeInquireT);
		selectLoanT = findUiViewToInstantiation(view, R.id.selectLoanT);
		userExistHintT = findUiViewToInstantiation(view,R.id.userExistHintT);
		userSexT = findUiViewToInstantiation(view, R.id.userSexT);
		userIndustriesT = findUiViewToInstantiation(view, R.id.userIndustriesT);
		bottomHintT = findUiViewToInstantiation(view, R.id.bottomHintT);

		userNameE = findUiViewToInstantiation(view, R.id.userNameE);
		userIdCardE = findUiViewToInstantiation(view, R.id.userIdCardE);
		userPhoneNumE = findUiViewToInstantiation(view, R.id.userPhoneNumE);
		userAgeE = findUiViewToInstantiation(view, R.id.userAgeE);
		userJobE = findUiViewToInstantiation(view, R.id.userJobE);
		userMarkE = findUiViewToInstantiation(view, R.id.userMarkE);
		
		//set listener
		setUiViewClickListener(writeInquireT,selectLoanT,userSexT,userIndustriesT,findUiViewToInstantiation(view,R.id.addCustomerBtn));
		
		//set element UI style
		Utils.setTextViewAroundDrawable(activity, writeInquireT,R.drawable.comm_right_icon, 6, 12, 2, Gravity.RIGHT);
		Utils.setTextViewAroundDrawable(activity, selectLoanT,R.drawable.comm_right_icon, 6, 12, 2, Gravity.RIGHT);
		Utils.setTextViewAroundDrawable(activity, userSexT,R.drawable.comm_right_icon, 6, 12, 2, Gravity.RIGHT);
		Utils.setTextViewAroundDrawable(activity, userIndustriesT,R.drawable.comm_right_icon, 6, 12, 2, Gravity.RIGHT);

		// Blocks emoji input in the name field.
		userNameE.setFilters(new InputFilter[]{new StephenEmojiFilter()});
		// Both fields share one listener class that switches on the view id; only the id-card
		// branch triggers the customer lookup.
		userIdCardE.setOnFocusChangeListener(new CustomerInfoFocusChange());
		userPhoneNumE.setOnFocusChangeListener(new CustomerInfoFocusChange());
		
		//Validator
		validator=new Validator(this);
		// IMMEDIATE mode stops at the first failing rule, and the rule order comes from the @Order
		// annotations on the fields.
		validator.setValidationMode(Validator.Mode.IMMEDIATE);
		validator.setValidationListener(new Validator.ValidationListener() 
		{
			@Override
			public void onValidationSucceeded() 
			{
		    	// Runs only after the non-empty rules pass. The id card is checked before the
		    	// phone, so at most one message appears per attempt.
		    	idCardValidator idCardValidator = new idCardValidator();
		    	if(idCardValidator.isValidatedAllIdcard(userIdCardE.getText().toString()))
		    	{
		    		if(!VaildateUtil.checkPhone(userPhoneNumE.getText().toString()))
		    		{
		    			Utils.showLongTimeHintInfo(activity, "请输入一个正确的手机号码!");
		    		}
		    		else
		    		{
		    			//an existing customer without questionnaire and loan product has nothing to submit
		    			if(-1 == researchApplyId && -1 == loanId && -1 != existUserId)
						{
		    				Utils.showHintInfoDialog(activity, "尊敬的"+userPhoneNumE.getText().toString()+",选择一个产品再提交哦!");
						}
						else
						{
			    			//► request form to service to add customer info
			    			BeanRequestCustomerAdd requestCustomerAdd = new BeanRequestCustomerAdd(activity);
			    			
			    			CustomerInfoAdd customerInfoAdd = new CustomerInfoAdd();
			    			// An id is sent only for a customer found by the lookup; a new
			    			// customer goes without one.
			    			if(-1 != existUserId)
			    				customerInfoAdd.setId(existUserId);
			    			customerInfoAdd.setName(userNameE.getText().toString());
			    			customerInfoAdd.setIdCard(userIdCardE.getText().toString());
			    			customerInfoAdd.setMobile(userPhoneNumE.getText().toString());
			    			if(!TextUtils.isEmpty(userAgeE.getText().toString()))
			    				customerInfoAdd.setAge(Integer.parseInt(userAgeE.getText().toString()));
			    			if(!TextUtils.isEmpty(userSexT.getText().toString()))
			    				customerInfoAdd.setSex("男".equals(userSexT.getText().toString())?1:0);
			    			if(-1 != selectTradeId)
			    			customerInfoAdd.setTrade(selectTradeId);
			    			if(!TextUtils.isEmpty(userJobE.getText().toString()))
			    				customerInfoAdd.setJob(userJobE.getText().toString());
			    			
			    			if(!TextUtils.isEmpty(userMarkE.getText().toString()))
			    				customerInfoAdd.setRemark(userMarkE.getText().toString());
			    			
			    			//► get request body
			    			requestCustomerAdd.setBiz(activity, requestCustomerAdd.new Biz(customerInfoAdd, taskId, researchApplyId, loanId,loanVersion));
			    			String parmStr = JsonUtil.toJson(requestCustomerAdd);
			    			
			    			//► request service
							activity.sendHttpRequestToWebServerForType(activity, 13, DefaultConfig.getWebApiDomainPrefix() + "/addCustomerInfo.do", "POST", parmStr, true);
						}
		    		}
		    	}
		    	else 
		    	{
		    		Utils.showLongTimeHintInfo(activity, "请输入一个正确的身份证号码!");
				}
			}

			@Override
			public void onValidationFailed(List<ValidationError> validationErrors)
			{
				//show only the first error of the checked inputs
				valid_userinfo:for (ValidationError error:validationErrors) 
			     {
					View view = error.getView();
					switch (view.getId()) 
					{
						case R.id.userNameE:
						case R.id.userIdCardE:
						case R.id.userPhoneNumE:
							Utils.showShortTimeHintInfo(activity, error.getCollatedErrorMessage(activity));
							break valid_userinfo;
						default:break;
					}
			     }
			}
		});
		
		return view;
	}
	
	@Override
	public void onStart() {
		super.onStart();
		
		// Tells the host, if one is listening, that the Mark tab has loaded.
		if(null != fragmentTabContentLoadedListener)
			fragmentTabContentLoadedListener.onFragmentTabContentLoaded(MainActivity.Mark,MainActivity.Null);
	}
	
	private void findCustomerInfoByChange()
	{
		// The query uses only the id-card text; an empty field sends nothing. The reply is handled
		// under request code 12.
		if(!TextUtils.isEmpty(userIdCardE.getText()))
    	{
			BeanRequestCustomerQuery requestCustomerQuery = new BeanRequestCustomerQuery(activity);
			requestCustomerQuery.setBiz(activity, requestCustomerQuery.new Biz(userIdCardE.getText().toString()));
			activity.sendHttpRequestToWebServerForType(activity, 12, DefaultConfig.getWebApiDomainPrefix() + "/queryCustomerByIdenName.do", "POST", JsonUtil.toJson(requestCustomerQuery), true);
    	}
	}
	
	public void clearUiInputContent()
	{
		// Set to true so that the next questionnaire page opened is told to clear its state.
		clearFlag = true;
		
		existUserId = -1;
		existUserCTime = null;
		selectTradeId = -1;
		researchApplyId = -1;
		taskId = -1;
		loanId = -1;
		// Every selection goes back to -1 or empty, so after a submit the next customer starts
		// with no questionnaire or loan.
		loanVersion = -1;
		loanName = "";
		writeInquireT.setText("");
		selectLoanT.setText("");
		
		userExistHintT.setVisibility(View.INVISIBLE);
		userNameE.setText("");
		userIdCardE.setText("");
		userPhoneNumE.setText("");
		userAgeE.setText("");
		// The sex text and curSexIndex are reset together so that the dialog and the text agree.
		userSexT.setText("男");
		curSexIndex = 1;
		userIndustriesT.setText("");
		userJobE.setText("");
		userMarkE.setText("");
		
		// Shown again because no loan product is selected after a reset.
		bottomHintT.setVisibility(View.VISIBLE);
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		
		// Clicks that ButtonUtil.checkRepeat reports as repeats are ignored.
		if(!ButtonUtil.checkRepeat(v.getId()))
		{
			switch(v.getId())
			{
				case R.id.writeInquireT:
					// Clearing focus fires the id-card focus handler if the field held focus, so
					// age, sex and the lookup run before the web page opens.
					userIdCardE.clearFocus();
					Bundle inquireBundle = new Bundle();
					// Example: the first open after a reset loads /inquire?clearFlag=true; every
					// later open loads /inquire?clearFlag=false until the next reset.
					inquireBundle.putString("ParamWebLoadUrl", "/inquire"+"?clearFlag="+clearFlag);
					Utils.startActivityNoFinish(activity, MainHtml5WebViewActivity.class, inquireBundle);
										
					if(clearFlag)
						clearFlag = false;
					break;
				case R.id.selectLoanT:
					userIdCardE.clearFocus();
					Bundle selectLoanBundle = new Bundle();
					selectLoanBundle.putString("ParamWebLoadUrl", "/pkgcredits");
					Utils.startActivityNoFinish(activity, MainHtml5WebViewActivity.class, selectLoanBundle);
										
					break;
				case R.id.userSexT:
					userIdCardE.clearFocus();
					// The dialog opens on curSexIndex, and the callback updates both the index and
					// the shown text.
					new StephenDialogTool(activity).createUserSexSelectDialog(curSexIndex, 
							new StephenDialogTool.OnUserSexSelectListener() {
								
								@Override
								public void onUserSexSelectListener(int userSexSelectPosition, String userSexStr) 
								{
									curSexIndex = userSexSelectPosition;
									userSexT.setText(userSexStr);
								}
							});
					
					break;
				case R.id.userIndustriesT:
					userIdCardE.clearFocus();
					Bundle tradeBundle = new Bundle();
					tradeBundle.putString("ParamWebLoadUrl", "/industries");
					Utils.startActivityNoFinish(activity, MainHtml5WebViewActivity.class, tradeBundle);
					
					break;
				case R.id.addCustomerBtn:
					// Validation reports through the listener set in onCreateView, which either
					// submits or shows an error.
					if(validator != null)
						validator.validate();
					break;
				default:break;
			}
		}
	}
	
	@Override
	public void execOnActivityResult(int requestCode, int resultCode, Intent data) 
	{
		// Results without data are ignored. The branch is chosen by resultCode, not requestCode.
		if(null != data)
		{
			switch(resultCode)
			{
				case DefaultConfig.result_ActivitySelectForMark://trade selected
					if(!TextUtils.isEmpty(data.getStringExtra("SelectTradeName")))
					userIndustriesT.setText(data.getStringExtra("SelectTradeName"));
					else
				    userIndustriesT.setText("选择行业名为空");
					// Falls back to -1 when the extra is missing, which later keeps the trade out
					// of the submit.
					selectTradeId = data.getLongExtra("SelectTradeId", -1);

					break;
				case 32://questionnaire or loan product selected
									
					// Each value below replaces the stored one only when present. Example:
					// choosing a loan after the questionnaire returns QuestionnaireId -1, so
					// researchApplyId keeps its earlier value.
					long i_taskId = data.getLongExtra("TaskId", -1);
					if(-1 != i_taskId)
					 taskId = i_taskId;
					
					long i_researchApplyId = data.getLongExtra("QuestionnaireId", -1);
					if(-1 != i_researchApplyId)
						researchApplyId = i_researchApplyId;
					
					// The label follows the stored researchApplyId, not just this result.
					if(-1 != researchApplyId)
						writeInquireT.setText("已填写调研问卷");
					else
						writeInquireT.setText("");
					
					long i_loanId = data.getLongExtra("SelectLoanId", -1);
					if(-1 != i_loanId)
						loanId = i_loanId;
					
					int i_loanVersion = data.getIntExtra("SelectLoanVersion", -1);
					if(-1 != i_loanVersion)
						loanVersion = i_loanVersion;
					
					String i_loanName = data.getStringExtra("SelectLoanName");
					if(!TextUtils.isEmpty(i_loanName))
						loanName = i_loanName;

					// A known loan name is shown and hides the bottom hint; without one, the hint
					// comes back.
					if(!TextUtils.isEmpty(loanName))
					{
						selectLoanT.setText(loanName);
						bottomHintT.setVisibility(View.INVISIBLE);
					}
					else
					{
						selectLoanT.setText("");
						bottomHintT.setVisibility(View.VISIBLE);
					}
					break;
				default:break;
			}
		}
	}
	
	@Override
	public void execRequestWebServerSuccess(int requestWebCode, String resultStr) 
	{
		switch(requestWebCode)
		{
			case 12://query customer info
				BeanResponseCustomerQuery responseCustomerQuery = JsonUtil.fromJson(resultStr, BeanResponseCustomerQuery.class);
				
				if(null != responseCustomerQuery)
				{
					// "0000" is the status the code treats as success; any other status shows the
					// server's message.
					if("0000".equals(responseCustomerQuery.getStatusCode()))
					{
						// A body with an id means the customer exists: the form is filled from the
						// server record, and the hint view is shown.
						if(null != responseCustomerQuery.getBody() && null != responseCustomerQuery.getBody().getId())
						{
							existUserId = responseCustomerQuery.getBody().getId();
							
							userExistHintT.setVisibility(View.VISIBLE);
							userNameE.setText(responseCustomerQuery.getBody().getName());
							userPhoneNumE.setText(responseCustomerQuery.getBody().getMobile());
							userAgeE.setText(String.valueOf(responseCustomerQuery.getBody().getAge()));
							userSexT.setText(responseCustomerQuery.getBody().getSexStr());
							// Keeps the dialog's starting selection in line with the server's sex
							// value.
							curSexIndex = responseCustomerQuery.getBody().getSex();
							userIndustriesT.setText(responseCustomerQuery.getBody().getTradeText());
							userJobE.setText(responseCustomerQuery.getBody().getJobText());
							userMarkE.setText(responseCustomerQuery.getBody().getRemark());
							
							existUserCTime = responseCustomerQuery.getBody().getcTime();
						}
						else
						{
							//no existing customer found
							existUserId = -1;
							existUserCTime = null;
							userExistHintT.setVisibility(View.INVISIBLE);
						}
					}
					else
					{
						Utils.showShortTimeHintInfo(activity, responseCustomerQuery.getStatusMessage());
					}
					
				}
				else
				{
					Utils.showLongTimeHintInfo(activity, getString(R.string.NetworkLoadDataErrorStr));
				}
				
				break;
			case 13://add customer info
				
				BeanResponseCustomerAdd responseCustomerAdd = JsonUtil.fromJson(resultStr, BeanResponseCustomerAdd.class);
				
				if(null != responseCustomerAdd)
				{
					// Success needs both the "0000" status and a biz part, because the branches
					// below read customer data from it.
					if("0000".equals(responseCustomerAdd.getStatusCode()) && null != responseCustomerAdd.getBiz())
					{
						System.out.println("客户相关信息提交成功!");
						
						// Cleared first, so the second branch leaves no parameter set.
						StephenApplication.customerCreditParam = null;
						// Example: researchApplyId 7, loanId -1 and existUserId 5 builds the
						// parameter from the form and the existing id, then jumps to the customer
						// work screen. With loanId -1 and existUserId -1, it jumps with no
						// parameter. Any other case, such as a chosen loan, uses the ids in the
						// response and opens the credit application page.
						if((-1 != researchApplyId && -1 == loanId && -1 != existUserId))
						{
							StephenApplication.customerCreditParam = new CustomerCreditParam(existUserId,userNameE.getText().toString(),userPhoneNumE.getText().toString(),"男".equals(userSexT.getText().toString())?1:0,!TextUtils.isEmpty(userAgeE.getText().toString())?Integer.parseInt(userAgeE.getText().toString()):0,userJobE.getText().toString(), !TextUtils.isEmpty(existUserCTime)?existUserCTime:DateUtil.getSystemCurDateTime("yyyy-MM-dd HH:mm:ss"));
							activity.mainHandler.sendEmptyMessage(DefaultConfig.jump_ActivityToWorkCustomer);
						}
						else 
						if(-1 == loanId && -1 == existUserId)
						{
							activity.mainHandler.sendEmptyMessage(DefaultConfig.jump_ActivityToWorkCustomer);
						}
						else
						{
							StephenApplication.customerCreditParam = new CustomerCreditParam(responseCustomerAdd.getBiz().getCustomerId(),responseCustomerAdd.getBiz().getCustomerName(),userPhoneNumE.getText().toString(),"男".equals(userSexT.getText().toString())?1:0,!TextUtils.isEmpty(userAgeE.getText().toString())?Integer.parseInt(userAgeE.getText().toString()):0,userJobE.getText().toString(),!TextUtils.isEmpty(existUserCTime)?existUserCTime:DateUtil.getSystemCurDateTime("yyyy-MM-dd HH:mm:ss"));
							
							// Set before the biz is serialized into the page URL.
							responseCustomerAdd.getBiz().setSecondQrShow(false);
							
							//open the credit application page with the submitted customer
							Bundle loanApplyBundle = new Bundle();
							// The biz JSON is appended as the customerLoanInfo query value as is.
							loanApplyBundle.putString("ParamWebLoadUrl", "/creditapplication"+"?customerLoanInfo="+JsonUtil.toJson(responseCustomerAdd.getBiz()));
							Utils.startActivityNoFinish(activity, MainHtml5WebViewActivity.class, loanApplyBundle);
						}

						// The reset runs after every success branch; a failure status keeps the
						// entered data.
						clearUiInputContent();
						
					}
					else
						Utils.showShortTimeHintInfo(activity, responseCustomerAdd.getStatusMessage());
				}
				else
					Utils.showLongTimeHintInfo(activity, getString(R.string.NetworkLoadDataErrorStr));
					
				break;
			default:break;
		}
	}
	
	/**
	 * Handles focus loss on the customer fields, branching on the view id.
	 */
	class CustomerInfoFocusChange implements View.OnFocusChangeListener
	{

		@Override
		public void onFocusChange(View view, boolean hasFocus)
		{
			switch(view.getId())
			{
				case R.id.userNameE:
					if (!hasFocus)
					{
						findCustomerInfoByChange();
					}
					break;
				case R.id.userIdCardE:
					if(!hasFocus)
					{
						//fill age and sex from the id card, then look up the customer
						idCardValidator idCardValidator = new idCardValidator();
						// A valid number fills age and sex and then queries the customer. An empty
						// or invalid one shows a message and sends no query.
						if(!TextUtils.isEmpty(userIdCardE.getText().toString()) && idCardValidator.isValidatedAllIdcard(userIdCardE.getText().toString()))
					    {
					    	userAgeE.setText(String.valueOf(idCardValidator.getAgeForIdCard(userIdCardE.getText().toString())));
					    	curSexIndex = idCardValidator.getSexForIdCard(userIdCardE.getText().toString());
					    	// Sex index 1 maps to 男; any other value maps to 女.
					    	userSexT.setText(1==curSexIndex?"男":"女");
					    	
					    	findCustomerInfoByChange();
					    }
						else 
							Utils.showLongTimeHintInfo(activity, "请输入一个正确的身份证号码!");
					}
					break;
				case R.id.userPhoneNumE:
					if(!hasFocus)
					{
						// An empty phone is not checked here, and this check uses isMobileNum,
						// while the submit uses checkPhone.
						if(!TextUtils.isEmpty(userPhoneNumE.getText().toString()))
							if(!VaildateUtil.isMobileNum(userPhoneNumE.getText().toString()))
							{
								Utils.showLongTimeHintInfo(activity,"必须输入一个正确的手机号码!");
							}
					}
					break;
				default:break;
			}
		}
		
	}
}
