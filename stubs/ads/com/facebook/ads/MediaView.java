// Stand-in for the Facebook Audience Network SDK (no ad network is reachable here): see the README.
package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * This view shows no image or video, unlike the SDK's media view.
 */
public class MediaView extends View {
    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
