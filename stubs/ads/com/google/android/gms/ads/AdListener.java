// Stand-in for the ads SDK's AdListener (an ad service, not rebuilt here): AdView calls it when its ad is clicked.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLeftApplication() {
    }
}
