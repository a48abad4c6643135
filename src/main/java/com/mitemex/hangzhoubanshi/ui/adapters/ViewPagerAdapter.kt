/*
 * Serves pages from two parallel lists. The page count comes from fragments alone, so titles needs
 * at least as many entries or getPageTitle fails with an index error.
 */
package com.mitemex.hangzhoubanshi.ui.adapters

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/**
 * 标签页适配器：第 i 页是 fragments[i]，标题是 titles[i]（TabLayout.setupWithViewPager 用它生成标签）
 */
class ViewPagerAdapter(
    fm: FragmentManager,
    private val titles: List<String>,
    private val fragments: List<Fragment>
) : FragmentPagerAdapter(fm) {

    override fun getItem(position: Int): Fragment = fragments[position]

    override fun getCount(): Int = fragments.size

    override fun getPageTitle(position: Int): CharSequence = titles[position]
}
