/*
 * Robolectric tests that drive the app's job pipeline end to end. MainActivity is started and its
 * History tab opened, then jobs are either enqueued through DatabaseProvider's worker manager or
 * written straight into the repository. Each test polls the History adapter with await until the
 * expected row appears; await idles the main looper and sleeps so background work can finish. The
 * GIF test runs a real conversion and checks the output with ffprobe, so ffprobe must be on the
 * host's PATH. The last test checks the completed-jobs stream against its own in-memory Room
 * database.
 */
package com.hk.video.converter.worker

import android.arch.persistence.room.Room
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.support.design.widget.TabLayout
import android.view.View
import android.webkit.MimeTypeMap
import android.widget.TextView
import com.misavo.base.prefs.AppPreferences
import com.misavo.converter.data.DatabaseProvider
import com.misavo.converter.ui.activities.MainActivity
import com.misavo.converter.ui.common.HeaderItem
import com.misavo.converter.ui.common.ListItem
import com.misavo.converter.ui.db.JobRepositoryImpl
import com.misavo.converter.ui.db.JobRoomDatabase
import com.misavo.converter.ui.gif.GifTaskBuilder
import com.misavo.converter.ui.job.Job
import com.misavo.converter.ui.screens.HomeFragment
import com.misavo.converter.ui.screens.testVideo
import com.misavo.converter.ui.screens.history.HistoryFragment
import com.misavo.converter.ui.screens.history.JobModel
import com.misavo.converter.ui.screens.history.LiveHeaderModel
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
import org.robolectric.RuntimeEnvironment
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
        // Tab index 1 is History.
        main.findViewById<TabLayout>(R.id.tablayout)!!.getTabAt(1)!!.select()
        // Runs whatever the tab selection posted before the fragments are looked up; single()
        // fails if there is not exactly one HomeFragment or HistoryFragment.
        shadowOf(Looper.getMainLooper()).idle()
        val home = main.supportFragmentManager.fragments.filterIsInstance<HomeFragment>().single()
        return home.childFragmentManager.fragments.filterIsInstance<HistoryFragment>().single()
    }

    /**
     * Snapshot of every row the History adapter holds, headers included, read by position.
     */
    private fun HistoryFragment.items(): List<ListItem> = (0 until adapter.itemCount).map { adapter.getItem(it) }

    /** Idles the main looper until [check] gives a value, for up to 60 s. */
    private fun <T> await(what: String, check: () -> T?): T {
        // Wall-clock deadline: the looper is idled by hand, and the sleeps give background threads
        // time to finish and post their results.
        val deadline = System.currentTimeMillis() + 60_000
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            // The first non-null value ends the wait; null means try again.
            check()?.let { return it }
            Thread.sleep(100)
        }
        throw AssertionError("$what: not within 60 s")
    }

    private fun video(): File = testVideo(File(tmp.root, "clip.mp4"))

    /**
     * One input URI and one output give exactly one job, or single() throws. The 5 passed here
     * reappears as the 5/1 frame rate the GIF test reads back.
     */
    private fun gifJob(input: File, title: String): Job = GifTaskBuilder(listOf(Uri.fromFile(input).toString()), 5, false)
            .createTasks(listOf(FinalOutput(title, Uri.fromFile(File(tmp.root, title)).toString()))).single()

    /** Waits until History lists [title] under Finished; gives its job and its row. */
    private fun awaitCompleted(history: HistoryFragment, title: String): Pair<Job, View> {
        val position = await(title) {
            // indexOfFirst gives -1 while the completed row is missing, and takeIf turns that into
            // null so await keeps polling.
            history.items().indexOfFirst { it is JobModel && it.job.title == title && it.job.isCompleted }.takeIf { it >= 0 }
        }
        val items = history.items()
        // The Finished header must exist and come before the row: a missing header gives -1, which
        // falls outside the range.
        assertTrue(items.indexOfFirst { it is HeaderItem && it.header == "Finished" } in 0 until position)
        val list = history.requireView().findViewById<RecyclerViewContainer>(R.id.recyclerViewContainer)!!.recyclerView
        // Rows off screen have no view holder, so the list is scrolled and laid out before
        // findViewHolderForAdapterPosition is asked.
        list.scrollToPosition(position)
        shadowOf(Looper.getMainLooper()).idle()
        return (items[position] as JobModel).job to list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    private fun View.text(id: Int) = findViewById<TextView>(id)!!.text.toString()

    @Test
    fun gifJobEndsFinishedWithARealGif() {
        val history = openHistory()
        // Read before enqueueing so the check after completion sees exactly one more success.
        val count = AppPreferences.instance.successJobsCount
        DatabaseProvider.getJobWorkerManager().enqueue(gifJob(video(), "clip.gif"))

        val (job, row) = awaitCompleted(history, "clip.gif")
        assertEquals(Job.FINISHED, job.status)
        assertEquals(listOf("clip.gif", "Finished"), listOf(row.text(R.id.tvTitle), row.text(R.id.tvJobStatus)))
        assertEquals(count + 1, AppPreferences.instance.successJobsCount)
        val gif = File(tmp.root, "clip.gif")
        // A GIF file starts with these six ASCII bytes.
        assertEquals("GIF89a", String(gif.readBytes().copyOf(6)))
        // Needs ffprobe on the host; it prints the stream's frame rate as a fraction, such as 5/1.
        val probe = ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "stream=r_frame_rate", "-of", "csv=p=0", gif.path).start()
        assertEquals("5/1", probe.inputStream.bufferedReader().readText().trim())

        // A tap on the finished job opens its output
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("gif", "image/gif")
        row.performClick()
        val view = shadowOf(history.activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, view.action)
        assertEquals(Uri.fromFile(gif), view.data)
        assertEquals("image/gif", view.type)
    }

    @Test
    fun nonMediaInputFailsWithItsReason() {
        val history = openHistory()
        val text = File(tmp.root, "notes.txt").apply { writeText("not a video") }
        DatabaseProvider.getJobWorkerManager().enqueue(gifJob(text, "notes.gif"))

        val (job, row) = awaitCompleted(history, "notes.gif")
        assertEquals(Job.FAILED, job.status)
        // FFmpeg's own message, without its version banner
        assertTrue(job.reason!!, job.reason!!.matches(Regex("Exit code: 1\n.*input0: Invalid data found when processing input")))
        assertEquals("Failed: ${job.reason}", row.text(R.id.tvJobStatus))
    }

    @Test
    fun jobLeftRunningRunsAgainAfterTheNextStart() {
        val history = openHistory()
        // Stored as RUNNING without any worker taking it, the state a job cut off mid-run would be
        // left in.
        val job = gifJob(video(), "again.gif").copy(status = Job.RUNNING)
        DatabaseProvider.jobRepository().insertJob(job).blockingGet()

        // Calling init again acts as the next app start, which must pick up the RUNNING job and
        // run it to the end.
        DatabaseProvider.init()
        assertEquals(Job.FINISHED, awaitCompleted(history, "again.gif").first.status)
        assertTrue(File(tmp.root, "again.gif").length() > 0)
    }

    @Test
    fun historyListsUnfinishedJobsRunningFirstThenPreparingReadyPending() {
        val history = openHistory()
        val repository = DatabaseProvider.jobRepository()
        // Stored without waking the worker, so they keep their states
        val jobs = listOf(Job.PENDING, Job.RUNNING, Job.READY, Job.PREPARING).map {
            // insertJob gives back the stored job with its id, kept for the cleanup below. The
            // input does not exist, since these jobs are never run.
            repository.insertJob(gifJob(File("none"), "state$it.gif").copy(status = it)).blockingGet()
        }
        val items = await("four jobs listed") {
            history.items().takeIf { items -> items.count { it is JobModel && it.job.title.startsWith("state") } == 4 }
        }
        // Removed as soon as the list is captured, before any assertion can fail.
        jobs.forEach { repository.deleteJob(it.id, true).blockingAwait() }

        // Everything above the Finished header; with no such header, takeWhile keeps the whole
        // list.
        val unfinished = items.takeWhile { !(it is HeaderItem && it.header == "Finished") }
        // Section titles come from two item types: a fixed HeaderItem text, or a LiveHeaderModel
        // format in which the Running section keeps its %1$s placeholder unfilled.
        val headers = unfinished.mapNotNull { (it as? HeaderItem)?.header ?: (it as? LiveHeaderModel)?.headerFormat }
        // The jobs were inserted as Pending, Running, Ready, Preparing, so this order comes from
        // how History sorts its sections.
        assertEquals(listOf("Running: %1\$s", "Preparing", "Ready", "Pending"), headers)
        val states = unfinished.filterIsInstance<JobModel>().filter { it.job.title.startsWith("state") }.map { it.job.status }
        assertEquals(listOf(Job.RUNNING, Job.PREPARING, Job.READY, Job.PENDING), states)
    }

    @Test
    fun completedJobsAreQueriedOffTheMainThreadAndFollowEachUpdate() {
        // Room refuses queries on the main thread, on which this test subscribes
        val dao = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), JobRoomDatabase::class.java).build().getJobDao()
        val repository = JobRepositoryImpl(dao)
        // test() subscribes at once, so the first value is the state before the insert.
        val completed = repository.observeCompletedJobs().map { jobs -> jobs.map { it.id } }.test()
        val job = repository.insertJob(gifJob(File("none"), "done.gif").copy(status = Job.FINISHED)).blockingGet()
        // Started again: no longer completed
        repository.updateJob(job.copy(status = Job.PENDING), false).blockingAwait()
        // Three values in order: empty at subscription, the job once FINISHED, and empty again
        // once it is set back to PENDING.
        completed.awaitCount(3).assertNoErrors().assertValues(emptyList(), listOf(job.id), emptyList())
    }
}
