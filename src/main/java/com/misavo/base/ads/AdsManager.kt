package com.misavo.base.ads

import android.content.Context
import com.google.android.gms.ads.AdView

/**
 * Stand-in for the ad service, which is not rebuilt here: banners stay empty and no interstitial
 * ever loads, so an action waiting for one runs at once.
 */
class AdsManager private constructor() {

    val bannerAds = BannerAds()
    val interstitialAds = InterstitialAds()

    class BannerAds {
        fun loadBanner(adView: AdView) {
            adView.loadAd()
        }
    }

    class InterstitialAds {
        fun show(onAdClosed: () -> Unit) {
            onAdClosed()
        }
    }

    companion object {
        private val instance = AdsManager()

        fun initialize(context: Context) {
        }

        fun getInstance() = instance
    }
}
