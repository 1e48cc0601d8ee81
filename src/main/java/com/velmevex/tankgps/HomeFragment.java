/*
 * Home tab with a three-image auto-advancing banner, one indicator dot per image, above a
 * four-column grid of feature shortcuts. The shortcut adapter is built once in onCreate and
 * reattached each time onCreateView builds a new view, while the banner pages, dots and timer are
 * rebuilt with the view. A Handler message with what 100 moves the pager one page forward and
 * reschedules itself. onPageSelected then moves the enabled state from the previous dot to the new
 * one, using oldPosition.
 */
package com.velmevex.tankgps;

import static com.velmevex.tankgps.app.Constants.SERVER_PROJECT_URL;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.kymjs.core.bitmap.client.BitmapCore;
import com.velmevex.tankgps.adapter.AdViewPagerAdapter;
import com.velmevex.tankgps.adapter.FunctionMenuAdapter;
import com.velmevex.tankgps.adapter.RecyclerSpace;
import com.velmevex.tankgps.app.MyApplication;
import com.velmevex.tankgps.model.FunctionMenu;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends Fragment implements ViewPager.OnPageChangeListener {
    private ViewPager adViewPager;
    private LinearLayout dotLayout;
    private RecyclerView myRecyclerView;
    private AdViewPagerAdapter adViewPagerAdapter;
    private FunctionMenuAdapter menuAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built here rather than in onCreateView, so the menu list and its click listener are
        // created once per fragment and not on every view rebuild.
        initMenus();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_company_home, container, false);
        adViewPager = view.findViewById(R.id.adViewPager);
        myRecyclerView = view.findViewById(R.id.MyRecyclerView);
        dotLayout = view.findViewById(R.id.dotLayout);
        dotLayout.removeAllViews();//清空之前的小圆点，避免重复

        myRecyclerView.setAdapter(menuAdapter);
        // Four columns, so the eight shortcuts fill two rows.
        myRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 4));

        myRecyclerView.addItemDecoration(new RecyclerSpace(1, 0xFFCCCCCC, 1));

        initAdViewPager();
        adViewPager.setAdapter(adViewPagerAdapter);
        adViewPager.addOnPageChangeListener(this);
        // the new pager and its dots start at the first page
        oldPosition = 0;
        handler.removeCallbacksAndMessages(null);//清除之前所有message，避免重复
        // The first auto-advance comes after one second; the handler itself schedules later ones
        // every five seconds.
        handler.sendEmptyMessageDelayed(100, 1000);
        return view;
    }

    private void initMenus() {
        final ArrayList<FunctionMenu> menus = new ArrayList<>();
        menus.add(new FunctionMenu(CarMonitoringActivity.class, "车辆监控", R.drawable.home_menu_cljk));
        menus.add(new FunctionMenu(MortarMonitoringActivity.class, "砂浆监控", R.drawable.home_menu_sjjk));
        menus.add(new FunctionMenu(DeliverGoodsMainActivity.class, "发货统计", R.drawable.home_menu_fhtj));
        menus.add(new FunctionMenu(TfSingleMainActivity.class, "运输统计", R.drawable.home_menu_ystj));
        menus.add(new FunctionMenu(DeliveryStreamActivity.class, "发货流水", R.drawable.home_menu_fhls));
        menus.add(new FunctionMenu(SiteUsageActivity.class, "工地用量", R.drawable.home_menu_slgd));
        menus.add(new FunctionMenu(OrderListActivity.class, "订单查看", R.drawable.home_menu_ddck));
        menus.add(new FunctionMenu(ProductionMainActivity.class, "生产统计", R.drawable.home_menu_fhtj));
        menuAdapter = new FunctionMenuAdapter(getActivity(), menus);

        menuAdapter.setOnItemClickLitener(new FunctionMenuAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position) {
                // Shortcuts need both logins. With no user login the login screen opens, and with
                // a user login but no company result the company login opens; only then does the
                // chosen screen start.
                if (MyApplication.getInstance().getLoginResult() == null) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                    return;
                }
                if (MyApplication.getInstance().getCompanyResult() == null) {
                    startActivity(new Intent(getActivity(), LoginCompanyActivity.class));
                    return;
                }
                // position indexes the same menus list the adapter was given, so the order added
                // above is the grid order.
                FunctionMenu menu = menus.get(position);
                Intent intent = new Intent();
                intent.setClass(getActivity(), menu.getClazz());
                startActivity(intent);
            }
        });
    }

    private void initAdViewPager() {
        final List<String> urls = new ArrayList<>();
        final List<ImageView> imageViews = new ArrayList<>();
        urls.add(SERVER_PROJECT_URL + "/app_download/app_banner/home_banne1.png");
        urls.add(SERVER_PROJECT_URL + "/app_download/app_banner/home_banne2.png");
        urls.add(SERVER_PROJECT_URL + "/app_download/app_banner/home_banne3.png");
        for (int i = 0; i < urls.size(); i++) {
            //添加小圆点
            View dotView = new View(getActivity());
            dotView.setBackgroundResource(R.drawable.selector_dot);
            // Dots are 15 by 15 pixels. Every dot after the first gets a 15-pixel left gap and
            // starts disabled, so at first only the first page's dot is enabled.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(15, 15);
            dotView.setLayoutParams(params);
            dotView.setEnabled(true);
            if (i != 0) {
                params.leftMargin = 15;
                dotView.setEnabled(false);//默认第一张图片可用
            }
            dotLayout.addView(dotView);
            //添加首页轮播图
            ImageView imageView = new ImageView(getActivity());
            imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            new BitmapCore.Builder().view(imageView).url(urls.get(i)).doTask();
            imageViews.add(imageView);
        }
        adViewPagerAdapter = new AdViewPagerAdapter(imageViews);
    }

    /**
     * Created with the no-argument constructor, so it uses the Looper of the thread constructing
     * the fragment; its messages touch views and must run on the UI thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);//直接handleMessage(msg), 真正的消息处理，由子类重写此方法，
            if (msg.what == 100) {
                int index = adViewPager.getCurrentItem();
                // Wraps from the last page to the first: from index 2 the next is (2 + 1) % 3 = 0.
                // The 3 matches the three banner URLs.
                adViewPager.setCurrentItem((index + 1) % 3, true);
                // Reschedules itself, so the banner keeps cycling every five seconds until the
                // pending messages are removed.
                handler.sendEmptyMessageDelayed(100, 5000);
            }
        }
    };

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Index of the page whose dot is enabled; it is reset to 0 whenever a new pager is built.
     */
    int oldPosition = 0;

    @Override
    public void onPageSelected(int position) {
        //下一个点可用
        dotLayout.getChildAt(position).setEnabled(true);
        //上一个点禁用
        dotLayout.getChildAt(oldPosition).setEnabled(false);
        // Remembers this page so the next selection can disable its dot.
        oldPosition = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing pending messages stops the self-rescheduling loop, which would otherwise keep
        // touching the pager after the fragment is gone.
        handler.removeCallbacksAndMessages(null);//清除之前所有message，避免重复
    }
}
