/*
 * Links an ActionBar's tabs to a ViewPager: both share one position, and the adapter creates each
 * page's fragment from the class and arguments given for that tab.
 */
package com.zenmebex.android.util;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;

import com.actionbarsherlock.app.ActionBar;
import com.zenmebex.android.Activity;

import java.util.ArrayList;

/**
 * Pages of a ViewPager, one per action bar tab: selecting a tab shows its page, and paging selects
 * the page's tab. Every page is made anew after the tabs change.
 */
public class TabsAdapter extends FragmentStatePagerAdapter implements ActionBar.TabListener, ViewPager.OnPageChangeListener {
    final Activity activity;
    final ActionBar actionBar;
    final ViewPager viewPager;
    /**
     * Kept in the same order as the action bar's tabs, so a tab's position is its page index.
     */
    final ArrayList<TabInfo> tabs = new ArrayList<TabInfo>();

    static final class TabInfo {
        final Class<?> fragmentClass;
        final Bundle args;

        TabInfo(Class<?> fragmentClass, Bundle args) {
            this.fragmentClass = fragmentClass;
            this.args = args;
        }
    }

    public TabsAdapter(Activity activity, ViewPager viewPager) {
        super(activity.getSupportFragmentManager());
        this.activity = activity;
        this.actionBar = activity.getSupportActionBar();
        this.viewPager = viewPager;
        viewPager.setAdapter(this);
        // This replaces any page change listener set earlier on the pager.
        viewPager.setOnPageChangeListener(this);
    }

    public void addTab(ActionBar.Tab tab, Class<?> fragmentClass, Bundle args) {
        tabs.add(new TabInfo(fragmentClass, args));
        // The pager is told of the new page before the tab is added, because adding a tab can
        // select it and call onTabSelected, which moves the pager to that position.
        notifyDataSetChanged();
        tab.setTabListener(this);
        actionBar.addTab(tab);
    }

    public void clearTabs() {
        tabs.clear();
        actionBar.removeAllTabs();
        // The pager learns of the change after both lists are empty, so it drops every page.
        notifyDataSetChanged();
    }

    @Override public int getCount() {
        return tabs.size();
    }

    @Override public Fragment getItem(int position) {
        TabInfo info = tabs.get(position);
        // fragmentClass must be a Fragment subclass with a public no-argument constructor, because
        // Fragment.instantiate creates it by reflection.
        return Fragment.instantiate(activity, info.fragmentClass.getName(), info.args);
    }

    @Override public int getItemPosition(Object object) {
        // POSITION_NONE makes every page count as gone, so each notifyDataSetChanged rebuilds the
        // pages through getItem.
        return POSITION_NONE;
    }

    @Override public void onPageSelected(int position) {
        // The position names a tab only in tab mode; in any other mode the bar is left alone.
        // Selecting the tab calls onTabSelected with the page already shown, so the loop ends
        // there.
        if (actionBar.getNavigationMode() == ActionBar.NAVIGATION_MODE_TABS) {
            actionBar.setSelectedNavigationItem(position);
        }
    }

    @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override public void onPageScrollStateChanged(int state) {
    }

    @Override public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
        // Tab positions and page indexes match because addTab and clearTabs change both lists
        // together.
        viewPager.setCurrentItem(tab.getPosition());
    }

    @Override public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
    }

    @Override public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
    }
}
