/*
 * Starts the picture, edit and camera screens through Robolectric with intent extras and checks
 * what each shows and returns. External storage is mounted before every test. picture() writes a
 * small PNG there, and find walks the decor view tree for the first view of a type. Results are
 * read from the shadow activity: result code, result intent and whether the screen is finishing.
 * The camera tests register camera info, deliver the preview surface callbacks by hand and poll
 * the main looper until saving ends.
 */
package com.meltavel.huizhixin.library.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.hardware.Camera;
import android.os.Environment;
import android.os.Looper;
import android.util.Base64;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.britevo.library.views.StephenBitmapCutView;
import com.britevo.library.views.StephenBitmapScaleView;
import com.meltavel.huizhixin.library.R;
import com.meltavel.huizhixin.library.camera.StephenCameraActivity;
import com.meltavel.huizhixin.library.camera.StephenSavePhotoFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;

import bankstub.BankApiData;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The library's own screens, started with their extras as a caller would. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = PictureScreensTest.CameraWithPicture.class)
public class LibraryScreensTest {

    @Before
    public void mountStorage() {
        // picture() and the camera save both use the external storage directory, so it must read
        // as mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /**
     * Writes the PNG bytes from BankApiData to DCIM/pic.png under external storage, creating the
     * folder first, and returns the file's path. Each call overwrites the same file.
     */
    private static String picture() throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), "DCIM/pic.png");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), BankApiData.png(0x884422));
        return file.getPath();
    }

    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup takes the activity through create, start, postCreate and resume, and makes its
        // window visible.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void scaleViewShowsThePictureOfTheGivenPath() throws Exception {
        PicScaleViewActivity screen = start(PicScaleViewActivity.class,
                new Intent().putExtra(PicScaleViewActivity.ParamUrl, picture()));
        assertNotNull(find(screen.getWindow().getDecorView(), StephenBitmapScaleView.class));
        assertFalse(screen.isFinishing());
    }

    @Test
    public void cutReturnsTheFramedPictureAsBase64() throws Exception {
        PictureCutActivity screen = start(PictureCutActivity.class, new Intent().putExtra(PictureCutActivity.ParamPath, picture()));
        View decor = screen.getWindow().getDecorView();
        assertNotNull(find(decor, StephenBitmapCutView.class));
        // The decor is laid out and drawn once into a throwaway bitmap before the cut is
        // requested.
        shadowOf(Looper.getMainLooper()).idle();
        decor.draw(new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888)));
        screen.findViewById(R.id.titleRightT).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // The result extra is Base64 text of encoded image bytes, and decoding it gives a square
        // bitmap.
        byte[] jpeg = Base64.decode(shadowOf(screen).getResultIntent().getStringExtra(PictureCutActivity.ResultCut), Base64.DEFAULT);
        Bitmap cut = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        // At the default mdpi density of 1.0 the frame is 120 px, and at xhdpi it would be 240.
        int frame = Math.round(120 * screen.getResources().getDisplayMetrics().density);
        assertEquals(frame, cut.getWidth());
        assertEquals(frame, cut.getHeight());
    }

    @Test
    public void editRefusesABadEmailAndReturnsAGoodOne() {
        CommEditActivity screen = start(CommEditActivity.class, new Intent().putExtra(CommEditActivity.ParamTitle, "邮箱")
                .putExtra(CommEditActivity.ParamEdit, "someone@").putExtra(CommEditActivity.ParamType, CommEditActivity.TypeEmail));
        EditText edit = find(screen.getWindow().getDecorView(), EditText.class);
        assertEquals("someone@", edit.getText().toString());
        screen.findViewById(R.id.titleRightT).performClick();
        // An incomplete address keeps the screen open, while a valid one finishes it and returns
        // the edited text.
        assertFalse(screen.isFinishing());

        edit.setText("someone@bank.example");
        screen.findViewById(R.id.titleRightT).performClick();
        assertTrue(screen.isFinishing());
        assertEquals("someone@bank.example", shadowOf(screen).getResultIntent().getStringExtra(CommEditActivity.ResultEdit));
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void editTextIsFifteenDpOnADenseScreen() {
        CommEditActivity screen = start(CommEditActivity.class, new Intent().putExtra(CommEditActivity.ParamTitle, "姓名"));
        // xhdpi has a scale of 2, so a text size of 30 px is 15 units.
        assertEquals(30f, find(screen.getWindow().getDecorView(), EditText.class).getTextSize(), 0.01f);
    }

    @Test
    public void cameraTakesSavesAndReturnsThePhotoPath() throws Exception {
        // Registers one back-facing camera with orientation 90 at id 0, so the screen has a camera
        // to open.
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);
        StephenCameraActivity screen = start(StephenCameraActivity.class, new Intent());
        SurfaceView preview = (SurfaceView) screen.findViewById(R.id.cameraSV);
        // surfaceCreated is delivered by hand to each callback the fake holder recorded, after
        // which the preview is running.
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) callback.surfaceCreated(preview.getHolder());
        // The camera fragment is found by the id of the preview's grandparent, and its private
        // camera field is read by reflection.
        Fragment cameraFragment = screen.getFragmentManager().findFragmentById(((View) preview.getParent().getParent()).getId());
        assertTrue(shadowOf((Camera) ReflectionHelpers.getField(cameraFragment, "camera")).isPreviewing());

        screen.findViewById(R.id.takePhotoBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ImageView photo = (ImageView) screen.findViewById(R.id.photo);
        // The photo gets a 4:3 height for the screen's width field; for example, a width of 480
        // gives 640.
        assertEquals(screen.width * 4 / 3, photo.getLayoutParams().height);
        screen.findViewById(R.id.savePhotoBtn).performClick();
        // The loop polls up to 200 times at 25 ms intervals, about 5 seconds, idling the looper
        // each time until the screen finishes.
        for (int i = 0; i < 200 && !screen.isFinishing(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        String saved = shadowOf(screen).getResultIntent().getStringExtra(StephenCameraActivity.ResultCamera);
        // The saved path sits in the camera picture folder under external storage, with a file
        // name starting with camera.
        assertTrue(saved.startsWith(Environment.getExternalStorageDirectory() + "/HuiZhiXin/CameraPicture/camera"));
        Bitmap picture = BitmapFactory.decodeFile(saved);
        assertEquals(80, picture.getWidth());
        assertEquals(48, picture.getHeight());
    }

    @Test
    public void anUndecodablePhotoAsksForARetake() {
        StephenCameraActivity screen = start(StephenCameraActivity.class, new Intent());
        int container = ((View) screen.findViewById(R.id.cameraSV).getParent().getParent()).getId();
        // Three bytes are not an image, so the save fragment cannot decode its preview and shows
        // the retake alert.
        screen.getFragmentManager().beginTransaction()
                .replace(container, StephenSavePhotoFragment.newInstance(container, new byte[]{1, 2, 3}, 0, 10, 10)).commit();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog alert = ShadowDialog.getLatestDialog();
        assertEquals("抱歉,预览图加载失败,请重拍!", ((TextView) alert.findViewById(R.id.alertMessageT)).getText().toString());
        alert.findViewById(R.id.alertRightBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Confirming the alert brings the camera preview back.
        assertNotNull(screen.findViewById(R.id.cameraSV));
    }

    /**
     * Searches depth-first in child order. It returns the view itself if it matches, otherwise the
     * first match in its subtree, or null when there is none.
     */
    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
