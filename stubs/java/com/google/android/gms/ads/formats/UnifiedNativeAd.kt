package com.google.android.gms.ads.formats

/**
 * Stand-in for Google Mobile Ads' native ad (the ad service is not served here).
 */
abstract class UnifiedNativeAd {
    abstract val headline: String
}
