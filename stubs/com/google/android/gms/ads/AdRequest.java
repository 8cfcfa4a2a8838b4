// Stand-in for the Google Mobile Ads SDK's AdRequest (an ad service: no ad is ever shown).
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

public final class AdRequest {
    public static final int ERROR_CODE_NO_FILL = 3;

    AdRequest() {
    }

    /** A load never finds an ad: the listener set by then hears onAdFailedToLoad on the main thread. */
    static void failLater(final Object owner) {
        // Always fails with no fill; the SDK would fetch an ad.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                AdListener listener = owner instanceof AdView ? ((AdView) owner).listener
                        : ((InterstitialAd) owner).listener;
                if (listener != null) {
                    listener.onAdFailedToLoad(ERROR_CODE_NO_FILL);
                }
            }
        });
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
