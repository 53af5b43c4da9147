/*
 * Shows a paged, searchable list of bank branches fetched from the server, and opens the
 * branch-staff screen when a row is tapped, carrying the customer id this screen received plus the
 * chosen branch's id and name. initializeFunction builds the refresh wrapper, title bar, no-data
 * view and list adapter. The search button, a tap on the no-data view and load-more all go through
 * getActivityFilterContent into getActivityContentData, which posts request code 7.
 * requestWebServerSuccess appends each returned page to subbranchList, which the adapter renders,
 * and updates the page counters and the no-data view. Any result data coming back to this screen
 * is passed on with result code 30, and the screen then closes.
 */
package com.meltavel.huizhixin.phone.activity;

import com.meltavel.huizhixin.phone.config.DefaultConfig;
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
import com.meltavel.huizhixin.phone.bean.BeanRequestSubbranchList;
import com.meltavel.huizhixin.phone.bean.BeanResponseSubbranchList;
import com.meltavel.huizhixin.phone.bean.SubbranchResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述：转让客户-选择支行
 */
public class WorkCustomerTransferSubbranchActivity extends BaseLocalActivity {

    //元素控件
    private StephenCommonXRefreshView stephenCommonXRefreshView;
    /**
     * Search field; non-empty text becomes the branch-name filter of every request built in
     * getActivityFilterContent.
     */
    private EditText searchE;
    private TextView searchT;
    private ListView subbranchLV;

    //数据对象
    private List<SubbranchResult> subbranchList;

    //适配器对象
    private CommonAdapter subbranchAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mainInitMethod(this);
    }

    @Override
    protected void initializeFunction() {
        //创建带分页控件XRefreshView
        stephenCommonXRefreshView = new StephenCommonXRefreshView(curActivity, false, true);
        // The layout is inflated inside the refresh wrapper, with subbranchLV registered as its
        // paged view; the returned content view is wrapped again by the no-data view below.
        View innerContentView = stephenCommonXRefreshView.initAndInjectXRefreshViewForPartView(R.layout.activity_work_customer_transfer_subbranch, R.id.subbranchLV, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        //创建顶部标题栏
        StephenCommonTopTitleView stephenCommonTopTitleView = new StephenCommonTopTitleView(this);
        stephenCommonTopTitleView.setTitleLeftIcon(R.drawable.btn_back_selector);
        stephenCommonTopTitleView.setTitleCenterText("转让客户-选择支行");
        setCommLeftBackBtnClickResponse(stephenCommonTopTitleView);

        //实例化无数据填充view全局对象
        stephenCommonNoDataView = new StephenCommonNoDataView(curActivity);
        // Nesting order: the no-data view wraps the refresh view and content, and the title bar is
        // injected around that result, so the title sits above both the list and the no-data hint.
        stephenCommonTopTitleView.injectCommTitleViewToAllViewWithActivity(stephenCommonNoDataView.initAndInjectNoDataViewForPartView(stephenCommonXRefreshView.getRefreshView(), innerContentView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)));
        stephenCommonNoDataView.setCenterTextTopHintImg(R.drawable.pic_no_data_hint, 100, 100, 5);
        //设置此页面：数据加载失败后，点击是否执行重新加载数据
        stephenCommonNoDataView.setNoDataViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reloads only when the no-data view reports the tap should respond. It reuses the
                // current search text and current page counter; the list is not cleared here.
                if (stephenCommonNoDataView.isResponseClick()) {
                    getActivityFilterContent();
                }
            }
        });

        searchE = (EditText) findUiViewToInstantiation(R.id.searchE);
        searchT = (TextView) findUiViewToInstantiation(R.id.searchT);
        subbranchLV = (ListView) findUiViewToInstantiation(R.id.subbranchLV);

        setUiViewClickListener(new View[]{searchT});

        searchE.setHint("请输入支行名称");

        //检测数据对象是否初始化
        if (subbranchList == null) {
            // Keeps an existing list instance, because the adapter below holds this same list and
            // later code mutates it in place before calling notifyDataSetChanged.
            subbranchList = new ArrayList<>();
        }

        subbranchAdapter = new CommonAdapter<SubbranchResult>(curActivity, subbranchList, R.layout.item_list_work_customer_subbranch) {
            @Override
            public void convert(ViewHolder helper, SubbranchResult subbranchInfo) {
                // Each row shows only the branch's dot name.
                helper.setText(R.id.subbranchNameT, subbranchInfo.getDot_name());
            }
        };
        subbranchLV.setAdapter(subbranchAdapter);
        subbranchLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                // The customer id is forwarded from the launching intent, or -1 when there is no
                // intent or no extra.
                bundle.putLong("ParamTranCustomerId", getIntent() != null ? getIntent().getLongExtra("ParamTranCustomerId", -1L) : -1L);
                // position indexes subbranchList directly; this matches the rows because the
                // adapter renders that same list.
                bundle.putLong("ParamSubbranchId", subbranchList.get(position).getId());
                bundle.putString("ParamSubbranchName", subbranchList.get(position).getDot_name());
                Utils.startActivityNoFinish(curActivity, WorkCustomerTransferSubbranchStaffActivity.class, bundle);
            }
        });

        //为XRefreshView设置监听器
        stephenCommonXRefreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onLoadMore(boolean isSilence) {
                // addCurReqPageNum decides whether another page exists. When it returns false, no
                // request is sent and only the load-more indicator is stopped.
                if (stephenCommonXRefreshView.addCurReqPageNum()) {
                    getActivityFilterContent();
                } else {
                    //没有更多页时停止加载更多
                    if (stephenCommonXRefreshView != null) {
                        stephenCommonXRefreshView.stopLoadMore();
                    }
                }
            }
        });
    }

    @Override
    protected boolean getActivityContentData(Object... params) {
        // The page number comes from the refresh view, or 1 if it does not exist yet. A first
        // parameter, converted with String.valueOf, becomes the branch-name filter; with no
        // parameters an unfiltered Biz is sent. Request code 7 ties the reply to the case 7
        // branches of the success and failure handlers.
        BeanRequestSubbranchList getSubbranchList = new BeanRequestSubbranchList(curActivity);
        //设置请求页码值
        getSubbranchList.setReqPageNum(stephenCommonXRefreshView != null ? stephenCommonXRefreshView.getCurReqPageNum() : 1);
        //设置支行内容
        if (params != null && params.length > 0) {
            //设置支行名称
            getSubbranchList.setBiz(curActivity, getSubbranchList.new Biz(String.valueOf(params[0])));
        } else {
            //不设置支行名称
            getSubbranchList.setBiz(curActivity, getSubbranchList.new Biz());
        }
        //尝试交互服务端获取数据内容
        sendHttpRequestToWebServerForType(curActivity, 7, DefaultConfig.getWebApiDomainPrefix() + "/assignment/queryBDotPage.do", "POST", JsonUtil.toJson(getSubbranchList), true);
        // The return value comes from the base class; the server reply arrives later, in
        // requestWebServerSuccess or requestWebServerFailure.
        return super.getActivityContentData();
    }

    @Override
    protected void getActivityFilterContent() {
        // Only an empty string skips the filter, so whitespace-only text such as "  " is still
        // sent as a branch name.
        if (!TextUtils.isEmpty(searchE.getText().toString())) {
            getActivityContentData(searchE.getText().toString());
        } else {
            getActivityContentData();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Taps that ButtonUtil.checkRepeat flags as repeated on the same view id are ignored
        // before any work is done.
        if (ButtonUtil.checkRepeat(v.getId())) {
            return;
        }

        switch (v.getId()) {
            case R.id.searchT:
                // A new search clears the shown rows and resets paging to page 1 before
                // requesting, so results for the new filter start from the first page instead of
                // being appended to earlier results.
                if (subbranchList != null) {
                    subbranchList.clear();
                    subbranchAdapter.notifyDataSetChanged();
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
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any non-null data is forwarded with result code 30, whatever the request and result
        // codes, and the screen closes; null data leaves this screen open.
        if (data != null) {
            setResult(30, data);
            backToPrevActivity();
        }
    }

    @Override
    protected void requestWebServerSuccess(int requestCode, String response) {
        super.requestWebServerSuccess(requestCode, response);
        switch (requestCode) {
            case 7:
                if (stephenCommonXRefreshView != null) {
                    // The load-more indicator is stopped first, so it ends for every outcome
                    // handled below.
                    stephenCommonXRefreshView.stopLoadMore();
                }

                BeanResponseSubbranchList revSubbranchList = JsonUtil.fromJson(response, BeanResponseSubbranchList.class);
                if (revSubbranchList != null) {
                    // Only status "0000" counts as success; any other status shows the server's
                    // status message in the no-data view.
                    if ("0000".equals(revSubbranchList.getStatusCode())) {
                        if (revSubbranchList.getBiz() != null) {
                            //设置总页数
                            if (stephenCommonXRefreshView != null) {
                                // The refresh view derives its total page count from the total and
                                // limit values in the reply; addCurReqPageNum later checks against
                                // that count.
                                stephenCommonXRefreshView.setTotalPageNum(revSubbranchList.getBiz().getTotal(), revSubbranchList.getBiz().getLimit());
                            }

                            //筛选数据内容并加载到列表
                            if (revSubbranchList.getBiz().getItems() != null && revSubbranchList.getBiz().getItems().size() > 0) {
                                //当前页码数加一
                                if (stephenCommonXRefreshView != null) {
                                    // The current page counter advances only when a page actually
                                    // brought items, so an empty reply leaves it unchanged.
                                    stephenCommonXRefreshView.addCurPageNum();
                                }
                                //当有数据时动态显示相关控件
                                if (subbranchList != null && subbranchAdapter != null) {
                                    // Items are appended rather than replaced, so successive pages
                                    // accumulate; only the search button clears the list first.
                                    subbranchList.addAll(revSubbranchList.getBiz().getItems());
                                    subbranchAdapter.notifyDataSetChanged();
                                    if (subbranchList.size() > 0) {
                                        if (stephenCommonNoDataView != null) {
                                            stephenCommonNoDataView.setNoDataViewHide();
                                        }
                                    } else {
                                        if (stephenCommonNoDataView != null) {
                                            stephenCommonNoDataView.setNoDataViewShow();
                                        }
                                    }
                                } else {
                                    if (stephenCommonNoDataView != null) {
                                        // If the list or adapter was never created, an
                                        // initialization-error message is shown instead of rows.
                                        stephenCommonNoDataView.setNoDataViewShow(getString(R.string.UiInitializeExceptionStr));
                                    }
                                }
                            } else {
                                if (stephenCommonNoDataView != null) {
                                    // An empty page shows a hint telling the user to tap to
                                    // reload, which triggers the listener set up in
                                    // initializeFunction.
                                    stephenCommonNoDataView.setNoDataViewShow("暂无支行数据,点击重新加载...");
                                }
                            }
                        } else {
                            if (stephenCommonNoDataView != null) {
                                stephenCommonNoDataView.setNoDataViewShow("暂无支行数据,点击重新加载...");
                            }
                        }
                    } else {
                        if (stephenCommonNoDataView != null) {
                            stephenCommonNoDataView.setNoDataViewShow(revSubbranchList.getStatusMessage());
                        }
                    }
                } else {
                    if (stephenCommonNoDataView != null) {
                        // A reply that could not be parsed into BeanResponseSubbranchList shows
                        // the network-load error text.
                        stephenCommonNoDataView.setNoDataViewShow(getString(R.string.NetworkLoadDataErrorStr));
                    }
                }
                break;

            default:
                break;
        }
    }

    @Override
    protected void requestWebServerFailure(int requestCode, String response) {
        super.requestWebServerFailure(requestCode, response);
        switch (requestCode) {
            case 7:
                if (stephenCommonNoDataView != null) {
                    // The failure text supplied for request code 7 is shown directly in the
                    // no-data view, where a tap can retry.
                    stephenCommonNoDataView.setNoDataViewShow(response);
                }
                break;

            default:
                break;
        }
    }
}
