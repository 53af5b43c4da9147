// Stand-in for SwitchLayout (com.tandong.swichlayout, the package really is spelled so), which no
// registry serves: only ScaleBig, as BaseActivity calls it. It plays Android's own ScaleAnimation
// on the activity's content view, growing it from the centre.
package com.tandong.swichlayout;

import android.app.Activity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.ScaleAnimation;

public class SwitchLayout {

    private static final long DURATION_MS = 500;

    private SwitchLayout() {
    }

    /**
     * @param isCloseActivity finish the activity once the animation has played
     * @param interpolator    null keeps the animation's default
     */
    public static void ScaleBig(final Activity activity, final boolean isCloseActivity, Interpolator interpolator) {
        View content = activity.findViewById(android.R.id.content);
        if (content == null) return;
        ScaleAnimation animation = new ScaleAnimation(0f, 1f, 0f, 1f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(DURATION_MS);
        if (interpolator != null) animation.setInterpolator(interpolator);
        if (isCloseActivity) {
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation a) {
                }

                @Override
                public void onAnimationEnd(Animation a) {
                    activity.finish();
                }

                @Override
                public void onAnimationRepeat(Animation a) {
                }
            });
        }
        content.startAnimation(animation);
    }
}
