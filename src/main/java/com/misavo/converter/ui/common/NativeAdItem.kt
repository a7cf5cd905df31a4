package com.misavo.converter.ui.common

import com.google.android.gms.ads.formats.i

/**
 * Two ads with the same a() value get the same stable id.
 */
class NativeAdItem(val nativeAd: i) : ListItem, StableIdItem {

  // Stable id derived from the ad's headline
  override val idLong: Long by lazy { StringIdRegistry.getId(nativeAd.a()) }
}
