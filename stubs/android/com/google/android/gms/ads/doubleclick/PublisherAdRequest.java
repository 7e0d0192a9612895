/*
 * Stand-in for Google's ad SDK, which no package registry serves: a request for an ad, which the
 * stand-in PublisherAdView never sends.
 */
package com.google.android.gms.ads.doubleclick;

public final class PublisherAdRequest {

    private PublisherAdRequest() {
    }

    public static final class Builder {

        public PublisherAdRequest build() {
            return new PublisherAdRequest();
        }
    }
}
