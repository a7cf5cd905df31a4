/*
 * Supplies the two main tabs: Make Gif at position 0 and History at position 1.
 */
package com.misavo.converter.ui.main

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import com.misavo.converter.ui.screens.MakeGifFragment
import com.misavo.converter.ui.screens.history.HistoryFragment

class MainPagerAdapter(manager: FragmentManager) :
        FragmentPagerAdapter(manager) {

    override fun getItem(position: Int): Fragment {
        // getItem is called to instantiate the fragment for the given page.
        return when (position) {
            // Other positions get a blank Fragment and an empty title, but getCount keeps the
            // pager to positions 0 and 1.
            0 -> {
                MakeGifFragment()
            }
            1 -> {
                HistoryFragment()
            }
            else -> Fragment()
        }
    }

    override fun getPageTitle(position: Int): CharSequence? {
        // Titles follow the same position order as getItem.
        return when (position) {
            0 -> {
                "Make Gif"
            }
            1 -> {
                "History"
            }
            else -> ""

        }
    }

    override fun getCount(): Int {
        // Show 2 total pages.
        return 2
    }
}
