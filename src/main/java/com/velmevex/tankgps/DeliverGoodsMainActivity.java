/*
 * Hosts two DeliverGoodsFragment pages in a ViewPager, day (type 1) at position 0 and month (type
 * 2) at position 1, and keeps a radio group in step both ways. Swiping checks the matching radio
 * button, and dayMonth, a click handler taking the clicked view, moves the pager to the matching
 * page.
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
 * 发货统计
 */
public class DeliverGoodsMainActivity extends BaseActivity {

    private ViewPager myViewPager;
    private RadioGroup radioGroupDatMonth;

    private List<Fragment> fragments;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deliver_goods_main);

        setTitle("发货统计");

        findView();

        // The order here fixes the page indexes that onPageSelected and dayMonth rely on: 0 is
        // day, 1 is month.
        fragments = new ArrayList<>();
        fragments.add(DeliverGoodsFragment.newInstance(1));
        fragments.add(DeliverGoodsFragment.newInstance(2));

        MyPageFragmentPageAdapter adapter = new MyPageFragmentPageAdapter(getSupportFragmentManager());
        myViewPager.setAdapter(adapter);

        myViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Every position other than 0 checks the month button.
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

    /**
     * Views with any other id do nothing; the true argument scrolls to the page smoothly.
     */
    public void dayMonth(View view) {
        switch (view.getId()) {
            case R.id.radioDay:
                myViewPager.setCurrentItem(0,true);
                break;
            case R.id.radioMonth:
                myViewPager.setCurrentItem(1,true);
                break;
        }
    }

    class MyPageFragmentPageAdapter extends FragmentPagerAdapter {

        public MyPageFragmentPageAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Hands back the instances built in onCreate, so each page keeps its own type
            // argument.
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }
}
