/*
 * Portrait camera screen: opens the back camera on resume, starts the preview on a SurfaceView
 * once its surface exists, and releases the camera on pause or when the surface is destroyed. Two
 * cover views are sized so that a 3:4 area the width of the screen stays visible between them.
 * After a shot, the JPEG bytes and those sizes go to StephenSavePhotoFragment, which replaces this
 * fragment in the same container. The host must be StephenCameraActivity, whose width and height
 * fields and dialog and cancel methods are used here.
 */
package com.meltavel.huizhixin.library.camera;

import android.app.Fragment;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.britevo.library.utils.StephenToolUtils;
import com.meltavel.huizhixin.library.R;

/**
 * 竖屏相机预览:上下遮罩之间的区域为取景框,拍照后交给StephenSavePhotoFragment
 */
public class StephenCameraFragment extends Fragment implements SurfaceHolder.Callback, Camera.PictureCallback {
    /**
     * Argument key for the id of the container that the fragment replaces itself in.
     */
    public static final String CONTAINER_ID_KEY = "container_id";

    private int fragmentContainerId;
    /**
     * Always the back camera; the id also goes to the save fragment along with the picture.
     */
    private int cameraId = Camera.CameraInfo.CAMERA_FACING_BACK;
    private int coverHeight, imageViewHeight;
    private Camera camera;

    public static Fragment newInstance(int fragmentContainerId) {
        Fragment fragment = new StephenCameraFragment();
        Bundle args = new Bundle();
        args.putInt(CONTAINER_ID_KEY, fragmentContainerId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_camera, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        fragmentContainerId = getArguments().getInt(CONTAINER_ID_KEY);
        final StephenCameraActivity activity = (StephenCameraActivity) getActivity();
        //取景框为屏幕宽的3:4竖图,上下遮罩平分余下的高度
        imageViewHeight = activity.width * 4 / 3;
        // Example: a 1080x1920 screen gives a 1440 px image area and two 240 px covers; a screen
        // shorter than that gives covers of 0.
        coverHeight = Math.max(0, (activity.height - imageViewHeight) / 2);
        // Heights are set straight on the params because the view has not been laid out yet, so
        // the first layout picks them up.
        view.findViewById(R.id.cover_top_view).getLayoutParams().height = coverHeight;
        view.findViewById(R.id.cover_bottom_view).getLayoutParams().height = coverHeight;

        ((SurfaceView) view.findViewById(R.id.cameraSV)).getHolder().addCallback(this);

        view.findViewById(R.id.takePhotoBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // camera is null when opening failed or the camera was released, and then the
                // button does nothing.
                if (camera != null) {
                    // The dialog shows while the picture is being taken.
                    activity.showLoadingDialog("拍照中...");
                    camera.takePicture(null, null, StephenCameraFragment.this);
                }
            }
        });
        view.findViewById(R.id.cancelBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onCameraFragmentCancel();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Opened on every resume, because onPause releases it.
            camera = Camera.open(cameraId);
        } catch (Exception e) {
            // On failure camera stays null, so no preview starts and the shutter does nothing.
            StephenToolUtils.showShortHintInfo(getActivity(), "摄像头加载失败(请检查拍照权限/摄像头占用)!");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        releaseCamera();
    }

    private void releaseCamera() {
        if (camera != null) {
            // Preview stops before release, and the field is cleared so later calls see no camera.
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (camera != null) {
            try {
                camera.setPreviewDisplay(holder);
                Camera.CameraInfo info = new Camera.CameraInfo();
                Camera.getCameraInfo(cameraId, info);
                // Rotates the preview by the sensor's mounting angle from CameraInfo, without
                // adding the display's own rotation.
                camera.setDisplayOrientation(info.orientation);
                camera.startPreview();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        releaseCamera();
    }

    @Override
    public void onPictureTaken(byte[] data, Camera camera) {
        // Replacing this fragment pauses it, which releases the camera; the picture goes along
        // with the crop sizes and camera id.
        getFragmentManager().beginTransaction().replace(fragmentContainerId,
                StephenSavePhotoFragment.newInstance(fragmentContainerId, data, cameraId, coverHeight, imageViewHeight)).commit();
    }
}
