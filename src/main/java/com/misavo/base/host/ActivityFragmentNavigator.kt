/*
 * Runs fragment transactions in one container view of an activity, holding the activity and its
 * support FragmentManager until detach clears both. Every operation first checks that the activity
 * is active or that the manager is present, so after detach calls do nothing and queries give
 * false or null. showFragment replaces the container with animations and pushes a back-stack
 * entry. showFragmentWithBackStack replaces without pushing and clears any existing entries.
 * hasBackStack is the back handler and pops as it answers.
 */
package com.misavo.base.host

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import com.misavo.base.activity.BaseActivity
import com.misavo.base.navigation.FragmentNavigator
import com.misavo.base.navigation.stateStack.NavigationState
import vn.com.wes.converter.R

class ActivityFragmentNavigator(private var activity: BaseActivity?, private val containerId: Int) :
    FragmentNavigator {
    /**
     * Captured once at construction; null when the activity is null.
     */
    private var fragmentManager: FragmentManager? = activity?.supportFragmentManager
    override fun addBackStackListener(listener: FragmentManager.OnBackStackChangedListener) {
        fragmentManager?.addOnBackStackChangedListener(listener)
    }

    private val isActivityActive: Boolean
        get() = activity?.isActive ?: false

    /**
     * Returns false when the activity is inactive or the stack is empty. With entries, for example
     * a count of 2, it pops one and returns true. popBackStack is asynchronous, so the lookup
     * below still finds the fragment currently in the container, and a separate transaction then
     * removes it.
     */
    override fun hasBackStack(): Boolean {
        if (activity?.isActive != true) return false

        if (fragmentManager == null || fragmentManager!!.backStackEntryCount != 0) {
            fragmentManager?.popBackStack()

            val transaction = fragmentManager?.beginTransaction()
            val fragment = fragmentManager?.findFragmentById(containerId)
            if (fragment != null) {
                transaction?.remove(fragment)
                transaction?.commit()
            }

            return true
        }

        return false
    }

    override val currentFragment: Fragment?
        get() = fragmentManager?.findFragmentById(containerId)

    /**
     * Finishes the whole activity; the fragment back stack is left untouched.
     */
    override fun popBackStack() {
        activity?.finish()
    }

    override fun showFragment(fragment: Fragment) {
        replaceFragment(fragment, true, true)
    }

    /**
     * Entries are named by the NavigationState for this container, so every entry pushed here
     * carries the same name. Without addToBackStack, back cannot undo the replace.
     */
    fun replaceFragment(fragment: Fragment, animate: Boolean, addToBackStack: Boolean) {
        if (!isActivityActive) return

        val transaction = fragmentManager?.beginTransaction()
        if (animate && transaction != null) {
            transaction.setCustomAnimations(
                R.anim.fragment_enter,
                R.anim.fragment_exit,
                R.anim.fragment_pop_enter,
                R.anim.fragment_pop_exit
            )
        }

        transaction?.replace(containerId, fragment)

        // Built for every call, though its name is used only when the entry is pushed.
        val navigationState: NavigationState = NavigationState(containerId)
        if (addToBackStack && transaction != null) {
            transaction.addToBackStack(navigationState.backStackName)
        }

        transaction?.commit()
    }

    /**
     * Nothing is pushed here. Combined with the clearing below, the new fragment becomes the root
     * that back cannot leave.
     */
    override fun showFragmentWithBackStack(fragment: Fragment, animate: Boolean) {
        if (!isActivityActive) return

        val transaction = fragmentManager?.beginTransaction()
        if (animate && transaction != null) {
            transaction.setCustomAnimations(
                R.anim.fragment_enter,
                R.anim.fragment_exit,
                R.anim.fragment_pop_enter,
                R.anim.fragment_pop_exit
            )
        }

        transaction?.replace(containerId, fragment)

        // Clear the whole back stack when it has entries
        if (!canGoBack()) {
            // canGoBack is true for an empty stack, so this runs when entries exist. Popping
            // inclusively from the first entry's id removes them all, for example three entries
            // down to zero.
            val rootEntry = fragmentManager?.getBackStackEntryAt(0)
            if (rootEntry != null) {
                fragmentManager?.popBackStack(rootEntry.id, FragmentManager.POP_BACK_STACK_INCLUSIVE)
            }
        }

        transaction?.commit()
    }

    /**
     * Afterwards isActivityActive is false, so every transaction method returns early.
     */
    fun detach() {
        fragmentManager = null
        activity = null
    }

    // True when the back stack is empty
    override fun canGoBack(): Boolean {
        // A missing manager yields false.
        return fragmentManager?.let {
            it.backStackEntryCount <= 0
        } ?: false
    }
}
