/*
 * Runs stored conversion jobs one after another on a single background thread. A pending job is
 * prepared first: FFmpeg is installed, its inputs are copied into a per-job folder and it is
 * marked ready. runJobs takes ready jobs before pending ones, so a prepared job then runs FFmpeg
 * and has its output copied out. Any exception marks the job failed, deletes its folder, and the
 * loop goes on.
 */
package com.hk.video.converter.worker

import android.app.NotificationManager
import android.content.Context
import android.net.Uri
import com.misavo.base.prefs.AppPreferences
import com.misavo.converter.conversion.FileNameProvider
import com.misavo.converter.describeError
import com.misavo.converter.exception.UnhappyExitCodeException
import com.misavo.converter.notification.ConverterNotifier
import com.misavo.converter.ui.db.JobRepository
import com.misavo.converter.ui.job.Job
import com.misavo.converter.util.ensureDirectory
import com.misavo.converter.util.toUri
import com.misavo.converter.worker.FFmpegInstaller
import com.misavo.converter.worker.StreamCopyThread
import com.misavo.converter.worker.UriStreamSource
import com.misavo.converter.worker.reportNonFatal
import java.io.File
import java.util.concurrent.Executors

/**
 * Runs the queued jobs through FFmpeg, one at a time: pending → preparing (FFmpeg and the inputs
 * copied into the app's files) → ready → running → finished or failed.
 */
class JobWorkerManager(private val context: Context, private val repository: JobRepository) {

    /**
     * With one thread, jobs never overlap. Extra runJobs calls wait behind the current one and
     * find nothing left.
     */
    private val worker = Executors.newSingleThreadExecutor { r -> Thread(r, "JobWorkerThread") }
    private val notifier by lazy { ConverterNotifier(context) }
    private val ffmpeg = File(context.filesDir, "ffmpeg")

    init {
        worker.execute {
            // Jobs cut off when the app died start over
            repository.getJobsByStatus(Job.PREPARING, Job.RUNNING).blockingGet().forEach {
                repository.updateJob(it.copy(status = Job.PENDING), false).blockingAwait()
            }
            runJobs()
        }
    }

    /** Stores the job as pending and wakes the worker. */
    fun enqueue(job: Job) {
        // runJobs is queued only after the insert succeeds; an insert error is reported and
        // nothing runs.
        repository.insertJob(job.copy(status = Job.PENDING))
                .subscribe({ worker.execute { runJobs() } }, { reportNonFatal(it, "enqueue") })
    }

    private fun runJobs() {
        while (true) {
            // A prepared job runs before the next one is prepared. The loop ends when neither
            // query returns a job.
            val job = repository.getReadyJob().blockingGet().value
                    ?: repository.getPendingJob().blockingGet().value ?: break
            try {
                if (job.status == Job.READY) run(job) else prepare(job)
            } catch (e: Throwable) {
                reportNonFatal(e, "JobWorkerManager")
                workDir(job).deleteRecursively()
                val reason = describeError(e, context, e.message ?: e.toString())
                repository.updateJob(job.copy(status = Job.FAILED, reason = reason), true).blockingAwait()
            }
        }
        (context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).cancel(NOTIFICATION_ID)
    }

    private fun prepare(job: Job) {
        // Marked preparing first, so if the app dies mid-copy, init sends the job back to pending.
        repository.updateJob(job.copy(status = Job.PREPARING), false).blockingAwait()
        FFmpegInstaller.prepareFFmpeg(context, ffmpeg)
        val dir = workDir(job).ensureDirectory()
        // Inputs become input0, input1 and so on, matching the -i arguments that run builds.
        job.cmd.inputUris.forEachIndexed { i, uri -> copy(uri.toUri(), Uri.fromFile(File(dir, "input$i"))) }
        repository.updateJob(job.copy(status = Job.READY), false).blockingAwait()
    }

    private fun run(job: Job) {
        repository.updateJob(job.copy(status = Job.RUNNING), false).blockingAwait()
        FileNameProvider.setFileName(job.title)
        notifier.showNotification(NOTIFICATION_ID, notifier.buildNotification())
        val dir = workDir(job)
        val output = File(dir, "output.${job.cmd.oFormat}")
        // With two inputs, template "-vf  fps=10" and oFormat gif, the command is: ffmpeg
        // -hide_banner -y -i dir/input0 -i dir/input1 -vf fps=10 dir/output.gif. Splitting on
        // spaces means no argument can hold a space.
        val command = listOf(ffmpeg.path, "-hide_banner", "-y") +
                job.cmd.inputUris.indices.flatMap { listOf("-i", File(dir, "input$it").path) } +
                job.cmd.commandTemplate.split(' ').filter { it.isNotEmpty() } +
                output.path
        // Stderr is merged and read to the end before waitFor, so FFmpeg cannot stall on a full
        // pipe.
        val process = ProcessBuilder(command).redirectErrorStream(true).start()
        val lastLines = ArrayDeque<String>()
        process.inputStream.bufferedReader().forEachLine {
            lastLines.addLast(it)
            if (lastLines.size > 5) lastLines.removeFirst()
        }
        val exitCode = process.waitFor()
        if (exitCode != 0) throw UnhappyExitCodeException(exitCode, lastLines.joinToString("\n"))
        copy(Uri.fromFile(output), job.cmd.outputTreeUri.toUri())
        dir.deleteRecursively()
        AppPreferences.instance.successJobsCount += 1
        repository.updateJob(job.copy(status = Job.FINISHED), true).blockingAwait()
    }

    private fun copy(from: Uri, to: Uri) {
        var error: Throwable? = null
        // The thread is joined at once, so copy blocks the worker; its error is rethrown here for
        // runJobs to catch.
        StreamCopyThread().apply {
            input = UriStreamSource(context, from)
            output = UriStreamSource(context, to)
            bufferSize = 64 * 1024
            onError = { error = it }
            start()
            join()
        }
        error?.let { throw it }
    }

    private fun workDir(job: Job) = File(context.filesDir, "jobs/${job.id}")

    private companion object {
        const val NOTIFICATION_ID = 1
    }
}
