/*
 * Robolectric tests of the image picking flow. Images are written as small text files in the cache
 * folder and handed back to SelectImageActivity as a picker result. They are then listed, deleted
 * through a confirmation dialog, and copied by the right action bar button into a temp folder
 * under external storage as image_0.png, image_1.png and so on, after which the settings screen
 * opens. The copying runs off the main thread, so copyToSettings polls the file system and the
 * navigator's current fragment against one shared ten-second deadline. The second test checks that
 * a single image is refused with a toast.
 */
package com.misavo.converter.ui.activities

import android.app.Activity
import android.app.AlertDialog
import android.content.ClipData
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import com.misavo.converter.ui.screens.EditNameDialog
import com.misavo.converter.ui.screens.ImageToVideoSettingFragment
import com.misavo.converter.ui.screens.SelectImageFragment
import com.squareup.picasso.PicassoProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import vn.com.wes.converter.R
import java.io.File

@RunWith(RobolectricTestRunner::class)
class SelectImageActivityTest {
    /**
     * The copies are expected here, named image_ followed by their position in the list.
     */
    private val temp = File(Environment.getExternalStorageDirectory(), "GifConverter/temp")

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun start(): SelectImageActivity {
        // Android creates the manifest's content providers (Picasso's among them) at start.
        Robolectric.buildContentProvider(PicassoProvider::class.java).create()
        val activity = Robolectric.buildActivity(SelectImageActivity::class.java).setup().get()
        idle()
        return activity
    }

    private fun image(activity: Activity, name: String): Uri {
        val file = File(activity.cacheDir, name)
        // The content differs for each name, so reading a copy tells which source it came from.
        file.writeText("pixels of $name")
        return Uri.fromFile(file)
    }

    /** Taps "select", then hands the picker's answer back as the system would. */
    private fun pick(activity: SelectImageActivity, data: Intent) {
        activity.findViewById<View>(R.id.btnSelectImage).performClick()
        // The picker request is taken from the shadow, and the answer is delivered against that
        // same intent so the activity can match it to its request.
        val request = shadowOf(activity).nextStartedActivityForResult
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, data)
        idle()
    }

    /**
     * Reads the list's current child views, the rows laid out on screen, not the adapter's items.
     */
    private fun rows(activity: Activity) = activity.findViewById<RecyclerView>(R.id.re_ListimageDetail)
        .let { list -> (0 until list.childCount).map { list.getChildAt(it) } }

    private fun names(activity: Activity) =
        rows(activity).map { it.findViewById<TextView>(R.id.txtTenfileimage).text.toString() }

    private fun current(activity: SelectImageActivity) = activity.navigator.currentFragment

    private fun rightButton(activity: SelectImageActivity) =
        activity.supportActionBar!!.customView.findViewById<ImageView>(R.id.actionbarRight)

    /**
     * The right button, then a wait (up to 10 s) for the copies, with the main thread left idle as
     * they are made off it, and for the settings screen.
     */
    private fun copyToSettings(activity: SelectImageActivity): ImageToVideoSettingFragment {
        rightButton(activity).performClick()
        val end = System.currentTimeMillis() + 10_000
        // First wait: the second copy existing shows the copying has got that far; the looper is
        // not idled here.
        while (!File(temp, "image_1.png").exists() && System.currentTimeMillis() < end) Thread.sleep(20)
        // Second wait: idling lets the main thread bring up the settings screen once copying ends;
        // the cast below fails if the deadline passes first.
        while (current(activity) !is ImageToVideoSettingFragment && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            idle()
        }
        return current(activity) as ImageToVideoSettingFragment
    }

    private fun deleteRow(activity: SelectImageActivity, row: Int) {
        rows(activity)[row].findViewById<View>(R.id.btnDeleteItemImage).performClick()
        // The delete asks for confirmation, which the latest dialog's positive button gives.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
    }

    @Test
    fun picksDeletesAndCopiesImagesThenOpensTheSettings() {
        val activity = start()
        val bar = activity.supportActionBar!!.customView
        assertEquals("Select file image", bar.findViewById<TextView>(R.id.actionbarTitle).text.toString())
        assertEquals(R.drawable.ic_next_right, shadowOf(rightButton(activity).drawable).createdFromResId)

        pick(activity, Intent().setData(image(activity, "a.png")))
        assertEquals(View.GONE, activity.findViewById<View>(R.id.messageSelectImage).visibility)
        // A multi-pick answer arrives as ClipData with several items rather than as a single data
        // URI.
        val several = ClipData.newRawUri("images", image(activity, "b.png"))
        several.addItem(ClipData.Item(image(activity, "c.png")))
        pick(activity, Intent().apply { clipData = several })
        // Both answers are appended in order: a, then b and c.
        assertEquals(listOf("a.png", "b.png", "c.png"), names(activity))
        rows(activity).forEach { assertNotNull(it.findViewById<ImageView>(R.id.imvItem).drawable) }

        deleteRow(activity, 1)
        // Deleting row 1 removes b and keeps the rest in order.
        assertEquals(listOf("a.png", "c.png"), names(activity))

        val settings = copyToSettings(activity)
        // Copies are numbered by list position after the delete, so c becomes image_1, not
        // image_2.
        assertEquals("pixels of a.png", File(temp, "image_0.png").readText())
        assertEquals("pixels of c.png", File(temp, "image_1.png").readText())

        activity.findViewById<SeekBar>(R.id.seekBarFrame).progress = 24
        activity.findViewById<SeekBar>(R.id.seekBarTrans).progress = 7
        // Moving each seek bar sets its label to the same number.
        assertEquals("24", activity.findViewById<TextView>(R.id.txtRateFrame).text.toString())
        assertEquals("7", activity.findViewById<TextView>(R.id.txtRateTrans).text.toString())

        activity.findViewById<View>(R.id.imvEditnameVideo).performClick()
        idle()
        // The rename dialog is the settings fragment's only child fragment; single() fails
        // otherwise.
        val rename = settings.childFragmentManager.fragments.single() as EditNameDialog
        rename.requireView().findViewById<View>(R.id.btnCanceledit).performClick()
        idle()
        assertFalse(rename.isAdded)

        activity.findViewById<View>(R.id.btnExitJobVideo).performClick()
        idle()
        // Exit returns to the selection screen instead of closing the activity.
        assertTrue(current(activity) is SelectImageFragment)

        // The held pictures are listed again; a third one picked and deleted is not copied
        assertEquals(listOf("a.png", "c.png"), names(activity))
        pick(activity, Intent().setData(image(activity, "d.png")))
        deleteRow(activity, 2)
        // Cleared so the listing below shows only what the second copy writes.
        temp.deleteRecursively()
        copyToSettings(activity)
        // Exactly two files, because d was picked and then deleted and so left nothing behind.
        assertEquals(listOf("image_0.png", "image_1.png"), temp.list()!!.sorted())
        assertEquals("pixels of a.png", File(temp, "image_0.png").readText())
        assertEquals("pixels of c.png", File(temp, "image_1.png").readText())
    }

    @Test
    fun fewerThanTwoImagesOnlyShowTheToast() {
        val activity = start()
        pick(activity, Intent().setData(image(activity, "only.png")))

        rightButton(activity).performClick()
        idle()
        // With one image the button shows only this toast: the screen stays on selection and
        // nothing is copied.
        assertEquals("Bạn phải chọn ít nhất 2 ảnh", ShadowToast.getTextOfLatestToast())
        assertTrue(current(activity) is SelectImageFragment)
        assertFalse(File(temp, "image_0.png").exists())
    }
}
