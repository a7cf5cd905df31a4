/*
 * Robolectric tests of TrimmerActivity that use real ffmpeg and ffprobe from the host. A
 * twelve-second test video is generated in a temporary folder and passed in the intent's
 * EXTRA_VIDEO_PATH. The tests then wait for toasts and for the activity to finish, idling the main
 * looper as they go. One test saves and checks the trimmed file's folder and length; the other
 * cancels, then feeds in a text file named as a video.
 */
package com.misavo.converter.ui.activities

import android.app.Activity
import android.app.ProgressDialog
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import vn.com.wes.converter.R
import java.io.File

@RunWith(RobolectricTestRunner::class)
class TrimmerActivityTest {
    @get:Rule
    val folder = TemporaryFolder()

    private fun run(vararg command: String): String {
        // stderr is merged into stdout, so the pipe is read as one stream that holds a failing
        // command's messages.
        val process = ProcessBuilder(*command).redirectErrorStream(true).start()
        val output = process.inputStream.bufferedReader().readText()
        // A non-zero exit fails the test, with the tool's output as the message.
        assertEquals(output, 0, process.waitFor())
        return output.trim()
    }

    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 30_000
        while (!condition()) {
            // Fails after 30 s of wall-clock time; each round sleeps so background work can post
            // results, then runs what was posted.
            assertTrue("timed out", System.currentTimeMillis() < end)
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    private fun start(video: File): TrimmerActivity {
        val intent = Intent().putExtra("EXTRA_VIDEO_PATH", Uri.fromFile(video))
        return Robolectric.buildActivity(TrimmerActivity::class.java, intent).setup().get()
    }

    private fun twelveSecondVideo(): File {
        val video = File(folder.root, "clip.mp4")
        // lavfi's testsrc makes a 12 s, 64x48, 10 fps pattern with no input file.
        run("ffmpeg", "-v", "error", "-f", "lavfi", "-i", "testsrc=duration=12:size=64x48:rate=10", video.path)
        return video
    }

    @Test
    fun saveCutsTheFirstTenSecondsIntoTheVideosFolder() {
        val activity = start(twelveSecondVideo())
        // The trimmer is used only once it has reported the video prepared.
        waitFor { ShadowToast.getTextOfLatestToast() == "Video Prepared" }

        activity.findViewById<View>(R.id.videoTrimmer).findViewWithTag<View>("btSave").performClick()
        val progress = ShadowDialog.getLatestDialog() as ProgressDialog
        assertTrue(progress.isShowing)
        assertEquals("Trimming…", shadowOf(progress).message.toString())
        waitFor { activity.isFinishing }

        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        val cut = File(shadowOf(activity).resultIntent.getParcelableExtra<Uri>("LINK_VIDEO_CUT")!!.path!!)
        assertEquals("Video saved at ${cut.path}", ShadowToast.getTextOfLatestToast())
        // The cut is written next to its source, in the temporary folder.
        assertEquals(folder.root, cut.parentFile)
        val duration = run("ffprobe", "-v", "error", "-show_entries", "format=duration", "-of", "csv=p=0", cut.path)
        // The first ten seconds are kept; the range leaves room for the length ffprobe reports.
        assertTrue(duration, duration.toDouble() in 9.0..10.0)
        assertFalse(progress.isShowing)
    }

    @Test
    fun cancelFinishesWithoutResultAndANonVideoGivesTheError() {
        val activity = start(twelveSecondVideo())
        waitFor { ShadowToast.getTextOfLatestToast() == "Video Prepared" }
        activity.findViewById<View>(R.id.videoTrimmer).findViewWithTag<View>("btCancel").performClick()
        // Cancel finishes at once, with no result intent.
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).resultCode)
        assertNull(shadowOf(activity).resultIntent)

        val notVideo = folder.newFile("notes.mp4").apply { writeText("not a video") }
        start(notVideo)
        // The second activity is not kept; the wait is only for its error toast.
        waitFor { ShadowToast.getTextOfLatestToast()?.startsWith("Something went wrong") == true }
    }
}
