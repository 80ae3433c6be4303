// Stand-in for Google Mobile Ads' AdRequest, which no registry serves: a request that holds nothing.
package com.google.android.gms.ads;

public class AdRequest {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
