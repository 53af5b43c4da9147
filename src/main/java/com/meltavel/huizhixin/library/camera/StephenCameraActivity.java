/*
 * Hosts the camera flow in a portrait-locked activity whose only view is a FrameLayout with a
 * generated id, into which StephenCameraFragment is placed. Fragments receive that id so they can
 * replace one another inside it. They end the flow through onCameraReturnPhotoPath or
 * onCameraFragmentCancel; both close the activity.
 */
package com.meltavel.huizhixin.library.camera;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.britevo.library.activity.BaseActivity;
import com.britevo.library.utils.StephenToolUtils;

/**
 * 自定义照相Activity
 */
public class StephenCameraActivity extends BaseActivity {

    public static final String ResultCamera = "ResultCamera";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mainInitMethod(this);
    }

    @Override
    protected void initializeFunction() {

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        FrameLayout fragmentContainer = new FrameLayout(this);
        fragmentContainer.setId(StephenToolUtils.generateViewId());
        setContentView(fragmentContainer);

        getFragmentManager()
                .beginTransaction()
                .replace(fragmentContainer.getId(), StephenCameraFragment.newInstance(fragmentContainer.getId()))
                .commit();
    }

    /**
     * Only a non-empty path sets RESULT_OK with the path under ResultCamera; an empty or null path
     * closes the activity without setting a result here.
     */
    public void onCameraReturnPhotoPath(String cameraPicPath) {
        if (!TextUtils.isEmpty(cameraPicPath)) {
            Intent intent = new Intent();
            intent.putExtra(ResultCamera, cameraPicPath);
            setResult(RESULT_OK, intent);
        }
        backToPrevActivity();
    }

    public void onCameraFragmentCancel() {
        backToPrevActivity();
    }
}
