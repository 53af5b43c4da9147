/*
 * Builds a non-cancelable loading dialog whose content is an inflated layout showing an animated
 * GIF.
 */
package com.meltavel.huizhixin.library.tool;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.britevo.library.utils.StephenToolUtils;
import com.meltavel.huizhixin.library.R;

import java.io.IOException;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class StephenDialogTool {

    /**
     * 加载等待Dialog
     * @param context 上下文
     * @return 加载等待FullScreenDialog
     */
    public static Dialog loadingDialog(Context context) {
        try {
            //加载等待布局
            View loadingView = LayoutInflater.from(context).inflate(R.layout.dialog_loading_layout, null);
            //找出其中的控件
            GifImageView loadingV = (GifImageView) loadingView.findViewById(R.id.loadingV);
            // Creating the GifDrawable can throw IOException, which jumps to the catch and makes
            // the method return null, so callers must check for null.
            StephenToolUtils.setBackgroundAllVersion(loadingV, new GifDrawable(context.getResources(), R.drawable.loading));

            //新建一个全屏的Dialog
            Dialog loadingDialog = new Dialog(context, R.style.loading_Dialog);
            loadingDialog.setContentView(loadingView);
            // Back press and outside taps cannot dismiss it, so the caller has to dismiss it
            // explicitly.
            loadingDialog.setCancelable(false);
            return loadingDialog;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
}
