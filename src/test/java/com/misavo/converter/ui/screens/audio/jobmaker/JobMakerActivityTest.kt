/*
 * Robolectric tests that walk JobMakerActivity's wizard. They pick files from external storage,
 * choose a format and its options, pick and name the outputs, then wait for the conversion engine
 * to finish the jobs and check the files it wrote. Views are found by their text through a
 * recursive walk of the window's view tree. A tap climbs from the matching text up to the nearest
 * view that has a click listener. convert() chains the steps in the order the wizard needs and
 * returns the completed jobs to each format test; the last tests cover the entry from
 * MainActivity, the hints that Next gives, and the removal of an observer from the view model's
 * reset event.
 */
package com.misavo.converter.ui.screens.audio.jobmaker

import android.Manifest
import android.arch.lifecycle.Observer
import android.app.AlertDialog
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.SeekBar
import android.widget.Spinner
import android.widget.TextView
import com.misavo.base.prefs.AppPreferences
import com.misavo.converter.data.DatabaseProvider
import com.misavo.converter.ui.activities.MainActivity
import com.misavo.converter.ui.job.Job
import com.misavo.converter.ui.screens.transparentFrames
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import vn.com.wes.converter.R
import java.io.File
import java.time.Duration
import kotlin.concurrent.thread

@RunWith(RobolectricTestRunner::class)
class JobMakerActivityTest {

    private val looper get() = shadowOf(Looper.getMainLooper())
    private val external get() = Environment.getExternalStorageDirectory()
    /**
     * The activity is set by start() or directly by a test; reading it before either throws.
     */
    private lateinit var activity: JobMakerActivity

    @Before
    fun setUp() {
        // The preference object outlives each test's application; the output step starts at
        // external storage when no folder was saved.
        AppPreferences.instance.lastOutputFolder = null
    }

    private fun start() {
        activity = Robolectric.buildActivity(JobMakerActivity::class.java).setup().get()
        looper.idle()
    }

    /**
     * Two real clips in external storage's "media" folder: one second of video, five of sound
     * (1.5 s silence, 2 s tone, 1.5 s silence).
     */
    private fun makeClips() {
        // This folder is what tap("media") opens in the wizard's file list.
        val media = File(external, "media").apply { mkdirs() }
        for (name in listOf("clip1.mp4", "clip2.mp4")) {
            // The video is encoded with mpeg4 and the audio with aac, and both clips get the same
            // content.
            val ffmpeg = ProcessBuilder("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i",
                    "testsrc=duration=1:size=64x48:rate=10", "-f", "lavfi", "-i", "sine=duration=2,adelay=1500:all=1,apad=pad_dur=1.5",
                    "-c:v", "mpeg4", "-c:a", "aac", File(media, name).path).inheritIO().start()
            // A non-zero exit fails the test before the wizard starts.
            assertEquals(0, ffmpeg.waitFor())
        }
    }

    /**
     * Lists the root followed by all of its descendants, depth first; for example, a group holding
     * two TextViews gives three entries.
     */
    private fun views(root: View = activity.window.decorView): List<View> = listOf(root) +
            ((root as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { views(group.getChildAt(it)) } }
                    ?: emptyList())

    /** Taps the shown row or button that holds this text. */
    private fun tap(text: String) {
        // Uses the first shown TextView whose text matches; the !! fails the test if no such view
        // is on screen.
        var view = shown(text)!!
        // Climbs from the label to the nearest ancestor with a click listener, such as the row
        // that holds it. If none is found, the cast of the decor view's parent fails.
        while (!view.hasOnClickListeners()) view = view.parent as View
        view.performClick()
        looper.idle()
    }

    private fun next() {
        activity.findViewById<View>(R.id.ivNext).performClick()
        // Idling for 500 ms of clock time also runs tasks posted with a delay within that span.
        looper.idleFor(Duration.ofMillis(500))
    }

    private fun title() = activity.findViewById<TextView>(R.id.tvTitle).text.toString()

    /**
     * isShown leaves out views that are hidden, such as the rows of an earlier step.
     */
    private fun shown(text: String) = views().firstOrNull { it is TextView && it.text.toString() == text && it.isShown }

    /**
     * All EditTexts in the window, in tree order; on the output step these are the output names.
     */
    private fun outputNames() = views().filterIsInstance<EditText>()

    /**
     * Takes both clips through the wizard to [format], with [options] set on step 3 and the
     * outputs named first and second in a new folder "out"; returns the jobs once they completed.
     */
    private fun convert(format: String, options: () -> Unit, outputStep: () -> Unit = {}): List<Job> {
        makeClips()
        start()
        // Opens the media folder so that both clips are listed.
        tap("media")
        tap("clip1.mp4")
        tap("clip2.mp4")
        assertEquals("2 files selected", title())
        next()
        tap(format)
        assertEquals("Convert to $format", title())
        options()
        next()
        assertEquals("Output", title())
        outputStep()
        // Creates the folder "out" through the dialog and makes it the output folder.
        tap("Create new folder")
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        // single fails unless the dialog holds exactly one text field.
        views(dialog.window!!.decorView).filterIsInstance<EditText>().single().setText("out")
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        looper.idle()
        val ext = format.lowercase()
        // The default names come from the input names with the format in lowercase as extension;
        // for example, GIF gives clip1.gif and clip2.gif.
        assertEquals(listOf("clip1.$ext", "clip2.$ext"), outputNames().map { it.text.toString() })
        outputNames()[0].setText("first.$ext")
        outputNames()[1].setText("second.$ext")
        next()
        assertEquals("Job created", title())
        val out = File(external, "out")
        // The folder that was used is saved as lastOutputFolder; setUp clears it before each test.
        assertEquals(out.path, AppPreferences.instance.lastOutputFolder)
        return awaitJobs(out)
    }

    /** Waits up to 60 s for the engine to complete the two jobs writing into [out]. */
    private fun awaitJobs(out: File): List<Job> {
        val dao = DatabaseProvider.database().getJobDao()
        val deadline = System.currentTimeMillis() + 60_000
        var jobs = emptyList<Job>()
        // Polls until both jobs are found or 60 s pass; the assertions below then report what was
        // missing.
        while (jobs.size < 2 && System.currentTimeMillis() < deadline) {
            looper.idle()
            Thread.sleep(100)
            // The query runs on a worker thread that is joined at once, so the DAO is never called
            // from the main thread; matching the output URI's prefix skips jobs written elsewhere
            // by earlier tests.
            thread { jobs = dao.getCompletedJobs().filter { it.cmd.outputTreeUri.startsWith(Uri.fromFile(out).toString()) } }.join()
        }
        // Sorting by title puts the first.* job before the second.* job.
        jobs = jobs.sortedBy { it.title }
        assertEquals(listOf("first", "second"), jobs.map { it.title.substringBefore('.') })
        jobs.forEach {
            // The job's reason is the failure message, so a job that did not finish shows why.
            assertEquals(it.reason, Job.FINISHED, it.status)
            assertEquals(Uri.fromFile(File(out, it.title)).toString(), it.cmd.outputTreeUri)
        }
        // Each job has one input, and its last path segment names the clip it came from.
        assertEquals(listOf("clip1.mp4", "clip2.mp4"), jobs.map { Uri.parse(it.cmd.inputUris.single()).lastPathSegment })
        return jobs
    }

    /**
     * Checks a file's signature: "GIF8" at offset 0 for GIF, "ftyp" at offset 4 for MP4 (after the
     * box size), and "fLaC" at offset 0 for FLAC.
     */
    private fun assertFileStartsWith(file: File, offset: Int, magic: String) =
            assertEquals(magic, String(file.readBytes().copyOfRange(offset, offset + magic.length)))

    @Test
    fun gifJobsRunAndContinueStartsAgain() {
        val jobs = convert("GIF", {
            views().filterIsInstance<SeekBar>().single().progress = 5
            views().filterIsInstance<CheckBox>().single().isChecked = true
        })
        // The rate 5 and the ticked checkbox give "-r 5" with +transdiff.
        jobs.forEach { assertEquals("-r 5 -gifflags +transdiff ", it.cmd.commandTemplate) }
        assertFileStartsWith(File(external, "out/second.gif"), 0, "GIF8")
        // Transparency: each later frame marks its unchanged pixels with a transparent colour
        val frames = transparentFrames(File(external, "out/first.gif"))
        assertEquals(listOf(false) + List(frames.size - 1) { true }, frames)

        // Starting again clears the selection and disables Back, and clip1.mp4 is no longer
        // marked.
        tap("Convert other files")
        assertEquals("0 files selected", title())
        assertFalse(activity.findViewById<View>(R.id.ivBack).isEnabled)
        assertFalse(shown("clip1.mp4")!!.isSelected)
    }

    @Test
    fun mp4JobsRunAndNamesOfExistingFilesAreMarked() {
        // Spinner position 0 is expected to put "-q:v 2 " in each template.
        val jobs = convert("MP4", { views().filterIsInstance<Spinner>().single().setSelection(0) }) {
            // In the folder of the clips both default names are taken; back up to go elsewhere.
            tap("media")
            // In the media folder clip1.mp4 and clip2.mp4 already exist, so both default names are
            // marked with an error.
            assertTrue(outputNames().all { it.error != null })
            // Tapping the external storage folder's name goes back up a level, where the names are
            // free.
            tap(external.name)
            assertTrue(outputNames().all { it.error == null })
        }
        jobs.forEach { assertTrue(it.cmd.commandTemplate.contains("-q:v 2 ")) }
        assertFileStartsWith(File(external, "out/first.mp4"), 4, "ftyp")
        assertFileStartsWith(File(external, "out/second.mp4"), 4, "ftyp")
    }

    @Test
    fun flacJobsRunAndExitShowsMainScreen() {
        val jobs = convert("FLAC", {
            // The seek bar value 8 becomes the compression level, and the ticked checkbox adds
            // silenceremove.
            views().filterIsInstance<SeekBar>().single().progress = 8
            views().filterIsInstance<CheckBox>().single().isChecked = true
        })
        jobs.forEach {
            assertTrue(it.cmd.commandTemplate.contains("-compression_level 8 "))
            assertTrue(it.cmd.commandTemplate.contains("silenceremove"))
        }
        assertFileStartsWith(File(external, "out/first.flac"), 0, "fLaC")
        assertFileStartsWith(File(external, "out/second.flac"), 0, "fLaC")
        // Trimmed to the tone
        val probe = ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "format=duration", "-of", "csv=p=0",
                File(external, "out/first.flac").path).start()
        // The clip holds 5 s of sound, but the output lasts about 2 s (±0.1), so the silence
        // around the tone was removed.
        assertEquals(2.0, probe.inputStream.bufferedReader().readText().trim().toDouble(), 0.1)

        tap("Exit")
        assertTrue(activity.isFinishing)
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun convertEntryOpensWizardAndNextGivesHints() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        looper.idle()
        // The audio entry starts JobMakerActivity; its intent is then used to build the wizard.
        main.findViewById<View>(R.id.ln_convertaudio).performClick()
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(JobMakerActivity::class.java.name, intent.component!!.className)
        // An empty a.mp3 in the root of external storage gives step 1 a file to select.
        File(external, "a.mp3").writeText("")
        activity = Robolectric.buildActivity(JobMakerActivity::class.java, intent).setup().get()
        looper.idle()
        assertEquals("0 files selected", title())

        // Next with nothing selected shows a hint and stays on step 1.
        next()
        assertEquals("Select at least 1 file", ShadowToast.getTextOfLatestToast())
        assertEquals("0 files selected", title())

        assertEquals(View.GONE, activity.findViewById<View>(R.id.peakArea).visibility)

        tap("a.mp3")
        next()
        // Step 2: every format is enabled now, and Next only asks for one.
        assertNull(shown("a.mp3"))
        // FLAC's alpha of 1 marks it as enabled.
        assertEquals(1f, shown("FLAC")!!.alpha)
        // Next with no format chosen shows a hint and stays on step 2.
        next()
        assertEquals("Please select an option", ShadowToast.getTextOfLatestToast())
        assertEquals("1 file selected", title())

        // Going back keeps the selection made on step 1.
        activity.findViewById<View>(R.id.ivBack).performClick()
        looper.idle()
        assertTrue(shown("a.mp3")!!.isSelected)
    }

    @Test
    fun aRemovedResetObserverIsNotCalled() {
        val resets = mutableListOf<Any?>()
        val observer = Observer<Any?> { resets += it }
        JobMakerViewModel().apply {
            resetEvent().observeForever(observer)
            // The observer is removed before startNewJob fires the reset event, so it is never
            // called and resets stays empty.
            resetEvent().removeObserver(observer)
            startNewJob()
        }
        assertEquals(emptyList<Any?>(), resets)
    }
}
