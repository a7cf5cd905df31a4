/*
 * Wraps a Job as a list item whose stable id is the job's id and whose equality and hash come from
 * the job.
 */
package com.misavo.converter.ui.screens.history

import com.misavo.converter.ui.common.ListItem
import com.misavo.converter.ui.common.StableIdItem
import com.misavo.converter.ui.job.Job

class JobModel(val job: Job) : ListItem, StableIdItem {
	override val idLong = job.id

	override fun equals(other: Any?) = this === other || (other is JobModel && job == other.job)
	override fun hashCode() = job.hashCode()
	override fun toString() = "JobModel(job=$job)"
}
