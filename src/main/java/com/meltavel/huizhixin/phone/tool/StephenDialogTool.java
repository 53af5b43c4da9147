/*
 * Builds the app's dialogs for one BaseActivity: the upgrade prompt, the download progress dialog
 * and a two-choice sex picker. checkCreateDownloadUpgradeDialog shows the new version's details.
 * Choosing to upgrade calls startDownloadUpgradeApplication, which shows a progress dialog and
 * runs a download task. The task's callbacks update the bar and, on completion, check the
 * downloaded package's signature before handing it to the installer. For a forced update, the
 * cancel choice minimizes the app and kills its process instead of returning to it.
 */
package com.meltavel.huizhixin.phone.tool;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.britevo.library.activity.BaseActivity;
import com.britevo.library.utils.SharedUtil;
import com.britevo.library.utils.StephenDownloadAsyncTask;
import com.britevo.library.utils.StephenToolUtils;
import com.britevo.library.utils.Utils;
import com.britevo.library.views.StephenAlertDialog;
import com.meltavel.huizhixin.phone.R;
import com.meltavel.huizhixin.phone.bean.BeanResponseNewVersionInfo;

import java.text.DecimalFormat;
import java.util.Arrays;

/**
 * 当前任务单元【对话框工具类】
 */
public class StephenDialogTool {
    private BaseActivity context;
    public StephenDialogTool(BaseActivity context){
        this.context = context;
    }

    /**
     * 检测并创建软件更新Dialog
     * @param newVersionInfo
     */
    public void checkCreateDownloadUpgradeDialog(BeanResponseNewVersionInfo.Biz newVersionInfo){
        // Same prompt, with no extra cancel callback.
        checkCreateDownloadUpgradeDialog(newVersionInfo, null);
    }

    /**
     * 检测并创建软件更新Dialog
     * @param newVersionInfo
     * @param onCancelListener 非强制更新时"暂不更新"的回调,可为空
     */
    public void checkCreateDownloadUpgradeDialog(final BeanResponseNewVersionInfo.Biz newVersionInfo, final StephenAlertDialog.OnStephenClickListener onCancelListener){
        // A null version info shows nothing.
        if (newVersionInfo != null) {
            // Forced updates add an urgent note to the title, relabel the cancel button and pass
            // false for both boolean options; optional updates pass true for both.
            Utils.showAlertInfoDialog(context,
                    "发现新的版本" + (newVersionInfo.isForce() ? "(有重大修改,请立即升级)" : ""),
                    "当前版本:V" + Utils.getCurrentVersionName(context) + "\n新版本号:V" + newVersionInfo.getCodeName() + "\n更新信息:\n" + newVersionInfo.getDiscription(), !newVersionInfo.isForce(), !newVersionInfo.isForce(),
                    newVersionInfo.isForce() ? "狠心退出" : "暂不更新",
                    "立即升级", new StephenAlertDialog.OnStephenClickListener() {
                        @Override
                        public boolean onClick(DialogInterface dialogInterface, int which) {
                            // For a forced update this branch does not reach the return below,
                            // since the process is killed right after the app is moved to the
                            // background.
                            if (newVersionInfo.isForce()) {
                                //返回桌面
                                context.minimizationProgram();
                                android.os.Process.killProcess(android.os.Process.myPid());
                            }
                            // For an optional update the result is whatever the caller's listener
                            // returns, or false when none was given.
                            return onCancelListener != null && onCancelListener.onClick(dialogInterface, which);
                        }
                    }, new StephenAlertDialog.OnStephenClickListener() {
                        @Override
                        public boolean onClick(DialogInterface dialogInterface, int which) {
                            // Starts the download with the version name and URL from the same info
                            // object.
                            startDownloadUpgradeApplication(newVersionInfo.getCodeName(), newVersionInfo.getUrl());
                            return false;
                        }
                    });
        }
    }


    /**
     * 启动APK安装包下载器
     *
     * @param newCodeName 新版本号
     * @param appUrl      下载地址
     */
    public void startDownloadUpgradeApplication(String newCodeName, String appUrl) {
        // The file name joins the app name and the version name, so the same version always maps
        // to the same path; onDownloadPrepare deletes any earlier file there.
        final String downloadApkPath = StephenToolUtils.getSD_CardRootPath() + "/HuiZhiXin/" + context.getString(R.string.app_name) + newCodeName + ".apk";
        View downloadV = LayoutInflater.from(context).inflate(R.layout.dialog_update_download_layout, null);
        TextView progressT = (TextView) downloadV.findViewById(R.id.progressT);
        ProgressBar downloadPb = (ProgressBar) downloadV.findViewById(R.id.progressBar);
        TextView otherInfoT = (TextView) downloadV.findViewById(R.id.otherInfoT);
        StephenAlertDialog.Builder builder = new StephenAlertDialog.Builder(context);
        builder.setTitle("升级下载中");
        builder.setContentView(downloadV);
        builder.setContentViewParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        ));
        // Every later use of the dialog is null-checked.
        final StephenAlertDialog downloadDialog = builder.create();
        if (downloadDialog != null) downloadDialog.show();
        StephenDownloadAsyncTask stephenDownloadAsyncTask = new StephenDownloadAsyncTask(appUrl, downloadApkPath, new StephenDownloadAsyncTask.DownloadCallback() {
            @Override
            public void onDownloadPrepare() {
                // Clears any earlier file at the target path before the download writes it, and
                // resets the bar to 0 of 100.
                StephenToolUtils.viewAndDeleteDirOrFile(downloadApkPath);
                downloadPb.setMax(100);
                downloadPb.setProgress(0);
                progressT.setText("0%");
            }

            @Override
            public void onChangeProgress(int progress, int current, int total) {
                // The task's percentage: 512 of 2048 bytes gives 25, and an unknown total (-1)
                // gives 0.
                progressT.setText(progress + "%");
                downloadPb.setProgress(progress);
                // Sizes are shown in megabytes with up to two decimals; for example, 1572864 of
                // 3145728 bytes reads 1.5MB/3MB.
                DecimalFormat df = new DecimalFormat("#.##");
                otherInfoT.setText(df.format((double) current / 1024 / 1024) + "MB/" + df.format((double) total / 1024 / 1024) + "MB");
            }

            @Override
            public void onCompleted(String successMsg) {
                // A package whose name or signatures differ from the installed app is deleted and
                // never offered for install.
                if (!hasSameSignatureAsApp(downloadApkPath)) {
                    StephenToolUtils.viewAndDeleteDirOrFile(downloadApkPath);
                    Utils.showLongTimeHintInfo(context, "新版本更新失败!\n异常信息:安装包校验失败");
                    if (downloadDialog != null) downloadDialog.dismiss();
                    return;
                }
                // Only a verified package reaches the installer, and firstRunFlag is set to true
                // in shared preferences once installation has been launched.
                Utils.showLongTimeHintInfo(context, "新版本已经成功下载,请立即安装!");
                if (downloadDialog != null) downloadDialog.dismiss();
                Utils.installApk(context, downloadApkPath);
                SharedUtil.putBoolean(context, "firstRunFlag", true);
            }

            @Override
            public void onException(String errorMsg) {
                // Any download error is shown with its message and closes the progress dialog.
                Utils.showLongTimeHintInfo(context, "新版本更新失败!\n异常信息:" + errorMsg);
                if (downloadDialog != null) downloadDialog.dismiss();
            }

            @Override
            public boolean onCancel() {
                return false;
            }
        });
        stephenDownloadAsyncTask.execute();
    }

    /**
     * 创建性别选择Dialog(0:女,1:男)
     * @param curIndex 当前选中的性别
     * @param onUserSexSelectListener 选择监听
     */
    public void createUserSexSelectDialog(int curIndex, final OnUserSexSelectListener onUserSexSelectListener) {
        final String[] userSexAry = {"女", "男"};
        // curIndex preselects a row, 0 for 女 and 1 for 男; tapping any row closes the dialog and
        // passes the index with its label, for example 1 and 男.
        new AlertDialog.Builder(context).setTitle("请选择性别").setSingleChoiceItems(userSexAry, curIndex, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                dialogInterface.dismiss();
                if (onUserSexSelectListener != null) onUserSexSelectListener.onUserSexSelectListener(which, userSexAry[which]);
            }
        }).show();
    }

    public interface OnUserSexSelectListener {
        void onUserSexSelectListener(int userSexSelectPosition, String userSexStr);
    }

    /**
     * Compares the downloaded archive with the installed app. The package names must match, the
     * archive must carry at least one signature, and the two signature arrays must be equal
     * element by element in the same order. Any exception, such as an unreadable file, yields
     * false.
     */
    private boolean hasSameSignatureAsApp(String apkPath) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo archiveInfo = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
            if (archiveInfo == null || !context.getPackageName().equals(archiveInfo.packageName)) return false;
            PackageInfo installedInfo = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            return archiveInfo.signatures != null && archiveInfo.signatures.length > 0
                    && installedInfo.signatures != null
                    && Arrays.equals(archiveInfo.signatures, installedInfo.signatures);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

}
