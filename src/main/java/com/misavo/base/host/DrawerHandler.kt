/*
 * Drives the activity's drawer layout and navigation menu. attachActivity finds the views by id
 * and hooks an ActionBarDrawerToggle so the action-bar icon follows the drawer. It also registers
 * this object for menu selections and takes the navigator from AppComponents activities. A menu
 * selection closes the drawer, then either shows a home page through the navigator or opens a
 * store listing. The open state, opening and closing all use the start edge.
 */
package com.misavo.base.host

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.support.design.widget.NavigationView
import android.support.v4.view.GravityCompat
import android.support.v4.widget.DrawerLayout
import android.support.v7.app.ActionBarDrawerToggle
import android.view.MenuItem
import android.view.View
import com.misavo.base.activity.BaseActivity
import com.misavo.base.activity.provider.AppComponents
import com.misavo.base.drawer.DrawerController
import com.misavo.base.navigation.FragmentNavigator
import com.misavo.converter.ui.screens.HomeFragment
import vn.com.wes.converter.R

class DrawerHandler : NavigationView.OnNavigationItemSelectedListener, DrawerController {
    private var drawerLayout: DrawerLayout? = null
    private var navigator: FragmentNavigator? = null
    private var activity: BaseActivity? = null
    override val isDrawerOpen: Boolean
        get() = drawerLayout?.isDrawerOpen(GravityCompat.START) ?: false

    override fun attachActivity(activity: BaseActivity) {
        this.activity = activity
        // May be null when the layout lacks this id; later drawer calls here are null-safe and
        // then do nothing.
        drawerLayout = activity.findViewById(R.id.drawerLayout)
        val drawerToggle = ActionBarDrawerToggle(
            activity,
            drawerLayout,
            R.string.navigation_drawer_open,
            R.string.navigation_drawer_close
        )
        drawerLayout?.addDrawerListener(drawerToggle)
        // Aligns the toggle's indicator with the drawer's current open or closed state.
        drawerToggle.syncState()
        val navView = activity.findViewById<NavigationView?>(R.id.navigationView)
        if (navView != null) {
            navView.setNavigationItemSelectedListener(this)
            // Only the first header view is passed on.
            val headerView = navView.getHeaderView(0)
            configureHeader(headerView)
        }
        if (activity is AppComponents) {
            navigator = activity.navigator
        }
    }

    // Closes the drawer when it is open.
    override fun closeDrawer() {
        if (isDrawerOpen) {
            drawerLayout?.closeDrawer(GravityCompat.START)
        }
    }

    // Opens the drawer at the start edge.
    override fun openDrawer() {
        drawerLayout?.openDrawer(GravityCompat.START)
    }

    /**
     * The drawer closes before any action. Home is skipped when it is already shown, which avoids
     * a duplicate. Going through showFragmentWithBackStack clears the stack, so home becomes the
     * root. Rate tries the market URI first and falls back to the web listing when no app handles
     * it. Returning true for every item marks it as selected.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        drawerLayout?.closeDrawer(GravityCompat.START)
        if (item.itemId == R.id.nav_home) {
            if (navigator?.currentFragment !is HomeFragment) {
                navigator?.showFragmentWithBackStack(HomeFragment(), true)
            }
        } else if (item.itemId == R.id.nav_rate) {
            try {
                activity?.startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=com.example.converter")
                    )
                )
            } catch (e: ActivityNotFoundException) {
                activity?.startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=com.example.converter")
                    )
                )
            }
        }
        return true
    }

    private fun configureHeader(headerView: View) {
    }
}
