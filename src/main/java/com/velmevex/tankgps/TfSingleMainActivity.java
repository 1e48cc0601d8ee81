/*
 * Hosts the day and month statistic views as two pages of a ViewPager and keeps a day/month
 * RadioGroup in step with it. Swiping to a page checks the matching radio button, and dayMonth
 * moves the pager to the page that matches the id of the view passed in. Page 0 is the day view
 * and page 1 the month view, so the order of the fragment list and the position checks must agree.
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

/**
 * 罐车统计的主界面,控制显示是日还是月
 */
public class TfSingleMainActivity extends BaseActivity {
    private RadioGroup radioGroupDatMonth;
    private ViewPager myViewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tf_single_main);
        setTitle("");
        findView();
        // The list is filled before the adapter is set, because getCount and getItem read it.
        fragments = new ArrayList<>();
        fragments.add(TfSingleDayFragment.newInstance(1));
        fragments.add(TfSingleDayFragment.newInstance(2));
        MyPageFragmentPageAdapter adapter = new MyPageFragmentPageAdapter(getSupportFragmentManager());
        myViewPager.setAdapter(adapter);

        myViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Position 0 holds the day fragment, added first; every other position is the
                // month fragment.
                if (0 == position) {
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

    /**
     * Matches the view's id against the two radio buttons and scrolls with animation to page 0 or
     * 1; any other id does nothing.
     */
    public void dayMonth(View view) {
        switch (view.getId()) {
            case R.id.radioDay:
                myViewPager.setCurrentItem(0, true);
                break;
            case R.id.radioMonth:
                myViewPager.setCurrentItem(1, true);
                break;
        }
    }

    private List<Fragment> fragments;

    /**
     * Returns the prebuilt fragments by position instead of creating new ones.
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
