/*
 * Drives the library's picture picker and camera screens under Robolectric with real bitmap
 * drawing. The picker tests write PNG files under the external storage root, list them through
 * MediaStoreImages registered as the MediaStore authority, and wait with idleUntil for the grid's
 * asynchronous loading before tapping cells and reading the activity's result. The camera tests
 * register a camera with ShadowCamera, fire the preview surface's callbacks by hand, and rely on
 * CameraWithPicture, installed through @Config, so that the shutter yields picture bytes.
 * MediaStoreImages.ROWS is static, and each picker test sets it before registering the provider.
 */
package com.meltavel.huizhixin.library.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.meltavel.huizhixin.library.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import bankstub.BankApiData;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The library's album picker over the device's MediaStore, and its camera screen over Robolectric's camera. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = PictureScreensTest.CameraWithPicture.class)
public class PictureScreensTest {

    /** Robolectric's camera, whose shutter hands over a real picture instead of no bytes. */
    @Implements(Camera.class)
    public static class CameraWithPicture extends ShadowCamera {
        /**
         * Robolectric injects the Camera this shadow belongs to, so the picture callback receives
         * the same object the screen holds.
         */
        @RealObject
        private Camera realCamera;

        @Override
        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            // Only the jpeg callback is called, at once and on the calling thread, so the picture
            // has been handed over by the time the shutter's performClick returns; the shutter and
            // raw callbacks are never invoked.
            jpeg.onPictureTaken(BankApiData.png(0x4477AA), realCamera);
        }
    }

    /**
     * Runs before each test, because the picture files and the camera's saved photo both live
     * under Environment.getExternalStorageDirectory(), and code that checks the storage state must
     * see it as mounted.
     */
    @Before
    public void mountStorage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /**
     * Writes BankApiData.png bytes to a path relative to the external storage root and returns the
     * full path, which the tests use as the MediaStore DATA column; mkdirs first creates nested
     * folders such as DCIM/Camera, and that parent folder is the album the picker groups by.
     */
    private static String picture(String path) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), BankApiData.png(0x884422));
        return file.getPath();
    }

    /**
     * Polls the condition, sleeping 25 ms and draining the main looper between checks, for at most
     * 200 rounds, about 5 s; on timeout it returns quietly, so the assertion that follows is what
     * reports a condition that never came true. The sleep gives work on other threads time to post
     * back to the main looper.
     */
    private static void idleUntil(java.util.concurrent.Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200 && !done.call(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void albumListsDeviceImagesByFolderAndReturnsTheTappedPath() throws Exception {
        // Four rows in two folders; MediaStoreImages.query keeps only rows whose MIME type is
        // among the selection arguments, and the gif row is left out, which is why Download counts
        // 1 below.
        MediaStoreImages.ROWS = new String[][]{{picture("DCIM/Camera/IMG_1.jpg"), "image/jpeg"}, {picture("DCIM/Camera/IMG_2.png"), "image/png"},
                {picture("Download/scan.jpg"), "image/jpeg"}, {picture("Download/anim.gif"), "image/gif"}};
        // Registers the provider under MediaStore.AUTHORITY, so the picker's image query reaches
        // these rows.
        Robolectric.setupContentProvider(MediaStoreImages.class, MediaStore.AUTHORITY);

        final PicSelectorActivity picker = Robolectric.buildActivity(PicSelectorActivity.class).setup().get();
        final GridView grid = LibraryScreensTest.find(picker.getWindow().getDecorView(), GridView.class);
        // The folder list is filled asynchronously, so the grid has no adapter right after setup.
        idleUntil(() -> grid.getAdapter() != null);
        assertEquals(2, grid.getAdapter().getCount());
        // The test does not rely on folder order: it finds which of the two positions holds
        // Camera, and the other one is Download.
        int camera = "Camera".equals(((PicSelectorActivity.EntityPicFolder) grid.getAdapter().getItem(0)).getFolderName()) ? 0 : 1;
        assertEquals("2", ((PicSelectorActivity.EntityPicFolder) grid.getAdapter().getItem(camera)).getImageCounts());
        assertEquals("1", ((PicSelectorActivity.EntityPicFolder) grid.getAdapter().getItem(1 - camera)).getImageCounts());

        // Opening the Camera folder swaps the grid's content to that folder's two images.
        grid.performItemClick(null, camera, camera);
        assertEquals(2, grid.getAdapter().getCount());
        // Builds the cell for the second image, IMG_2.png, straight from the adapter; its first
        // child is the thumbnail ImageView.
        final ImageView cell = (ImageView) ((ViewGroup) grid.getAdapter().getView(1, null, grid)).getChildAt(0);
        // The thumbnail loads asynchronously, so the test waits until the drawable's bitmap is 48
        // px wide before checking its height of 80.
        idleUntil(() -> ((BitmapDrawable) cell.getDrawable()).getBitmap().getWidth() == 48);
        assertEquals(80, ((BitmapDrawable) cell.getDrawable()).getBitmap().getHeight());

        // In single-select mode a tap on the thumbnail finishes the picker with RESULT_OK and the
        // tapped file's path under ResultSelect.
        cell.performClick();
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals(MediaStoreImages.ROWS[1][0], shadowOf(picker).getResultIntent().getStringExtra(PicSelectorActivity.ResultSelect));
    }

    @Test
    public void cameraPreviewsFocusesWhereTappedAndReturnsTheSavedPicture() throws Exception {
        // A back-facing camera with orientation 90 is registered as camera 0 before the screen
        // starts, so the screen has a camera to open.
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);
        PicCameraActivity screen = Robolectric.buildActivity(PicCameraActivity.class).setup().get();
        // Private fields are read by name through ReflectionHelpers; renaming cameraSF, camera or
        // cameraV in the activity breaks these lookups.
        SurfaceView preview = ReflectionHelpers.getField(screen, "cameraSF");
        // Robolectric's fake surface holder does not create a surface on its own, so each
        // registered callback gets surfaceCreated by hand; only after this is the preview running.
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) callback.surfaceCreated(preview.getHolder());
        Camera camera = ReflectionHelpers.getField(screen, "camera");
        assertTrue(shadowOf(camera).isPreviewing());

        // a tap in the middle of the preview focuses and meters in the middle of the picture
        preview.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN,
                preview.getWidth() / 2f, preview.getHeight() / 2f, 0));
        // Camera areas use a -1000..1000 space on each axis, so a tap at the preview's centre
        // lands on 0,0: the focus area spans 360 units and the metering area 600, both centred
        // there.
        assertEquals(new Rect(-180, -180, 180, 180), camera.getParameters().getFocusAreas().get(0).rect);
        assertEquals(new Rect(-300, -300, 300, 300), camera.getParameters().getMeteringAreas().get(0).rect);
        assertTrue(shadowOf(camera).hasRequestedAutoFocus());

        // shutter, then keep the picture
        View shutter = ReflectionHelpers.getField(screen, "cameraV");
        // First tap: the shadow's takePicture delivers the picture at once, and the preview stops
        // while the shot is shown.
        shutter.performClick();
        assertTrue(!shadowOf(camera).isPreviewing());
        // Second tap keeps the picture: it is saved and the screen finishes with its path under
        // ResultCamera.
        shutter.performClick();
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        String saved = shadowOf(screen).getResultIntent().getStringExtra(PicCameraActivity.ResultCamera);
        assertTrue(saved.startsWith(Environment.getExternalStorageDirectory() + "/HuiZhiXin/camera"));
        Bitmap picture = BitmapFactory.decodeFile(saved);
        // The decoded file is as wide as the screen's width field.
        assertEquals(screen.width, picture.getWidth());
    }

    @Test
    public void multiSelectCountsAReopenedFolderOnceAndUnselectsAtTheLimit() throws Exception {
        // One folder with two images; ParamMaxCount 2 means the second pick reaches the limit.
        MediaStoreImages.ROWS = new String[][]{{picture("DCIM/Camera/IMG_1.jpg"), "image/jpeg"}, {picture("DCIM/Camera/IMG_2.jpg"), "image/jpeg"}};
        Robolectric.setupContentProvider(MediaStoreImages.class, MediaStore.AUTHORITY);
        PicSelectorActivity picker = Robolectric.buildActivity(PicSelectorActivity.class, new Intent()
                .putExtra(PicSelectorActivity.ParamMulti, true).putExtra(PicSelectorActivity.ParamMaxCount, 2)).setup().get();
        final GridView grid = LibraryScreensTest.find(picker.getWindow().getDecorView(), GridView.class);
        idleUntil(() -> grid.getAdapter() != null);
        // pick one, leave the folder, come back for the second, then take the first back at the limit
        for (int cell : new int[]{0, 1, 0}) {
            // Grid position 0 is the Camera folder, the only one. After round two the title counts
            // 2 of 2, and round three taps the already chosen cell 0, which removes it instead of
            // adding a third pick.
            grid.performItemClick(null, 0, 0);
            ((ViewGroup) grid.getAdapter().getView(cell, null, grid)).getChildAt(0).performClick();
            picker.findViewById(R.id.titleLeftT).performClick();
            if (cell == 1) assertEquals("选择图片(2/2)", ((TextView) picker.findViewById(R.id.titleCenterT)).getText().toString());
        }
        // The title's right button confirms; in multi mode the result is a string list, here
        // holding only IMG_2's path.
        picker.findViewById(R.id.titleRightT).performClick();
        assertEquals(Arrays.asList(MediaStoreImages.ROWS[1][0]), shadowOf(picker).getResultIntent().getStringArrayListExtra(PicSelectorActivity.ResultSelect));
    }

    @Test
    public void cameraPreviewsAgainAfterAPauseAndSavesNoPathItCouldNotWrite() throws Exception {
        // A default CameraInfo is enough here, since the test looks only at previewing and saving.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        ActivityController<PicCameraActivity> controller = Robolectric.buildActivity(PicCameraActivity.class).setup();
        SurfaceView preview = ReflectionHelpers.getField(controller.get(), "cameraSF");
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) callback.surfaceCreated(preview.getHolder());
        // a dialog over the screen pauses it while its surface stays
        controller.pause().resume();
        // After pause and resume with the surface still in place, the camera must be previewing
        // again without another surfaceCreated call.
        assertTrue(shadowOf((Camera) ReflectionHelpers.getField(controller.get(), "camera")).isPreviewing());

        // a file where the photo folder belongs: the photo cannot be written
        Files.write(new File(Environment.getExternalStorageDirectory(), "HuiZhiXin").toPath(), new byte[1]);
        View shutter = ReflectionHelpers.getField(controller.get(), "cameraV");
        // First tap takes the picture; saving it fails because the folder cannot be made, and the
        // screen shows the failure toast.
        shutter.performClick();
        assertTrue(ShadowToast.showedToast("抱歉,保存照片失败,请重试!"));
        // The second tap would keep the picture, but nothing was saved, so no path is returned and
        // the result stays RESULT_CANCELED, the default when no result was set.
        shutter.performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(controller.get()).getResultCode());
    }
}
