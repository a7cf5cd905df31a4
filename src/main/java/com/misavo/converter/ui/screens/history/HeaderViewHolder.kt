/*
 * Shows a LiveHeaderModel as a header row by subscribing to its text observable on the main thread
 * and writing each emitted value through the model's format string. The holder keeps one
 * subscription at a time: binding disposes the old one before subscribing again, and detaching
 * disposes it. On a stream error, the error is logged and the header is cleared.
 */
package com.misavo.converter.ui.screens.history

import android.annotation.SuppressLint
import android.support.v7.widget.AppCompatTextView
import android.view.View
import android.widget.TextView
import com.misavo.converter.ui.common.BaseViewHolder
import com.misavo.converter.ui.common.ViewHolderFactory
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import app.log.Logger
import vn.com.wes.converter.R

@SuppressLint("SetTextI18n")
class LiveHeaderViewHolder(itemView: View) : BaseViewHolder<LiveHeaderModel>(itemView) {
	class Factory : ViewHolderFactory {
		override val layoutRes = R.layout.item_header

		override fun createViewHolder(itemView: View): BaseViewHolder<*> = LiveHeaderViewHolder(itemView)
	}

	private val headerView: TextView = itemView.findViewById<AppCompatTextView>(R.id.tvHeader)
	private var liveTextSubscription: Disposable? = null

	override fun bind(model: LiveHeaderModel, position: Int) {
		// Disposing first stops a recycled holder from still receiving text from the model it
		// showed before.
		liveTextSubscription?.dispose()
		liveTextSubscription = model.liveTextObservable.observeOn(AndroidSchedulers.mainThread()).subscribe({ text ->
			headerView.text = String.format(model.headerFormat, text)
		}, {
			Logger.error(it)
			headerView.text = ""
		})
	}

	override fun onDetached() {
		super.onDetached()

		liveTextSubscription?.dispose()
	}
}
