/*
 * Robolectric tests that drive MainActivity's GIF screens end to end. They start the activity with
 * or without storage permission, walk through the video-to-GIF and camera-to-GIF pages, and check
 * the job that the ✓ confirmation writes to the job database. Two top-level helpers support them:
 * one makes a real one-second video with the ffmpeg executable, and the other reads a finished GIF
 * back through ImageIO to see which frames flag a transparent colour. Since jobs may persist
 * between tests, new jobs are found by comparing ids before and after an action. Each UI step
 * idles the main looper so posted work finishes before the next assertion runs.
 */
package com.misavo.converter.ui.screens

import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.app.Activity
import android.app.AlertDialog
import android.app.PendingIntent
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.database.MatrixCursor
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.provider.MediaStore
import android.support.v4.app.Fragment
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import com.misavo.converter.data.DatabaseProvider
import com.misavo.converter.ui.activities.MainActivity
import com.misavo.converter.ui.activities.PermissionTransparentActivity
import com.misavo.converter.ui.job.Job
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import vn.com.wes.converter.R
import org.w3c.dom.Element
import java.io.File
import javax.imageio.ImageIO

/** A real one-second video made with Debian's ffmpeg. */
fun testVideo(file: File): File = file.also {
    // The parent folders are created first so ffmpeg can write into a folder that may not exist
    // yet, such as Movies under external storage.
    it.parentFile!!.mkdirs()
    // The lavfi testsrc source generates 1 s of 64x48 frames at 10 per second. -y overwrites a
    // file left by an earlier run, and -v error limits ffmpeg's output to errors.
    val ffmpeg = ProcessBuilder("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "testsrc=duration=1:size=64x48:rate=10", it.path)
    // inheritIO sends ffmpeg's errors to the test console, and a non-zero exit fails the test here
    // rather than at some later step.
    assertEquals(0, ffmpeg.inheritIO().start().waitFor())
}

/** Whether each frame of [gif] marks a transparent colour (its graphic control block's flag). */
fun transparentFrames(gif: File): List<Boolean> = ImageIO.createImageInputStream(gif).use { input ->
    val reader = ImageIO.getImageReadersByFormatName("gif").next().apply { setInput(input) }
    (0 until reader.getNumImages(true)).map { frame ->
        val tree = reader.getImageMetadata(frame).getAsTree("javax_imageio_gif_image_1.0") as Element
        (tree.getElementsByTagName("GraphicControlExtension").item(0) as Element).getAttribute("transparentColorFlag") == "TRUE"
    }
}

@RunWith(RobolectricTestRunner::class)
class MakeGifTest {

    /**
     * This is a getter, so it is read again at each use and always gives the application of the
     * test that is running.
     */
    private val application get() = RuntimeEnvironment.getApplication()
    /**
     * The settings pages are expected to show this folder as the output folder, and to write their
     * GIFs into it.
     */
    private val gifFolder get() = File(Environment.getExternalStorageDirectory(), "GifConverter")

    /**
     * Runs the tasks queued on the main looper, so the work posted by a click, a result or a
     * fragment transaction is done before the next assertion.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** MainActivity on its Make Gif tab, storage permission granted or not. */
    private fun startMain(granted: Boolean = true): MainActivity {
        // Permissions are granted before the activity is built; when they are missing, the entry
        // asks for them instead of opening its page.
        if (granted) shadowOf(application).grantPermissions(WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()
        return main
    }

    private fun MainActivity.click(id: Int) {
        findViewById<android.view.View>(id).performClick()
        idle()
    }

    /**
     * Returns the fragment shown in the activity's container; the !! fails the test if the
     * container is empty.
     */
    private fun MainActivity.page(): Fragment = supportFragmentManager.findFragmentById(R.id.fragmentContainer)!!

    /**
     * Returns an icon of the action bar's custom view: the tests check that actionbarLeft is the
     * back arrow and actionbarRight is the check mark.
     */
    private fun MainActivity.bar(id: Int) = supportActionBar!!.customView.findViewById<ImageView>(id)

    /** The device's media store: video 42 is the file video42.mp4 in the cache. */
    class MediaStoreProvider : ContentProvider() {
        // Returning true reports that the provider loaded, so Robolectric keeps it registered.
        override fun onCreate() = true
        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?) =
            MatrixCursor(projection).apply {
                // Adds a row only for a query on the external video table whose selection
                // arguments are exactly ["42"]; that row is the cache path of video42.mp4. Any
                // other query gets an empty cursor with the requested columns.
                if (uri == MediaStore.Video.Media.EXTERNAL_CONTENT_URI && args?.toList() == listOf("42")) addRow(arrayOf(File(context!!.cacheDir, "video42.mp4").path))
            }
        // Only queries are answered: the type lookup, insert, delete and update report nothing
        // found or changed.
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
    }

    /** ✓ in the action bar, then a button of the "job created" dialog. */
    private fun MainActivity.confirm(button: Int) {
        bar(R.id.actionbarRight).performClick()
        // The most recently shown dialog, which is the one the ✓ click just opened.
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("Job created", shadowOf(dialog).message.toString())
        // The positive button queues the job and returns to HomeFragment; the negative button
        // closes the dialog and leaves the settings page in place.
        dialog.getButton(button).performClick()
        idle()
    }

    /** Waits up to 60 s for [job] to complete and checks that it finished; gives its GIF. */
    private fun finishedGif(job: Job): File {
        // The deadline is 60 s after the call, so a job that never completes fails the test
        // instead of hanging it.
        val end = System.currentTimeMillis() + 60_000
        var stored = job
        // The loop ends on completion or at the deadline, and the status assertion below reports
        // whichever outcome occurred.
        while (!stored.isCompleted && System.currentTimeMillis() < end) {
            Thread.sleep(100)
            // Idling lets main-thread callbacks of the job engine run between polls.
            idle()
            // The passed job is a snapshot, so the job is read again by id; single fails if the id
            // is missing or appears twice.
            stored = allJobs().single { it.id == job.id }
        }
        // The job's reason is the failure message, so a job that did not finish shows why.
        assertEquals(stored.reason, Job.FINISHED, stored.status)
        // The output URI is a file URI, as the tests assert with Uri.fromFile, so its path is the
        // GIF's path on disk.
        return File(Uri.parse(job.cmd.outputTreeUri).path!!)
    }

    /**
     * Asks the repository for jobs with statuses 0 through 5 and blocks until the result arrives;
     * the other helpers search this list by id.
     */
    private fun allJobs(): List<Job> = DatabaseProvider.jobRepository().getJobsByStatus(0, 1, 2, 3, 4, 5).blockingGet()

    /** The jobs queued while [action] runs (the database may outlive one test). */
    private fun queuedJobs(action: () -> Unit): List<Job> {
        // The ids are taken before the action so that jobs left over from earlier tests are
        // excluded.
        val before = allJobs().map { it.id }
        action()
        // For example, if three jobs already exist and the action queues one more, only that new
        // job is returned.
        return allJobs().filter { it.id !in before }
    }

    /** Renames through the edit icon's dialog; returns whether the dialog is still open. */
    private fun rename(page: Fragment, icon: Int, name: String, button: Int): Boolean {
        // The edit icon opens EditNameDialog as a child fragment of the page, under the tag looked
        // up below.
        page.view!!.findViewById<ImageView>(icon).performClick()
        idle()
        // The cast fails the test if no EditNameDialog is registered under that tag.
        val dialog = page.childFragmentManager.findFragmentByTag("Thay đổi tên file") as EditNameDialog
        dialog.view!!.findViewById<EditText>(R.id.edtEditName).setText(name)
        dialog.view!!.findViewById<TextView>(button).performClick()
        idle()
        // The result is true when the dialog stays open, as it does for an empty name with OK, and
        // false once OK with a name or Cancel closes it.
        return dialog.isAdded
    }

    @Test
    fun withoutPermissionTheEntryAsksForItAndIsNotDone() {
        val main = startMain(granted = false)
        // Without permission the page does not change, and PermissionTransparentActivity is
        // started instead.
        main.click(R.id.ln_videotogif)
        assertTrue(main.page() is HomeFragment)
        val ask = shadowOf(main).nextStartedActivity
        assertEquals(PermissionTransparentActivity::class.java.name, ask.component!!.className)
        // The request carries a PendingIntent under this key, and that intent opens MainActivity
        // again once permission is granted.
        val pending = ask.getParcelableExtra<PendingIntent>("PermissionTransparentActivity.PendingIntent")!!

        // The permission screen is built from the captured intent, so it receives the same extras.
        val screen = Robolectric.buildActivity(PermissionTransparentActivity::class.java, ask).setup().get()
        val request = shadowOf(screen).lastRequestedPermission
        assertEquals(listOf(WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE), request.requestedPermissions.toList())
        // The shadow is granted the permissions before the result is delivered, so any later
        // permission check by the app succeeds.
        shadowOf(application).grantPermissions(WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE)
        screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                intArrayOf(PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED))
        // The pending intent opens the app's screen again
        assertEquals(MainActivity::class.java.name, shadowOf(application).nextStartedActivity.component!!.className)
        // The saved intent of the pending intent also targets MainActivity.
        assertEquals(shadowOf(pending).savedIntent.component!!.className, MainActivity::class.java.name)
        assertTrue(screen.isFinishing)
    }

    @Test
    fun videoToGifQueuesOneGifJob() {
        // MediaStoreProvider is registered under the "media" authority, which MediaStore's content
        // URIs use, so the page's lookup of the picked media document is answered by it.
        Robolectric.setupContentProvider(MediaStoreProvider::class.java, "media")
        val main = startMain()
        main.click(R.id.ln_videotogif)
        val page = main.page() as VideoToGifSettingFragment
        val view = page.view!!
        assertEquals("Setting Convert Gif", main.supportActionBar!!.customView.findViewById<TextView>(R.id.actionbarTitle).text.toString())
        assertEquals(R.drawable.ic_arrow_back_white_24dp, shadowOf(main.bar(R.id.actionbarLeft).drawable).createdFromResId)
        assertEquals(R.drawable.ic_check_black_24dp, shadowOf(main.bar(R.id.actionbarRight).drawable).createdFromResId)

        // Picking a video
        main.click(R.id.btnAddVideo)
        // The GET_CONTENT request arrives wrapped in another intent under EXTRA_INTENT, the way a
        // chooser carries it.
        val pick = shadowOf(main).nextStartedActivity
        val get = pick.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_GET_CONTENT, get.action)
        assertEquals("video/*", get.type)
        // A video of the media store, picked through the system's document picker
        val video = testVideo(File(application.cacheDir, "video42.mp4"))
        // The document id of this URI is video:42. The path shown afterwards can only come from
        // the media store query that MediaStoreProvider answers for the argument 42.
        val uri = Uri.parse("content://com.android.providers.media.documents/document/video%3A42")
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, Intent().setData(uri))
        assertEquals(video.path, view.findViewById<TextView>(R.id.edtUriVideo).text.toString())

        // Setting the progress fires the seek bar's listener, which writes the rate into txtRate.
        view.findViewById<SeekBar>(R.id.seekBarRate).progress = 15
        assertEquals("15", view.findViewById<TextView>(R.id.txtRate).text.toString())
        // The page creates the GIF folder when it builds its view.
        assertTrue(gifFolder.isDirectory)
        assertEquals(gifFolder.path, view.findViewById<EditText>(R.id.edtUrlFileConvert).text.toString())
        // The default name is "GIF_" followed by the date and time to the second, then ".gif".
        assertTrue(view.findViewById<TextView>(R.id.txtTenfile).text.matches(Regex("GIF_\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d\\.gif")))
        // OK with a non-empty name closes the dialog, so rename returns false.
        assertFalse(rename(page, R.id.imvEditname, "clip.gif", R.id.btnOkedit))
        assertEquals("clip.gif", view.findViewById<TextView>(R.id.txtTenfile).text.toString())

        // The folder made with the view is gone, as when the permission came after it
        assertTrue(gifFolder.deleteRecursively())
        // single fails unless this one confirmation queued exactly one job.
        val job = queuedJobs { main.confirm(AlertDialog.BUTTON_POSITIVE) }.single()
        assertEquals("clip.gif", job.title)
        assertEquals(listOf(Uri.fromFile(video).toString()), job.cmd.inputUris)
        // The output stays a file in the GIF folder, even though that folder was deleted just
        // before confirming.
        assertEquals(Uri.fromFile(File(gifFolder, "clip.gif")).toString(), job.cmd.outputTreeUri)
        assertEquals("gif", job.cmd.oFormat)
        // The rate 15 comes from the seek bar, and transdiff is turned off because this page set
        // no transparency; the template ends with a space.
        assertEquals("-r 15 -gifflags -transdiff ", job.cmd.commandTemplate)
        assertTrue(main.page() is HomeFragment)

        // A video browsed to in external storage's folders
        main.click(R.id.ln_videotogif)
        val browsed = testVideo(File(Environment.getExternalStorageDirectory(), "Movies/clip.mp4"))
        main.click(R.id.btnAddVideo)
        // The document id primary:Movies/clip.mp4 of the external storage provider has to resolve
        // to the file under external storage's Movies folder, which the check below confirms.
        shadowOf(main).receiveResult(shadowOf(main).nextStartedActivity, Activity.RESULT_OK,
                Intent().setData(Uri.parse("content://com.android.externalstorage.documents/document/primary%3AMovies%2Fclip.mp4")))
        assertEquals(browsed.path, main.page().view!!.findViewById<TextView>(R.id.edtUriVideo).text.toString())
        val other = queuedJobs { main.confirm(AlertDialog.BUTTON_POSITIVE) }.single()
        assertEquals(listOf(Uri.fromFile(browsed).toString()), other.cmd.inputUris)

        // Without transparent diff no frame has a transparent colour
        for (gif in listOf(job, other).map { finishedGif(it) }) assertTrue(transparentFrames(gif).none { it })
    }

    @Test
    fun anEmptyNameKeepsTheDialogAndTheName() {
        val main = startMain()
        main.click(R.id.ln_videotogif)
        val page = main.page()
        val name = page.view!!.findViewById<TextView>(R.id.txtTenfile).text.toString()
        // OK with an empty name leaves the dialog open, so rename returns true.
        assertTrue(rename(page, R.id.imvEditname, "", R.id.btnOkedit))
        // Cancel closes the dialog without applying the new name.
        assertFalse(rename(page, R.id.imvEditname, "other.gif", R.id.btnCanceledit))
        assertEquals(name, page.view!!.findViewById<TextView>(R.id.txtTenfile).text.toString())
    }

    @Test
    fun withoutAVideoExitQueuesNothing() {
        val main = startMain()
        main.click(R.id.ln_videotogif)
        // The negative button leaves the settings page in place and closes the dialog.
        main.confirm(AlertDialog.BUTTON_NEGATIVE)
        assertTrue(main.page() is VideoToGifSettingFragment)
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing)

        // With no video picked, the positive button queues nothing and shows a toast instead.
        assertEquals(emptyList<Job>(), queuedJobs { main.confirm(AlertDialog.BUTTON_POSITIVE) })
        assertEquals("Bạn chưa chọn video để convert", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun cameraToGifQueuesOneGifJob() {
        val main = startMain()
        // No camera app: nothing is started
        main.click(R.id.ln_cameratogif)
        // No activity resolves ACTION_VIDEO_CAPTURE, so the click starts nothing.
        assertNull(shadowOf(main).nextStartedActivity)

        val camera = ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "camera"; name = "Camera" } }
        // Registering a resolver for the capture intent lets the next click start the camera.
        shadowOf(application.packageManager).addResolveInfoForIntent(Intent(MediaStore.ACTION_VIDEO_CAPTURE), camera)
        main.click(R.id.ln_cameratogif)
        val capture = shadowOf(main).nextStartedActivity
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, capture.action)
        // The capture result is a file URI of a real video.
        val uri = Uri.fromFile(testVideo(File(application.cacheDir, "capture.mp4")))
        shadowOf(main).receiveResult(capture, Activity.RESULT_OK, Intent().setData(uri))
        // Idling lets the result handling open GifSettingFragment.
        idle()

        val page = main.page() as GifSettingFragment
        val view = page.view!!
        assertEquals(uri.toString(), view.findViewById<TextView>(R.id.txtUriVideoRecord).text.toString())
        assertEquals(gifFolder.path, view.findViewById<TextView>(R.id.txtUrlThumuc).text.toString())
        assertTrue(view.findViewById<TextView>(R.id.txtTenfileconvert).text.startsWith("GIF_"))
        assertTrue(view.findViewById<ImageView>(R.id.imvEditNameRecord).isShown)
        assertEquals(android.R.drawable.ic_menu_edit, shadowOf(view.findViewById<ImageView>(R.id.imvEditNameRecord).drawable).createdFromResId)
        // The checkbox starts unticked; ticking it selects +transdiff in the template.
        assertFalse(view.findViewById<CheckBox>(R.id.ckb_record).isChecked)
        view.findViewById<CheckBox>(R.id.ckb_record).isChecked = true
        view.findViewById<SeekBar>(R.id.seekBarRecord).progress = 8
        assertEquals("8", view.findViewById<TextView>(R.id.txtRateKhunghinhVideo).text.toString())
        val name = view.findViewById<TextView>(R.id.txtTenfileconvert).text.toString()

        // The folder is deleted to check that a job is still queued when the folder does not exist
        // at confirm time.
        assertTrue(gifFolder.deleteRecursively())
        val job = queuedJobs { main.confirm(AlertDialog.BUTTON_POSITIVE) }.single()
        assertEquals(listOf(uri.toString()), job.cmd.inputUris)
        // The output name is the one the page showed.
        assertEquals(Uri.fromFile(File(gifFolder, name)).toString(), job.cmd.outputTreeUri)
        assertEquals("-r 8 -gifflags +transdiff ", job.cmd.commandTemplate)
        assertTrue(main.page() is HomeFragment)
        // Transparent diff: each later frame marks its unchanged pixels with a transparent colour
        val frames = transparentFrames(finishedGif(job))
        // For n frames the expected list is false followed by n−1 trues, for example [false, true,
        // true] for three frames; an empty GIF makes List(-1) throw.
        assertEquals(listOf(false) + List(frames.size - 1) { true }, frames)
    }
}
