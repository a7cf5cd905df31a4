/*
 * Binds one job row in the history list: the title, a status text chosen from the job's status,
 * and a click that opens the output of a finished job. Opening builds an ACTION_VIEW intent from
 * the job's output URI and a MIME type looked up from its output format.
 */
package com.misavo.converter.ui.screens.history

import android.content.Intent
import android.net.Uri
import android.view.View
import android.webkit.MimeTypeMap
import android.widget.TextView
import com.misavo.converter.ui.common.BaseViewHolder
import com.misavo.converter.ui.common.ViewHolderFactory
import com.misavo.converter.ui.job.Job
import vn.com.wes.converter.R

/**
 * A job's title and state (a failed job's reason); a tap on a finished job opens its output.
 */
class JobViewHolder(itemView: View) : BaseViewHolder<JobModel>(itemView) {
    class JobModelFactory : ViewHolderFactory {
        override val layoutRes = R.layout.item_job

        override fun createViewHolder(itemView: View): BaseViewHolder<*> = JobViewHolder(itemView)
    }

    private val titleView: TextView = itemView.findViewById(R.id.tvTitle)
    private val statusView: TextView = itemView.findViewById(R.id.tvJobStatus)

    override fun bind(item: JobModel, position: Int) {
        val job = item.job
        val resources = itemView.resources
        titleView.text = job.title
        // Any status not listed here shows as running. A failed job's reason fills the placeholder
        // in the failed string.
        statusView.text = when (job.status) {
            Job.FAILED -> resources.getString(R.string.job_status_failed, job.reason)
            Job.FINISHED -> resources.getString(R.string.header_finished_job)
            Job.PENDING -> resources.getString(R.string.header_pending_job)
            Job.READY -> resources.getString(R.string.header_ready_job)
            Job.PREPARING -> resources.getString(R.string.header_preparing_job)
            else -> resources.getString(R.string.job_status_running)
        }
        // For other statuses the listener is set to null, which clears one left by a finished job
        // when this holder is reused.
        itemView.setOnClickListener(if (job.status == Job.FINISHED) View.OnClickListener { open(job) } else null)
    }

    private fun open(job: Job) {
        // The output is a file: URI, which may only be passed on with StrictMode's check off
        if (isDisabledFileExposedStrictMode) {
            // getMimeTypeFromExtension returns null for an extension it does not know, and the
            // intent then carries no type.
            val type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(job.cmd.oFormat)
            itemView.context.startActivity(Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse(job.cmd.outputTreeUri), type))
        }
    }
}
