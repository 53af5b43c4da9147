/*
 * Works out which local HTML5 bundle a web view should load, and downloads and unpacks newer
 * bundles from the server. getCheckNewH5ZipVersion posts a version query and compares the server's
 * version number with the "staticHtmlVersion" value kept in SharedUtil. If the server's number is
 * larger, downloadStaticH5Zip fetches the zip, shows a progress overlay, unzips the bundle into a
 * folder named after that version and saves the new number. Every outcome ends by passing the
 * result of bootGetLoadHtml5Address to the listener. That method picks either the unzipped folder
 * or the built-in asset page, then deletes older version folders.
 */
package com.meltavel.huizhixin.phone.tool;

import android.graphics.Color;
import android.text.TextUtils;
import android.webkit.URLUtil;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ZipUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.britevo.library.activity.BaseActivity;
import com.britevo.library.utils.JsonUtil;
import com.britevo.library.utils.SharedUtil;
import com.britevo.library.utils.StephenRequestAsyncTask;
import com.britevo.library.utils.StephenToolUtils;
import com.meltavel.huizhixin.library.view.H5UpgradeProgressView;
import com.meltavel.huizhixin.phone.bean.BeanRequestNewVersionHtml;
import com.meltavel.huizhixin.phone.bean.BeanResponseNewVersionHtml;
import com.meltavel.huizhixin.phone.config.DefaultConfig;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * 静态Html页面助手类
 */
public class StephenStaticH5Tool {

    /**
     * Parent container that receives the full-size upgrade overlay built by generateUpgradeView.
     */
    private FrameLayout mainLayout;
    private BaseActivity activity;
    /**
     * After the constructor runs, both paths are absolute. The dist path is a prefix that gets a
     * version number appended, so version 3 lives in ".../h5/dist3".
     */
    private String downloadHzxHtml5Path = "h5/dist";//解压后的Html5,注意这是个文件夹
    private String downloadHzxH5ZipPath = "h5/hzx_app.zip";//下载的Html5Zip文件,注意这是个文件
    /**
     * A single counter used by both retry paths in downloadStaticH5Zip: the file missing after a
     * success callback, and onFailure. It is reset to 0 after a download succeeds or when retries
     * are given up.
     */
    private int retryNum = 0;

    /**
     * 静态HtmlZip文件初始加载的硬编码地址
     */
    public static final String defaultLoadAddress = "file:///android_asset/www/index.html#";

    /**
     * Resolves both relative paths against the app's private files directory, so every later file
     * operation uses absolute paths.
     */
    public StephenStaticH5Tool(BaseActivity activityThis, final FrameLayout mainLayoutThis) {
        this.activity = activityThis;
        this.mainLayout = mainLayoutThis;//父容器赋值
        this.downloadHzxH5ZipPath = new File(activity.getFilesDir(), downloadHzxH5ZipPath).getAbsolutePath();
        this.downloadHzxHtml5Path = new File(activity.getFilesDir(), downloadHzxHtml5Path).getAbsolutePath();
    }

    /**
     * 启动加载Html5页面
     * @return 加载的Html5页面的地址绝对路径
     */
    private String bootGetLoadHtml5Address() {
        //本次返回的加载H5地址,暂为首次加载地址
        String loadH5Address = defaultLoadAddress;

        //当前版本的Html5.zip解压所在文件夹的具体路径
        String loadHtml5Path = downloadHzxHtml5Path + SharedUtil.getInt(activity, "staticHtmlVersion");

        //获取网络下载的静态Html页面地址
        if (FileUtils.isFileExists(loadHtml5Path)) {//如果有通过网络下载的新版本Html5页面
            // A folder that exists but holds at most one entry is treated as an incomplete unpack,
            // and the built-in address is used instead.
            List<File> dirFiles = FileUtils.listFilesInDir(loadHtml5Path);
            if (dirFiles != null && dirFiles.size() > 1) {
                loadH5Address = "file://" + loadHtml5Path + "/index.html#";//改变本次最终加载Html页面
            }
        }

        //最后,若本地下载的静态Html页面地址获取失败,静态Html页面强制加载为默认的硬编码地址
        if (loadH5Address.equals(defaultLoadAddress)) {
            // Clearing the stored version keeps the SharedUtil value matched to the page actually
            // loaded, so the next server check compares against a missing local version.
            SharedUtil.remove(activity, "staticHtmlVersion");//清除本地记录的版本号
        }

        System.out.println("==================>本次最终加载H5地址:" + loadH5Address + ",curVersion:" + SharedUtil.getInt(activity, "staticHtmlVersion"));
        // Runs after any removal of the stored version, so it reads the value that is now current
        // and only removes folders numbered below it.
        deleteOldH5ZipVersionFiles();
        return loadH5Address;
    }


    /**
     * 请求换取新版的Zip静态Html页面版本,若判断可以升级则携带链接返回地址，若不能升级则直接返回当前最新的资源版本地址
     */
    @SuppressWarnings("WeakerAccess")
    public void getCheckNewH5ZipVersion(final OnStartGetLoadHtml5Listener onStartLoadHtml5Listener) {
        // The listener is kept in a field because the download and retry callbacks notify it
        // later, outside this method.
        this.onStartGetLoadHtml5Listener = onStartLoadHtml5Listener;

        BeanRequestNewVersionHtml newVersionHtml = new BeanRequestNewVersionHtml(activity);
        newVersionHtml.setBiz(newVersionHtml.new Biz());

        // A POST of the JSON request bean to the version endpoint; the callback's onCompleted
        // receives the raw response text.
        StephenRequestAsyncTask requestNewVersionHtml = new StephenRequestAsyncTask(activity, null, DefaultConfig.getWebApiDomainPrefix() + "/getCurrAPPPage.do", "POST", false, new StephenRequestAsyncTask.RequestCallback() {
            @Override
            public void onRequestPrepare() {

            }

            @Override
            public void onCompleted(String returnMsg) {
                BeanResponseNewVersionHtml responseNewVersionHtml = JsonUtil.fromJson(returnMsg, BeanResponseNewVersionHtml.class);
                // A response counts only when it parses, has status code "0000" and carries a biz
                // body. Every other case falls through to loading whatever bundle is already
                // present, still reported with true.
                if ((responseNewVersionHtml != null) && ("0000".equals(responseNewVersionHtml.getStatusCode())) && (responseNewVersionHtml.getBiz() != null)) {
                    //可以升级,确认升级,调用downloadStaticH5Zip(),下载Html5压缩包,并且通过回调通知加载启动Html
                    if (responseNewVersionHtml.getBiz().getValue() > SharedUtil.getInt(activity, "staticHtmlVersion")) {
                        // getName holds a path relative to the request domain, and getValue holds
                        // the integer bundle version compared against the local one.
                        String zipUrl = responseNewVersionHtml.getBiz().getName();
                        if (!TextUtils.isEmpty(zipUrl)) {
                            // For example, a name of "/h5/hzx_app7.zip" is appended to the
                            // configured request domain. The result must pass URLUtil.isValidUrl
                            // before any download starts.
                            final String downloadUrl = DefaultConfig.getWebRequestDomain() + zipUrl;
                            //可以升级并且下载链接有效
                            if (URLUtil.isValidUrl(downloadUrl)) {
                                // The overlay is added before the download begins, so onStart and
                                // onLoading find the progress views already built.
                                generateUpgradeView();//生成升级对话框提示视图
                                downloadStaticH5Zip(downloadUrl, responseNewVersionHtml.getBiz().getValue());//调用方法下载静态Zip文件,开启限制下载本地回调监听
                            } else {
                                //通知外部监听者执行加载Html页面
                                if (onStartGetLoadHtml5Listener != null) onStartGetLoadHtml5Listener.onStartGetLoadHtml5Page(true, bootGetLoadHtml5Address());
                                System.out.println("==================>zip包版本检测请求结果:服务器url无效");
                            }
                        } else {
                            //通知外部监听者执行加载Html页面
                            if (onStartGetLoadHtml5Listener != null) onStartGetLoadHtml5Listener.onStartGetLoadHtml5Page(true, bootGetLoadHtml5Address());
                            System.out.println("==================>zip包版本检测请求结果:服务器url为空");
                        }
                    } else {
                        //不可升级,通知外部监听者执行加载Html页面
                        if (onStartGetLoadHtml5Listener != null) onStartGetLoadHtml5Listener.onStartGetLoadHtml5Page(true, bootGetLoadHtml5Address());
                        System.out.println("==================>zip包版本检测请求结果:服务器版本比本地的小或相等(服务器:" + responseNewVersionHtml.getBiz().getValue() + ",本地:" + SharedUtil.getInt(activity, "staticHtmlVersion") + ")");
                    }
                } else {
                    //通知外部监听者执行加载Html页面
                    if (onStartGetLoadHtml5Listener != null) onStartGetLoadHtml5Listener.onStartGetLoadHtml5Page(true, bootGetLoadHtml5Address());
                    System.out.println("==================>zip包版本检测请求结果:失败");
                }
            }

            @Override
            public void onChangeProgress(int progressMax, int progressCurrent) {
            }

            @Override
            public boolean onCancel() {
                return false;
            }
        });
        // Starts the asynchronous request with the serialized request bean as its body; the result
        // arrives in onCompleted above.
        requestNewVersionHtml.execute(null, JsonUtil.toJson(newVersionHtml));
    }

    /**
     * 下载静态Zip文件放置入固定文件夹
     * @param lastVersion 本次下载期望的文件版本(用于安放和防重复)
     * @param downloadUrl 在线下载地址
     */
    private void downloadStaticH5Zip(final String downloadUrl, final int lastVersion) {
        HttpUtils httpUtils = new HttpUtils();
        // Downloads to the fixed zip path, so each retry for the same version writes to the same
        // file.
        httpUtils.download(downloadUrl, downloadHzxH5ZipPath, true, false, new RequestCallBack<File>() {
            @Override
            public void onStart() {
                super.onStart();
                System.out.println("==================>开始下载zip包版本,downloadUrl:" + downloadUrl);
                // Removes any zip left from an earlier attempt, so the existence check after the
                // delay only sees this download's file.
                FileUtils.delete(downloadHzxH5ZipPath);//删除存在的Zip文件
                updateUpgradeView(0);
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                super.onLoading(total, current, isUploading);
                // Percentage of bytes received: 512 of 2048 bytes gives 0.25 × 100 = 25.
                int curVal = (int) (((float) current / total ) * 100);
                System.out.println("==================>下载zip包进度:" + current + "/" + total + "==>" + curVal);
                updateUpgradeView(curVal);
            }

            @Override
            public void onSuccess(ResponseInfo<File> fileResponseInfo) {
                System.out.println("==================>静态Zip文件下载完成回调,延迟1.5s等待文件合并才执行检查操作");
                //延迟1.5s以等待文件合成,再做二次检查
                activity.mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //若的确下载完毕
                        if (FileUtils.isFileExists(downloadHzxH5ZipPath)) {
                            // The zip is on disk, so the shared retry budget starts fresh for any
                            // later download.
                            retryNum = 0;//重置重试次数
                            System.out.println("==================>静态Zip文件已经成功下载!");
                            sendMessageShow("静态HtmlZip文件已经成功下载");
                            // Unzips into a folder for the version being installed, not the
                            // current one, so the running bundle is not overwritten during
                            // extraction.
                            String unZipHtml5Path = downloadHzxHtml5Path + lastVersion;//指定下载的Html5.zip解压至指定文件夹
                            try {
                                FileUtils.createOrExistsDir(unZipHtml5Path);//创建文件夹(会判重)
                                ZipUtils.unzipFile(downloadHzxH5ZipPath, unZipHtml5Path);//解压zip文件至指定路径中
                                // The version is saved only after the unzip succeeds. If unzipping
                                // throws, the old number stays and bootGetLoadHtml5Address falls
                                // back to the previous bundle.
                                SharedUtil.putInt(activity, "staticHtmlVersion", lastVersion);//保存解压完成的版本号
                                FileUtils.delete(downloadHzxH5ZipPath);//删除Zip文件
                                System.out.println("==================>下载的静态Zip文件已经成功解压!");
                                sendMessageShow("静态HtmlZip文件已经成功解压,现在使用最新版本:" + SharedUtil.getInt(activity, "staticHtmlVersion"));
                                //通知外部监听者执行加载Html页面
                                if (onStartGetLoadHtml5Listener != null) onStartGetLoadHtml5Listener.onStartGetLoadHtml5Page(true, bootGetLoadHtml5Address());
                            } catch (IOException e) {
                                // Removes the partly filled version folder, so a later check does
                                // not find a folder that looks installed.
                                FileUtils.delete(unZipHtml5Path);//删除Html5文件
                                System.out.println("==================>下载解压Html5Zip包失败");
                                e.printStackTrace();
                                //通知外部监听者执行加载Html页面
                                if (onStartGetLoadHtml5Listener != null) onStartGetLoadHtml5Listener.onStartGetLoadHtml5Page(false, bootGetLoadHtml5Address());
                            }
                        } else {
                            //没成功下载
                            if (retryNum <= 5) {
                                // Retries continue while the counter is 0 through 5 before
                                // incrementing, which allows at most six retries. The seventh
                                // failure gives up and reports false.
                                retryNum = retryNum + 1;
                                System.out.println("==================>静态Zip文件未成功下载,延迟1s重试!当前重试次数:" + retryNum);
                                // Waits one second before downloading again; onStart will delete
                                // any partial zip.
                                activity.mainHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        downloadStaticH5Zip(downloadUrl, lastVersion);
                                    }
                                }, 1000);
                            } else {
                                retryNum = 0;//重置重试次数
                                System.out.println("==================>静态Zip文件多次未成功下载,取消重试!");
                                //通知外部监听者执行加载Html页面
                                if (onStartGetLoadHtml5Listener != null) onStartGetLoadHtml5Listener.onStartGetLoadHtml5Page(false, bootGetLoadHtml5Address());
                            }
                        }
                    }
                }, 1500);

            }

            @Override
            public void onFailure(HttpException e, String msg) {
                // Same budget as the missing-file path, but the retry starts immediately with no
                // delay.
                if (retryNum <= 5) {
                    retryNum = retryNum + 1;
                    System.out.println("==================>静态Zip文件下载异常,正在重试!当前重试次数:" + retryNum);
                    downloadStaticH5Zip(downloadUrl, lastVersion);
                } else {
                    retryNum = 0;//重置重试次数
                    System.out.println("==================>静态Zip文件下载多次异常,取消重试!");
                    //通知外部监听者执行加载Html页面
                    if (onStartGetLoadHtml5Listener != null) onStartGetLoadHtml5Listener.onStartGetLoadHtml5Page(false, bootGetLoadHtml5Address());
                }
            }
        });
    }

    /**
     * 删除旧的H5版本资源文件
     */
    private void deleteOldH5ZipVersionFiles() {
        // For example, with a stored version of 3, the folders dist0, dist1 and dist2 are removed
        // if present, and dist3 is kept.
        int curVersion = SharedUtil.getInt(activity, "staticHtmlVersion");
        if (curVersion > 0) {
            for (int i = 0; i < curVersion; i++) {
                String oldHtml5Path = downloadHzxHtml5Path + i;
                if (FileUtils.isFileExists(oldHtml5Path)) {
                    System.out.println("==================>deleteOldH5ZipVersionFiles:" + oldHtml5Path);
                    // Empties the folder's contents before removing the folder itself.
                    FileUtils.deleteAllInDir(oldHtml5Path);
                    FileUtils.delete(oldHtml5Path);
                }
            }
        }
    }

    private void sendMessageShow(String msgStr) {

    }



    private RelativeLayout progressRy;
    private H5UpgradeProgressView h5UpgradeProgressView;
    private TextView h5UpgradeTextView;

    /**
     * Builds a white full-size overlay holding a centred progress view, with a percentage label
     * 20dp below it, and adds it on top of the parent container.
     */
    private void generateUpgradeView() {
        progressRy = new RelativeLayout(activity);
        progressRy.setBackgroundColor(Color.WHITE);
        h5UpgradeProgressView = new H5UpgradeProgressView(activity);
        h5UpgradeProgressView.setId(StephenToolUtils.generateViewId());
        // The progress view is 60dp tall on tablets and 30dp on phones; it spans the full width.
        RelativeLayout.LayoutParams rPLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, StephenToolUtils.dip2px(activity, activity.isPad ? 60 : 30));
        rPLp.addRule(RelativeLayout.CENTER_IN_PARENT);
        progressRy.addView(h5UpgradeProgressView, rPLp);
        h5UpgradeTextView = new TextView(activity);
        h5UpgradeTextView.setText("正在更新数据0%");
        h5UpgradeTextView.setTextColor(Color.parseColor("#7a7a7a"));
        h5UpgradeTextView.setTextSize(14);
        RelativeLayout.LayoutParams rTLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        rTLp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        rTLp.addRule(RelativeLayout.BELOW, h5UpgradeProgressView.getId());
        rTLp.topMargin = StephenToolUtils.dip2px(activity, 20);
        progressRy.addView(h5UpgradeTextView, rTLp);
        // Adding without layout parameters lets FrameLayout apply its default match-parent size,
        // so the overlay covers the container.
        mainLayout.addView(progressRy);
    }

    /**
     * Public so the caller can hide the overlay once the page has loaded. It does nothing if no
     * upgrade view was ever built.
     */
    public void removeUpgradeView() {
        if (progressRy != null) mainLayout.removeView(progressRy);
    }

    private void updateUpgradeView(int curVal) {
        if ((h5UpgradeProgressView != null) && (h5UpgradeTextView != null)) {
            h5UpgradeProgressView.setProgressValue(curVal);
            // Reads the value back from the progress view to choose the label. At 100 or more it
            // shows the finished message; otherwise it shows the number, such as "正在更新数据25%".
            h5UpgradeTextView.setText(h5UpgradeProgressView.getProgressValue() >= 100 ? "已经完成数据更新,即将进入..." : "正在更新数据" + h5UpgradeProgressView.getProgressValue() + "%");
            // postInvalidate queues a redraw and can be called from any thread.
            h5UpgradeProgressView.postInvalidate();
        }
    }


    /**
     * 开始加载Html5页面接口
     */
    public interface OnStartGetLoadHtml5Listener {
        /**
         * isLoadNewVersion is false only when the download or unzip finally failed; H5LoadUrl is
         * the address chosen by bootGetLoadHtml5Address.
         */
        void onStartGetLoadHtml5Page(boolean isLoadNewVersion, String H5LoadUrl);
    }
    private OnStartGetLoadHtml5Listener onStartGetLoadHtml5Listener;

}
