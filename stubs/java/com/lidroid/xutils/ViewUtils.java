// Stand-in for xUtils 2's ViewUtils (com.lidroid.xutils), which no registry serves: only the member
// the app calls. The source tree holds no xUtils view annotations (@ViewInject, @OnClick...), so
// there is nothing to bind and inject does nothing; every screen looks its views up itself.
package com.lidroid.xutils;

import android.app.Activity;

public class ViewUtils {

    private ViewUtils() {
    }

    public static void inject(Activity activity) {
    }
}
