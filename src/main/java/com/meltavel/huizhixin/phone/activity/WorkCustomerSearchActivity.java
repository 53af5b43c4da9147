/*
 * Lets the user search customers by name and page through the results, with pull-to-refresh and
 * load-more. A search click, a pull, a load-more or a tap on the no-data view all lead to
 * getActivityFilterContent, which picks a name filter or no filter. getActivityContentData then
 * posts a request with the current page number under request code 6. requestWebServerSuccess
 * appends the returned items, records the page totals and advances the page, or shows a message in
 * the no-data view. A new search or refresh first clears customerList and resets the page to 1, so
 * results of different searches never mix.
 */
package com.meltavel.huizhixin.phone.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.britevo.library.adapter.CommonAdapter;
import com.britevo.library.adapter.ViewHolder;
import com.britevo.library.utils.ButtonUtil;
import com.britevo.library.utils.JsonUtil;
import com.britevo.library.utils.Utils;
import com.britevo.library.views.StephenCommonNoDataView;
import com.britevo.library.views.StephenCommonTopTitleView;
import com.britevo.library.views.StephenCommonXRefreshView;
import com.britevo.library.xrefreshview.XRefreshView;
import com.meltavel.huizhixin.phone.R;
import com.meltavel.huizhixin.phone.base.BaseLocalActivity;
import com.meltavel.huizhixin.phone.bean.BeanRequestCustomerList;
import com.meltavel.huizhixin.phone.bean.BeanResponseCustomerList;
import com.meltavel.huizhixin.phone.bean.CustomerCreditParam;
import com.meltavel.huizhixin.phone.bean.CustomerInfo;
import com.meltavel.huizhixin.phone.config.DefaultConfig;
import com.meltavel.huizhixin.phone.tool.StephenUserInfoTool;

import java.util.ArrayList;
import java.util.List;

// 工作台-客户中心-客户搜索
public class WorkCustomerSearchActivity extends BaseLocalActivity{

	/**
	 * Wraps the customer ListView in a refresh container and holds the paging counters: the page
	 * to request next and the total page count from the server.
	 */
	private StephenCommonXRefreshView stephenCommonXRefreshView;
	
	private EditText searchE;
	/**
	 * This is the list handed to the adapter, so the code only changes it in place (clear, addAll)
	 * and then calls notifyDataSetChanged, rather than replacing it.
	 */
	private List<CustomerInfo> customerList; // 本地保存数据
	private CommonAdapter customerListAdapter; // list列表数据适配器
	/**
	 * Path prefix of the customer detail web page; the head-icon click appends the customer id and
	 * the editBtnShow flag as a query string.
	 */
	private static final String CUSTOMER_SEARCH_REQ_PARAM = "/customerinfo";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mainInitMethod(this);
	}

	@Override
	protected void initializeFunction() {
		
		// Views are layered inside out: the refresh view wraps the list layout, the no-data view
		// wraps the refresh view, and the title view wraps the no-data view. So this one must be
		// created before the others.
		stephenCommonXRefreshView = new StephenCommonXRefreshView(curActivity, false, true);
		View xRefreshView = stephenCommonXRefreshView.initAndInjectXRefreshViewForPartView(R.layout.fragment_main_work_customer,
				R.id.customerLV, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		
		// 初始化放置多状态的View
		StephenCommonTopTitleView stephenCommonTopTitleView = new StephenCommonTopTitleView(this);
		// 设置顶部标题
		stephenCommonTopTitleView.setTitleLeftIcon(R.drawable.btn_back_selector);
		stephenCommonTopTitleView.setTitleCenterText("搜索客户");
		// 设置标题左侧返回按钮功能监听
		setCommLeftBackBtnClickResponse(stephenCommonTopTitleView);
		
		stephenCommonNoDataView = new StephenCommonNoDataView(curActivity);
		View noDataView = stephenCommonNoDataView.initAndInjectNoDataViewForPartView(stephenCommonXRefreshView.getRefreshView(), 
				xRefreshView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		// 将缺省页面放在标题View中
		stephenCommonTopTitleView.injectCommTitleViewToAllViewWithActivity(noDataView);
		
		// 设置缺省页面图片样式
		stephenCommonNoDataView.setCenterTextTopHintImg(R.drawable.pic_no_data_hint, 100, 100, 5);
		
		// 设置缺省页面点击加载数据监听
		stephenCommonNoDataView.setNoDataViewClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reloads only when the no-data view reports that it currently accepts clicks.
				if(stephenCommonNoDataView.isResponseClick()){
					// 加载数据
					getActivityFilterContent();
				}
			}
		});
		
		// 获取各控件ID
		searchE = (EditText)findUiViewToInstantiation(R.id.searchE);
		// These lookups work only after injection, because the layout holding them was inflated
		// inside the refresh view above.
		TextView searchT = (TextView)findUiViewToInstantiation(R.id.searchT);
		ListView customerLV = (ListView)findUiViewToInstantiation(R.id.customerLV);
		
		// 设置监听
		setUiViewClickListener(new View[]{searchT});
		
		// 客户搜索输入框提示
		searchE.setHint("请输入客户姓名");
		
		// An existing list is kept, so if this method runs again the adapter reuses the same
		// instance.
		if(customerList == null){
			customerList = new ArrayList<>();
		}
		// Binds one row. Each text field is set explicitly, to "" when the value is empty, so a
		// recycled row view never keeps another customer's text.
		customerListAdapter = new CommonAdapter<CustomerInfo>(curActivity, customerList, R.layout.item_list_work_customer) {
			@Override
			public void convert(final ViewHolder helper, final CustomerInfo customerInfo) {
				TextView headT = (TextView)helper.getView(R.id.headT);
				TextView nameT = (TextView)helper.getView(R.id.nameT);
				TextView dateT = (TextView)helper.getView(R.id.dateT);
				TextView ageT = (TextView)helper.getView(R.id.ageT);
				TextView sexT = (TextView)helper.getView(R.id.sexT);
				TextView workT = (TextView)helper.getView(R.id.workT);
				// 转让下划线及转让按钮根据canStransferFlag显示（若不为转让状态，则不显示）
				View transferLineV = helper.getView(R.id.transferLineV);
				
				// 姓名
				if(TextUtils.isEmpty(customerInfo.getName())){
					nameT.setText("");
				}else{
					nameT.setText(customerInfo.getName());
				}
				// 日期
				if(TextUtils.isEmpty(customerInfo.getcTime())){
					dateT.setText("");
				}else{
					dateT.setText(customerInfo.getcTime());
				}
				// 性别
				if(TextUtils.isEmpty(customerInfo.getSexShow())){
					sexT.setText("");
				}else{
					sexT.setText(customerInfo.getSexShow());
				}
				// 职业
				if(TextUtils.isEmpty(customerInfo.getJobText())){
					workT.setText("");
				}else{
					workT.setText(customerInfo.getJobText());
				}
				// 年龄
				ageT.setText(customerInfo.getAge() + "岁");
				
				// 头像
				Utils.setTextViewAroundDrawable(curActivity, headT, R.drawable.work_customer_list_item_head_icon, 12, 16, 2, Gravity.TOP);
				// Opens the customer detail page. Leaders get an edit button only when the
				// transfer flag is -1; other roles always get it. For example, a leader viewing
				// customer id 1024 with flag 0 loads
				// "/customerinfo?queryCustomerId=1024&editBtnShow=false".
				headT.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// 是否可编辑显示
						boolean editBtnShow;
						// 角色为组长时，需根据canStransferFlag字段控制编辑按钮显示与否（不为-1,则不显示）
						if("roleLeader".equals(DefaultConfig.RoleMap.get(StephenUserInfoTool.getInstance().getSaveLoginUser(curActivity).getRoleId()))){
							if(-1 == customerInfo.getCanStransferFlag()){
								editBtnShow = true;
							}else{
								editBtnShow = false;
							}
						}else{
							// 非组长可编辑显示为true
							editBtnShow = true;
						}
						// 客户详情
						Bundle bundle = new Bundle();
						// The id is read from customerList at the holder's position at click time,
						// not from the customerInfo captured when the row was bound.
						bundle.putString("ParamWebLoadUrl", CUSTOMER_SEARCH_REQ_PARAM + "?queryCustomerId=" + customerList.get(helper.getPosition()).getId() + "&editBtnShow=" + editBtnShow);
						Utils.startActivityNoFinish(curActivity, MainHtml5WebViewActivity.class, bundle);
					}
				});
				
				// 转让
				TextView transferT = (TextView)helper.getView(R.id.transferT);
				// Only flag -1 shows the transfer action. Flag 0 and every other value both hide
				// the divider, clear the text, swap in a transparent drawable and remove the
				// listener. This way a recycled row that once showed transfer keeps no stale click
				// handler.
				if(-1 == customerInfo.getCanStransferFlag()){
					transferLineV.setVisibility(View.VISIBLE);
					transferT.setText("转让");
					// 转让按钮文字颜色
					transferT.setTextColor(getResources().getColor(R.color.common_yellow_color));
					Utils.setTextViewAroundDrawable(curActivity, transferT, R.drawable.work_customer_list_item_transfer_icon, 18, 19, 3, Gravity.TOP);
					transferT.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Bundle bundle = new Bundle();
							// The transfer screen receives only the customer id, as a long.
							bundle.putLong("ParamTranCustomerId", customerList.get(helper.getPosition()).getId());
							Utils.startActivityNoFinish(curActivity, WorkCustomerTransferSubbranchActivity.class, bundle);
						}
					});
				}else if(0 == customerInfo.getCanStransferFlag()){ // 不可转让
					transferLineV.setVisibility(View.INVISIBLE);
					transferT.setText("");
					Utils.setTextViewAroundDrawable(curActivity, transferT, R.drawable.common_transparent_bg_shape, 18, 19, 3, Gravity.TOP);
					transferT.setOnClickListener(null);
				}else{
					transferLineV.setVisibility(View.INVISIBLE);
					transferT.setText("");
					Utils.setTextViewAroundDrawable(curActivity, transferT, R.drawable.common_transparent_bg_shape, 18, 19, 3, Gravity.TOP);
					transferT.setOnClickListener(null);
				}
			}
		};
		customerLV.setAdapter(customerListAdapter);
		customerLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				CustomerInfo customerInfo = customerList.get(position);
				// A row tap copies the tapped customer's fields into a CustomerCreditParam and
				// opens the credit list with it.
				gotoCustomerCreditList(new CustomerCreditParam(customerInfo.getId(), customerInfo.getName(), customerInfo.getMobile(), customerInfo.getSex(), customerInfo.getAge(), customerInfo.getJobText(), customerInfo.getcTime()));
			}
		});
		
		// 设置拉动刷新及加载更多监听
		stephenCommonXRefreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
			@Override
			public void onRefresh() {
				// The pull animation is stopped at once. refreshInitializationData(false) keeps
				// the search text, so a pull repeats the current search from page 1.
				if(stephenCommonXRefreshView != null){
					stephenCommonXRefreshView.stopRefresh();
				}
				refreshInitializationData(false);
			}
			@Override
			public void onLoadMore(boolean isSilence) {
				// When addCurReqPageNum returns true, the next page is requested. Otherwise no
				// request is sent and the load-more footer is stopped here, because no response
				// will arrive to stop it.
				if(stephenCommonXRefreshView.addCurReqPageNum()){
					getActivityFilterContent();
				}else{
					if(stephenCommonXRefreshView != null){
						stephenCommonXRefreshView.stopLoadMore();
					}
				}
			}
		});
		
		// 设置缺省页面显示
		stephenCommonNoDataView.setNoDataViewShow(false, "请输入客户姓名搜索...");
		// 隐藏缺省页面图片
		stephenCommonNoDataView.setCenterTextTopHintImgHide();
	}
	
	/**
	 * 跳转到客户征信列表页面
	 * 
	 * @param customerCreditParam 客户征信任务请求方法参数模型
	 */
	private void gotoCustomerCreditList(CustomerCreditParam customerCreditParam) {
		// The parameter travels to WorkCustomerCreditActivity as a Serializable under the key
		// "ParamCustomerInfo".
		Bundle bundle = new Bundle();
		bundle.putSerializable("ParamCustomerInfo", customerCreditParam);
		Utils.startActivityNoFinish(curActivity, WorkCustomerCreditActivity.class, bundle);
	}
	
	@Override
	protected boolean getActivityContentData(Object... param) {
		// 获取客户借口请求用的接收数据业务参数bean
		BeanRequestCustomerList getCustomerList = new BeanRequestCustomerList(curActivity);
		// 请求页码数
		getCustomerList.setReqPageNum(stephenCommonXRefreshView != null ? stephenCommonXRefreshView.getCurReqPageNum() : 1);
		// The first vararg, converted with String.valueOf, becomes the name filter. With no
		// arguments the Biz carries no name and all customers are queried. The page number falls
		// back to 1 when the refresh view is null.
		if(param != null && param.length > 0){
			// 按客户姓名搜索
			getCustomerList.setBiz(curActivity, getCustomerList.new Biz(String.valueOf(param[0])));
		}else{
			// 不搜索查询全部
			getCustomerList.setBiz(curActivity, getCustomerList.new Biz());
		}
		
		// 访问网络,获取客户列表数据
		curActivity.sendHttpRequestToWebServerForType(curActivity, 6, 
				DefaultConfig.getWebApiDomainPrefix() + "/queryCustomerInfo.do", "POST", JsonUtil.toJson(getCustomerList), false);
		// The response is handled by requestWebServerSuccess or requestWebServerFailure under
		// request code 6, the same code passed above.
		return super.getActivityContentData(param);
	}
	
	@Override
	protected void getActivityFilterContent() {
		// Any non-empty text, even spaces only, is sent as a name filter. Empty text queries all
		// customers.
		if(!TextUtils.isEmpty(searchE.getText().toString())){
			getActivityContentData(searchE.getText().toString());
		}else{
			this.getActivityContentData();
		}
	}
	
	@Override
	public void refreshInitializationData(boolean isAllInitialization) {
		// 重置搜索框输入数据
		if(isAllInitialization){
			// Only a full initialization clears the search box; a pull-refresh keeps it.
			searchE.setText("");
		}
		// The list is cleared and the page reset to 1 before requesting, so the first page
		// replaces old rows instead of being appended after them.
		if(customerList != null){
			customerList.clear();
			customerListAdapter.notifyDataSetChanged();
		}
		if(stephenCommonXRefreshView != null){
			stephenCommonXRefreshView.resetCurAllPageNum(1);
		}
		// 刷新初始化数据
		this.getActivityFilterContent();
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		// The search runs only when ButtonUtil.checkRepeat does not flag this click, keyed by view
		// id.
		if(!ButtonUtil.checkRepeat(v.getId())){
			switch (v.getId()) {
			// Does the same reset as refreshInitializationData(false), started by the button
			// instead of a pull.
			case R.id.searchT: // 搜索按钮被单击
				// 清空客户列表数据
				if(customerList != null){
					customerList.clear();
					customerListAdapter.notifyDataSetChanged();
				}
				// 初始化请求参数
				if(stephenCommonXRefreshView != null){
					stephenCommonXRefreshView.resetCurAllPageNum(1);
				}
				// 下载数据
				getActivityFilterContent();
				break;
			default:
				break;
			}
		}
	}
	
	@Override
	protected void requestWebServerSuccess(int requestWebCode, String resultStr) {
		switch (requestWebCode) {
		// Only request code 6 is handled; any other code is ignored here.
		case 6: 
			// 停止加载更多
			if(stephenCommonXRefreshView != null){
				// Load-more is stopped before parsing, so the footer is stopped whatever the
				// outcome.
				stephenCommonXRefreshView.stopLoadMore();
			}
			
			// 获取客户信息服务器返回数据
			BeanResponseCustomerList revCustomerList = JsonUtil.fromJson(resultStr, BeanResponseCustomerList.class);
			
			if(revCustomerList != null){
				// Only status "0000" goes down the data path. Any other status shows the server's
				// statusMessage in the no-data view.
				if("0000".equals(revCustomerList.getStatusCode())){
					if(revCustomerList.getBiz() != null){
						// 传递服务器端的总条数
						if(stephenCommonXRefreshView != null){
							// Passes the server's total count and page size so the refresh view
							// can derive how many pages remain for load-more.
							stephenCommonXRefreshView.setTotalPageNum(revCustomerList.getBiz().getTotal(), revCustomerList.getBiz().getLimit());
						}
						// The page counter advances only when a page actually returned items. A
						// null or empty items list shows the not-found hint instead, as does a
						// null biz.
						if(revCustomerList.getBiz().getItems() != null && revCustomerList.getBiz().getItems().size() > 0){
							// 成功加载一页的数据,数据页码加一
							if(stephenCommonXRefreshView != null){
								stephenCommonXRefreshView.addCurPageNum();
							}
							// 更新数据适配器
							if(customerList != null && customerListAdapter != null){
								customerList.addAll(revCustomerList.getBiz().getItems());
								customerListAdapter.notifyDataSetChanged();
								
								// 客户列表数据为空时缺省页显示
								if(customerList.size() <= 0){
									if(stephenCommonNoDataView != null){
										stephenCommonNoDataView.setNoDataViewShow(); // 显示ListView缺省页面
									}
								}else{
									if(stephenCommonNoDataView != null){
										stephenCommonNoDataView.setNoDataViewHide(); // 隐藏ListView缺省页面
									}
								}
							}else{
								// Reached only when the list or adapter is null, meaning
								// initializeFunction has not set them up.
								if(stephenCommonNoDataView != null){
									// 显示界面初始化异常
									stephenCommonNoDataView.setNoDataViewShow(false, getString(R.string.UiInitializeExceptionStr));
								}
							}
						}else{
							if(stephenCommonNoDataView != null){
								stephenCommonNoDataView.setNoDataViewShow("未找到该客户,请核对姓名重新搜索...");
							}
						}
					}else{
						if(stephenCommonNoDataView != null){
							stephenCommonNoDataView.setNoDataViewShow("未找到该客户,请核对姓名重新搜索...");
						}
					}
				}else{
					if(stephenCommonNoDataView != null){
						stephenCommonNoDataView.setNoDataViewShow(revCustomerList.getStatusMessage());
					}
				}
			}else{
				// A null parse result, such as unparseable JSON, shows the network load error
				// text.
				if(stephenCommonNoDataView != null){
					stephenCommonNoDataView.setNoDataViewShow(getString(R.string.NetworkLoadDataErrorStr));
				}
			}
			break;
		}
	}
	
	@Override
	protected void requestWebServerFailure(int requestWebCode, String strMsg) {
		switch (requestWebCode) {
		// Mirrors the success path's cleanup: the footer is stopped and the failure message is
		// shown, while the list keeps the rows it already holds.
		case 6: 
			// 当服务器数据下载或解析失败,需停止数据加载更多操作,并显示缺省页面
			if(stephenCommonXRefreshView != null){
				stephenCommonXRefreshView.stopLoadMore();
			}
			if(stephenCommonNoDataView != null){
				stephenCommonNoDataView.setNoDataViewShow(strMsg); // 显示ListView缺省页面
			}
			break;
		}
	}
}
