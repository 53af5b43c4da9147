/*
 * Builds the splash screen's root view for an activity and refreshes the cached splash image in
 * the background. The constructor fixes the cache file path, and bootSetCheckSplashImage picks a
 * layout from that file and the stored suffix: a screen-filling static image, a centred GIF, or a
 * default layout. The result is kept in mainView for getMainView. Entering an environment
 * (delayed, or from the environment buttons) sets the web domain, notifies the listener, and then
 * asks the server for the current splash image. When its URL differs from the stored one, the file
 * is downloaded with retries, and the URL and suffix are saved only after the file decodes.
 */
package com.meltavel.huizhixin.phone.tool;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.support.v4.content.res.ResourcesCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;
import com.britevo.library.activity.BaseActivity;
import com.britevo.library.ripple.StephenRippleTextView;
import com.britevo.library.utils.BitmapUtil;
import com.britevo.library.utils.JsonUtil;
import com.britevo.library.utils.SharedUtil;
import com.britevo.library.utils.StephenRequestAsyncTask;
import com.britevo.library.utils.StephenToolUtils;
import com.britevo.library.utils.Utils;
import com.meltavel.huizhixin.phone.R;
import com.meltavel.huizhixin.phone.bean.BeanRequestGetSplashImgUrl;
import com.meltavel.huizhixin.phone.bean.BeanResponseGetSplashImgUrl;
import com.meltavel.huizhixin.phone.config.DefaultConfig;
import com.meltavel.huizhixin.phone.entity.EnterEnvBean;

import java.io.File;
import java.io.RandomAccessFile;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * 启动页面辅助类
 */
public class StephenSplashTool {
    /**
     * Supplies the context, the screen width and height fields used for sizing, and mainHandler
     * used for every delayed step.
     */
    private BaseActivity activity;
    /**
     * Root splash view; it stays null until bootSetCheckSplashImage or setDefaultBackground
     * assigns it.
     */
    private View mainView;

    /**
     * Holds a bare file name until the constructor turns it into an absolute path in the files
     * directory, so boot reading and download writing share one file.
     */
    private String downloadHeadPath = "SplashImage.jpg";

    //UI显示
    private StephenRippleTextView env0T, env1T, env2T;

    //其他操作
    private int retryNum = 0;

    /**
     * Called on every environment entry; may be null, which enterSelectEnv checks.
     */
    private OnEnterSelectEnvListener onEnterSelectEnvListener;

    public StephenSplashTool(BaseActivity activity, OnEnterSelectEnvListener onEnterSelectEnvListener) {
        this.activity = activity;
        // Must run before any read or download, since every later method uses this absolute path.
        downloadHeadPath = new File(activity.getFilesDir(), downloadHeadPath).getAbsolutePath();
        System.out.println("==================>last downloadHeadPath:" + downloadHeadPath);
        this.onEnterSelectEnvListener = onEnterSelectEnvListener;
    }

    /**
     * 启动及设置启动显示
     */
    public void bootSetCheckSplashImage() {
        // With no cached file the default layout is used; the file appears only after a download
        // has written it.
        if (StephenToolUtils.isHaveDirOrFile(downloadHeadPath)) {
            try {
                // The suffix is saved together with the URL in downloadSplashImage, only after the
                // file decoded, so it describes the cached file.
                String imgSuffix = SharedUtil.getString(activity, "splashImageSuffix");

                System.out.println("==================>imgSuffix:" + imgSuffix);
                // An empty or unsupported suffix falls back to the default layout instead of
                // guessing the format.
                if (!TextUtils.isEmpty(imgSuffix) && DefaultConfig.isSupportImgSuffix(imgSuffix)) {
                    // Lower-casing lets stored values like "PNG" match; a supported suffix not
                    // listed here reaches the default branch, which assigns no view.
                    switch (imgSuffix.toLowerCase()) {
                        case "jpg":
                        case "jpeg":
                        case "png":
                            RelativeLayout mainRy = new RelativeLayout(activity);
                            mainView = mainRy;
                            // The decoded bitmap is only prepared here; the final screen-height
                            // fit is applied in setScaleBackgroundImg once the view has been
                            // measured.
                            setScaleBackgroundImg(mainRy, BitmapUtil.bitmapToDrawable(BitmapFactory.decodeFile(downloadHeadPath)));
                            break;
                        case "gif":
                            FrameLayout mainFy = new FrameLayout(activity);
                            StephenToolUtils.setBackgroundAllVersion(
                                    mainFy,
                                    ResourcesCompat.getDrawable(activity.getResources(), R.color.white, null)
                            );
                            mainView = mainFy;
                            // The GIF is read straight from the file descriptor; an I/O or format
                            // error jumps to the catch and shows the default layout.
                            GifDrawable gifDrawable = new GifDrawable(new RandomAccessFile(downloadHeadPath, "r").getFD());
                            // Keeps the aspect ratio at full screen width, e.g. a 400x300 GIF on a
                            // 1080-px-wide screen gives 300*1080/400 = 810 px.
                            int bitmapScaledHeight = Math.round(gifDrawable.getIntrinsicHeight() * activity.width * 1.0f / gifDrawable.getIntrinsicWidth());
                            System.out.println("=================bitmapScaledHeight=>" + bitmapScaledHeight);
                            GifImageView gifImageView = new GifImageView(activity);
                            mainFy.addView(gifImageView,
                                    new FrameLayout.LayoutParams(activity.width, bitmapScaledHeight, Gravity.CENTER));
                            StephenToolUtils.setBackgroundAllVersion(gifImageView, gifDrawable);
                            break;
                        default:
                            break;
                    }
                } else {
                    setDefaultBackground();
                }
            } catch (Exception e) {
                // Any decoding or layout failure above ends in the default layout, so mainView is
                // still set.
                setDefaultBackground();
            }
        } else {
            setDefaultBackground();
        }
    }

    //========================================================================================================================================设置启动显示图片背景及事件监听


    /**
     * 设置背景图撑满屏幕
     *
     * @param bgView     需设置背景的view
     * @param bgDrawable 背景图
     */
    private void setScaleBackgroundImg(final View bgView, Drawable bgDrawable) {
        final Point outSize = new Point(activity.width, activity.height);
        final Bitmap resourceBitmap = BitmapUtil.drawableToBitmap(bgDrawable);
        if (resourceBitmap != null) {
            // Scales to screen width, keeping the ratio: a 1000x2000 bitmap on a 1080-px screen
            // becomes 1080x2160.
            int bitmapScaledHeight = Math.round(resourceBitmap.getHeight() * outSize.x * 1.0f / resourceBitmap.getWidth());
            final Bitmap scaledBitmap = Bitmap.createScaledBitmap(resourceBitmap, outSize.x, bitmapScaledHeight, false);
            // Fitting waits for a pre-draw pass because the measured height is only known after
            // layout; the listener stays registered, and once scaledBitmap is recycled, later
            // passes skip the work through the isRecycled check.
            bgView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    try {
                        if (!scaledBitmap.isRecycled()) {
                            int viewHeight = bgView.getMeasuredHeight();
                            Bitmap finallyBitmap;
                            if (scaledBitmap.getHeight() > viewHeight) {
                                // Too tall: the excess is cropped evenly top and bottom, e.g. 2160
                                // in a 1920 view gives offset 120 and keeps 1920 rows; an odd
                                // excess of 241 keeps 1921 rows.
                                int offset = (scaledBitmap.getHeight() - viewHeight) / 2;
                                finallyBitmap = Bitmap.createBitmap(scaledBitmap, 0, offset, scaledBitmap.getWidth(), scaledBitmap.getHeight() - offset * 2);
                            } else {
                                // Too short: the bitmap is drawn centred on a new canvas of view
                                // height, e.g. 810 in 1920 gives offset 555, and the uncovered
                                // bands stay transparent.
                                int offset = (viewHeight - scaledBitmap.getHeight()) / 2;
                                finallyBitmap = Bitmap.createBitmap(scaledBitmap.getWidth(), viewHeight, Bitmap.Config.ARGB_8888);
                                Canvas canvas = new Canvas(finallyBitmap);
                                canvas.drawBitmap(scaledBitmap, 0, offset, null);
                                canvas.save(Canvas.ALL_SAVE_FLAG);
                                canvas.restore();
                            }
                            if (finallyBitmap != null) {
                                // The source is recycled only when a distinct bitmap was produced,
                                // so the bitmap being set as background is never the recycled one.
                                if (!finallyBitmap.equals(scaledBitmap)) {
                                    scaledBitmap.recycle();
                                    System.gc();
                                }
                                StephenToolUtils.setBackgroundAllVersion(bgView, BitmapUtil.bitmapToDrawable(finallyBitmap));
                            } else {
                                StephenToolUtils.showShortHintInfo(activity, "抱歉,显示启动页失败...");
                            }
                        }
                    } catch (Exception e) {
                        // Errors are only logged, leaving the view without this background.
                        System.out.println("===========Exception=======>" + e.getMessage());
                    }
                    // Returning true lets the current draw pass go ahead.
                    return true;
                }
            });
        }
    }

    /**
     * 显示默认启动页显示
     */
    private void setDefaultBackground() {
        // Default layout: a white vertical column with a top image, a flexible gap and a bottom
        // image.
        LinearLayout mainLy = new LinearLayout(activity);
        mainLy.setOrientation(LinearLayout.VERTICAL);
        mainLy.setBackgroundColor(Color.WHITE);
        mainView = mainLy;

        ImageView splashTopImgV = new ImageView(activity);
        // One 35 dp unit is used both for the side margins and for the width reduction below.
        int marginLRWidth = Utils.dp2px(activity, 35);
        splashTopImgV.setImageDrawable(activity.getResources().getDrawable(R.drawable.pic_splash_top));
        // The top image is the screen width minus six units (210 dp), with one unit of margin on
        // each side and 25 dp on top.
        LinearLayout.LayoutParams splashTopImgVLp = new LinearLayout.LayoutParams(activity.width - marginLRWidth * 6, LinearLayout.LayoutParams.WRAP_CONTENT);
        splashTopImgVLp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        splashTopImgVLp.setMargins(marginLRWidth, Utils.dp2px(activity, 25), marginLRWidth, 0);
        mainLy.addView(splashTopImgV, splashTopImgVLp);

        View centerSpaceV = new View(activity);
        centerSpaceV.setBackgroundColor(Color.WHITE);
        // Zero height with weight 0.75 makes this gap take the leftover height, pushing the bottom
        // image to the bottom edge, as it is the only weighted child.
        mainLy.addView(centerSpaceV, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 0.75f));

        ImageView splashBottomImgV = new ImageView(activity);
        splashBottomImgV.setImageDrawable(activity.getResources().getDrawable(R.drawable.pic_splash_bottom));
        mainLy.addView(splashBottomImgV, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    /**
     * 添加选择启动页面放置界面及事件监听(隐藏)
     *
     * @param parentView 父view
     */
    private void addSelectEnvView(View parentView) {
        // Three 60 dp buttons placed left, centre and right stand for environment indices 0, 1 and
        // 2.
        RelativeLayout topRy = new RelativeLayout(activity);

        env0T = new StephenRippleTextView(activity);
        env0T.setTextSize(15f);
        env0T.setTextColor(activity.getResources().getColor(R.color.green));
        env0T.setGravity(Gravity.CENTER);
        StephenToolUtils.setBackgroundAllVersion(activity, env0T, R.drawable.splash_top_circle_bg_shape);
        env0T.setText("正式");
        RelativeLayout.LayoutParams leftLp = new RelativeLayout.LayoutParams(Utils.dp2px(activity, 60), Utils.dp2px(activity, 60));
        leftLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        topRy.addView(env0T, leftLp);

        env1T = new StephenRippleTextView(activity);
        env1T.setTextSize(15f);
        env1T.setTextColor(activity.getResources().getColor(R.color.coral));
        env1T.setGravity(Gravity.CENTER);
        StephenToolUtils.setBackgroundAllVersion(activity, env1T, R.drawable.splash_top_circle_bg_shape);
        env1T.setText("预生产");
        RelativeLayout.LayoutParams centerLp = new RelativeLayout.LayoutParams(Utils.dp2px(activity, 60), Utils.dp2px(activity, 60));
        centerLp.addRule(RelativeLayout.CENTER_IN_PARENT);
        topRy.addView(env1T, centerLp);

        env2T = new StephenRippleTextView(activity);
        env2T.setTextSize(15f);
        env2T.setTextColor(activity.getResources().getColor(R.color.orangered));
        env2T.setGravity(Gravity.CENTER);
        StephenToolUtils.setBackgroundAllVersion(activity, env2T, R.drawable.splash_top_circle_bg_shape);
        env2T.setText("测试");
        RelativeLayout.LayoutParams rightLp = new RelativeLayout.LayoutParams(Utils.dp2px(activity, 60), Utils.dp2px(activity, 60));
        rightLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        topRy.addView(env2T, rightLp);

        env0T.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each button enters its own index at once, unlike delayEnterDefaultEnv, which
                // enters index 0 after a delay.
                enterSelectEnv(0, true);
            }
        });
        env1T.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enterSelectEnv(1, true);
            }
        });
        env2T.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enterSelectEnv(2, true);
            }
        });

        // Layout params must match the parent type; a parent of any other type gets no button row
        // added.
        if (parentView instanceof LinearLayout) {
            LinearLayout.LayoutParams topLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            topLp.setMargins(Utils.dp2px(activity, 12), 0, Utils.dp2px(activity, 12), 0);
            ((LinearLayout) parentView).addView(topRy, topLp);
        } else if (parentView instanceof RelativeLayout) {
            RelativeLayout.LayoutParams topLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            topLp.setMargins(Utils.dp2px(activity, 12), 0, Utils.dp2px(activity, 12), 0);
            topLp.addRule(RelativeLayout.CENTER_IN_PARENT);
            ((RelativeLayout) parentView).addView(topRy, topLp);
        } else if (parentView instanceof FrameLayout) {
            FrameLayout.LayoutParams topLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            // The top margin comes from the screen height minus 100 dp, converted px→dp→px,
            // placing the row about 100 dp above the bottom, with rounding.
            topLp.setMargins(Utils.dp2px(activity, 12), Utils.dp2px(activity, Utils.px2dip(activity, activity.height - Utils.dp2px(activity, 100))), Utils.dp2px(activity, 12), 0);
            ((FrameLayout) parentView).addView(topRy, topLp);
        }
    }

    //========================================================================================================================================提供的外部接口


    public View getMainView() {
        // Returns null if bootSetCheckSplashImage has not run yet.
        return mainView;
    }

    /**
     * 进入默认正式环境
     */
    public void delayEnterDefaultEnv() {
        // Posted on the activity's handler, so after 1500 ms environment 0 is entered on that
        // handler's thread.
        activity.mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                enterSelectEnv(0, false);
            }
        }, 1500);
    }

    /**
     * 进入选择的环境
     *
     * @param envType              环境类型
     * @param needStartMainService 是否点击环境(未使用)
     */
    private void enterSelectEnv(int envType, boolean needStartMainService) {
        // The domain is replaced from preferences before the listener runs, so the listener and
        // the later request both see the stored value.
        DefaultConfig.WebDomainName= SharedUtil.getString(activity,"localBankDomain");
        if (onEnterSelectEnvListener != null) {
            // The environment index is passed on; the bean argument is always null here.
            onEnterSelectEnvListener.onEnterSelectEnv(envType, null);
        }

        //获取最新启动页
        getLastNewAndCheckSplashImage();
    }

    //========================================================================================================================================启动页自动刷新(如有)


    /**
     * 获取最新启动页图片地址并下载
     */
    private void getLastNewAndCheckSplashImage() {
        BeanRequestGetSplashImgUrl getSplashImgUrl = new BeanRequestGetSplashImgUrl(activity);
        // Biz is an inner class, so it is created through the request instance and sent with no
        // fields of its own set.
        getSplashImgUrl.setBiz(getSplashImgUrl.new Biz());
        // POSTs to the start-page endpoint; the JSON body is supplied by execute at the end of
        // this method.
        StephenRequestAsyncTask requestSplashImageUrl =
                new StephenRequestAsyncTask(activity, null, DefaultConfig.getXyWebApiDomainPrefix() + "/appstartpage/getBankAppStartPageInfo.do",
                        "POST", false, new StephenRequestAsyncTask.RequestCallback() {
                    @Override
                    public void onRequestPrepare() {

                    }

                    @Override
                    public void onChangeProgress(int mCurrentProgress, int mMax) {

                    }

                    @Override
                    public void onCompleted(String returnMsg) {
                        BeanResponseGetSplashImgUrl splashImgUrl = JsonUtil.fromJson(returnMsg, BeanResponseGetSplashImgUrl.class);
                        // A result is accepted only with status "0000", a biz part, a non-empty
                        // type and path, and a supported type.
                        if (splashImgUrl != null && "0000".equals(splashImgUrl.getStatusCode())
                                && splashImgUrl.getBiz() != null
                                && !TextUtils.isEmpty(splashImgUrl.getBiz().getPicType())
                                && !TextUtils.isEmpty(splashImgUrl.getBiz().getPicPath())
                                && DefaultConfig.isSupportImgSuffix(splashImgUrl.getBiz().getPicType())) {
                            String lastImageUrl = SharedUtil.getString(activity, "splashImageUrl");
                            System.out.println("=========>old splash url:" + lastImageUrl + "====>get splash url:" + splashImgUrl.getBiz().getPicPath());
                            // The stored URL is written only after a good download, so a failed
                            // download is tried again on the next entry.
                            if (!splashImgUrl.getBiz().getPicPath().equals(lastImageUrl)) {
                                downloadSplashImage(splashImgUrl.getBiz().getPicPath(), splashImgUrl.getBiz().getPicType());
                            }
                        } else {
                            System.out.println("======>get splash image url/type failure or null or not support type!");
                        }
                    }

                    @Override
                    public boolean onCancel() {
                        return false;
                    }
                });
        requestSplashImageUrl.execute(null, JsonUtil.toJson(getSplashImgUrl));
    }

    /**
     * 下载新的启动页图片
     *
     * @param downloadUrl 一定要补全域名,相对路径
     * @param imgSuffix   图片后缀类型
     */
    private void downloadSplashImage(final String downloadUrl, final String imgSuffix) {
        // The relative path is joined to the API domain with "/", and the download writes to the
        // cache path with resume and rename off.
        new HttpUtils().download(DefaultConfig.getXyWebApiDomain() + "/" + downloadUrl, downloadHeadPath, false, false, new RequestCallBack<File>() {
            @Override
            public void onStart() {
                super.onStart();
                // The old image is deleted when the download starts; if the download then fails,
                // boot finds no file and shows the default layout.
                StephenToolUtils.viewAndDeleteDirOrFile(downloadHeadPath);
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                super.onLoading(total, current, isUploading);
            }

            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {
                // A successful HTTP transfer still counts as failed unless the file decodes as a
                // bitmap.
                Bitmap imageBmp = BitmapFactory.decodeFile(downloadHeadPath);
                if (imageBmp != null) {
                    // The counter is shared by both failure paths, so it is reset here for the
                    // next download.
                    retryNum = 0;
                    SharedUtil.putString(activity, "splashImageUrl", downloadUrl);
                    SharedUtil.putString(activity, "splashImageSuffix", imgSuffix);
                    LogUtils.d("图像文件已经成功下载!");
                } else {
                    // retryNum climbs 1 to 6 across failures, allowing six retries (seven attempts
                    // in all) before it is reset and retrying stops.
                    if (retryNum <= 5) {
                        retryNum += 1;
                        LogUtils.d("图像文件未成功下载,延迟1s重试!当前重试次数:" + retryNum);
                        // After a decode failure the retry waits 1000 ms on the activity handler.
                        activity.mainHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                downloadSplashImage(downloadUrl, imgSuffix);
                            }
                        }, 1000);
                    } else {
                        retryNum = 0;
                        LogUtils.d("图像文件多次未成功下载,取消重试!");
                    }
                }
            }

            @Override
            public void onFailure(HttpException e, String msg) {
                // An HTTP failure uses the same shared counter and limit as a decode failure, but
                // retries at once without a delay.
                if (retryNum <= 5) {
                    retryNum += 1;
                    LogUtils.d("图像文件下载异常,正在重试!当前重试次数:" + retryNum);
                    downloadSplashImage(downloadUrl, imgSuffix);
                } else {
                    retryNum = 0;
                    LogUtils.d("图像文件下载多次异常,取消重试!");
                }
            }
        });
    }

    //========================================================================================================================================Interface


    public interface OnEnterSelectEnvListener {
        /**
         * 进入选择环境监听
         *
         * @param envType      环境类型
         * @param userJsonBean 参数,可为空(预留)
         */
        void onEnterSelectEnv(int envType, EnterEnvBean userJsonBean);
    }
}
