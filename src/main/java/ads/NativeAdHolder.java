/*
 * Wraps one loaded native ad in a final field, so every getNativeAd call returns the same ad
 * object.
 */
package ads;

import com.google.android.gms.ads.nativead.NativeAd;

/**
 * A native ad that the ads manager keeps for the next screen that shows one.
 */
public class NativeAdHolder {
    private final NativeAd nativeAd;

    public NativeAdHolder(NativeAd nativeAd) {
        this.nativeAd = nativeAd;
    }

    public NativeAd getNativeAd() {
        return nativeAd;
    }
}
