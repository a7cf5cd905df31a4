package com.misavo.converter.ui.screens

import android.content.DialogInterface

/**
 * Dialog click listener that does nothing.
 */
internal object NoOpClickListener : DialogInterface.OnClickListener {
    /**
     * Does nothing itself. The AlertDialog closes on button press anyway.
     */
    override fun onClick(dialog: DialogInterface, which: Int) {}
}
