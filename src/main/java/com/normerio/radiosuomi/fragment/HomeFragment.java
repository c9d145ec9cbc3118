/*
 * Builds the home screen as three swipeable tabs: countries, trends and favourites. It uses a
 * ViewPager2 whose pages come from ViewPagerAdapter, and a TabLayout kept in step with it by
 * TabLayoutMediator. Titles and fragments are rebuilt in matching order on each view creation
 * before the pager and mediator use them.
 */
package com.normerio.radiosuomi.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.normerio.radiosuomi.R;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import java.util.ArrayList;
import java.util.List;

import unnamed.ViewPagerAdapter;

public class HomeFragment extends Fragment {
    private List<String> tabTitles = new ArrayList<>();
    List<Fragment> tabFragments = new ArrayList<>();
    private void bindTabTitle(TabLayout.Tab tab, int position) {
        // position comes from the mediator and indexes tabTitles, so loadTabs must have filled it
        // before attach.
        tab.setText(this.tabTitles.get(position));
    }
    private void loadTabs() {
        // Both lists are cleared and refilled in the same order, so index i of the titles names
        // the page at index i of the fragments.
        tabTitles.clear();
        tabTitles.add(getResources().getString(R.string.country));
        tabTitles.add(getResources().getString(R.string.trends));
        tabTitles.add(getResources().getString(R.string.text_favorites));
        tabFragments.clear();
        tabFragments.add(new ContainerForCategoryFragment());
        tabFragments.add(new TrendRadiosFragment());
        tabFragments.add(new FavoriteStationFragment());
    }

    private void setupViewPager(ViewPager2 viewPager) {
        try {
            ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(this);
            viewPagerAdapter.setFragments(tabFragments);
            viewPager.setAdapter(viewPagerAdapter);
            // With three pages and a limit of 2, every page stays alive from either end. For
            // example, favourites keeps its state while countries is shown.
            viewPager.setOffscreenPageLimit(2);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {
        View view = layoutInflater.inflate(R.layout.fragment_home, viewGroup, false);
        loadTabs();
        ViewPager2 viewPager2 = view.findViewById(R.id.viewpager);
        setupViewPager(viewPager2);
        TabLayout tabLayout = view.findViewById(R.id.result_tabs);
        new TabLayoutMediator(tabLayout, viewPager2, (tab, position) -> bindTabTitle(tab, position)).attach();
        return view;
    }
}
