/*
 * View helpers: inflation, visibility, a one-shot pre-draw action, a short click lockout, a grid
 * column count, single-lambda adapters for multi-method Android listeners, and toasts.
 */
package com.misavo.converter.util

import android.content.Context
import android.content.res.Resources
import android.support.annotation.LayoutRes
import android.support.annotation.StringRes
import android.support.v4.app.Fragment
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.AdapterView
import android.widget.SeekBar
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

fun ViewGroup.inflate(@LayoutRes layoutRes: Int): View {
    // attachToRoot is false: the parent supplies layout params, but the caller must add the view.
    return LayoutInflater.from(context).inflate(layoutRes, this, false)
}

fun View.show() {
    visibility = View.VISIBLE
}

fun View.hide() {
    // INVISIBLE keeps the view's space in the layout; gone() removes it.
    visibility = View.INVISIBLE
}

fun View.gone() {
    visibility = View.GONE
}

/**
 * 使view在draw前执行对应动作
 * */
fun View.doOnPreDraw(action: () -> Unit) {
    viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
        override fun onPreDraw(): Boolean {
            action()
            // Removing itself after the first call makes the action run once; returning true lets
            // that frame draw.
            viewTreeObserver.removeOnPreDrawListener(this)
            return true
        }
    })
}
/***
 * 给view在500毫秒内加一个delay，防止频繁点击
 */
fun View.disableTemporarily() {
    isEnabled = false
    // Taps during the 500 ms are dropped because the view is disabled; the re-enable runs through
    // the view's message queue.
    postDelayed({ isEnabled = true }, 500L)
}

/**
 * 计算一行所能展示item的数量
 */
fun calculateSpanCount(itemWidth: Int, spacing: Int): Int {
    var spanCount = 1
    while (true) {
        // Uses the whole screen width and not the container's. Example: width 1080, itemWidth 300,
        // spacing 16: for 2 columns, 1080-16-632=432 fits; for 3, 116 fits; for 4, -200 does not,
        // so 3 is returned. The result is at least 1.
        if (Resources.getSystem().displayMetrics.widthPixels - spacing - (itemWidth + spacing) * (spanCount + 1) < 0) {
            return spanCount
        }
        spanCount += 1
    }

}

////////////////////////////////
// TextView
////////////////////////////////
fun TextView.addLengthChangeListener(listener: (Int) -> Unit): TextWatcher {
    var lastLength = length()
    return addTextChangeListener { text ->
        if (text.length != lastLength) {
            lastLength = text.length
            listener(lastLength)
        }
    }
}


fun TextView.addTextChangeListener(listener: (CharSequence) -> Unit): TextWatcher {
    val watcher = object : TextWatcher {
        override fun afterTextChanged(s: Editable) {
            // Passes the TextView's current text; the returned watcher lets callers remove it
            // later.
            listener(text)
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    }
    this.addTextChangedListener(watcher)
    return watcher
}

////////////////////////////////
// SeekBar
////////////////////////////////
fun SeekBar.setOnProgressChangeListener(callback: (Int) -> Unit) {
    this.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
        override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
            // Fires for programmatic changes too, since fromUser is not checked.
            callback(progress)
        }

        override fun onStartTrackingTouch(seekBar: SeekBar?) {}

        override fun onStopTrackingTouch(seekBar: SeekBar?) {}
    })
}

////////////////////////////////
// Spinner
////////////////////////////////
fun Spinner.setOnItemSelectedListener(callback: (Int) -> Unit) {
    this.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
        override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
            // Only the position is passed on; onNothingSelected is ignored.
            callback(position)
        }

        override fun onNothingSelected(parent: AdapterView<*>?) {}
    }
}

/**
 * A null message shows the text "null".
 */
private fun Context.toast(message: String?, duration: Int) = Toast.makeText(this, message?:"null", duration).show()

fun Context.showToast(@StringRes messageRes: Int, duration: Int = Toast.LENGTH_SHORT) = showToast(getString(messageRes), duration)

fun Context.showToast(message: String?, duration: Int = Toast.LENGTH_SHORT) = toast(message, duration)

fun Fragment.showToast(@StringRes messageRes: Int, duration: Int = Toast.LENGTH_SHORT) = showToast(getString(messageRes), duration)

/**
 * Requires the fragment to be attached, since context!! throws otherwise.
 */
fun Fragment.showToast(message: String?, duration: Int = Toast.LENGTH_SHORT) = context!!.toast(message, duration)
