/*
 * Shows the work tab's customer list, one page at a time, and reloads it on pull-to-refresh or on
 * a tap on the no-data view. The list request goes out through the host activity with request code
 * 6. Its answer comes back through execRequestWebServerSuccess or execRequestWebServerFailure,
 * which add the items to customerList and show or hide the no-data view. customerList is the
 * adapter's backing data and the list positions index it. stephenCommonXRefreshView holds the
 * current and total page numbers that the request and load-more steps read and advance. Row,
 * avatar and transfer taps open the credit, web detail and transfer screens for that customer.
 */
package com.meltavel.huizhixin.phone.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.britevo.library.adapter.CommonAdapter;
import com.britevo.library.adapter.ViewHolder;
import com.britevo.library.utils.ButtonUtil;
import com.britevo.library.utils.JsonUtil;
import com.britevo.library.utils.Utils;
import com.britevo.library.views.StephenCommonNoDataView;
import com.britevo.library.views.StephenCommonXRefreshView;
import com.britevo.library.xrefreshview.XRefreshView;
import com.meltavel.huizhixin.phone.R;
import com.meltavel.huizhixin.phone.activity.MainActivity;
import com.meltavel.huizhixin.phone.activity.MainHtml5WebViewActivity;
import com.meltavel.huizhixin.phone.activity.WorkCustomerCreditActivity;
import com.meltavel.huizhixin.phone.activity.WorkCustomerSearchActivity;
import com.meltavel.huizhixin.phone.activity.WorkCustomerTransferSubbranchActivity;
import com.meltavel.huizhixin.phone.base.BaseFragment;
import com.meltavel.huizhixin.phone.bean.BeanRequestCustomerList;
import com.meltavel.huizhixin.phone.bean.BeanResponseCustomerList;
import com.meltavel.huizhixin.phone.bean.CustomerCreditParam;
import com.meltavel.huizhixin.phone.bean.CustomerInfo;
import com.meltavel.huizhixin.phone.config.DefaultConfig;
import com.meltavel.huizhixin.phone.config.StephenApplication;
import com.meltavel.huizhixin.phone.tool.StephenUserInfoTool;

import java.util.ArrayList;
import java.util.List;

/**
 * <ul>
 * 〈解决的目标问题:〉
 * <li>工作圈-客户界面</li>
 * </ul>
 * <ul>
 * 〈主要实现的功能:〉
 * <li>1.顶部搜索框显示，点击跳转到客户搜索界面</li>
 * <li>2.默认加载并显示客户列表数据</li>
 * </ul>
 */
public class FragmentMainWorkByCustomer extends BaseFragment {

    /**
     * Read-only field that works as a button. getFragmentFilterContent sends its text as the name
     * filter, and in this class the text is only ever cleared.
     */
    private EditText searchE;

    /**
     * Wraps the list for pull-to-refresh and load-more. It also holds the page counter that
     * getFragmentContentData puts in each request.
     */
    private StephenCommonXRefreshView stephenCommonXRefreshView;
    /**
     * Backing data of customerListAdapter. Success responses append to it,
     * refreshInitializationData clears it, and click handlers read it by list position.
     */
    private List<CustomerInfo> customerList;
    private CommonAdapter customerListAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main_work_customer, container, false);

        // Tidy for Control,TextField,List
        searchE = (EditText) findUiViewToInstantiation(view, R.id.searchE);
        TextView searchT = (TextView) findUiViewToInstantiation(view, R.id.searchT);

        ListView customerLV = (ListView) findUiViewToInstantiation(view, R.id.customerLV);

        setUiViewClickListener(searchE, searchT);

        // Init Customer UI
        searchE.setHint("搜索客户");
        // With no key listener the field takes no typing, so a tap only reaches onClick, which
        // opens the customer search screen.
        searchE.setKeyListener(null);

        stephenCommonXRefreshView = new StephenCommonXRefreshView(activity, true, true);
        // The list is wrapped in the refresh view first. The view returned here is then wrapped by
        // the no-data view, whose final view becomes the fragment's root.
        View xRefreshView = stephenCommonXRefreshView.initAndInjectXRefreshViewForPartView(view.findViewById(R.id.customerLV), view);

        // 初始化NoData控制对象为加载生成UI界面
        stephenCommonNoDataView = new StephenCommonNoDataView(activity);
        // The no-data view fills the same area as the refresh view so that it can cover the list
        // when empty or on error.
        stephenCommonNoDataView.initAndInjectNoDataViewForPartView(stephenCommonXRefreshView.getRefreshView(), xRefreshView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // 设置NoData界面视图属性
        stephenCommonNoDataView.setCenterTextTopHintImg(R.drawable.pic_no_data_hint, 100, 100, 5);
        // 点击无数据视图时重新加载数据
        stephenCommonNoDataView.setNoDataViewClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // isResponseClick gates the retry. A retry resends the request with the current
                // search text and the current page number, and does not clear the list.
                if (stephenCommonNoDataView.isResponseClick()) {
                    getFragmentFilterContent();
                }
            }
        });

        // Created only when null, so a list kept in this instance survives onCreateView running
        // again and the new adapter gets the same object.
        if (customerList == null) {
            customerList = new ArrayList<CustomerInfo>();
        }
        // 客户列表适配器
        customerListAdapter = new CommonAdapter<CustomerInfo>(activity, customerList, R.layout.item_list_work_customer) {

            @Override
            public void convert(final ViewHolder helper, final CustomerInfo customerInfo) {
                TextView headT = helper.getView(R.id.headT);
                TextView nameT = helper.getView(R.id.nameT);
                TextView dateT = helper.getView(R.id.dateT);
                TextView ageT = helper.getView(R.id.ageT);
                TextView sexT = helper.getView(R.id.sexT);
                TextView workT = helper.getView(R.id.workT);
                View transferLineV = helper.getView(R.id.transferLineV);
                // Every text is set, even to empty, because row views are reused. Without this a
                // row with no name would keep the previous customer's name.
                if (TextUtils.isEmpty(customerInfo.getName())) {
                    nameT.setText("");
                } else {
                    nameT.setText(customerInfo.getName());
                }
                if (TextUtils.isEmpty(customerInfo.getcTime())) {
                    dateT.setText("");
                } else {
                    dateT.setText(customerInfo.getcTime());
                }
                if (TextUtils.isEmpty(customerInfo.getSexShow())) {
                    sexT.setText("");
                } else {
                    sexT.setText(customerInfo.getSexShow());
                }
                if (TextUtils.isEmpty(customerInfo.getJobText())) {
                    workT.setText("");
                } else {
                    workT.setText(customerInfo.getJobText());
                }
                // Age is always shown with the 岁 suffix, so an age of 30 shows as "30岁".
                ageT.setText(customerInfo.getAge() + "岁");

                Utils.setTextViewAroundDrawable(activity, headT, R.drawable.work_customer_list_item_head_icon, 12, 16, 4, Gravity.TOP);
                headT.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Defaults to true, so for every role other than the leader role the
                        // detail page offers editing.
                        boolean editBtnShow = true;

                        // 主管角色下,只有可转让的客户才显示可编辑按钮
                        if ("roleLeader".equals(DefaultConfig.RoleMap.get(StephenUserInfoTool.getInstance().getSaveLoginUser(activity).getRoleId()))) {
                            if (-1 == customerInfo.getCanStransferFlag()) {
                                editBtnShow = true;
                            } else {
                                editBtnShow = false;
                            }
                        }

                        Bundle bundle = new Bundle();
                        // The id is read from customerList at the holder's position when the tap
                        // happens. For example, a leader tapping customer id 42 with flag 0 opens
                        // "/customerinfo?queryCustomerId=42&editBtnShow=false".
                        bundle.putString("ParamWebLoadUrl", "/customerinfo?queryCustomerId=" + customerList.get(helper.getPosition()).getId() + "&editBtnShow=" + editBtnShow);
                        Utils.startActivityNoFinish(activity, MainHtml5WebViewActivity.class, bundle);
                    }
                });

                TextView transferT = helper.getView(R.id.transferT);
                // Flag -1 shows the transfer label and divider and binds a click. Flag 0 and every
                // other value give the same hidden, unclickable state. The listener is set to null
                // in those branches so a reused row never keeps an old transfer click.
                if (-1 == customerInfo.getCanStransferFlag()) {
                    transferLineV.setVisibility(View.VISIBLE);
                    transferT.setText("转让");
                    transferT.setTextColor(getResources().getColor(R.color.common_yellow_color));
                    Utils.setTextViewAroundDrawable(activity, transferT, R.drawable.work_customer_list_item_transfer_icon, 18, 19, 2, Gravity.TOP);
                    transferT.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Bundle bundle = new Bundle();
                            // Sent as a long under ParamTranCustomerId. execOnActivityResult
                            // reloads the list when a result with code 30 carries
                            // ResultActivityTransfer true.
                            bundle.putLong("ParamTranCustomerId", customerList.get(helper.getPosition()).getId());
                            Utils.startActivityNoFinish(activity, WorkCustomerTransferSubbranchActivity.class, bundle);
                        }
                    });
                } else if (0 == customerInfo.getCanStransferFlag()) {
                    transferLineV.setVisibility(View.INVISIBLE);
                    transferT.setText("");
                    Utils.setTextViewAroundDrawable(activity, transferT, R.drawable.common_transparent_bg_shape, 18, 19, 3, Gravity.TOP);
                    transferT.setOnClickListener(null);
                } else {
                    transferLineV.setVisibility(View.INVISIBLE);
                    transferT.setText("");
                    Utils.setTextViewAroundDrawable(activity, transferT, R.drawable.common_transparent_bg_shape, 18, 19, 3, Gravity.TOP);
                    transferT.setOnClickListener(null);
                }

            }
        };
        customerLV.setAdapter(customerListAdapter);
        customerLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes customerList directly. Id, name, mobile, sex, age, job text
                // and creation time are copied into the credit screen parameter.
                CustomerInfo customerInfo = customerList.get(position);
                gotoCustomerCreditList(new CustomerCreditParam(customerInfo.getId(), customerInfo.getName(), customerInfo.getMobile(), customerInfo.getSex(), customerInfo.getAge(), customerInfo.getJobText(), customerInfo.getcTime()));
            }
        });

        stephenCommonXRefreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh() {
                // Stops the pull indicator right away and then reloads from page one. It passes
                // false so the search text is kept.
                if (stephenCommonXRefreshView != null) {
                    stephenCommonXRefreshView.stopRefresh();
                }
                refreshInitializationData(false);
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                // The next page is requested only when addCurReqPageNum returns true. Otherwise
                // the load-more indicator is just stopped.
                if (stephenCommonXRefreshView.addCurReqPageNum()) {
                    getFragmentFilterContent();
                } else {
                    if (stephenCommonXRefreshView != null) {
                        stephenCommonXRefreshView.stopLoadMore();
                    }
                }
            }
        });
        // The no-data wrapper is the root, so the fragment's layout is list inside refresh view
        // inside no-data view.
        return stephenCommonNoDataView.getFinalCreateView();// 返回无数据界面视图控制
    }

    @Override
    public void onStart() {
        super.onStart();
        // 在onStart方法中,告诉TabHost,当前已经加载完Fragment子内容
        if (fragmentTabContentLoadedListener != null) {
            // Tells the tab host that the Customer tab under Work has loaded.
            fragmentTabContentLoadedListener.onFragmentTabContentLoaded(MainActivity.Work, FragmentMainTabByWork.Customer);
        }
    }

    /**
     * 跳转到客户信用列表界面
     */
    private void gotoCustomerCreditList(CustomerCreditParam customerCreditParam) {
        Bundle bundle = new Bundle();
        // Passed as a Serializable under ParamCustomerInfo for WorkCustomerCreditActivity to read.
        bundle.putSerializable("ParamCustomerInfo", customerCreditParam);
        Utils.startActivityNoFinish(activity, WorkCustomerCreditActivity.class, bundle);
    }

    /**
     * 请求客户列表数据
     *
     * @param objs objs[0]为查询的客户名称,可不传
     */
    @Override
    protected boolean getFragmentContentData(Object... objs) {
        // send request to query customer list
        BeanRequestCustomerList getCustomerList = new BeanRequestCustomerList(activity);
        // Uses the refresh view's current page, or 1 when the view has not been created yet.
        getCustomerList.setReqPageNum(stephenCommonXRefreshView != null ? stephenCommonXRefreshView.getCurReqPageNum() : 1);
        if (null != objs && objs.length > 0) {
            // objs[0] is turned into a string with String.valueOf and becomes the name filter.
            // With no argument, a Biz without a name is sent.
            getCustomerList.setBiz(activity, getCustomerList.new Biz(String.valueOf(objs[0])));
        } else {
            getCustomerList.setBiz(activity, getCustomerList.new Biz());
        }
        // Request code 6 is the key that execRequestWebServerSuccess and
        // execRequestWebServerFailure switch on. The body is the request object as JSON, sent by
        // POST.
        activity.sendHttpRequestToWebServerForType(activity, 6, DefaultConfig.getWebApiDomainPrefix() + "/queryCustomerInfo.do", "POST", JsonUtil.toJson(getCustomerList), false);
        return super.getFragmentContentData();
    }

    @Override
    protected void getFragmentFilterContent() {
        // 按搜索框内容获取信息
        if (!TextUtils.isEmpty(searchE.getText().toString())) {
            getFragmentContentData(searchE.getText().toString());
        } else {
            getFragmentContentData();
        }
    }

    /**
     * Resets the list to page one of the current filter and requests it. isRefresh true also
     * clears the search text. Any pending credit screen parameter held in StephenApplication is
     * then opened.
     */
    @Override
    public void refreshInitializationData(boolean isRefresh) {
        // 初始化默认数据
        if (isRefresh) {
            // 清空搜索框
            searchE.setText("");
        }
        // 重置客户列表
        if (null != customerList) {
            // Cleared before the request because success responses append. Without this, a reload
            // would show the old rows ahead of the new ones.
            customerList.clear();
            customerListAdapter.notifyDataSetChanged();
        }
        // 默认为当前搜索条件的第一页
        if (null != stephenCommonXRefreshView) {
            // Resets the page counter so the next request asks for page 1.
            stephenCommonXRefreshView.resetCurAllPageNum(1);
        }
        getFragmentFilterContent();

        // 初始化跳转信用界面
        CustomerCreditParam customerCreditParam = StephenApplication.customerCreditParam;
        if (customerCreditParam != null) {
            // The shared field is cleared before navigating, so the pending credit screen opens
            // only once.
            StephenApplication.customerCreditParam = null;
            gotoCustomerCreditList(customerCreditParam);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Clicks that ButtonUtil.checkRepeat flags as repeats for the same view id are ignored.
        if (ButtonUtil.checkRepeat(v.getId())) {
            return;
        }
        switch (v.getId()) {
            // Customer Interface Clicked
            case R.id.searchE:
            // Both the read-only field and the search label open the customer search screen.
            case R.id.searchT:
                Utils.startActivityNoFinish(activity, WorkCustomerSearchActivity.class);
                break;
        }
    }

    @Override
    public void execOnActivityResult(int requestCode, int resultCode, Intent data) {
        super.execOnActivityResult(requestCode, resultCode, data);
        if (data == null) {
            return;
        }
        switch (resultCode) {
            case 30:
                // Only result code 30 with ResultActivityTransfer true reloads page one, keeping
                // the search text. A null intent returns early above.
                if (data.getBooleanExtra("ResultActivityTransfer", false)) {
                    refreshInitializationData(false);
                }
                break;
        }
    }

    /**
     * 网页访问服务器成功回调该方法
     *
     * @param requestWebCode 本地访问网站的phoneWebCode
     * @param resultStr      返回的String结果
     */
    @Override
    public void execRequestWebServerSuccess(int requestWebCode, String resultStr) {
        switch (requestWebCode) {
            case 6: {
                // query customer list
                if (stephenCommonXRefreshView != null) {
                    // The load-more indicator is stopped first so it ends whatever the response
                    // holds.
                    stephenCommonXRefreshView.stopLoadMore();
                }
                // 解析客户列表结果
                BeanResponseCustomerList revCustomerList = JsonUtil.fromJson(resultStr, BeanResponseCustomerList.class);
                if (null != revCustomerList) {
                    // Only status "0000" counts as success. Any other status shows the server's
                    // status message in the no-data view.
                    if ("0000".equals(revCustomerList.getStatusCode())) {
                        if (null != revCustomerList.getBiz()) {
                            if (stephenCommonXRefreshView != null) {
                                // Total and limit from the response are given to the refresh view,
                                // which uses them for its page count before later load-more
                                // checks.
                                stephenCommonXRefreshView.setTotalPageNum(revCustomerList.getBiz().getTotal(), revCustomerList.getBiz().getLimit());
                            }
                            if (null != revCustomerList.getBiz().getItems() && revCustomerList.getBiz().getItems().size() > 0) {
                                if (stephenCommonXRefreshView != null) {
                                    // The page counter advances only when this page brought items,
                                    // so an empty page leaves it unchanged.
                                    stephenCommonXRefreshView.addCurPageNum();
                                }
                                if (customerList != null && customerListAdapter != null) {
                                    // Items are appended to what earlier pages loaded, and the
                                    // adapter is told to redraw.
                                    customerList.addAll(revCustomerList.getBiz().getItems());
                                    customerListAdapter.notifyDataSetChanged();
                                    if (customerList.size() <= 0) {
                                        // 启动无数据显示
                                        if (stephenCommonNoDataView != null) {
                                            stephenCommonNoDataView.setNoDataViewShow();
                                        }
                                    } else {
                                        // 加载成功,隐藏无数据界面视图
                                        if (stephenCommonNoDataView != null) {
                                            stephenCommonNoDataView.setNoDataViewHide();
                                        }
                                    }
                                } else {
                                    if (stephenCommonNoDataView != null) {
                                        // The list or adapter is missing, so the initialization
                                        // error text is shown.
                                        stephenCommonNoDataView.setNoDataViewShow(false, getString(R.string.UiInitializeExceptionStr));
                                    }
                                }
                            } else {
                                // 显示没有营销客户
                                if (stephenCommonNoDataView != null) {
                                    // The response had no items, so the no-customer message is
                                    // shown.
                                    stephenCommonNoDataView.setNoDataViewShow("您没有营销客户,暂无客户数据!");
                                }
                            }
                        } else {
                            // 显示没有营销客户
                            if (stephenCommonNoDataView != null) {
                                stephenCommonNoDataView.setNoDataViewShow("您没有营销客户,暂无客户数据!");
                            }
                        }
                    } else {
                        // 提示返回的错误信息
                        if (stephenCommonNoDataView != null) {
                            stephenCommonNoDataView.setNoDataViewShow(revCustomerList.getStatusMessage());
                        }
                    }
                } else {
                    if (stephenCommonNoDataView != null) {
                        // The body could not be parsed into a response object, so the network load
                        // error text is shown.
                        stephenCommonNoDataView.setNoDataViewShow(getString(R.string.NetworkLoadDataErrorStr));
                    }
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * 网页访问服务器失败回调该方法
     *
     * @param requestWebCode 本地访问网站的phoneWebCode
     * @param strMsg         失败的提示信息
     */
    @Override
    public void execRequestWebServerFailure(int requestWebCode, String strMsg) {
        switch (requestWebCode) {
            case 6:
                // query customer list failure
                if (stephenCommonXRefreshView != null) {
                    // On failure the load-more indicator is stopped and the failure message is
                    // shown in the no-data view. The list is left as it was.
                    stephenCommonXRefreshView.stopLoadMore();
                }
                // 提示返回的错误信息
                if (stephenCommonNoDataView != null) {
                    stephenCommonNoDataView.setNoDataViewShow(strMsg);
                }
                break;
        }
    }
}
