package com.misavo.converter.ui.common

import com.google.android.gms.ads.formats.UnifiedNativeAd

/**
 * Two ads with the same headline get the same stable id.
 */
class NativeAdItem(val nativeAd: UnifiedNativeAd) : ListItem, StableIdItem {

  // Stable id derived from the ad's headline
  override val idLong: Long by lazy { StringIdRegistry.getId(nativeAd.headline) }
}
