// Stand-in for android-gif-drawable's GifDrawable (pl.droidsonroids.gif). The served library
// decodes with native code that cannot load under Robolectric, so this one hands on to Android's
// own BitmapFactory: it shows the picture's first frame, without animation. Only the constructors
// the app calls; like the library's, they throw IOException when the data does not decode.
package pl.droidsonroids.gif;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import java.io.FileDescriptor;
import java.io.IOException;
import java.io.InputStream;

public class GifDrawable extends BitmapDrawable {

    public GifDrawable(Resources res, int id) throws IOException {
        super(res, decodeResource(res, id));
    }

    public GifDrawable(FileDescriptor fd) throws IOException {
        super((Resources) null, checked(BitmapFactory.decodeFileDescriptor(fd)));
    }

    private static Bitmap decodeResource(Resources res, int id) throws IOException {
        try (InputStream in = res.openRawResource(id)) {
            return checked(BitmapFactory.decodeStream(in));
        } catch (Resources.NotFoundException e) {
            throw new IOException(e);
        }
    }

    private static Bitmap checked(Bitmap bitmap) throws IOException {
        if (bitmap == null) throw new IOException("picture does not decode");
        return bitmap;
    }
}
