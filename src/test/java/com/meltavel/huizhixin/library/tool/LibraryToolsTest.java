/*
 * Checks two library tools under Robolectric: the loading dialog that StephenDialogTool builds,
 * and the crash handler ExceptionHandlerHelper, which writes an exception report to the app's log
 * file on external storage.
 */
package com.meltavel.huizhixin.library.tool;

import android.app.Activity;
import android.app.Dialog;
import android.os.Environment;

import com.meltavel.huizhixin.library.R;
import com.meltavel.huizhixin.phone.config.DefaultConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import pl.droidsonroids.gif.GifDrawable;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LibraryToolsTest {

    @Test
    public void loadingDialogShowsItsGifAndCannotBeCancelled() {
        // A bare Robolectric Activity hosts the dialog.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Dialog loading = StephenDialogTool.loadingDialog(activity);
        loading.show();
        assertTrue(loading.isShowing());
        // The loadingV view's background must be a GifDrawable from the android-gif-drawable
        // library, not a still image.
        assertTrue(loading.findViewById(R.id.loadingV).getBackground() instanceof GifDrawable);
        // The shadow reports whether setCancelable(false) was applied, which keeps the back key
        // from cancelling the dialog.
        assertFalse(shadowOf(loading).isCancelable());
    }

    /**
     * The started app installs the handler: a worker thread's uncaught crash lands where the app's
     * error-file reader (StephenErrorFileTool) looks, SD/HuiZhiXin/DefaultConfig.logFileName.
     */
    @Test
    public void startedAppWritesAWorkerThreadsCrashToTheLogTheAppReads() throws Exception {
        // The log lives under the external storage root, so storage is reported as mounted first.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Thread worker = new Thread(() -> {
            throw new IllegalStateException("crash for the log");
        });
        // what uncaughtException does before it ends the process
        worker.setUncaughtExceptionHandler((thread, ex) -> ExceptionHandlerHelper.getInstance().handleException(ex));
        worker.start();
        // join waits until the thread and its handler have finished, so the log is complete before
        // it is read.
        worker.join();
        File log = new File(Environment.getExternalStorageDirectory(), "HuiZhiXin/" + DefaultConfig.logFileName);
        String text = new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8);
        assertTrue(text.contains("java.lang.IllegalStateException: crash for the log"));
        // Besides the stack trace, the report carries the app's version name line.
        assertTrue(text.contains("versionName = 1.0"));
    }
}
