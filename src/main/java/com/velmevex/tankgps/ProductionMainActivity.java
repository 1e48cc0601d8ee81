/*
 * Shows two ProductionFragment pages in a ViewPager and keeps a day/month RadioGroup in step with
 * them. onCreate fills the fragment list before setting the adapter, because the inner adapter
 * reads that list by position. Swiping fires onPageSelected, which checks the matching radio
 * button. Tapping a radio button reaches dayMonth, which moves the pager.
 */
package com.velmevex.tankgps;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.widget.RadioGroup;

import java.util.ArrayList;
import java.util.List;

public class ProductionMainActivity extends BaseActivity {

    private RadioGroup radioGroupDatMonth;
    private ViewPager myViewPager;
    private List<Fragment> fragments;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_production_main);
        setTitle("生产统计");
        // The views must be looked up here, before the adapter and page listener below use
        // myViewPager.
        findView();
        fragments = new ArrayList<>();
        // Page 0 holds the fragment built with 1 and page 1 the one built with 2. Both
        // onPageSelected and dayMonth map page 0 to radioDay and page 1 to radioMonth, so they
        // depend on this order.
        fragments.add(ProductionFragment.newInstance(1));
        fragments.add(ProductionFragment.newInstance(2));
        MyPageFragmentPageAdapter myPageFragmentPageAdapter = new MyPageFragmentPageAdapter(getSupportFragmentManager());
        myViewPager.setAdapter(myPageFragmentPageAdapter);

        myViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                // Any position other than 0 checks the month button; with two pages, only position
                // 1 reaches the else branch.
                if (position == 0) {
                    radioGroupDatMonth.check(R.id.radioDay);
                } else {
                    radioGroupDatMonth.check(R.id.radioMonth);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void findView() {
        myViewPager = findViewById(R.id.myViewPager);
        radioGroupDatMonth = findViewById(R.id.radioGroupDatMonth);
    }

    public void dayMonth(View view) {
        // Views with any other id leave the current page unchanged.
        switch (view.getId()) {
            case R.id.radioDay:
                // Moving to a different page fires onPageSelected, which checks this same button
                // again without changing anything.
                myViewPager.setCurrentItem(0, true);
                break;
            case R.id.radioMonth:
                myViewPager.setCurrentItem(1, true);
                break;
        }
    }

    /**
     * The adapter is an inner class, so it reads the activity's fragments list, and getCount
     * follows that list's size.
     */
    class MyPageFragmentPageAdapter extends FragmentPagerAdapter {

        public MyPageFragmentPageAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }
}
