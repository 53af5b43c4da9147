/*
 * A process-wide singleton that shows local image files in ImageViews without decoding them on the
 * main thread. loadImage tags the view with the path and serves a cache hit immediately. Otherwise
 * it decodes a reduced-size copy on a pool thread with decodeSampledBitmap, stores it in the
 * shared LRU cache and posts the result back to the main thread. There a tag check drops results
 * for views that have since been given another path.
 */
package com.meltavel.huizhixin.library.tool;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 本地图片异步加载(相册选择界面的网格使用)
 * 在后台线程按控件高度采样解码本地图片并放入内存缓存, 回到主线程后只有控件仍在显示这张图片(列表复用)时才设置
 */
public class StephenLocalImageLoader {
    private static StephenLocalImageLoader instance;
    /**
     * Keyed by path only, so the same file requested at a different target size reuses whichever
     * bitmap was decoded first.
     */
    private LruCache<String, Bitmap> memoryCache;
    /**
     * At most three decodes run at once, and further requests wait in the pool's queue.
     */
    private ExecutorService threadPool = Executors.newFixedThreadPool(3);
    private Handler uiHandler = new Handler(Looper.getMainLooper());

    private StephenLocalImageLoader() {
        //使用应用最大内存的1/8作为缓存
        memoryCache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount();
            }
        };
    }

    /**
     * Synchronized so that concurrent first calls create only one instance and one cache.
     */
    public static synchronized StephenLocalImageLoader getInstance() {
        if (instance == null) {
            instance = new StephenLocalImageLoader();
        }
        return instance;
    }

    /**
     * 加载本地图片到控件
     * @param localPath 图片本地路径
     * @param imageView 显示的控件
     */
    public void loadImage(final String localPath, final ImageView imageView) {
        // The tag is set first, even on a cache hit, so a still-pending load for the view's
        // previous path fails the check in the posted runnable.
        imageView.setTag(localPath);
        Bitmap bitmap = memoryCache.get(localPath);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
            return;
        }
        ViewGroup.LayoutParams lp = imageView.getLayoutParams();
        //以控件高度为目标大小,没有固定高度时取屏幕宽度的1/3
        final int reqSize = lp != null && lp.height > 0 ? lp.height : imageView.getResources().getDisplayMetrics().widthPixels / 3;
        threadPool.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap loadBitmap = decodeSampledBitmap(localPath, reqSize);
                // Missing or undecodable files produce nothing, and the view keeps whatever image
                // it had.
                if (loadBitmap == null) {
                    return;
                }
                memoryCache.put(localPath, loadBitmap);
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // If the view was reused for another path meanwhile, the bitmap stays
                        // cached but is not shown here.
                        if (localPath.equals(imageView.getTag())) {
                            imageView.setImageBitmap(loadBitmap);
                        }
                    }
                });
            }
        });
    }

    /**
     * 按2的幂采样解码,使较短边不小于目标大小
     */
    private Bitmap decodeSampledBitmap(String localPath, int reqSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(localPath, options);
        // A missing file or a non-image leaves the dimensions non-positive.
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int inSampleSize = 1;
        // Example: for a 4000x3000 image with reqSize 360, the sample size goes 2 (1500), 4 (750),
        // 8 (375), and stops because 3000/16 = 187 < 360. The result is 8, giving about 500x375.
        while (Math.min(options.outWidth, options.outHeight) / (inSampleSize * 2) >= reqSize) {
            inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = inSampleSize;
        return BitmapFactory.decodeFile(localPath, options);
    }
}
