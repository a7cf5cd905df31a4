/*
 * Home screen fragment that holds a tabbed ViewPager, whose pages come from MainPagerAdapter on
 * the child fragment manager, and a banner ad. Through its interfaces it gives the host a fixed
 * title, toolbar controller, action bar layout and menu and back icons. It always reports that it
 * is not loading.
 */
package com.misavo.converter.ui.screens

import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.view.ViewPager
import android.view.View
import com.google.android.gms.ads.AdView
import com.misavo.base.ads.AdsManager
import com.misavo.base.fragment.BaseFragment
import com.misavo.base.ui.ActivityHost
import com.misavo.base.ui.ToolbarController
import com.misavo.base.ui.state.PageState
import com.misavo.base.ui.state.TitleProvider
import com.misavo.converter.ui.main.MainPagerAdapter
import com.misavo.converter.ui.toolbar.DefaultToolbarController
import vn.com.wes.converter.R

class HomeFragment : BaseFragment(),
    ActivityHost,
    TitleProvider,
    PageState
{
    private var pagerAdapter: MainPagerAdapter? = null

    override fun getLayoutResId(): Int = R.layout.fragment_home
    override val title: String = "Converter"
    override val toolbarController: ToolbarController = DefaultToolbarController()
    override val contentLayoutId: Int = R.layout.actionbar_default

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The adapter outlives view recreation, so coming back to this fragment reuses the same
        // adapter instead of building a new one.
        if (pagerAdapter == null) {
            pagerAdapter = MainPagerAdapter(childFragmentManager)
        }
        requireView().findViewById<ViewPager>(R.id.view_pager).adapter = pagerAdapter

        // Tabs are linked after the adapter is set, so TabLayout builds its tabs from that
        // adapter's pages.
        requireView().findViewById<TabLayout>(R.id.tablayout)
                .setupWithViewPager(requireView().findViewById<ViewPager>(R.id.view_pager))
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // This runs after onViewCreated, so requireView() returns the inflated layout that holds
        // the ad view.
        AdsManager.getInstance()
            .bannerAds
            .loadBanner(requireView().findViewById<AdView>(R.id.adView))
    }

    override val isLoading: Boolean
        get() = false

    override val menuIcon: Int
        get() = R.drawable.ic_menu_white_24dp
    override val backIcon: Int
        get() = R.drawable.ic_arrow_back_white_24dp
}
