/*
 * Shows a simple message dialog whose title, body, button labels and cancelable flag come from a
 * parcelable Builder stored under "extra_builder" in the fragment arguments or saved state. The
 * builder is restored in onCreate. It then picks the one-button or two-button layout in
 * onCreateView, fills the texts in onViewCreated and sets cancelability in onActivityCreated, so
 * it must be in place before the view is built. Button taps go through DialogHelper, which
 * dismisses the dialog and passes the request code and result to a ResultCallback parent fragment
 * or activity.
 */
package com.misavo.base.dialog

import android.app.Activity
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import com.misavo.base.dialog.util.DialogHelper
import vn.com.wes.converter.R

class AppDialogFragment : BaseDialogFragment() {

    private var contentView: TextView? = null
    private var cancelButton: TextView? = null
    private var okButton: TextView? = null
    private var titleView: TextView? = null
    // Each button closes the dialog and reports OK or Cancel to the parent fragment, else the activity.
    private var clickListener: View.OnClickListener? = View.OnClickListener { view ->
        val resultCode = if (view.id == R.id.btnOk) Activity.RESULT_OK else Activity.RESULT_CANCELED
        DialogHelper.dismissAndDispatch(true, this, null, requestCode, resultCode)
    }
    /**
     * Stays null when neither the arguments nor the saved state hold one. Every read uses safe
     * calls, so the dialog then shows dialog_ok with the layout's own texts and is not cancelable.
     */
    private var builder: Builder? = null

    class Builder() : Parcelable {

        private var variant = 0
        var okText: String? = null
            private set
        var cancelText: String? = null
            private set
        var contentText: String? = null
            private set
        var titleText: String? = null
            private set
        var cancelable = false
            private set

        /**
         * Reads the fields in the same order writeToParcel writes them, so changing one side alone
         * shifts every later value.
         */
        constructor(parcel: Parcel) : this() {
            variant = parcel.readInt()
            okText = parcel.readString()
            cancelText = parcel.readString()
            contentText = parcel.readString()
            titleText = parcel.readString()
            cancelable = parcel.readByte() != 0.toByte()
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(variant)
            parcel.writeString(okText)
            parcel.writeString(cancelText)
            parcel.writeString(contentText)
            parcel.writeString(titleText)
            parcel.writeByte(if (cancelable) 1 else 0)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<Builder> {
            override fun createFromParcel(parcel: Parcel): Builder {
                return Builder(parcel)
            }

            override fun newArray(size: Int): Array<Builder?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun onCreate(state: Bundle?) {
        super.onCreate(state)
        // Saved state takes priority, so a recreated dialog uses the builder it saved in
        // onSaveInstanceState.
        if (state != null) {
            restoreState(state)
        } else {
            val arguments = arguments
            if (arguments != null) {
                restoreState(arguments)
            }
        }
    }

    override fun restoreState(bundle: Bundle) {
        super.restoreState(bundle)
        builder = bundle.getParcelable("extra_builder")
    }

    override fun onStart() {
        super.onStart()
        val window = dialog.window
        if (window != null) {
            window.setBackgroundDrawableResource(android.R.color.transparent)
            val outMetrics = resources.displayMetrics
            val params = window.attributes
            val sideMargin = resources.getDimensionPixelSize(R.dimen.activity_horizontal_margin)
            // The width is the screen width minus the horizontal margin on both sides; for
            // example, 1080 px with a 48 px margin gives 984 px.
            params.width = outMetrics.widthPixels - 2 * sideMargin
            params.height = WindowManager.LayoutParams.WRAP_CONTENT
            window.setLayout(params.width, params.height)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup?, state: Bundle?): View? {
        super.onCreateView(inflater, parent, state)
        val window = dialog.window
        // The title feature must be requested before the window gets content, which is why this
        // runs before inflation.
        window?.requestFeature(Window.FEATURE_NO_TITLE)
        // There are two buttons only when both the OK and cancel texts are non-empty; okText "OK"
        // with a null cancelText, or an empty okText, gives dialog_ok.
        val layoutRes = when {
            !TextUtils.isEmpty(builder?.okText) && TextUtils.isEmpty(builder?.cancelText) -> R.layout.dialog_ok
            !TextUtils.isEmpty(builder?.okText) && !TextUtils.isEmpty(builder?.cancelText) -> R.layout.dialog_ok_cancel
            else -> R.layout.dialog_ok
        }
        return inflater.inflate(layoutRes, parent, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        contentView = view.findViewById(R.id.content)
        cancelButton = view.findViewById(R.id.btnCancel)
        okButton = view.findViewById(R.id.btnOk)
        titleView = view.findViewById(R.id.title)
        // Empty texts keep the layout's own text, and views missing from the chosen layout come
        // back null and are skipped.
        setTextIfNotEmpty(contentView, builder?.contentText)
        setTextIfNotEmpty(cancelButton, builder?.cancelText)
        setTextIfNotEmpty(okButton, builder?.okText)
        setTextIfNotEmpty(titleView, builder?.titleText)

        bindClickListener(cancelButton)
        bindClickListener(okButton)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Without a builder the dialog cannot be dismissed by back press or outside touch.
        isCancelable = builder?.cancelable ?: false
    }

    private fun setTextIfNotEmpty(view: TextView?, text: String?) {
        if (view != null && !TextUtils.isEmpty(text)) {
            view.text = text
        }
    }

    private fun bindClickListener(view: View?) {
        if (view == null) return
        view.setOnClickListener(clickListener)
    }

    override fun onSaveInstanceState(state: Bundle) {
        super.onSaveInstanceState(state)
        // Written under the key that restoreState reads, so the builder survives recreation.
        state.putParcelable("extra_builder", builder)
    }
}
