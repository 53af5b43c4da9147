// Stand-in for android-gif-drawable's GifImageView (pl.droidsonroids.gif), whose library decodes
// with native code that cannot load under Robolectric: a plain ImageView, built in code or from a
// layout; the app gives it a GifDrawable (first frame, see GifDrawable) as its background.
package pl.droidsonroids.gif;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GifImageView extends ImageView {

    public GifImageView(Context context) {
        super(context);
    }

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
