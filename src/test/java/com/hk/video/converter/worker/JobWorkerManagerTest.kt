package com.hk.video.converter.worker

import android.net.Uri
import android.os.Looper
import android.support.design.widget.TabLayout
import android.widget.TextView
import com.misavo.base.prefs.AppPreferences
import com.misavo.converter.data.DatabaseProvider
import com.misavo.converter.ui.activities.MainActivity
import com.misavo.converter.ui.common.HeaderItem
import com.misavo.converter.ui.gif.GifTaskBuilder
import com.misavo.converter.ui.job.Job
import com.misavo.converter.ui.screens.HomeFragment
import com.misavo.converter.ui.screens.history.HistoryFragment
import com.misavo.converter.ui.screens.history.JobModel
import com.misavo.converter.view.RecyclerViewContainer
import com.misavo.converter.worker.ConvertJob.FinalOutput
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import vn.com.wes.converter.R
import java.io.File

@RunWith(RobolectricTestRunner::class)
class JobWorkerManagerTest {
    @get:Rule
    val tmp = TemporaryFolder()

    /** The History tab of the started app. */
    private fun openHistory(): HistoryFragment {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<TabLayout>(R.id.tablayout).getTabAt(1)!!.select()
        shadowOf(Looper.getMainLooper()).idle()
        val home = main.supportFragmentManager.fragments.filterIsInstance<HomeFragment>().single()
        return home.childFragmentManager.fragments.filterIsInstance<HistoryFragment>().single()
    }

    private fun video(): File = File(tmp.root, "clip.mp4").also {
        val ffmpeg = ProcessBuilder("ffmpeg", "-v", "error", "-f", "lavfi", "-i", "testsrc=duration=1:size=64x48:rate=10", it.path)
        assertEquals(0, ffmpeg.inheritIO().start().waitFor())
    }

    private fun gifJob(input: File, title: String): Job = GifTaskBuilder(listOf(Uri.fromFile(input).toString()), 5, false)
            .createTasks(listOf(FinalOutput(title, Uri.fromFile(File(tmp.root, title)).toString()))).single()

    /** Idles the main looper until History shows [title] completed, for up to 60 s; returns its row's texts. */
    private fun awaitCompleted(history: HistoryFragment, title: String): Pair<List<String>, Job> {
        val deadline = System.currentTimeMillis() + 60_000
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            val items = (0 until history.adapter.itemCount).map { history.adapter.getItem(it) }
            val position = items.indexOfFirst { it is JobModel && it.job.title == title && it.job.isCompleted }
            if (position >= 0) {
                val finishedHeader = items.indexOfFirst { it is HeaderItem && it.header == "Finished" }
                assertTrue(finishedHeader in 0 until position)
                val recyclerView = history.requireView().findViewById<RecyclerViewContainer>(R.id.recyclerViewContainer).recyclerView
                recyclerView.scrollToPosition(position)
                shadowOf(Looper.getMainLooper()).idle()
                val row = recyclerView.findViewHolderForAdapterPosition(position)!!.itemView
                val texts = listOf(R.id.tvTitle, R.id.tvJobStatus).map { row.findViewById<TextView>(it).text.toString() }
                return texts to (items[position] as JobModel).job
            }
            Thread.sleep(100)
        }
        throw AssertionError("$title did not complete")
    }

    @Test
    fun gifJobEndsFinishedWithARealGif() {
        val history = openHistory()
        val count = AppPreferences.instance.successJobsCount
        DatabaseProvider.getJobWorkerManager().enqueue(gifJob(video(), "clip.gif"))

        val (texts, job) = awaitCompleted(history, "clip.gif")
        assertEquals(listOf("clip.gif", "Finished"), texts)
        assertEquals(Job.FINISHED, job.status)
        assertEquals(count + 1, AppPreferences.instance.successJobsCount)
        val gif = File(tmp.root, "clip.gif")
        assertEquals("GIF89a", String(gif.readBytes().copyOf(6)))
        val probe = ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "stream=r_frame_rate", "-of", "csv=p=0", gif.path).start()
        assertEquals("5/1", probe.inputStream.bufferedReader().readText().trim())
    }

    @Test
    fun nonMediaInputFailsWithItsReason() {
        val history = openHistory()
        val text = File(tmp.root, "notes.txt").apply { writeText("not a video") }
        DatabaseProvider.getJobWorkerManager().enqueue(gifJob(text, "notes.gif"))

        val (texts, job) = awaitCompleted(history, "notes.gif")
        assertEquals(Job.FAILED, job.status)
        assertTrue(job.reason!!, job.reason!!.startsWith("Exit code: "))
        assertTrue(job.reason!!, job.reason!!.contains("Invalid data found when processing input"))
        assertEquals("Failed: ${job.reason}", texts[1])
    }

    @Test
    fun jobLeftRunningRunsAgainAfterTheNextStart() {
        val history = openHistory()
        val job = gifJob(video(), "again.gif").copy(status = Job.RUNNING)
        DatabaseProvider.jobRepository().insertJob(job).blockingGet()

        DatabaseProvider.init()
        assertEquals(Job.FINISHED, awaitCompleted(history, "again.gif").second.status)
        assertTrue(File(tmp.root, "again.gif").length() > 0)
    }
}
