// Stand-in for xUtils 2's BitmapDisplayConfig (com.lidroid.xutils.bitmap), which no registry
// serves. The app only names the type in a callback; BitmapUtils hands one to the callback.
package com.lidroid.xutils.bitmap;

public class BitmapDisplayConfig {
}
