/*
 * Shows a just-taken photo for confirmation and saves it. newInstance packs the JPEG bytes, camera
 * id and layout heights into the arguments, and stores the container id in a static field shared
 * by all instances. onViewCreated decodes the bytes, rotates and mirrors them to match the
 * camera's reported orientation, and sizes the image and the two cover views. Saving writes the
 * bitmap on a new thread as a JPEG under the SD card root and hands the path to
 * StephenCameraActivity. Retaking deletes any saved file and puts a fresh StephenCameraFragment
 * back into the same container. Every callback casts getActivity() to StephenCameraActivity, so
 * the fragment must be hosted there.
 */
package com.meltavel.huizhixin.library.camera;

import android.app.Fragment;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.britevo.library.utils.StephenToolUtils;
import com.britevo.library.utils.Utils;
import com.britevo.library.views.StephenAlertDialog;
import com.meltavel.huizhixin.library.R;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class StephenSavePhotoFragment extends Fragment {
    public static final String BITMAP_BYTE_KEY = "bitmap_byte_array";
    public static final String CAMERA_ID_KEY = "camera_id";
    public static final String COVER_HEIGHT_KEY = "cover_height";
    public static final String IMAGE_HEIGHT_KEY = "image_height";

    /**
     * Because the field is static, reCameraPicture in any instance uses the value from the latest
     * newInstance call.
     */
    private static int fragmentContainerId;

    /**
     * Set on the worker thread as soon as saving starts; reCameraPicture deletes the file at this
     * path when it is non-empty.
     */
    private String savePicPath = null;

    /**
     * The camera id is stored under CAMERA_ID_KEY. onViewCreated passes it to
     * Camera.getCameraInfo.
     */
    public static Fragment newInstance(int curFragmentContainerId, byte[] bitmapByteArray, int cameraId, int coverHeight, int imageViewHeight) {
        fragmentContainerId = curFragmentContainerId;
        Fragment fragment = new StephenSavePhotoFragment();
        Bundle args = new Bundle();
        args.putByteArray(BITMAP_BYTE_KEY, bitmapByteArray);
        args.putInt(CAMERA_ID_KEY, cameraId);
        args.putInt(COVER_HEIGHT_KEY, coverHeight);
        args.putInt(IMAGE_HEIGHT_KEY, imageViewHeight);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_save_photo, container, false);
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final View topCoverView = view.findViewById(R.id.cover_top_view);
        final View btnCoverView = view.findViewById(R.id.cover_bottom_view);
        ImageView photoImageView = (ImageView) view.findViewById(R.id.photo);
        // The passed heights are applied directly as layout heights, in pixels; the top and bottom
        // covers share the same COVER_HEIGHT_KEY value.
        photoImageView.getLayoutParams().height = getArguments().getInt(IMAGE_HEIGHT_KEY);
        topCoverView.getLayoutParams().height = getArguments().getInt(COVER_HEIGHT_KEY);
        btnCoverView.getLayoutParams().height = getArguments().getInt(COVER_HEIGHT_KEY);
        byte[] data = getArguments().getByteArray(BITMAP_BYTE_KEY);
        // decodeByteArray returns null for bytes it cannot decode, and that case skips the
        // rotation and goes to the error branch.
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        final Bitmap finalBitmap = bitmap == null ? null : setTakePictureOrientation(getArguments().getInt(CAMERA_ID_KEY), bitmap);
        if (finalBitmap != null) {
            photoImageView.setImageBitmap(finalBitmap);
            ((StephenCameraActivity) getActivity()).hideLoadingDialog();
        } else {
            ((StephenCameraActivity) getActivity()).hideLoadingDialog();
            // Dismissing this dialog starts a retake, and the early return below means the save,
            // retake and cancel buttons get no listeners in this case.
            Utils.showHintInfoDialog(getActivity(), "抱歉,预览图加载失败,请重拍!", new StephenAlertDialog.OnStephenClickListener() {
                @Override
                public boolean onClick(DialogInterface dialogInterface, int flag) {
                    reCameraPicture();
                    return false;
                }
            });
            return;
        }
        view.findViewById(R.id.savePhotoBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // An empty SD card root path sends the user to the "no SD card" hint instead
                    // of saving.
                    if (finalBitmap != null && !TextUtils.isEmpty(StephenToolUtils.getSD_CardRootPath())) {
                        ((StephenCameraActivity) getActivity()).showLoadingDialog("保存照片中...");
                        // Encoding and writing run on a new thread, so the click handler returns
                        // right after showing the loading dialog.
                        new Thread(new Runnable() {

                            @Override
                            public void run() {
                                BufferedOutputStream bos = null;
                                try {
                                    // The file lands at <SD
                                    // root>/HuiZhiXin/CameraPicture/camera<current millis>.jpg.
                                    savePicPath = StephenToolUtils.getSD_CardRootPath() + File.separator + "HuiZhiXin" + File.separator + "CameraPicture" + File.separator + "camera" + System.currentTimeMillis() + ".jpg";
                                    File savePicFile = new File(savePicPath);
                                    // The parent directories are created first, and any existing
                                    // file at the same path is removed before the new stream opens
                                    // it.
                                    StephenToolUtils.viewOrCreateDir(savePicFile.getParent());
                                    StephenToolUtils.viewAndDeleteDirOrFile(savePicFile.getAbsolutePath());
                                    bos = new BufferedOutputStream(new FileOutputStream(savePicFile));
                                    //将bitmap压缩成jpeg格式
                                    finalBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                                    // The JPEG is compressed at quality 100 on the line above;
                                    // flush pushes the buffered bytes to the file before the path
                                    // is handed to the activity.
                                    bos.flush();
                                    ((StephenCameraActivity) getActivity()).onCameraReturnPhotoPath(savePicPath);
                                } catch (Exception e) {
                                    // On failure no path is returned and the user is told. The
                                    // loading dialog is still hidden in finally and the preview stays.
                                    e.printStackTrace();
                                    ((StephenCameraActivity) getActivity()).showInfoMessage("抱歉,保存照片失败,请重试!");
                                } finally {
                                    ((StephenCameraActivity) getActivity()).hideLoadingDialog();
                                    if (bos != null) {
                                        try {
                                            bos.close();
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }
                        }).start();
                    } else {
                        StephenToolUtils.showShortHintInfo(getActivity(), "抱歉,没有SD卡,保存照片取消!");
                    }
                } catch (Exception e) {
                    // Only exceptions raised while starting the save reach this catch; errors
                    // inside the worker thread are handled by its own catch.
                    e.printStackTrace();
                }
            }
        });
        view.findViewById(R.id.reCameraBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reCameraPicture();
            }
        });
        view.findViewById(R.id.cancelBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((StephenCameraActivity) getActivity()).onCameraFragmentCancel();
            }
        });
    }

    /**
     * The file is deleted only if a save got far enough to set savePicPath; then this fragment is
     * replaced by a new camera fragment in the stored container.
     */
    private void reCameraPicture() {
        if (!TextUtils.isEmpty(savePicPath)) {
            StephenToolUtils.viewAndDeleteDirOrFile(savePicPath);
        }
        getFragmentManager().beginTransaction().replace(fragmentContainerId, StephenCameraFragment.newInstance(fragmentContainerId)).commit();
    }

    //针对不同的前后摄像头拍出来的图片的旋转处理的方法
    public Bitmap setTakePictureOrientation(int id, Bitmap bitmap) {
        // The bitmap is rotated by CameraInfo.orientation degrees; for example, an orientation of
        // 90 turns a 4000x3000 bitmap into a 3000x4000 one.
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(id, info);
        Matrix matrix = new Matrix();
        matrix.postRotate(info.orientation);
        // Mirroring happens after the rotation and only for a front-facing camera.
        if (Camera.CameraInfo.CAMERA_FACING_FRONT == info.facing) {
            matrix.postScale(-1, 1);
        }
        // Passing the full bounds with the matrix returns a new bitmap sized to the transformed
        // bounds, and true turns on filtering while it is resampled.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),bitmap.getHeight(), matrix, true);
    }
}
