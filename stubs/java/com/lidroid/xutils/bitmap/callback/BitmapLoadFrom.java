// Stand-in for xUtils 2's BitmapLoadFrom (com.lidroid.xutils.bitmap.callback), which no registry
// serves. This BitmapUtils keeps no cache, so every bitmap comes from its URI.
package com.lidroid.xutils.bitmap.callback;

public enum BitmapLoadFrom {
    URI
}
