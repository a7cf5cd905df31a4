/*
 * Registered as a dialog button listener, it shows an interstitial ad and closes the dialog only
 * from the ad's callback.
 */
package com.misavo.converter.ui.screens

import android.content.DialogInterface
import com.misavo.base.ads.AdsManager

internal object DismissDialogListener : DialogInterface.OnClickListener{
    override fun onClick(dialog: DialogInterface, which: Int) {
        AdsManager.getInstance().interstitialAds.show(){
            dialog.dismiss()
        }
    }

}
