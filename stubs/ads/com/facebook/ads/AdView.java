// Stand-in for the Facebook Audience Network SDK (no ad network is reachable here): see the README.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.RelativeLayout;

/** A banner that shows nothing: each load reports its failure on the main thread. */
public class AdView extends RelativeLayout implements Ad {
    private AdListener listener;

    /**
     * The placement id and size are ignored here, whereas the SDK uses them to request and size
     * the banner.
     */
    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /** After this the listener hears nothing more. */
    public void destroy() {
        listener = null;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onError(AdView.this, AdError.NO_FILL);
                }
            }
        });
    }
}
