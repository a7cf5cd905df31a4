package com.misavo.converter.ui.screens

import android.content.DialogInterface
import com.misavo.base.ads.AdsManager

/**
 * Dismisses only after the interstitial closes; nothing is queued and the screen stays.
 */
object DismissDialogListener : DialogInterface.OnClickListener {
    override fun onClick(dialogInterface: DialogInterface, i: Int) {
        AdsManager.getInstance().getInterstitialAds().run(
            onAdClosedRun = {
                dialogInterface.dismiss()
            }
        )
    }
}
