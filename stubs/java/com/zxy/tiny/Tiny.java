// Stand-in for Tiny (com.zxy.tiny), which no registry serves: only the chain the app calls,
// Tiny.getInstance().source(path).asFile().withOptions(FileCompressOptions).compress(FileCallback).
// Off the main thread it decodes the picture with BitmapFactory, sampled down by powers of two
// until its longer side is at most MAX_SIDE pixels, and writes it as a JPEG with Android's own
// Bitmap encoding to options.outfile (or a new temporary file when none is given).
// The answer comes back on the main thread.
package com.zxy.tiny;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.zxy.tiny.callback.FileCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class Tiny {

    private static final int MAX_SIDE = 1920;
    private static final int JPEG_QUALITY = 76;
    private static final Tiny instance = new Tiny();

    private Tiny() {
    }

    public static Tiny getInstance() {
        return instance;
    }

    public CompressSource source(String path) {
        return new CompressSource(path);
    }

    public static class FileCompressOptions {
        /** Where the compressed JPEG goes; null picks a new file in the temporary folder. */
        public String outfile;
    }

    public static class CompressSource {
        private final String path;

        CompressSource(String path) {
            this.path = path;
        }

        public FileCompressEngine asFile() {
            return new FileCompressEngine(path);
        }
    }

    public static class FileCompressEngine {
        private final String path;
        private FileCompressOptions options = new FileCompressOptions();

        FileCompressEngine(String path) {
            this.path = path;
        }

        public FileCompressEngine withOptions(FileCompressOptions options) {
            if (options != null) this.options = options;
            return this;
        }

        public void compress(final FileCallback callback) {
            final String outfile = options.outfile;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final String result = compressFile(path, outfile);
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) callback.callback(result != null, result);
                        }
                    });
                }
            }).start();
        }
    }

    /** The written file's path, or null when the source does not decode or cannot be written. */
    private static String compressFile(String path, String outfile) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) return null;
        BitmapFactory.Options decode = new BitmapFactory.Options();
        decode.inSampleSize = 1;
        while (Math.max(bounds.outWidth, bounds.outHeight) / decode.inSampleSize > MAX_SIDE) {
            decode.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path, decode);
        if (bitmap == null) return null;
        try {
            File out = outfile != null ? new File(outfile) : File.createTempFile("tiny", ".jpg");
            if (out.getParentFile() != null) out.getParentFile().mkdirs();
            try (FileOutputStream fos = new FileOutputStream(out)) {
                if (!bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, fos)) return null;
            }
            return out.getAbsolutePath();
        } catch (IOException e) {
            return null;
        } finally {
            bitmap.recycle();
        }
    }
}
