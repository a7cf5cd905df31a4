/*
 * Robolectric test of how AppDialogFragment closes and whom it tells. A Builder is rebuilt from a
 * hand-written Parcel, and the dialog is shown either under a Parent fragment or directly under
 * the Host activity. Each button or cancel path is then checked against the (request code, result
 * code) pairs that Host and Parent record in their ResultCallback.
 */
package com.misavo.base.dialog

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.os.Parcel
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import android.support.v4.app.FragmentManager
import android.view.View
import android.widget.TextView
import com.misavo.base.dialog.callback.ResultCallback
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import vn.com.wes.converter.R

@RunWith(RobolectricTestRunner::class)
class AppDialogFragmentTest {
    class Host : FragmentActivity(), ResultCallback {
        val results = ArrayList<Pair<Int, Int>>()
        override fun onDialogResult(requestCode: Int, resultCode: Int, data: Intent?) {
            results.add(requestCode to resultCode)
        }
    }

    class Parent : Fragment(), ResultCallback {
        val results = ArrayList<Pair<Int, Int>>()
        override fun onDialogResult(requestCode: Int, resultCode: Int, data: Intent?) {
            results.add(requestCode to resultCode)
        }
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** A Builder as it arrives in "extra_builder": it is filled only from a Parcel. */
    private fun show(manager: FragmentManager, ok: String, cancel: String?): AppDialogFragment {
        // Written in the order createFromParcel reads them; the asserted texts confirm that ok,
        // cancel, content and title are read in that order.
        val parcel = Parcel.obtain()
        parcel.writeInt(0)
        parcel.writeString(ok)
        parcel.writeString(cancel)
        parcel.writeString("Delete the file?")
        parcel.writeString("Confirm")
        parcel.writeByte(1)
        // Rewinds to the start; without it, createFromParcel would read past the written data.
        parcel.setDataPosition(0)
        val dialog = AppDialogFragment()
        dialog.arguments = Bundle().apply {
            putParcelable("extra_builder", AppDialogFragment.Builder.createFromParcel(parcel))
            // Every result below carries this request code, 7.
            putInt("extra_request_code", 7)
        }
        dialog.show(manager, "dialog")
        idle()
        return dialog
    }

    private fun text(dialog: AppDialogFragment, id: Int) =
        dialog.requireView().findViewById<TextView>(id).text.toString()

    @Test
    fun buttonsCloseTheDialogAndReportToTheParentElseTheActivity() {
        val host = Robolectric.buildActivity(Host::class.java).setup().get()
        val parent = Parent()
        host.supportFragmentManager.beginTransaction().add(parent, "parent").commitNow()

        val twoButtons = show(parent.childFragmentManager, "Delete", "Keep")
        assertEquals(listOf("Confirm", "Delete the file?", "Delete", "Keep"),
            listOf(R.id.title, R.id.content, R.id.btnOk, R.id.btnCancel).map { text(twoButtons, it) })
        twoButtons.requireView().findViewById<View>(R.id.btnCancel).performClick()
        idle()
        assertFalse(twoButtons.isAdded)
        // Shown under Parent, so only Parent hears the cancel and Host's list stays empty.
        assertEquals(listOf(7 to Activity.RESULT_CANCELED), parent.results)

        val oneButton = show(host.supportFragmentManager, "Got it", null)
        // With a null cancel text there is no cancel button in the view.
        assertNull(oneButton.requireView().findViewById<View>(R.id.btnCancel))
        oneButton.requireView().findViewById<View>(R.id.btnOk).performClick()
        idle()
        assertFalse(oneButton.isAdded)
        // Shown in the activity's own manager, so Host receives the OK and Parent's list is
        // unchanged.
        assertEquals(listOf(7 to Activity.RESULT_OK), host.results)

        val cancelled = show(parent.childFragmentManager, "Delete", "Keep")
        // Cancels the underlying Dialog directly instead of pressing a button; the result still
        // reaches Parent with code 7.
        cancelled.dialog.cancel()
        idle()
        assertEquals(7 to -1, parent.results.last())
    }
}
