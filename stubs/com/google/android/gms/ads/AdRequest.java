// Stand-in for the ads SDK's ad request, which is not served here: it loads and shows no ads.
package com.google.android.gms.ads;

public final class AdRequest {
    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
