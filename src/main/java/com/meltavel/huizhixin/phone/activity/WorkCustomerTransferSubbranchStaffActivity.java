/*
 * Shows the staff of one target branch so the user can pick who receives a customer transfer; the
 * branch id and customer id arrive as intent extras. Staff pages are fetched by a POST tagged with
 * request code 8, and each page is appended to one shared list that backs the adapter. The search
 * button empties that list and resets paging before fetching again, and load-more asks for the
 * next page. Tapping a row asks for confirmation and then posts the transfer with code 10. On
 * success the screen closes with result code 30 and a true flag under ResultActivityTransfer.
 */
package com.meltavel.huizhixin.phone.activity;

import com.meltavel.huizhixin.phone.config.DefaultConfig;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.meltavel.huizhixin.phone.bean.BeanRequestSubbranchStaffList;
import com.meltavel.huizhixin.phone.bean.BeanRequestTransferCustomer;
import com.meltavel.huizhixin.phone.bean.BeanResponseBase;
import com.meltavel.huizhixin.phone.bean.BeanResponseSubbranchStaffList;
import com.meltavel.huizhixin.phone.bean.SubbranchStaffResult;
import com.meltavel.huizhixin.phone.bean.TransferCustomer;

import java.util.ArrayList;
import java.util.List;

/****
 * 功能说明: 客户转让-选择受让人-选择目标网点员工
 ***/
public class WorkCustomerTransferSubbranchStaffActivity extends BaseLocalActivity {
    /**
     * Intent extra keys: the branch id and customer id are read as longs, defaulting to -1 when
     * absent, and ResultActivityTransfer is the boolean key put on the result intent after a
     * successful transfer.
     */
    public static final String ParamSubbranchId = "ParamSubbranchId",
            ParamSubbranchName = "ParamSubbranchName", ParamTranCustomerId = "ParamTranCustomerId",
            ResultActivityTransfer = "ResultActivityTransfer";

    private EditText searchE;
    private TextView searchT;
    private ListView subbranchStaffLV;
    private StephenCommonXRefreshView stephenCommonXRefreshView;
    /**
     * Bound to subbranchStaffList by reference, so the list must be changed in place
     * (clear/addAll) rather than replaced, or the adapter would keep showing the old instance.
     */
    private CommonAdapter subbranchStaffAdapter;

    /**
     * Accumulates every page fetched since the last search; it is only emptied when the search
     * button is pressed.
     */
    private List<SubbranchStaffResult> subbranchStaffList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mainInitMethod(this);
    }

    @Override
    protected void initializeFunction() {
        //1.设置相应的标题以及填充布局文件
        stephenCommonXRefreshView = new StephenCommonXRefreshView(this, false, true);
        View xRefreshView = stephenCommonXRefreshView
                .initAndInjectXRefreshViewForPartView(R.layout.activity_work_customer_transfer_subbranch_staff
                        , R.id.subbranchStaffLV, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        //每个界面类型需要定制化
        StephenCommonTopTitleView stephenCommonTopTitleView = new StephenCommonTopTitleView(this);
        stephenCommonTopTitleView.setTitleLeftIcon(R.drawable.btn_back_selector);
        stephenCommonTopTitleView.setTitleCenterText("转让客户-选择受让人");
        //保持不变
        setCommLeftBackBtnClickResponse(stephenCommonTopTitleView);
        //2.设置nodata并添加到beforeView
        stephenCommonNoDataView = new StephenCommonNoDataView(this);
        // The no-data view wraps the refresh view, so error and empty hints are shown over the
        // list area rather than beside it.
        View contentView = stephenCommonNoDataView.initAndInjectNoDataViewForPartView(stephenCommonXRefreshView.getRefreshView()
                , xRefreshView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        stephenCommonTopTitleView.injectCommTitleViewToAllViewWithActivity(contentView);
        stephenCommonNoDataView.setCenterTextTopHintImg(R.drawable.pic_no_data_hint, 100, 100, 5);
        stephenCommonNoDataView.setNoDataViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reloading from the hint goes through getActivityFilterContent so any text still
                // in the search box is kept as the filter.
                if (stephenCommonNoDataView.isResponseClick()) {
                    getActivityFilterContent();
                }
            }
        });
        //3.查找本界面的元素
        searchE = (EditText) findUiViewToInstantiation(R.id.searchE);
        searchT = (TextView) findUiViewToInstantiation(R.id.searchT);
        subbranchStaffLV = (ListView) findUiViewToInstantiation(R.id.subbranchStaffLV);

        setUiViewClickListener(new View[]{searchT});
        if (getIntent() != null) {
            getIntent().getStringExtra(ParamSubbranchName);
        }
        searchE.setHint("请输入网点员工姓名");
        // Created only when null, so the adapter below is always given the same list instance that
        // later responses append to.
        if (subbranchStaffList == null) {
            subbranchStaffList = new ArrayList<>();
        }
        subbranchStaffAdapter = new CommonAdapter<SubbranchStaffResult>(this, subbranchStaffList, R.layout.item_list_work_customer_assignee) {
            @Override
            public void convert(ViewHolder helper, SubbranchStaffResult subbranchStaff) {
                helper.setText(R.id.nameT, subbranchStaff.getUser_name());
                helper.setText(R.id.phoneT, subbranchStaff.getMobile());
                helper.setText(R.id.addressT, subbranchStaff.getDot_name());
                TextView jobT = (TextView) helper.getView(R.id.jobT);
                jobT.setText(subbranchStaff.getPosition());
                // Role id is narrowed to int before matching; roles 2 and 3 get the boss badge
                // background, while 1, 4 and any other value get the employee background.
                switch ((int) subbranchStaff.getRole_id()) {
                    case 1:
                        jobT.setBackgroundResource(R.drawable.main_work_customer_transfer_list_item_state_employee_bg_shape);
                        break;
                    case 2:
                    case 3:
                        jobT.setBackgroundResource(R.drawable.main_work_customer_transfer_list_item_state_boss_bg_shape);
                        break;
                    case 4:
                        jobT.setBackgroundResource(R.drawable.main_work_customer_transfer_list_item_state_employee_bg_shape);
                        break;
                    default:
                        jobT.setBackgroundResource(R.drawable.main_work_customer_transfer_list_item_state_employee_bg_shape);

                        break;
                }
            }
        };
        subbranchStaffLV.setAdapter(subbranchStaffAdapter);
        subbranchStaffLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // The position is final so the dialog callback can look up the chosen staff member
                // after the user confirms; the name in the prompt and the id sent come from the
                // same row.
                Utils.showAlertInfoDialog(WorkCustomerTransferSubbranchStaffActivity.this, "请确认", "你确认要将选择的客户转让给"
                        + subbranchStaffList.get(position).getUser_name() + "吗?", "确认了", "后悔了", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        BeanRequestTransferCustomer requestTransferCustomer = new BeanRequestTransferCustomer(WorkCustomerTransferSubbranchStaffActivity.this);
                        requestTransferCustomer.setBiz(WorkCustomerTransferSubbranchStaffActivity.this,
                                requestTransferCustomer.new Biz(new TransferCustomer(WorkCustomerTransferSubbranchStaffActivity.this, getIntent() != null ? getIntent().getLongExtra(ParamTranCustomerId, -1) : -1), subbranchStaffList.get(position).getId()));
                        sendHttpRequestToWebServerForType(WorkCustomerTransferSubbranchStaffActivity.this, 10
                                , DefaultConfig.getWebApiDomainPrefix() + "/assignment/customerAssignment.do", "POST"
                                , JsonUtil.toJson(requestTransferCustomer), true);
                    }
                }, null);
            }
        });
        stephenCommonXRefreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onLoadMore(boolean isSilence) {
                // addCurReqPageNum decides whether another page may be requested; when it returns
                // false the loading footer is stopped here, since no response will arrive to stop
                // it.
                if (stephenCommonXRefreshView.addCurReqPageNum()) {
                    getActivityFilterContent();
                } else {
                    if (stephenCommonXRefreshView != null) {
                        stephenCommonXRefreshView.stopLoadMore();
                    }
                }
            }
        });
    }

    @Override
    protected boolean getActivityContentData(Object... objs) {
        BeanRequestSubbranchStaffList getSubbranchStaffList = new BeanRequestSubbranchStaffList(this);
        getSubbranchStaffList.setReqPageNum(stephenCommonXRefreshView != null ? stephenCommonXRefreshView.getCurReqPageNum() : 1);
        if (objs == null || objs.length <= 0) {
            getSubbranchStaffList.setBiz(this, getSubbranchStaffList.new Biz(getIntent() != null ? getIntent().getLongExtra(ParamSubbranchId, -1) : -1));
        } else {
            getSubbranchStaffList.setBiz(this, getSubbranchStaffList.new Biz(getIntent() != null ? getIntent().getLongExtra(ParamSubbranchId, -1) : -1, String.valueOf(objs[0])));
        }
        sendHttpRequestToWebServerForType(WorkCustomerTransferSubbranchStaffActivity.this, 8
                , DefaultConfig.getWebApiDomainPrefix() + "/assignment/queryBankUserPage.do", "POST"
                , JsonUtil.toJson(getSubbranchStaffList), true);
        return super.getActivityContentData();
    }

    @Override
    protected void getActivityFilterContent() {
        // An empty search box sends the unfiltered request, so the server is never given an empty
        // keyword.
        if (!TextUtils.isEmpty(searchE.getText().toString())) {
            getActivityContentData(searchE.getText().toString());
        } else {
            getActivityContentData();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Clicks repeated too quickly on the same view id are dropped, so a double tap on search
        // does not fire two requests whose pages would both be appended.
        if (ButtonUtil.checkRepeat(v.getId())) {
            return;
        }
        switch (v.getId()) {
            case R.id.searchT:
                // Clearing the list and resetting paging to page 1 before fetching makes the
                // results of a new search replace, rather than extend, what was shown.
                if (subbranchStaffList != null) {
                    subbranchStaffList.clear();
                    subbranchStaffAdapter.notifyDataSetChanged();
                }
                if (stephenCommonXRefreshView != null) {
                    stephenCommonXRefreshView.resetCurAllPageNum(1);
                }
                getActivityFilterContent();
                break;
            default:
                break;
        }
    }

    @Override
    protected void requestWebServerSuccess(int webResponseCode, String jsonStr) {
        super.requestWebServerSuccess(webResponseCode, jsonStr);
        // Only codes 8 (staff page) and 10 (transfer) are handled here; any other code falls
        // through to default and is ignored.
        switch (webResponseCode) {
            case 8:
                // Stops the load-more footer first, whatever the outcome of the parse below.
                if (stephenCommonXRefreshView != null) {
                    stephenCommonXRefreshView.stopLoadMore();
                }
                BeanResponseSubbranchStaffList revSubbranchStaffList = JsonUtil.fromJson(jsonStr, BeanResponseSubbranchStaffList.class);
                if (revSubbranchStaffList != null) {
                    // "0000" is the status code treated as success; any other code shows the
                    // server's status message in the no-data view.
                    if ("0000".equals(revSubbranchStaffList.getStatusCode())) {
                        if (revSubbranchStaffList.getBiz() != null) {
                            if (stephenCommonXRefreshView != null) {
                                // The total and page size from the reply set how many pages
                                // load-more may still request.
                                stephenCommonXRefreshView.setTotalPageNum(revSubbranchStaffList.getBiz().getTotal(), revSubbranchStaffList.getBiz().getLimit());
                            }
                            if (revSubbranchStaffList.getBiz().getItems() != null && revSubbranchStaffList.getBiz().getItems().size() > 0) {
                                if (stephenCommonXRefreshView != null) {
                                    // The page counter only advances when a non-empty page
                                    // arrives, so a failed or empty reply leaves the next
                                    // load-more asking for the same page.
                                    stephenCommonXRefreshView.addCurPageNum();
                                }
                                if (subbranchStaffList != null && subbranchStaffAdapter != null) {
                                    subbranchStaffList.addAll(revSubbranchStaffList.getBiz().getItems());
                                    subbranchStaffAdapter.notifyDataSetChanged();
                                    // After a non-empty page is appended, the list has rows, so
                                    // the no-data view is hidden.
                                    if (subbranchStaffList.size() <= 0) {
                                        if (stephenCommonNoDataView != null) {
                                            stephenCommonNoDataView.setNoDataViewShow();
                                        }
                                    } else {
                                        if (stephenCommonNoDataView != null) {
                                            stephenCommonNoDataView.setNoDataViewHide();
                                        }
                                    }
                                } else {
                                    if (stephenCommonNoDataView != null) {
                                        stephenCommonNoDataView.setNoDataViewShow(getString(R.string.UiInitializeExceptionStr));
                                    }
                                }
                            } else {
                                // An empty items list shows the retry hint in the no-data view
                                // even when earlier pages are already in the list.
                                if (stephenCommonNoDataView != null) {
                                    stephenCommonNoDataView.setNoDataViewShow("暂无支行员工数据,点击重新加载...");
                                }
                            }
                        } else {
                            if (stephenCommonNoDataView != null) {
                                stephenCommonNoDataView.setNoDataViewShow("暂无支行员工数据,点击重新加载...");
                            }
                        }
                    } else {
                        if (stephenCommonNoDataView != null) {
                            stephenCommonNoDataView.setNoDataViewShow(revSubbranchStaffList.getStatusMessage());
                        }
                    }
                } else {
                    // A null parse result is shown as the generic network error string.
                    if (stephenCommonNoDataView != null) {
                        stephenCommonNoDataView.setNoDataViewShow(getString(R.string.NetworkLoadDataErrorStr));
                    }
                }
                break;
            case 10:
                BeanResponseBase revWorkCustomerTranReject = JsonUtil.fromJson(jsonStr, BeanResponseBase.class);
                if (revWorkCustomerTranReject != null) {
                    if ("0000".equals(revWorkCustomerTranReject.getStatusCode())) {
                        // The hint dialog's click handler sets the result and leaves, so the
                        // screen stays open until the user acknowledges the success message.
                        Utils.showHintInfoDialog(this, "恭喜,客户转让已经成功!", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent();
                                intent.putExtra(ResultActivityTransfer, true);
                                // Result code 30 plus the ResultActivityTransfer flag is what the
                                // calling screen receives on a completed transfer.
                                setResult(30, intent);
                                backToPrevActivity();
                            }
                        });
                    } else {
                        // On a rejected transfer the server message is shown and the user stays on
                        // this screen to pick again.
                        Utils.showHintInfoDialog(this, revWorkCustomerTranReject.getStatusMessage());
                    }
                } else {
                    Utils.showLongTimeHintInfo(this, getString(R.string.NetworkLoadDataErrorStr));
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void requestWebServerFailure(int webResponseCode, String errorMsgStr) {
        super.requestWebServerFailure(webResponseCode, errorMsgStr);
        // Only list-request failures are shown here, in the no-data view; a failed transfer (code
        // 10) gets no handling beyond the superclass call.
        switch (webResponseCode) {
            case 8:
                if (stephenCommonNoDataView != null) {
                    stephenCommonNoDataView.setNoDataViewShow(errorMsgStr);
                }
                break;
            default:
                break;
        }
    }

}
