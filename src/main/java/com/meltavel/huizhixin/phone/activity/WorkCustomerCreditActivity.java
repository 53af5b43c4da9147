/*
 * Shows one customer's loan application records in a paged list, with a header built from a
 * serializable CustomerCreditParam passed in the Intent. initializeFunction builds the views, the
 * row adapter and the pull-up listener; getActivityContentData posts request code 11 for the
 * current page, and requestWebServerSuccess parses the reply and hands it to
 * assembledCreditInfoListData, which clears or extends the shared list. On page 1 a synthetic
 * questionnaire row is put ahead of the server's items. Tapping a row either opens an in-app web
 * page directly or, for state 1, first posts request code 16 and picks the page from the returned
 * fill role, using the row position saved at tap time. A child screen finishing with result code
 * 40 is routed through the main handler to reload from page 1.
 */
package com.meltavel.huizhixin.phone.activity;

import com.meltavel.huizhixin.phone.config.DefaultConfig;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.britevo.library.adapter.CommonAdapter;
import com.britevo.library.adapter.ViewHolder;
import com.britevo.library.utils.JsonUtil;
import com.britevo.library.utils.StephenToolUtils;
import com.britevo.library.utils.Utils;
import com.britevo.library.views.StephenCommonNoDataView;
import com.britevo.library.views.StephenCommonTopTitleView;
import com.britevo.library.views.StephenCommonXRefreshView;
import com.britevo.library.xrefreshview.XRefreshView;
import com.meltavel.huizhixin.phone.R;
import com.meltavel.huizhixin.phone.base.BaseLocalActivity;
import com.meltavel.huizhixin.phone.bean.BeanRequestCustomerCredit;
import com.meltavel.huizhixin.phone.bean.BeanRequestIsCustomerLoanFill;
import com.meltavel.huizhixin.phone.bean.BeanResponseCustomerCredit;
import com.meltavel.huizhixin.phone.bean.BeanResponseIsCustomerLoanFill;
import com.meltavel.huizhixin.phone.bean.CustomerCredit;
import com.meltavel.huizhixin.phone.bean.CustomerCreditParam;
import com.meltavel.huizhixin.phone.tool.StephenUserInfoTool;

import java.util.ArrayList;
import java.util.List;

/**
 * 客户申请记录界面
 */
public class WorkCustomerCreditActivity extends BaseLocalActivity {

    /**
     * Intent extra key for the serializable CustomerCreditParam; initializeFunction reads it for
     * the header text and the customer id sent with the list request.
     */
    public final static String ParamCustomerInfo = "ParamCustomerInfo";

    /**
     * Pull-up paging wrapper around the ListView; its current request page number decides both
     * which page is requested and whether a reply replaces or extends the list.
     */
    private StephenCommonXRefreshView stephenCommonXRefreshView;

    private TextView nameT, infoT, tranInfoT;
    private ListView customerCreditLV;

    /**
     * Backing list handed to the adapter, so it is changed in place and never reassigned; after a
     * page-1 reply, index 0 is the synthetic questionnaire row and the server's items follow.
     */
    private List<CustomerCredit> customerCreditInfoList;
    private CommonAdapter customerCreditAdapter;

    /**
     * Stays null when the Intent carries no extra; the list request then sends -1L as the customer
     * id.
     */
    private CustomerCreditParam customerCreditParam;

    /**
     * Copied from each list reply; a null researchId marks the questionnaire as not filled, and
     * both ids go into the questionnaire page URL when row 0 is tapped.
     */
    private Long researchId;
    private Long researchTaskId;

    /**
     * Position of the last tapped row, -1 until a tap; the asynchronous reply to request 16
     * carries no position, so it reads this to find the row's taskId and product name.
     */
    private int curSelectLoanPosition = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mainInitMethod(this);
    }//onCreate


    //****************************//初始化方法
    @Override
    protected void initializeFunction() {
        //数据初始化
        stephenCommonXRefreshView = new StephenCommonXRefreshView(this, false, true);
        View xRefreshPartView = stephenCommonXRefreshView.initAndInjectXRefreshViewForPartView(R.layout.activity_work_customer_credit, R.id.customerCreditLV, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        StephenCommonTopTitleView stephenCommonTopTitleView = new StephenCommonTopTitleView(this);
        stephenCommonTopTitleView.setTitleLeftIcon(R.drawable.btn_back_selector);
        stephenCommonTopTitleView.setTitleCenterText("申请记录");
        setCommLeftBackBtnClickResponse(stephenCommonTopTitleView);

        stephenCommonNoDataView = new StephenCommonNoDataView(this);
        // The no-data view wraps the refresh part view, and the title view injects that combined
        // view into the activity.
        stephenCommonTopTitleView.injectCommTitleViewToAllViewWithActivity(stephenCommonNoDataView.initAndInjectNoDataViewForPartView(stephenCommonXRefreshView.getRefreshView(), xRefreshPartView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)));
        stephenCommonNoDataView.setCenterTextTopHintImg(R.drawable.pic_no_data_hint, 100, 100, 5);

        stephenCommonNoDataView.setNoDataViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retries the list request only when the no-data view reports that it accepts
                // clicks.
                if (stephenCommonNoDataView.isResponseClick()) {
                    getActivityContentData();
                }
            }
        });//NoDataView的重新加载监听器

        //初始化界面更新UI组件
        nameT = (TextView) findUiViewToInstantiation(R.id.nameT);
        infoT = (TextView) findUiViewToInstantiation(R.id.infoT);
        tranInfoT = (TextView) findUiViewToInstantiation(R.id.tranInfoT);
        customerCreditLV = (ListView) findUiViewToInstantiation(R.id.customerCreditLV);

        //初始化接收数据对象
        Intent intent = getIntent();
        if (intent != null) {
            customerCreditParam = (CustomerCreditParam) intent.getSerializableExtra(ParamCustomerInfo);
            if (customerCreditParam != null) {
                nameT.setText(customerCreditParam.getCustomerName());
                // Example: sex "M", age 30 and an empty job text give "M 30岁  创建于" followed by the
                // create time, with two spaces where the job would be.
                infoT.setText(customerCreditParam.getSex() + " " + customerCreditParam.getAge() +
                        "岁 " + (!TextUtils.isEmpty(customerCreditParam.getJobText()) ? customerCreditParam.getJobText() : "") +
                        " 创建于" + customerCreditParam.getCreateTime());
            }
        }


        // Created only when absent, so the adapter below binds to the same instance that later
        // replies fill.
        if (customerCreditInfoList == null) {
            customerCreditInfoList = new ArrayList<CustomerCredit>();
        }

        //设置适配器
        customerCreditAdapter = new CommonAdapter<CustomerCredit>(this, customerCreditInfoList, R.layout.item_list_work_customer_credit) {
            @Override
            public void convert(ViewHolder helper, CustomerCredit customerCreditInfo) {

                LinearLayout itemMainLy = (LinearLayout) helper.getView(R.id.itemMainLy);
                TextView nameT = (TextView) helper.getView(R.id.nameT);

                TextView stateT = (TextView) helper.getView(R.id.stateT);
                TextView dateT = (TextView) helper.getView(R.id.dateT);
                TextView referencesT = (TextView) helper.getView(R.id.referencesT);
                View itemRightV = helper.getView(R.id.itemRightV);

                //根据状态初始化列表不同的状态显示
                if (!TextUtils.isEmpty(customerCreditInfo.getProName())) {
                    nameT.setText(customerCreditInfo.getProName());
                } else {
                    nameT.setText("");
                }

                // The synthetic questionnaire row hides state, date and marketer; it is clickable,
                // green and shows the arrow only when isWrite is true, otherwise it is disabled
                // and grey.
                if (customerCreditInfo.isFirst()) {//调研问卷
                    stateT.setVisibility(View.GONE);
                    dateT.setVisibility(View.GONE);
                    referencesT.setVisibility(View.GONE);
                    if (customerCreditInfo.isWrite()) {
                        itemMainLy.setEnabled(true);
                        itemRightV.setVisibility(View.VISIBLE);
                        nameT.setTextColor(getResources().getColor(R.color.common_green_color));
                        Utils.setTextViewAroundDrawable(WorkCustomerCreditActivity.this, nameT, R.drawable.work_customer_credit_list_item_question_icon, 13, 14, 5, Gravity.LEFT);
                    } else {
                        itemMainLy.setEnabled(false);
                        itemRightV.setVisibility(View.GONE);
                        nameT.setTextColor(getResources().getColor(R.color.common_dark_gray_color));
                        Utils.setTextViewAroundDrawable(WorkCustomerCreditActivity.this, nameT, R.drawable.work_customer_credit_list_item_question_not_icon, 13, 14, 5, Gravity.LEFT);
                    }
                } else {
                    // Every real application row is clickable and shows state, date and marketer.
                    itemMainLy.setEnabled(true);
                    itemRightV.setVisibility(View.VISIBLE);
                    nameT.setTextColor(getResources().getColor(R.color.common_green_color));
                    stateT.setVisibility(View.VISIBLE);
                    dateT.setVisibility(View.VISIBLE);
                    referencesT.setVisibility(View.VISIBLE);
                    if (TextUtils.isEmpty(customerCreditInfo.getcTime())) {
                        dateT.setText("No Create Time");
                    } else {
                        // The date keeps at most its first 10 characters: a 19-character timestamp
                        // shows only the first 10, and a shorter string is shown whole.
                        dateT.setText(customerCreditInfo.getcTime().length() > 10 ? customerCreditInfo.getcTime().substring(0, 10) : customerCreditInfo.getcTime());
                    }
                    // Marketer name is rendered in green via Html.fromHtml, with "未知" when the
                    // name is empty.
                    referencesT.setText(Html.fromHtml("营销人:" + "<font color='#0db699'>" + (TextUtils.isEmpty(customerCreditInfo.getUserName()) ? "未知" : customerCreditInfo.getUserName()) + "</font>"));
                    // Resets the left drawable to the list-item shape, so a row bound earlier as
                    // the questionnaire row does not keep its icon.
                    Utils.setTextViewAroundDrawable(WorkCustomerCreditActivity.this, nameT, getResources().getDrawable(R.drawable.main_work_credit_list_item_shape), 0, 0, 0, Gravity.LEFT);
                }

                // State badge: 2 shows the pass icon, 1 the fail icon, and any other value clears
                // the background so a reused row keeps no stale badge.
                if (2 == customerCreditInfo.getState()) {//通过
                    StephenToolUtils.setBackgroundAllVersion(stateT, getResources().getDrawable(R.drawable.main_work_customer_credit_list_item_state_pass_left_top_icon));
                } else if (1 == customerCreditInfo.getState()) {//未通过
                    StephenToolUtils.setBackgroundAllVersion(stateT, getResources().getDrawable(R.drawable.main_work_customer_credit_list_item_state_unpass_left_top_icon));
                } else {
                    StephenToolUtils.setBackgroundAllVersion(stateT, null);
                }

                itemMainLy.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read from the holder when the click happens, not when
                        // the row is bound.
                        customerCreditListViewClick(helper.getPosition());
                    }
                });
            }
        };
        customerCreditLV.setAdapter(customerCreditAdapter);

        //上拉加载的监听器
        stephenCommonXRefreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onLoadMore(boolean isSilence) {
                // addCurReqPageNum returning false means no further page is requested, so the
                // loading footer is just stopped.
                if (stephenCommonXRefreshView.addCurReqPageNum()) {
                    getActivityContentData();
                } else {
                    if (stephenCommonXRefreshView != null) {
                        stephenCommonXRefreshView.stopLoadMore();
                    }
                }
            }
        });
    }// initializeFunction


    //****************************//从网络抓取数据
    @Override
    protected boolean getActivityContentData(Object... objects) {
        BeanRequestCustomerCredit getCustomerCredit = new BeanRequestCustomerCredit(this);
        // Asks for the wrapper's current page, or page 1 if the wrapper is absent.
        getCustomerCredit.setReqPageNum(stephenCommonXRefreshView != null ? stephenCommonXRefreshView.getCurReqPageNum() : 1);
        getCustomerCredit.setBiz(this, getCustomerCredit.new Biz(customerCreditParam != null ? customerCreditParam.getCustomerId() : -1L));
        //提交请求
        sendHttpRequestToWebServerForType(this, 11, DefaultConfig.getWebApiDomainPrefix() + "/queryCustomerLoanApplyInfo.do", "POST", JsonUtil.toJson(getCustomerCredit), true);
        return super.getActivityContentData();
    }

    //****************************//列表点击事件响应
    private void customerCreditListViewClick(int position) {
        // Saved before any request so the reply to code 16 can find the tapped row.
        this.curSelectLoanPosition = position;
        // The questionnaire row opens a read-only questionnaire page, and only once it has been
        // filled.
        if (customerCreditInfoList.get(position).isFirst()) {
            if (customerCreditInfoList.get(position).isWrite()) {
                Bundle bundle = new Bundle();
                bundle.putString("ParamWebLoadUrl", "/inquire?disabledSelect=true&researchId=" + researchId + "&researchTaskId=" + researchTaskId);//disabledSelect  不可填写
                Utils.startActivityNoFinish(curActivity, MainHtml5WebViewActivity.class, bundle);
            }
        } else {
            //进入进件页面 先判断角色和状态
            if (1 == customerCreditInfoList.get(position).getState()) {
                BeanRequestIsCustomerLoanFill isCustomerLoanFill = new BeanRequestIsCustomerLoanFill(this);
                isCustomerLoanFill.setBiz(this, isCustomerLoanFill.new Biz(customerCreditInfoList.get(position).getId()));
                sendHttpRequestToWebServerForType(this, 16, DefaultConfig.getWebApiDomainPrefix() + "/queryInfoForLoan.do", "POST", JsonUtil.toJson(isCustomerLoanFill), true);
            } else if (2 == customerCreditInfoList.get(position).getState()) {
                Bundle bundle = new Bundle();
                // State 2 opens the read-only loan view; for taskId 7 and row id 42 the path is
                // "/loanonlyview?fillRole=1&taskId=7&loanApplyId=42".
                bundle.putString("ParamWebLoadUrl", "/loanonlyview?fillRole=" + 1 + "&taskId=" + customerCreditInfoList.get(position).getTaskId() + "&loanApplyId=" + customerCreditInfoList.get(position).getId());
                Utils.startActivityNoFinish(curActivity, MainHtml5WebViewActivity.class, bundle);
            } else {
                // Any other state only shows a hint and opens nothing.
                StephenToolUtils.showShortHintInfo(curActivity, "状态异常,无法跳转!");
            }
        }
    }


    //****************************//组装列表数据
    private void assembledCreditInfoListData(BeanResponseCustomerCredit.Biz body) {
        // A null body changes nothing, so calling this with null leaves the list as it was.
        if (body != null) {
            researchId = body.getResearchId();
            researchTaskId = body.getResearchTaskId();
            if (customerCreditInfoList != null) {
                // A reply for page 1 (the first load or a refresh) clears the list before refilling
                // it; a later page appends its items to the pages loaded before it.
                if (stephenCommonXRefreshView == null || 1 == stephenCommonXRefreshView.getCurReqPageNum()) {
                    customerCreditInfoList.clear();
                    // The synthetic first row: its text and isWrite flag both come from whether
                    // researchId is non-null.
                    customerCreditInfoList.add(new CustomerCredit(researchId != null ? "已填写调研问卷" : "未填写调研问卷", researchId != null));
                }

                // A reply without applyInfo or items adds nothing, so after a page-1 reply only
                // the questionnaire row remains.
                List<CustomerCredit> resCustomerCreditInfoList = body.getApplyInfo() != null ? body.getApplyInfo().getItems() : null;
                if (resCustomerCreditInfoList != null && resCustomerCreditInfoList.size() > 0) {
                    customerCreditInfoList.addAll(resCustomerCreditInfoList);
                }

                if (customerCreditAdapter != null) {
                    // Without this the ListView would not show the cleared or appended entries.
                    customerCreditAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    //****************************//处理所有来自handler的回调
    @Override
    protected void disposeMainHandlerCallMethod(Message msg) {
        switch (msg.what) {

            //修改之后刷新
            case 40://启动刷新
                // 刷新从第一页重新加载
                stephenCommonXRefreshView.resetCurAllPageNum(1);
                getActivityContentData();
                break;

            default:
                break;
        }
    }

    //****************************//处理界面返回的结果
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Switches on resultCode, not requestCode, so any child screen finishing with 40 triggers
        // the reload, which runs through disposeMainHandlerCallMethod.
        switch (resultCode) {

            case 40://数据有更改重新请求网络加载数据
                mainHandler.sendEmptyMessage(40);
                break;

        }
    }


    //****************************//请求数据成功
    @Override
    protected void requestWebServerSuccess(int requestWebCode, String resultStr) {
        super.requestWebServerSuccess(requestWebCode, resultStr);
        switch (requestWebCode) {
            case 11://客户申请记录
                if (stephenCommonXRefreshView != null) {
                    // Stops the loading footer before parsing, so it ends whatever the reply
                    // contains.
                    stephenCommonXRefreshView.stopLoadMore();
                }
                BeanResponseCustomerCredit revCustomerCredit = JsonUtil.fromJson(resultStr, BeanResponseCustomerCredit.class);
                if (revCustomerCredit != null) {
                    // Only status "0000" counts as success; any other status shows the server's
                    // message in the no-data view.
                    if ("0000".equals(revCustomerCredit.getStatusCode())) {
                        if (revCustomerCredit.getBiz() != null) {
                            if (revCustomerCredit.getBiz().getApplyInfo() != null) {
                                //根据服务器返回的总数和每页条数设置总页数
                                if (stephenCommonXRefreshView != null) {
                                    // Sets the page count from the reply's total and page size.
                                    stephenCommonXRefreshView.setTotalPageNum(revCustomerCredit.getBiz().getApplyInfo().getTotal(), revCustomerCredit.getBiz().getApplyInfo().getLimit());
                                }
                                if (revCustomerCredit.getBiz().getApplyInfo().getItems() != null && revCustomerCredit.getBiz().getApplyInfo().getItems().size() > 0) {
                                    if (stephenCommonXRefreshView != null) {
                                        // The page counter advances only when the reply holds
                                        // items, yet both branches still assemble the list, so
                                        // page 1 always gets the questionnaire row.
                                        stephenCommonXRefreshView.addCurPageNum();
                                    }
                                    assembledCreditInfoListData(revCustomerCredit.getBiz());
                                } else {
                                    assembledCreditInfoListData(revCustomerCredit.getBiz());
                                }
                            } else {
                                // With no applyInfo the list is still assembled, so the research
                                // ids and the questionnaire row are refreshed.
                                assembledCreditInfoListData(revCustomerCredit.getBiz());
                            }
                            if (revCustomerCredit.getBiz().getTransferHis() != null) {
                                // Shows the transfer time followed by " 转让给" and the receiving
                                // user's name, or clears the line when there is no transfer
                                // record.
                                tranInfoT.setText(revCustomerCredit.getBiz().getTransferHis().getTransferTime() + " 转让给" + revCustomerCredit.getBiz().getTransferHis().getToUserName());
                            } else {
                                tranInfoT.setText("");
                            }
                        } else {
                            if (stephenCommonNoDataView != null) {//给出NoData界面显示
                                stephenCommonNoDataView.setNoDataViewShow("暂无相关申请记录");
                            }
                            // Only the no-data view changes here, because a null body leaves the
                            // list untouched.
                            assembledCreditInfoListData(null);
                        }
                    } else {
                        if (stephenCommonNoDataView != null) {//给出NoData界面显示
                            stephenCommonNoDataView.setNoDataViewShow(revCustomerCredit.getStatusMessage());
                        }
                    }
                } else {
                    if (stephenCommonNoDataView != null) {//给出NoData界面显示
                        stephenCommonNoDataView.setNoDataViewShow(getString(R.string.NetworkLoadDataErrorStr));
                    }
                }
                break;
            case 16://查询客户进件资料是否填写
                BeanResponseIsCustomerLoanFill isCustomerLoanFill = JsonUtil.fromJson(resultStr, BeanResponseIsCustomerLoanFill.class);
                if (isCustomerLoanFill != null) {
                    if ("0000".equals(isCustomerLoanFill.getStatusCode())) {
                        if (isCustomerLoanFill.getBiz() != null) {
                            // Guards against a reply arriving before any row has been tapped.
                            if (-1 != curSelectLoanPosition) {
                                // Fill role 1 opens the loan form with a JSON object appended
                                // as-is to the URL: the logged-in user's id, fillRole 1, the
                                // tapped row's taskId, isContinue true and isFromUrl false.
                                if (1 == isCustomerLoanFill.getBiz().getFillRole()) {
                                    Bundle bundle = new Bundle();
                                    JsonObject loanApplyInfo = new JsonObject();
                                    loanApplyInfo.addProperty("userId", StephenUserInfoTool.getInstance().getSaveLoginUser(curActivity).getId());
                                    loanApplyInfo.addProperty("fillRole", 1);
                                    loanApplyInfo.addProperty("taskId", customerCreditInfoList.get(curSelectLoanPosition).getTaskId());
                                    loanApplyInfo.addProperty("isContinue", true);
                                    loanApplyInfo.addProperty("isFromUrl", false);
                                    bundle.putString("ParamWebLoadUrl", "/loanview?loanApplyInfo=" + loanApplyInfo.toString());
                                    Utils.startActivityNoFinish(curActivity, MainHtml5WebViewActivity.class, bundle);
                                } else if (2 == isCustomerLoanFill.getBiz().getFillRole()) {
                                    // Fill role 2 opens the credit application page with the
                                    // customer's name, id card and mobile, the row's product name,
                                    // and the quota, term and payment returned by the server.
                                    Bundle loanApplyBundle = new Bundle();
                                    JsonObject loanApplyInfo = new JsonObject();
                                    loanApplyInfo.addProperty("customerName", isCustomerLoanFill.getBiz().getCustomerName());
                                    loanApplyInfo.addProperty("customerIdentify", isCustomerLoanFill.getBiz().getIdCard());
                                    loanApplyInfo.addProperty("customerMobile", isCustomerLoanFill.getBiz().getMobile());
                                    loanApplyInfo.addProperty("name", customerCreditInfoList.get(curSelectLoanPosition).getProName());
                                    loanApplyInfo.addProperty("showQuota", isCustomerLoanFill.getBiz().getQuota());
                                    loanApplyInfo.addProperty("showTerm", isCustomerLoanFill.getBiz().getTerm());
                                    loanApplyInfo.addProperty("showPayment", isCustomerLoanFill.getBiz().getPaymentName());
                                    loanApplyInfo.addProperty("paymentId", isCustomerLoanFill.getBiz().getPaymentId());
                                    loanApplyInfo.addProperty("taskId", customerCreditInfoList.get(curSelectLoanPosition).getTaskId());
                                    loanApplyInfo.addProperty("isSecondQrShow", true);

                                    loanApplyBundle.putString("ParamWebLoadUrl", "/creditapplication?customerLoanInfo=" + loanApplyInfo.toString());
                                    Utils.startActivityNoFinish(curActivity, MainHtml5WebViewActivity.class, loanApplyBundle);
                                } else {
                                    // Any other fill role opens nothing and only shows a dialog.
                                    Utils.showHintInfoDialog(this, "该申请书填写角色错误,无法响应!");
                                }
                            } else {
                                Utils.showHintInfoDialog(this, "抱歉,数据异常,无法跳转!");
                            }
                        } else {
                            Utils.showHintInfoDialog(this, "抱歉,数据异常,请重试!");
                        }
                    } else {
                        // A non-"0000" status shows the server's status message in a dialog.
                        Utils.showHintInfoDialog(this, isCustomerLoanFill.getStatusMessage());
                    }
                } else {
                    // An unparseable reply shows the network error text as a short hint.
                    Utils.showShortTimeHintInfo(this, getString(R.string.NetworkLoadDataErrorStr));
                }
                break;
            default:
                break;
        }
    }

    //****************************//请求网络失败
    @Override
    protected void requestWebServerFailure(int requestWebCode, String strMsg) {
        super.requestWebServerFailure(requestWebCode, strMsg);
        switch (requestWebCode) {
            // Only a failed list request shows the failure message in the no-data view; a failed
            // code 16 request gets only the base class handling.
            case 11:
                if (stephenCommonNoDataView != null) {
                    stephenCommonNoDataView.setNoDataViewShow(strMsg);
                }
                break;
        }
    }
}
