/*
 * Pairs a header format string with an observable that supplies its text, and takes its stable id
 * from the format string alone.
 */
package com.misavo.converter.ui.screens.history

import com.misavo.converter.ui.common.ListItem
import com.misavo.converter.ui.common.StableIdItem
import com.misavo.converter.ui.common.StringIdRegistry
import io.reactivex.Observable

class LiveHeaderModel(val headerFormat: String, val liveTextObservable: Observable<String>) : ListItem, StableIdItem {
	override val idLong: Long by lazy {
		StringIdRegistry.getId(headerFormat)
	}

	/**
	 * Unlike the id, equality also compares the observable, so models with the same format but
	 * different streams are unequal.
	 */
	override fun equals(other: Any?) = this === other || (other is LiveHeaderModel && headerFormat == other.headerFormat && liveTextObservable == other.liveTextObservable)
	override fun hashCode() = headerFormat.hashCode() * 31 + liveTextObservable.hashCode()
	override fun toString() = "LiveHeaderModel(headerFormat=$headerFormat, liveTextObservable=$liveTextObservable)"
}
