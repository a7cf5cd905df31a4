/*
 * Fragment base that inflates the layout a subclass names and pulls the API config and the
 * navigation and drawer controllers from an activity that implements AppComponents. These are read
 * in onAttach, and read again in onActivityCreated if navigation was still missing. The fragment
 * then registers with the navigation controller and sets the action bar. HostFragment's onAttach
 * runs first and supplies the host these reads depend on.
 */
package com.misavo.base.fragment

import android.app.Activity
import android.arch.lifecycle.LiveData
import android.arch.lifecycle.Observer
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.support.v4.app.FragmentActivity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.misavo.base.activity.provider.AppComponents
import com.misavo.base.api.ApiConfig
import com.misavo.base.drawer.DrawerController
import com.misavo.base.ui.NavigationController

abstract class BaseFragment() : HostFragment() {

    private var apiConfig: ApiConfig? = null

    private var navigationController: NavigationController? = null
    protected lateinit var activity: Activity

    var drawerController: DrawerController? = null
        private set

    private var handler: Handler? = null

    init {
        // Sets an empty Bundle at construction so that arguments is non-null unless a caller
        // replaces it.
        arguments = Bundle()
    }

    abstract fun getLayoutResId(): Int

    fun requireView(): View = view ?: throw IllegalStateException("Fragment $this has no view")

    fun hostActivity(): FragmentActivity = requireActivity()

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Throws ClassCastException if the context is not an Activity.
        activity = context as Activity
        // host is set only during super.onAttach, so this read must stay after that call.
        val host = host
        if (host is AppComponents) {
            apiConfig = host.apiConfig
            navigationController = host.navigationController
            drawerController = host.drawerController
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        val layout = getLayoutResId()
        // A subclass that returns 0 falls back to the view from HostFragment, which is the plain
        // Fragment default.
        return if (layout != 0) {
            inflater.inflate(layout, container, false)
        }else{
            view
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val host = host
        if (navigationController == null && host is AppComponents) {
            navigationController = host.navigationController
            drawerController = host.drawerController
        }
        // The fragment registers itself first. Interactive fragments then show the action bar, and the
        // others hide it.
        navigationController?.addFragment(this)
        if (isInteractive) {
            navigationController?.showActionBar()
        } else {
            navigationController?.hideActionBar()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        handler?.removeCallbacksAndMessages(null)
        handler = null
    }

    // Observes with this fragment as lifecycle owner and skips null values
    protected fun <T> observeLiveData(liveData: LiveData<T>, action: (T) -> Unit) {
        liveData.observe(this@BaseFragment, object : Observer<T> {
            override fun onChanged(value: T?) {
                if (value != null) {
                    action.invoke(value)
                }
            }
        })
    }
}
