/*
 * Dialog that asks for a file name and is stretched to nearly full screen width. OK with non-empty
 * text dismisses it and hands the name to DialogHelper in a NAME_FILE extra. Cancel dismisses it
 * with no intent. The two paths pass different request codes, 1234 and 124, with the same result
 * code.
 */
package com.misavo.converter.ui.screens

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.misavo.base.dialog.BaseDialogFragment
import com.misavo.base.dialog.util.DialogHelper
import vn.com.wes.converter.R

class EditNameDialog : BaseDialogFragment() {
    override fun onStart() {
        super.onStart()
        val window = dialog.window
        if (window != null) {
            window.setBackgroundDrawableResource(android.R.color.transparent)
            val displayMetrics = resources.displayMetrics
            val lp = window.attributes
            val margin = resources.getDimensionPixelSize(R.dimen.activity_horizontal_margin)
            // Width is the screen width less one margin on each side; for example, 1080 px with a
            // 16 px margin gives 1048 px.
            lp.width = displayMetrics.widthPixels - margin * 2
            lp.height = LinearLayout.LayoutParams.WRAP_CONTENT
            window.setLayout(lp.width, lp.height)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // Drops the title bar before the layout is inflated; the feature has to be requested
        // before window content is set.
        dialog.window?.requestFeature(Window.FEATURE_NO_TITLE)
        return inflater.inflate(R.layout.dialog_edit_name_image, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<TextView>(R.id.btnOkedit).setOnClickListener {
            // Empty input leaves the dialog open and sends nothing.
            if (requireView().findViewById<EditText>(R.id.edtEditName).text.toString().isNotEmpty()) {
                val intent = Intent()
                intent.putExtra("NAME_FILE", requireView().findViewById<EditText>(R.id.edtEditName).text.toString())
                DialogHelper.dismissAndDispatch(true, this, intent, 1234, Activity.RESULT_FIRST_USER)
            }
        }

        requireView().findViewById<TextView>(R.id.btnCanceledit).setOnClickListener {
            DialogHelper.dismissAndDispatch(true, this, null, 124, Activity.RESULT_FIRST_USER)
        }
    }
}
