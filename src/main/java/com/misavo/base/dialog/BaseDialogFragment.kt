/*
 * Base for dialogs that carry an integer request code through their arguments and saved state, and
 * that report cancellation through DialogHelper with that code.
 */
package com.misavo.base.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.view.View
import com.misavo.base.dialog.util.DialogHelper

abstract class BaseDialogFragment : DialogFragment() {

    companion object {

        private var defaultRequestCode = -1
        private var requestCodeKey = "extra_request_code"

    }

    protected var requestCode = 0

    fun requireView(): View = view ?: throw IllegalStateException("Dialog $this has no view")

    override fun onCreate(state: Bundle?) {
        super.onCreate(state)
        if (state != null) {
            restoreState(state)
        } else {
            arguments?.let { restoreState(it) }
        }
    }

    protected open fun restoreState(bundle: Bundle) {
        // Bundle.getInt yields 0 when the key is absent, so a dialog opened without a request code
        // reports 0.
        requestCode = bundle.getInt(requestCodeKey)
    }

    override fun onSaveInstanceState(state: Bundle) {
        super.onSaveInstanceState(state)
        state.putInt(requestCodeKey, requestCode)
    }

    override fun onCancel(dialog: DialogInterface?) {
        // Passes false because the cancel path is already closing the dialog; the result code sent
        // is defaultRequestCode.
        DialogHelper.dismissAndDispatch(false, this, null, requestCode, defaultRequestCode)
    }
}
