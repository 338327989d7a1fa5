/*
 * Feeds a ViewPager with ready-made fragments: page n is mFragments.get(n), and the page count is
 * the list's size.
 */
package com.synotra.anchor.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.synotra.anchor.ui.fragment.BaseFragment;

import java.util.ArrayList;

/**
 * 首页ViewPager的适配器: one page per fragment, in list order.
 */
public class AnchorFragmentPagerAdapter extends FragmentPagerAdapter {

	private ArrayList<BaseFragment> mFragments;

	public AnchorFragmentPagerAdapter(FragmentManager fm, ArrayList<BaseFragment> fragments) {
		super(fm);
		// The caller's list is kept, not copied, so later changes to it are seen by getItem and
		// getCount.
		this.mFragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return mFragments.get(position);
	}

	@Override
	public int getCount() {
		return mFragments.size();
	}

}
