/*
 * Builds a plain ad request with no targeting or extras set.
 */
package com.PelriRex.FlashPlugins.util;

import com.google.android.gms.ads.AdRequest;

public class AdRequests {
    public static AdRequest createAdRequest() {
        return new AdRequest.Builder().build();
    }
}
