/*
 * Serves stored BaseFragment pages to a ViewPager2 through FragmentStateAdapter. It can be built
 * from an activity or a parent fragment, and it can link a TabLayout. createFragment returns the
 * instance already in the list at that position and does not construct a new one. Titles are
 * optional and are used only when their count matches the page count.
 */
package com.syderex.alll.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.syderex.alll.base.BaseFragment;

import java.util.ArrayList;

public class FragmentAdapter2 extends FragmentStateAdapter {
    private final ArrayList<BaseFragment> fragments;
    private ArrayList<String> titles;

    public FragmentAdapter2(@NonNull FragmentActivity fa, ArrayList<BaseFragment> fragments) {
        super(fa);
        this.fragments = fragments;
    }

    public FragmentAdapter2(@NonNull FragmentActivity fa, ArrayList<BaseFragment> fragments, ArrayList<String> titles) {
        super(fa);
        this.fragments = fragments;
        this.titles = titles;
    }

    public FragmentAdapter2(@NonNull Fragment fragment, ArrayList<BaseFragment> fragments) {
        super(fragment);
        this.fragments = fragments;
    }

    public FragmentAdapter2(@NonNull Fragment fragment, ArrayList<BaseFragment> fragments, ArrayList<String> titles) {
        super(fragment);
        this.fragments = fragments;
        this.titles = titles;
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        return fragments.get(position);
    }

    @Override
    public int getItemCount() {
        return fragments.size();
    }

    /**
     * TabLayoutMediator.attach() throws if the ViewPager2 has no adapter yet, so set this adapter
     * on viewPager2 before calling. The mediator is created with autoRefresh true. When the titles
     * are missing or their count differs from the page count, the tabs stay without text.
     */
    public void setupWithViewPager(TabLayout tabLayout, ViewPager2 viewPager2) {
        new TabLayoutMediator(tabLayout, viewPager2, true,
                (tab, position) -> {
                    if (titles != null && titles.size() == fragments.size())
                        tab.setText(titles.get(position));
                }).attach();
    }
}
