/*
 * Robolectric tests that start the app the way a launcher would. startMain opens SplashActivity,
 * checks its title text, advances the main looper one second until the splash finishes, and builds
 * MainActivity from the intent the splash started. The tests then check the action bar, tabs,
 * drawer menu and ad view, and open and close the navigation drawer. They also follow the Rate
 * item to the store app, or to the web page when the store app cannot start.
 */
package com.misavo.converter.ui.activities

import android.content.ComponentName
import android.content.Intent
import android.content.pm.ResolveInfo
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Looper
import android.support.design.widget.NavigationView
import android.support.design.widget.TabLayout
import android.support.v4.widget.DrawerLayout
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.google.android.gms.ads.AdView
import com.misavo.converter.ui.screens.HomeFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import vn.com.wes.converter.R
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    private fun startMain(): MainActivity {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // The content root's first child is the splash layout, and that layout's first child holds
        // the app name.
        val content = splash.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup
        assertEquals("Converter", (content.getChildAt(0) as TextView).text.toString())
        assertFalse(splash.isFinishing)
        // The splash finishes only after time passes: it is still open before this one-second
        // advance and finishing after it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertTrue(splash.isFinishing)
        val intent = shadowOf(splash).nextStartedActivity
        assertEquals(MainActivity::class.java.name, intent.component!!.className)
        // Built from the exact intent the splash sent, so any extras it carries reach
        // MainActivity.
        val main = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        return main
    }

    // Nothing draws under Robolectric, so the drawer's slide is run to its end by hand.
    private fun settle(drawer: DrawerLayout) = repeat(3) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        drawer.computeScroll()
    }

    /** Starts the app as a person would and prints what its main screen shows (see README). */
    @Test
    fun splashOpensMainScreen() {
        val main = startMain()
        val bar = main.supportActionBar!!.customView
        val title = bar.findViewById<TextView>(R.id.actionbarTitle).text.toString()
        val left = bar.findViewById<ImageView>(R.id.actionbarLeft).drawable
        val right = bar.findViewById<ImageView>(R.id.actionbarRight).drawable
        val tabs = main.findViewById<TabLayout>(R.id.tablayout)
        val tabTitles = (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() }
        val menu = main.findViewById<NavigationView>(R.id.navigationView).menu
        val drawerItems = (0 until menu.size()).map { menu.getItem(it).title.toString() }
        println("Action bar title: $title\nTabs: $tabTitles\nDrawer: $drawerItems")

        assertEquals("Converter", title)
        // createdFromResId names the resource a drawable was loaded from, so the left button must
        // show the menu icon.
        assertEquals(R.drawable.ic_menu_white_24dp, shadowOf(left).createdFromResId)
        // The right slot holds a plain colour drawable of colour 0, which is fully transparent, so
        // nothing shows there.
        assertEquals(0, (right as ColorDrawable).color)
        assertEquals(listOf("Make Gif", "History"), tabTitles)
        assertEquals(listOf("Home", "Rate app"), drawerItems)
        assertEquals(View.VISIBLE, main.findViewById<AdView>(R.id.adView).visibility)
    }

    @Test
    fun drawerOpensKeepsOneHomeAndClosesOnBack() {
        val main = startMain()
        val drawer = main.findViewById<DrawerLayout>(R.id.drawerLayout)
        main.supportActionBar!!.customView.findViewById<View>(R.id.actionbarLeft).performClick()
        settle(drawer)
        // Tapping the left action bar button opens the drawer at the start edge.
        assertTrue(drawer.isDrawerOpen(Gravity.START))

        // Back with the drawer open closes it and leaves the activity running.
        main.onBackPressed()
        settle(drawer)
        assertFalse(drawer.isDrawerOpen(Gravity.START))
        assertFalse(main.isFinishing)

        main.findViewById<NavigationView>(R.id.navigationView).menu.performIdentifierAction(R.id.nav_home, 0)
        shadowOf(Looper.getMainLooper()).idle()
        // Choosing Home again must not stack a second HomeFragment.
        assertEquals(1, main.supportFragmentManager.fragments.count { it is HomeFragment })
    }

    @Test
    fun rateOpensTheMarketElseTheWebPage() {
        val main = startMain()
        val menu = main.findViewById<NavigationView>(R.id.navigationView).menu
        menu.performIdentifierAction(R.id.nav_rate, 0)
        // Robolectric records started activities without resolving them, so the first try goes out
        // with the market scheme.
        assertEquals("market", shadowOf(main).nextStartedActivity.data!!.scheme)

        // With no market app, the web link is opened instead.
        val application = RuntimeEnvironment.getApplication()
        // From here, an intent that no activity resolves makes startActivity throw, so the market
        // intent now fails.
        shadowOf(application).checkActivities(true)
        val web = Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.converter"))
        val browser = ResolveInfo().apply {
            activityInfo = android.content.pm.ActivityInfo().apply { packageName = "browser"; name = "Browser" }
        }
        // Only this web intent is made resolvable, to a stand-alone browser entry, so the web
        // fallback can start while the market intent still cannot.
        shadowOf(application.packageManager).addResolveInfoForIntent(web, browser)
        shadowOf(application.packageManager).addActivityIfNotPresent(ComponentName("browser", "Browser"))
        menu.performIdentifierAction(R.id.nav_rate, 0)
        assertEquals("https", shadowOf(main).nextStartedActivity.data!!.scheme)
    }
}
