/*
 * Fragment base that picks up a NavigationProvider host and its FragmentNavigator when attached,
 * tracks whether its instance state has been saved, and accepts dialog results. Because every
 * subclass is a ResultCallback, DialogHelper delivers the results of dialogs shown as its child
 * fragments here rather than to the activity.
 */
package com.misavo.base.fragment

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.misavo.base.activity.provider.NavigationProvider
import com.misavo.base.dialog.callback.ResultCallback
import com.misavo.base.navigation.FragmentNavigator

abstract class HostFragment() : Fragment(), ResultCallback {

    // for activity
    protected var host: NavigationProvider? = null
        private set

    /**
     * Set to true in onSaveInstanceState and reset to false by each of the creation, start and
     * resume callbacks.
     */
    private var stateSaved = false

    protected var navigator: FragmentNavigator? = null
        private set

    /**
     * Defaults to true. Overriding it to false makes BaseFragment hide the action bar instead of
     * showing it.
     */
    protected open val isInteractive: Boolean
        get() = true

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // If the context is not a NavigationProvider, host and navigator stay null.
        if (context is NavigationProvider) {
            host = context
            navigator = host?.navigator
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        stateSaved = false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        stateSaved = false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        stateSaved = false
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
        stateSaved = false
    }

    override fun onStart() {
        super.onStart()
        stateSaved = false
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        stateSaved = true
    }

    /**
     * Subclasses override this to receive child dialog results; otherwise those results are
     * discarded.
     */
    override fun onDialogResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // No-op
    }
}
