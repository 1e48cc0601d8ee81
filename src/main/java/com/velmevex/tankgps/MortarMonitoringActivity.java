/*
 * Hosts the three mortar views in a tabbed pager: the map, the site list and the fill-level
 * groups. Each tab takes its title from titles by position.
 */
package com.velmevex.tankgps;

import android.os.Bundle;
import com.google.android.material.tabs.TabLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;

import com.velmevex.tankgps.view.ScrollViewPager;

import java.util.ArrayList;
import java.util.List;

public class MortarMonitoringActivity extends BaseActivity {

    private List<Fragment> mFragments =new ArrayList<Fragment>();
    /**
     * The order must match mFragments, because titles[i] labels the page at position i.
     */
    private String[] titles={"地图","工地","余量"};
    private ScrollViewPager viewPager;
    private TabLayout mTabLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mortar_monitoring);
        setTitle("砂浆监控");

        viewPager = findViewById(R.id.myViewPager);
        // A limit of 3 keeps all three pages alive, so the map fragment keeps polling and the
        // percent fragment keeps receiving broadcasts while another tab is shown.
        viewPager.setOffscreenPageLimit(3);
        mTabLayout = findViewById(R.id.tabs);
        mFragments.add(new MortarMapFragment());
        mFragments.add(new MortarSiteFragment());
        mFragments.add(new MortarPercentFragment());
        FragmentPagerAdapter mFragmentPagerAdapter=new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return mFragments.get(position);
            }

            @Override
            public int getCount() {
                return mFragments.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        };
        viewPager.setAdapter(mFragmentPagerAdapter);
        mTabLayout.setupWithViewPager(viewPager);
        mTabLayout.setTabsFromPagerAdapter(mFragmentPagerAdapter);
    }
}
