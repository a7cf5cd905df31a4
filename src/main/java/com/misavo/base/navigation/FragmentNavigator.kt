/*
 * Declares how screens swap fragments in one container and move through the fragment back stack;
 * it holds no state of its own.
 */
package com.misavo.base.navigation

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager

interface FragmentNavigator {

  val currentFragment: Fragment?
  fun showFragment(fragment: Fragment)
  fun showFragmentWithBackStack(fragment: Fragment, addToBackStack: Boolean)
  fun canGoBack(): Boolean
  fun popBackStack()
  fun addBackStackListener(listener: FragmentManager.OnBackStackChangedListener)
  fun hasBackStack(): Boolean

}
