/*
 * Pages through a list of layout ids, one page per entry, with ScreenFactory building each page's
 * Fragment from the id at that position.
 */
package com.obvetix.radiolikemee.ui.adapters

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import screens.ScreenFactory

class LayoutPagerAdapter(
    fm: FragmentManager,
    behavior: Int,
    private val layouts: List<Int>
) : FragmentPagerAdapter(fm, behavior) {
    override fun getCount(): Int = layouts.size

    override fun getItem(position: Int): Fragment {
        return ScreenFactory.newInstance(layouts[position])
    }
}
