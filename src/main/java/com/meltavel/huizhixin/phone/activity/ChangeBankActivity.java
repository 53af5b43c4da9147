/*
 * Lets the user type a bank's full name, checks it locally and POSTs it to a bank lookup endpoint.
 * When the reply holds a found bank, the bank's domain, id and name are saved to shared
 * preferences and MainWebViewActivity opens. Control runs from onClick through the request
 * callback to checkRequestResult, which may ask for confirmation before enterInputChangeBank saves
 * and navigates. Two test buttons open dialogs that rewrite DefaultConfig's static web prefixes or
 * SplashActivity.isLoadServerUrl and persist matching flags, which checkShowTestButtonStatus reads
 * back into the button labels.
 */
package com.meltavel.huizhixin.phone.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.britevo.library.utils.ButtonUtil;
import com.britevo.library.utils.JsonUtil;
import com.britevo.library.utils.SharedUtil;
import com.britevo.library.utils.StephenRequestAsyncTask;
import com.britevo.library.utils.StephenToolUtils;
import com.britevo.library.utils.Utils;
import com.britevo.library.views.StephenAlertDialog;
import com.meltavel.huizhixin.phone.R;
import com.meltavel.huizhixin.phone.base.BaseLocalActivity;
import com.meltavel.huizhixin.phone.bean.BeanRequestChangeBankInfo;
import com.meltavel.huizhixin.phone.bean.BeanResponseChangeBankInfo;
import com.meltavel.huizhixin.phone.config.DefaultConfig;

public class ChangeBankActivity extends BaseLocalActivity
{
    /**
     * Its label is overwritten by checkShowTestButtonStatus with the persisted environment choice.
     */
    private Button loadEnvBtn;
    /**
     * Its label is overwritten by checkShowTestButtonStatus with the persisted Zip or non-Zip page
     * source choice.
     */
    private Button loadSourceBtn;
    private EditText bankNameE;
    /**
     * Clear-input icon, kept visible only while the name field holds text.
     */
    private ImageView delInputImgV;

    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        mainInitMethod(this);
    }

    @Override
    protected void initializeFunction()
    {
        setContentView(R.layout.activity_change_bank);

        bankNameE       = (EditText) findUiViewToInstantiation(R.id.bankNameE);
        delInputImgV    = (ImageView) findUiViewToInstantiation(R.id.delInputImgV);
        loadEnvBtn      = (Button) findUiViewToInstantiation(R.id.loadEnvBtn);
        loadSourceBtn   = (Button) findUiViewToInstantiation(R.id.loadSourceBtn);
        // The four ids registered here are the cases handled by the switch in onClick.
        setUiViewClickListener(new int[]{R.id.enterBankBtn, R.id.delInputImgV, R.id.loadEnvBtn, R.id.loadSourceBtn});

        // A bank name passed under "ParamBase" prefills the field; a missing or empty extra leaves
        // the field as the layout defines it.
        String bankName = getLocalIntent().getStringExtra("ParamBase");
        if (!TextUtils.isEmpty(bankName))
        {
            bankNameE.setText(bankName);
        }

        bankNameE.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                // Reads the field's current text rather than the callback's arguments, so the icon
                // follows every edit, including clearing.
                delInputImgV.setVisibility(!TextUtils.isEmpty(bankNameE.getText().toString()) ? View.VISIBLE : View.GONE);
            }
            @Override
            public void afterTextChanged(Editable s)
            {
            }
        });
    }

    @Override
    public void onClick(View view)
    {
        super.onClick(view);
        // The whole click is skipped when ButtonUtil.checkRepeat reports a repeat for this view
        // id.
        if(!ButtonUtil.checkRepeat(view.getId()))
        {
            switch (view.getId())
            {
                case R.id.enterBankBtn:  //进入银行
                {
                    final String bankName = bankNameE.getText().toString();
                    // Local checks run before any request: an empty name, or one longer than 20
                    // chars, gets a hint. For example, a 21-character name never reaches the
                    // server, while one of exactly 20 is sent.
                    if(TextUtils.isEmpty(bankName))
                    {
                        StephenToolUtils.showShortHintInfo(curActivity, "请输入银行全称!");
                    }
                    else if(bankName.length() > 20)
                    {
                        StephenToolUtils.showShortHintInfo(curActivity, "银行全称不能超过20个字符!");
                    }
                    else //请求server,获取返回结果
                    {
                        // The name travels inside the request bean's inner Biz object; the bean
                        // becomes JSON only when the task is executed below.
                        BeanRequestChangeBankInfo changeBankInfo = new BeanRequestChangeBankInfo(curActivity);
                        changeBankInfo.setBiz(changeBankInfo.new Biz(bankName));

                        // The lookup is a POST to the bank-info path under DefaultConfig's web API
                        // prefix, and its reply is handled in onCompleted.
                        StephenRequestAsyncTask requestChangeBank = new StephenRequestAsyncTask(
                                curActivity, mainHandler, DefaultConfig.getXyWebApiDomainPrefix() + "/appstartpage/getBankInfoByBankName.do", "POST", true, new StephenRequestAsyncTask.RequestCallback()
                        {
                            @Override
                            public void onRequestPrepare()
                            {
                            }

                            @Override
                            public void onChangeProgress(int changePercent, int currentCounter)
                            {
                            }

                            @Override
                            public void onCompleted(String returnMsg)
                            {
                                // The reply is checked from the outside in. An unparsable body
                                // shows the raw text or a generic error, and a status other than
                                // "0000" shows the server message or a failure hint. A missing Biz
                                // shows the message or an empty-result hint, and a Biz whose
                                // isSuccess is false means the bank was not found. Only the
                                // remaining case continues, with the name the user typed.
                                BeanResponseChangeBankInfo responseChangeBankInfo = JsonUtil.fromJson(returnMsg, BeanResponseChangeBankInfo.class);
                                if (responseChangeBankInfo != null)
                                {
                                    if ("0000".equals(responseChangeBankInfo.getStatusCode()))
                                    {
                                        if (responseChangeBankInfo.getBiz() != null)
                                        {
                                            if (responseChangeBankInfo.getBiz().isSuccess())
                                            {
                                                checkRequestResult(bankName, responseChangeBankInfo.getBiz());
                                            }
                                            else
                                            {
                                                StephenToolUtils.showShortHintInfo(curActivity, "抱歉,银行不存在,请确认后重试!");
                                            }
                                        }
                                        else
                                        {
                                            StephenToolUtils.showShortHintInfo(curActivity, TextUtils.isEmpty(responseChangeBankInfo.getStatusMessage()) ? "抱歉,请求结果为空,请重试!" : responseChangeBankInfo.getStatusMessage());
                                        }
                                    }
                                    else
                                    {
                                        StephenToolUtils.showShortHintInfo(curActivity, TextUtils.isEmpty(responseChangeBankInfo.getStatusMessage()) ? "抱歉,请求失败,请重试!" : responseChangeBankInfo.getStatusMessage());
                                    }
                                }
                                else
                                {
                                    StephenToolUtils.showShortHintInfo(curActivity, TextUtils.isEmpty(returnMsg) ? "抱歉,请求异常,请重试!" : returnMsg);
                                }
                            }

                            @Override
                            public boolean onCancel()
                            {
                                return false;
                            }
                        });
                        requestChangeBank.execute(null, JsonUtil.toJson(changeBankInfo));
                    }
                    break;
                }
                case R.id.delInputImgV:
                {
                    bankNameE.setText("");
                    delInputImgV.setVisibility(View.GONE);
                    break;
                }
                case R.id.loadEnvBtn:
                {
                    // Either choice rewrites DefaultConfig.WebLocalSuffix and WebIpAndPort and
                    // persists isLoadPreEnv under the key that checkShowTestButtonStatus reads. It
                    // then refreshes both button labels.
                    Utils.showAlertInfoDialog(curActivity, "切换App加载环境", "请选择一个加载页面环境吧!", true, true,
                            "加载预生产", "加载测试/生产", new StephenAlertDialog.OnStephenClickListener()  //预生产
                            {
                                @Override
                                public boolean onClick(DialogInterface dialog, int which)
                                {
                                    // Pre-production values. These static fields are read only
                                    // when a bank is entered, so a domain already saved under
                                    // "localBankDomain" keeps its old prefix until the bank is
                                    // entered again.
                                    DefaultConfig.WebLocalSuffix									= "https://phoneb";
                                    DefaultConfig.WebIpAndPort                                      = "https://phoneb.mobilebank.example";
                                    SharedUtil.putBoolean(curActivity, "isLoadPreEnv", true);
                                    StephenToolUtils.showShortHintInfo(curActivity, "已经切换成加载预生产页面!");
                                    checkShowTestButtonStatus();
                                    return false;
                                }
                            }, new StephenAlertDialog.OnStephenClickListener()  //测试/生产
                            {
                                @Override
                                public boolean onClick(DialogInterface dialog, int which)
                                {
                                    DefaultConfig.WebLocalSuffix									= "https://phone";
                                    DefaultConfig.WebIpAndPort                                      = "https://phone.mobilebank.example";
                                    SharedUtil.putBoolean(curActivity, "isLoadPreEnv", false);
                                    StephenToolUtils.showShortHintInfo(curActivity, "已经切换成加载测试/生产页面!");
                                    checkShowTestButtonStatus();
                                    return false;
                                }
                            });
                    break;
                }
                case R.id.loadSourceBtn:
                {
                    // Either choice sets the static SplashActivity.isLoadServerUrl and stores that
                    // same value under "isLoadServerUrl", so the in-memory flag and the persisted
                    // one agree. The value false selects Zip pages and true selects non-Zip pages.
                    Utils.showAlertInfoDialog(curActivity, "切换App页面来源", "请选择一个加载页面来源吧!", true, true,
                            "加载Zip", "加载非Zip", new StephenAlertDialog.OnStephenClickListener()
                            {
                                @Override //加载zip
                                public boolean onClick(DialogInterface dialog, int which)
                                {
                                    SplashActivity.isLoadServerUrl = false;
                                    SharedUtil.putBoolean(curActivity, "isLoadServerUrl", SplashActivity.isLoadServerUrl);
                                    StephenToolUtils.showShortHintInfo(curActivity, "已经切换成加载Zip页面!");
                                    checkShowTestButtonStatus();
                                    return false;
                                }
                            }, new StephenAlertDialog.OnStephenClickListener()
                            {
                                @Override //加载非zip
                                public boolean onClick(DialogInterface dialog, int which)
                                {
                                    SplashActivity.isLoadServerUrl = true;
                                    SharedUtil.putBoolean(curActivity, "isLoadServerUrl", SplashActivity.isLoadServerUrl);
                                    StephenToolUtils.showShortHintInfo(curActivity, "已经切换成加载非Zip页面!");
                                    checkShowTestButtonStatus();
                                    return false;
                                }
                            });
                    break;
                }
            }
        }
    }

    /**
     * Compares the looked-up name with the last entered name stored under "localBankName". With
     * nothing stored, or stored "A" and typed "A", it enters at once; with stored "A" and typed
     * "B", a dialog asks first. The match is an exact, case-sensitive equals.
     */
    private void checkRequestResult(final String changeBankName, final BeanResponseChangeBankInfo.Biz changeBankInfoBiz)
    {
        final String localBankName = SharedUtil.getString(curActivity, "localBankName");
        if(TextUtils.isEmpty(localBankName) || (!TextUtils.isEmpty(localBankName) && localBankName.equals(changeBankName))) //没有保存过.或者与之前保存一致,直接进入
        {
            enterInputChangeBank(changeBankName, changeBankInfoBiz);
        }
        else //与之前保存不一致,询问是否切换
        {
            Utils.showAlertInfoDialog(curActivity, "请确认", "你本次输入的银行和上次进入的银行(" + localBankName + ")不一致,切换后将使用新银行的数据,确认切换?", false, false,
                    "暂不切换", "确认切换", new StephenAlertDialog.OnStephenClickListener()
                            {
                                // Declining only puts the stored name back into the field; nothing
                                // is saved and the lookup result is dropped.
                                @Override
                                public boolean onClick(DialogInterface dialog, int which)
                                {
                                    //设置显示回原银行
                                    bankNameE.setText(localBankName);
                                    return false;
                                }
                            }, new StephenAlertDialog.OnStephenClickListener()
                            {
                                // "staticHtmlVersion" is removed only on this switch path, while
                                // direct entry keeps it.
                                @Override
                                public boolean onClick(DialogInterface dialog, int which)
                                {
                                    //删除静态页面版本号,下次进入重新加载
                                    SharedUtil.remove(curActivity, "staticHtmlVersion");
                                    enterInputChangeBank(changeBankName, changeBankInfoBiz);
                                    return false;
                                }
                            });
        }
    }

    /**
     * Saves the chosen bank, then replaces this screen with MainWebViewActivity, forwarding the
     * "pushOpenExtra" bundle from this activity's intent, and finally applies a fade transition.
     */
    private void enterInputChangeBank(final String changeBankName, final BeanResponseChangeBankInfo.Biz changeBankInfoBiz)
    {
        if(changeBankInfoBiz.isLocationDeploy()) //本地部署
        {
            // A locally deployed bank's domain is WebLocalSuffix with getBankDomain appended
            // directly, with no separator: suffix S and domain D are stored as S followed by D.
            SharedUtil.putString(curActivity, "localBankDomain", DefaultConfig.WebLocalSuffix + changeBankInfoBiz.getBankDomain());
            // An id of 0 or less removes "localBankId", so a previous bank's id cannot stay
            // attached to the new bank.
            if (changeBankInfoBiz.getId() > 0)
            {
                SharedUtil.putLong(curActivity, "localBankId", changeBankInfoBiz.getId());
            }
            else
            {
                SharedUtil.remove(curActivity, "localBankId");
            }
            StephenToolUtils.showShortHintInfo(curActivity, "当前进入" + changeBankName);
        }
        else //云平台
        {
            // Cloud banks all share the WebIpAndPort domain and keep no stored id.
            SharedUtil.putString(curActivity, "localBankDomain", DefaultConfig.WebIpAndPort);
            SharedUtil.remove(curActivity, "localBankId");
            StephenToolUtils.showShortHintInfo(curActivity, "当前进入云汇-" + changeBankName);
        }
        //保存新银行名称
        SharedUtil.putString(curActivity, "localBankName", changeBankName);
        //跳入主界面
        Utils.startActivityAndFinish(curActivity, MainWebViewActivity.class, getLocalIntent().getBundleExtra("pushOpenExtra"));
        //渐消渐显过渡动画
        overridePendingTransition(R.anim.activity_alpha_in_anim, R.anim.activity_alpha_out_anim);
    }

    /**
     * Reads both flags back with a default of false, so before any choice the labels read
     * test/production and Zip. It is called after each dialog choice.
     */
    private void checkShowTestButtonStatus()
    {
        String currentEnv = SharedUtil.getBoolean(curActivity, "isLoadPreEnv", false) ? "当前预生产" : "当前测试/生产";
        loadEnvBtn.setText(currentEnv);
        String currentSource = SharedUtil.getBoolean(curActivity, "isLoadServerUrl", false) ? "当前加载非Zip" : "当前加载Zip";
        loadSourceBtn.setText(currentSource);
    }
}
