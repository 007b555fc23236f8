// Stand-in for the StartApp SDK (no ad network is reachable here): see the README.
package com.startapp.android.publish.ads.banner;

import android.content.Context;
import android.widget.FrameLayout;

/** A banner that shows nothing. */
public class Banner extends FrameLayout {
    public Banner(Context context) {
        super(context);
    }
}
