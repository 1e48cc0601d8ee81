/*
 * Shows each tank from the application's site list as an AMap marker and keeps its fill data
 * current by polling the server. Markers are added only after the map reports it has loaded. The
 * camera then fits every tank that has a real fix, and when that animation ends or is cancelled
 * the poll chain starts. Each poll sends the comma-joined bus ids, writes the returned time and
 * weight into the Mortar held by each marker, redraws its icon and snippet, and broadcasts an
 * update for other screens. markerHashMap links bus ids to markers, and currentID remembers the
 * tapped marker so its info window is reopened after each refresh.
 */
package com.velmevex.tankgps;

import static com.velmevex.tankgps.app.Constants.SERVER_PROJECT_URL;
import static com.velmevex.tankgps.app.Constants.action_data_update;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.CoordinateConverter;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.kymjs.rxvolley.RxVolley;
import com.kymjs.rxvolley.client.HttpCallback;
import com.kymjs.rxvolley.client.HttpParams;
import com.velmevex.tankgps.app.MyApplication;
import com.velmevex.tankgps.bean.Mortar;
import com.velmevex.tankgps.bean.Site;
import com.velmevex.tankgps.utils.RedressGps;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Serves as its own map-loaded, marker-click and info-window-click listener and as its own info
 * window adapter; setUpMap registers it for all four roles.
 */
public class MortarMapFragment extends Fragment implements AMap.OnMapLoadedListener, AMap.OnMarkerClickListener, AMap.OnInfoWindowClickListener, AMap.ImageInfoWindowAdapter {
    private static final String TAG = "MortarMapFragment";
    private TextureMapView mapView;
    private AMap aMap;
    private CoordinateConverter converter;
    private List<Site> sites;
    /**
     * getTankDrawable indexes this list by the tens digit of the percent, so it needs exactly ten
     * entries in the order initDrawable adds them; this list is used for status 0.
     */
    private List<Drawable> mortarDrawables = new ArrayList<>();//10,20,30,40,50,60,70,80,90,100在线
    /**
     * Used for any status other than 0, indexed the same way as the online list.
     */
    private List<Drawable> mortarDrawables_offline = new ArrayList<>();//10,20,30,40,50,60,70,80,90,100不在线
    /**
     * Rebuilt in addMarker2Map as each bus id followed by a comma, e.g. ids 3 and 7 give "3,7,";
     * sent as the poll's key.
     */
    private String busIds="";
    /**
     * Always two decimals with at least one integer digit: 7.5 prints as 7.50.
     */
    private DecimalFormat df = new DecimalFormat("######0.00");
    private static String GETLASTMESSAGE_URL=SERVER_PROJECT_URL + "/wzmortar/gpsmemcs/getLastMessage";
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate: ");
        initDrawable();
        // Sites are read once, at creation; markers are built from this list when the map loads.
        sites=MyApplication.getInstance().getCompanyResult().getSites();
        converter = new CoordinateConverter(getActivity());
        converter.from(CoordinateConverter.CoordType.GPS);


    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView: ");
        View view = inflater.inflate(R.layout.fragment_mortar_map, container, false);
        mapView = view.findViewById(R.id.map);
        // The map view must get onCreate with the saved state before getMap is asked for, so this
        // call comes ahead of init.
        mapView.onCreate(savedInstanceState);
        init();
        return view;
    }

    /**
     * 初始化AMap对象
     */
    private void init() {
        // a view made again has a new map, which gets the listeners and markers again; the old
        // map's waiting poll is dropped, as the new map's markers start their own
        if (aMap != mapView.getMap()) {
            handler.removeCallbacksAndMessages(null);
            aMap = mapView.getMap();
            setUpMap();
        }
    }

    private void initDrawable() {
        mortarDrawables.add(getResources().getDrawable(R.drawable.marker_tank_10));
        mortarDrawables.add(getResources().getDrawable(R.drawable.marker_tank_20));
        mortarDrawables.add(getResources().getDrawable(R.drawable.marker_tank_30));
        mortarDrawables.add(getResources().getDrawable(R.drawable.marker_tank_40));
        mortarDrawables.add(getResources().getDrawable(R.drawable.marker_tank_50));

        mortarDrawables.add(getResources().getDrawable(R.drawable.marker_tank_60));
        mortarDrawables.add(getResources().getDrawable(R.drawable.marker_tank_70));
        mortarDrawables.add(getResources().getDrawable(R.drawable.marker_tank_80));
        mortarDrawables.add(getResources().getDrawable(R.drawable.marker_tank_90));
        mortarDrawables.add(getResources().getDrawable(R.drawable.marker_tank_100));

        mortarDrawables_offline.add(getResources().getDrawable(R.drawable.marker_tank_10_offline));
        mortarDrawables_offline.add(getResources().getDrawable(R.drawable.marker_tank_20_offline));
        mortarDrawables_offline.add(getResources().getDrawable(R.drawable.marker_tank_30_offline));
        mortarDrawables_offline.add(getResources().getDrawable(R.drawable.marker_tank_40_offline));
        mortarDrawables_offline.add(getResources().getDrawable(R.drawable.marker_tank_50_offline));

        mortarDrawables_offline.add(getResources().getDrawable(R.drawable.marker_tank_60_offline));
        mortarDrawables_offline.add(getResources().getDrawable(R.drawable.marker_tank_70_offline));
        mortarDrawables_offline.add(getResources().getDrawable(R.drawable.marker_tank_80_offline));
        mortarDrawables_offline.add(getResources().getDrawable(R.drawable.marker_tank_90_offline));
        mortarDrawables_offline.add(getResources().getDrawable(R.drawable.marker_tank_100_offline));
    }

    /**
     * Tilt and rotation gestures are turned off, so the map stays flat and unrotated.
     */
    private void setUpMap() {
        aMap.setOnMarkerClickListener(this);
        aMap.setOnInfoWindowClickListener(this);
        aMap.setInfoWindowAdapter(this);
        // onMapLoaded is what adds the markers, so nothing is drawn until this listener fires.
        aMap.setOnMapLoadedListener(this);
        UiSettings uiSetting = aMap.getUiSettings();
        uiSetting.setTiltGesturesEnabled(false);
        uiSetting.setRotateGesturesEnabled(false);
    }



    /**
     * Builds one marker per mortar of every site, records it under its bus id and attaches the
     * Mortar so clicks and updates can reach it, then fits the camera. busIds is reset first so a
     * repeat call does not append duplicates.
     */
    private void addMarker2Map() {
        LatLngBounds.Builder builder=null;
        busIds="";
        for (Site s : sites) {
            for (Mortar m : s.getMortars()) {
                busIds+=m.getBusid()+",";
                m.setTime(m.getTime());
                // setGps(true) marks the raw position as GPS; the snippet holds four lines
                // (weight, percent, time, site) that render puts in the info window.
                Marker marker = aMap.addMarker(
                        new MarkerOptions().title("" + m.getOwncode())//罐车号
                                .anchor(0.5f, 1f)
                                .position(m.getLatLng())
                                .setGps(true)
                                .snippet("当前余量：" + m.getWeight() + "kg" + "\n" +//余量
                                        "剩余：" + df.format(m.getPercentDouble()) + "%" + "\n" +//百分比
                                        "时间：" + m.getFormtTime()+ "\n" +//时间
                                        "所在工地：" + s.getProjectname())//项目名称
                                .icon(BitmapDescriptorFactory.fromView(getMarkerView("" + m.getOwncode(), getTankDrawable(m))))//罐车号
                );
                // A repeated bus id replaces the earlier entry, so only the last marker for that
                // id receives updates.
                markerHashMap.put(m.getBusid(),marker);
                // Stored on the mortar because updateMortars rebuilds the snippet from the mortar
                // alone, with no site at hand.
                m.setProjectname(s.getProjectname());
                marker.setObject(m);
                // The first mortar with a fix is included together with the marker's own
                // position; mortars whose dims are both 0.0 are skipped.
                if (builder==null && !(m.getDimx()==0.0&&m.getDimy()==0.0)) {
                    builder=LatLngBounds.builder();
                    // Bounds take the raw point through RedressGps.transform rather than using the
                    // raw GPS value.
                    builder.include(RedressGps.transform(m.getLatLng()));
                    builder.include(marker.getPosition());
                }else {
                    if (!(m.getDimx()==0.0&&m.getDimy()==0.0)) {//排除坐标为0的点
                        builder.include(RedressGps.transform(m.getLatLng()));
                    }
                }
            }
        }

        // If no mortar has a fix, the builder stays null: the camera is not moved and
        // getMortarGpsData is not started.
        if (builder!=null) {
            // Uses 50 px of padding around the bounds and a 200 ms animation. Polling starts from
            // either callback, so a gesture that cancels the animation still starts it.
            aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 50), 200, new AMap.CancelableCallback() {
                @Override
                public void onFinish() {
                    Log.d(TAG, "aMap.animateCamera.onFinish: ");
                    getMortarGpsData();
                }

                @Override
                public void onCancel() {
                    Log.d(TAG, "aMap.animateCamera.onCancel: ");
                    getMortarGpsData();
                }
            });
        }
    }
    /**
     * Built on the thread that creates the fragment, so the delayed re-poll runs on that looper.
     * It carries only the poll's Runnable, which init and onDestroy remove.
     */
    private Handler handler=new Handler(){
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
        }
    };
    /**
     * Posts the bus id list. Each request queues the next one 10 s after it finishes, which gives
     * a steady chain instead of overlapping timers.
     */
    private void getMortarGpsData() {
        HttpParams params = new HttpParams();
        params.put("key", busIds);
        RxVolley.post(GETLASTMESSAGE_URL, params, new HttpCallback() {
            @Override
            public void onSuccess(String t) {
                Log.d(TAG, "onSuccess: t:"+t);
                // The body must be a JSON array of Mortar objects; updateMortars reads only busid,
                // time and weight from each.
                List<Mortar> mortars=new Gson().fromJson(t, new TypeToken<List<Mortar>>(){}.getType());
                updateMortars(mortars);
                //广播数据更新
                Intent intent =new Intent();
                intent.setAction(action_data_update);
                // MortarPercentFragment listens for this action and regroups the tanks by their
                // new fill values.
                getActivity().sendBroadcast(intent);
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
                Log.d(TAG, "onFailure: "+strMsg);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                Log.d(TAG, "onFinish: ");
                // The delay is scheduled from onFinish, so a failed request retries on the same
                // 10000 ms interval as a successful one.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getMortarGpsData();
                    }
                },10000);
            }
        });
    }

    /**
     * Maps bus id to marker. addMarker2Map fills it; updateMortars and the info-window refresh
     * read it.
     */
    HashMap<Integer, Marker> markerHashMap=new HashMap<>();
    /**
     * For each returned mortar, finds its marker by bus id, copies time and weight into the Mortar
     * held on that marker, then rebuilds the snippet and icon from it. The percent shown and the
     * icon band both follow from those copied values.
     */
    private void updateMortars(List<Mortar> mortars) {
        for (Mortar m:mortars ){
            Marker marker = markerHashMap.get(m.getBusid());
            Mortar mortar = ((Mortar)marker.getObject());
            mortar.setTime(m.getTime());
            mortar.setWeight(m.getWeight());
            marker.setSnippet("当前余量：" + mortar.getWeight() + "kg" + "\n" +//余量
                    "剩余：" + df.format(mortar.getPercentDouble()) + "%" + "\n" +//百分比
                    "时间：" + mortar.getFormtTime()+ "\n" +//时间
                    "所在工地：" + mortar.getProjectname());//项目名称
            marker.setIcon(BitmapDescriptorFactory.fromView(getMarkerView("" + mortar.getOwncode(), getTankDrawable(mortar))));//罐车号
            }
        // Reopens the window of the last tapped marker so it shows the new snippet; -1 means no
        // window is open.
        if (currentID!=-1) {
            Marker marker = markerHashMap.get(currentID);
            if (marker!=null) {
                marker.showInfoWindow();
            }
        }
    }

    /**
     * Inflates a fresh view on each call; BitmapDescriptorFactory.fromView turns it into a bitmap
     * for the marker icon.
     */
    public View getMarkerView(String truckNum, Drawable iconDrawable) {
        View view = getActivity().getLayoutInflater().inflate(R.layout.mortar_view_onmap, null);
        TextView tankNumTextView = view.findViewById(R.id.my_tank_num);
        ImageView imageView = view.findViewById(R.id.marker_img_id);
        tankNumTextView.setText(truckNum);
        imageView.setImageDrawable(iconDrawable);
        return view;
    }

    /**
     * Status 0 picks the online set, any other value the offline set. The tens digit picks the
     * index, e.g. 35.2% gives index 3. Values of 100 or more get the full icon of their set; values
     * below 10, negatives included, give index 0.
     */
    private Drawable getTankDrawable(Mortar m) {
        // Reached only for status 0 at 100% or more; the offline chain ends in a plain else and
        // never gets here.
        Drawable drawable=mortarDrawables.get(9);//默认100满
        if (m.getStatus()==0) { //在线
            if (m.getPercentDouble() < 10) {
                return mortarDrawables.get(0);
            } else if (m.getPercentDouble() < 20) {
                return mortarDrawables.get(1);
            } else if (m.getPercentDouble() < 30) {
                return mortarDrawables.get(2);
            } else if (m.getPercentDouble() < 40) {
                return mortarDrawables.get(3);
            } else if (m.getPercentDouble() < 50) {
                return mortarDrawables.get(4);
            } else if (m.getPercentDouble() < 60) {
                return mortarDrawables.get(5);
            } else if (m.getPercentDouble() < 70) {
                return mortarDrawables.get(6);
            } else if (m.getPercentDouble() < 80) {
                return mortarDrawables.get(7);
            } else if (m.getPercentDouble() < 90) {
                return mortarDrawables.get(8);
            } else if (m.getPercentDouble() < 100) {
                return mortarDrawables.get(9);
            }
        }else {//离线
            if (m.getPercentDouble() < 10) {
                return mortarDrawables_offline.get(0);
            } else if (m.getPercentDouble() < 20) {
                return mortarDrawables_offline.get(1);
            } else if (m.getPercentDouble() < 30) {
                return mortarDrawables_offline.get(2);
            } else if (m.getPercentDouble() < 40) {
                return mortarDrawables_offline.get(3);
            } else if (m.getPercentDouble() < 50) {
                return mortarDrawables_offline.get(4);
            } else if (m.getPercentDouble() < 60) {
                return mortarDrawables_offline.get(5);
            } else if (m.getPercentDouble() < 70) {
                return mortarDrawables_offline.get(6);
            } else if (m.getPercentDouble() < 80) {
                return mortarDrawables_offline.get(7);
            } else if (m.getPercentDouble() < 90) {
                return mortarDrawables_offline.get(8);
            } else {
                return mortarDrawables_offline.get(9);
            }
        }
        return drawable;
    }

    /**
     * TextureMapView needs the host's lifecycle calls; this method, onResume, onPause and
     * onDestroy each forward theirs.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        /**
         * 保存地图当前的状态
         */
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
        Log.d(TAG, "onResume: ");
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d(TAG, "onPause: ");
        mapView.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy: ");
        // Drops the queued re-poll so the chain does not outlive the fragment.
        handler.removeCallbacksAndMessages(null);
        mapView.onDestroy();
        RxVolley.getRequestQueue().cancelAll(null);
    }

    @Override
    public void onMapLoaded() {
        Log.d(TAG, "onMapLoaded: ");
        addMarker2Map();
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        //点击infowindow,隐藏
        marker.hideInfoWindow();
        // Cleared so the next update does not reopen a window the user has closed.
        currentID =-1;
    }

    private int currentID=-1;
    @Override
    public boolean onMarkerClick(Marker marker) {
        Mortar m= (Mortar) marker.getObject();
        // Remembered for updateMortars. Returning false keeps AMap's default click handling, which
        // shows the info window.
        currentID=m.getBusid();
        return false;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        View view = getActivity().getLayoutInflater().inflate(R.layout.custom_info_window, null);
        render(marker, view);
        return view;
    }

    @Override
    public View getInfoContents(Marker marker) {
        View view = getActivity().getLayoutInflater().inflate(R.layout.custom_info_window, null);
        render(marker, view);
        return view;
    }
    /**
     * A null title or snippet is shown as empty text instead of keeping the layout's default text.
     */
    private void render(Marker marker, View view) {
        String title = marker.getTitle();
        TextView titleUi = view.findViewById(R.id.title);
        if (title != null) {
            titleUi.setText(title);
        } else {
            titleUi.setText("");
        }
        String snippet = marker.getSnippet();
        TextView snippetUi = view.findViewById(R.id.snippet);
        if (snippet != null) {
            snippetUi.setText(snippet);
        } else {
            snippetUi.setText("");
        }
    }

    @Override
    public long getInfoWindowUpdateTime() {
        return 0;
    }

}
