/*
 * Shows the cars flagged as checked as markers on an AMap map and in a drawer list, and keeps them
 * current by polling the server about every ten seconds. onCreate builds the car list and the
 * busid key from the company result held by MyApplication. Once the map has loaded, initCars adds
 * one marker per car, fits the camera and starts polling. Each reply is merged into the shared car
 * list and the markers on the main-thread handler, which animates markers, refreshes the
 * run/stop/offline counts and, two seconds later, regroups visible markers into cluster markers.
 * Camera moves and the cluster switch also trigger regrouping.
 */
package com.velmevex.tankgps;

import static com.velmevex.tankgps.app.Constants.SERVER_PROJECT_URL;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SlidingDrawer;
import android.widget.Switch;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.CoordinateConverter;
import com.amap.api.maps.MapView;
import com.amap.api.maps.Projection;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.animation.Animation;
import com.amap.api.maps.model.animation.TranslateAnimation;
import com.google.gson.reflect.TypeToken;
import com.kymjs.rxvolley.RxVolley;
import com.kymjs.rxvolley.client.HttpCallback;
import com.kymjs.rxvolley.client.HttpParams;
import com.velmevex.tankgps.adapter.MyCasGpsInfoListAdapter;
import com.velmevex.tankgps.app.MyApplication;
import com.velmevex.tankgps.bean.Car;
import com.velmevex.tankgps.bean.MarkerCluster;
import com.velmevex.tankgps.utils.RedressGps;
import com.velmevex.tankgps.utils.JsonUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class CarMonitoringActivity extends BaseActivity implements AMap.OnCameraChangeListener, AMap.OnMapLoadedListener, AMap.OnMarkerClickListener, AMap.OnInfoWindowClickListener, AMap.InfoWindowAdapter{
    private static final String TAG = "CarMonitoringActivity";
    private MapView mapView;
    private AMap aMap;
    /**
     * Busids of the checked cars, each followed by a comma, e.g. "3,7,"; initBusids builds it and
     * every poll sends it as the key; it stays empty without a company result.
     */
    private String busIds="";
    private static String GETLASTMESSAGE_URL = SERVER_PROJECT_URL + "/wzmortar/gpsmemcs/getLastMessage";

    /**
     * Set to convert from GPS coordinates; updateCarGps feeds it each polled position so the
     * in-view test uses map coordinates.
     */
    private CoordinateConverter converter;

    /**
     * Stays 0 in this class; getCarView branches on it, with both branches picking the same image.
     */
    private int carType=0;
    private final int REQUESTCARLISTCODE = 10;

    private TextView runNumTv;
    private TextView stopNumTv;
    private TextView offNumTv;

    private SlidingDrawer slidingDrawer;
    private MyCasGpsInfoListAdapter gpsInfoListAdapter;
    private LayoutInflater inflater;

    private ListView carInfoListView;
    /**
     * Checked cars in Car's natural order; the same list object backs the drawer adapter, so
     * updates edit cars in place and message 202 only has to call notifyDataSetChanged.
     */
    private List<Car> baseCars=null;
    /**
     * This handler is created with the activity on the main thread; the position update and the
     * reclustering run on it and hand their results to it. 200 adds cluster markers, 201
     * recomputes clusters and 202 shows the run/stop/offline counts.
     */
    private Handler handler= new Handler(){
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            switch (msg.what){
                case 200:
                    if (msg.obj!=null){
                        // Only resetMarker sends 200, and always with an ArrayList of
                        // MarkerOptions, which may be empty.
                        ArrayList<MarkerOptions> markerOptionses = (ArrayList<MarkerOptions>) msg.obj;
                        addClusterMarker(markerOptionses);
                    }
                    break;
                case 201:
                    resetMarker();
                    break;
                case 202:
                    // Counts come from the bundle built at the end of updateCarGps.
                    Bundle data = msg.getData();
                    int runNum = data.getInt("runNum");
                    int stopNum = data.getInt("stopNum");
                    int offNum = data.getInt("offNum");
                    runNumTv.setText("(行驶)"+runNum);
                    stopNumTv.setText("(停车)"+stopNum);
                    offNumTv.setText("(离线)"+offNum);
                    gpsInfoListAdapter.notifyDataSetChanged();
                    break;
            }
        }
    };


    /**
     * One marker per busid, created in initCars; updateCarGps looks markers up here by the polled
     * busid and resetMarker iterates the values to cluster them.
     */
    private HashMap<Integer,Marker> carMarkers=new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_monitoring);
        setTitle("车辆监控");
        mapView = findViewById(R.id.map);
        // MapView needs the saved state passed on before the map is used; the lifecycle overrides
        // below forward the rest.
        mapView.onCreate(savedInstanceState);
        converter = new CoordinateConverter(this);
        converter.from(CoordinateConverter.CoordType.GPS);
        findView();
        // init must run before any map call, and initBusids before the adapter is built because
        // the adapter is given baseCars.
        init();
        initBusids();
        gpsInfoListAdapter=new MyCasGpsInfoListAdapter(this,baseCars);
        carInfoListView.setAdapter(gpsInfoListAdapter);
        carInfoListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final Car car = baseCars.get(position);
                // Null while the car has no marker, i.e. before the map has loaded and initCars
                // has run.
                final Marker marker = carMarkers.get(car.getBusid());
                // Zooms to level 16 on the transformed position over 200 ms.
                aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(RedressGps.transform(car.getLatLng()),16), 200, new AMap.CancelableCallback() {
                    @Override
                    public void onFinish() {
                        if (marker!=null){
                            marker.showInfoWindow();
                        }
                    }

                    @Override
                    public void onCancel() {
                        if (marker!=null){
                            marker.showInfoWindow();
                        }
                    }
                });
                // The info window is shown at once and shown again when the animation finishes or
                // is cancelled.
                if (marker!=null){
                    marker.showInfoWindow();
                }
            }
        });
    }

    private void findView(){
        runNumTv = findViewById(R.id.runNumTv);
        stopNumTv = findViewById(R.id.stopNumTv);
        offNumTv = findViewById(R.id.offNumTv);
        slidingDrawer = findViewById(R.id.slidingDrawer);
        carInfoListView = findViewById(R.id.carInfoListView);
        mySwitch = findViewById(R.id.mySwitch);
    }

    /**
     * 初始化参数
     */
    private void initBusids(){
        Log.d(TAG, "initBusids: ");
        // The instance is cleared rather than replaced, so an adapter already holding it sees the
        // new contents.
        if (baseCars == null){
            baseCars = new ArrayList<Car>();
        }
        baseCars.clear();
        busIds="";
        List<Car> cars = null;
        // Without a company result baseCars stays empty and busIds blank, so no markers are drawn
        // and polls send an empty key.
        if (MyApplication.getInstance().getCompanyResult() == null){
            return;
        }
        cars= MyApplication.getInstance().getCompanyResult().getCars();
        for (Car car : cars){
            if (car.isChecked()){
                busIds=busIds+car.getBusid()+",";
                baseCars.add(car);
            }
        }
        Collections.sort(baseCars);
    }

    /**
     * 初始化车辆
     */
    private void initCars() {
        Log.d(TAG, "initCars: "+baseCars.size());
        // Same guard as initBusids; with an empty baseCars the loop would add nothing anyway.
        if (MyApplication.getInstance().getCompanyResult()==null){
            return;
        }
        LatLngBounds.Builder bounds = null;
        for(Car car : baseCars){
            car.setTime(car.getTime());
            // The marker gets the raw position flagged with setGps(true), while the camera bounds
            // below use RedressGps.transform on the same point.
            Marker marker = aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f)
                    .title(car.getLicp())
                    .snippet("编号："+car.getOwncode()
                            +"\n速度："+car.getSpeed() + "km/h"
                            +"\n公司："+car.getCompanyName()
                            +"\n时间："+car.getFormtTime())
                    .icon(BitmapDescriptorFactory.fromView(getCarView(car)))
                    .position(car.getLatLng()).setGps(true));
            // The marker carries its Car: updateCarGps reads the previous angle from it and
            // resetMarker reads its position.
            marker.setObject(car);
            carMarkers.put(car.getBusid(), marker);
            // Bounds start with the first car and the last car of the list whatever their
            // coordinates; later cars join only if dimx or dimy is non-zero. With three cars and
            // the second at 0,0, the bounds cover the first and third.
            if (bounds==null){
                bounds = LatLngBounds.builder().include(RedressGps.transform(car.getLatLng()))
                        .include(RedressGps.transform(baseCars.get(baseCars.size()-1).getLatLng()));
            }else {
                if (car.getDimx()!=0 || car.getDimy()!=0){
                    bounds.include(RedressGps.transform(car.getLatLng()));
                }
            }
        }
        // Null only when baseCars is empty, in which case the camera stays put; otherwise it fits
        // the bounds with 50 px padding over 500 ms.
        if (bounds!=null){
            aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds.build(), 50),500, new AMap.CancelableCallback() {
                @Override
                public void onFinish() {
                    Log.d(TAG, "aMap.animateCamera.onFinish: ");
                }

                @Override
                public void onCancel() {
                    Log.d(TAG, "aMap.animateCamera.onCancel: ");
                }
            });
        }
        // Polling starts only here, after the markers exist, since updateCarGps looks up a marker
        // for each polled busid.
        getCarGpsData();
    }

    /**
     * 获取车辆gps信息
     */
    private void getCarGpsData() {
        HttpParams httpParams = new HttpParams();
        httpParams.put("key",busIds);
        RxVolley.post(GETLASTMESSAGE_URL, httpParams, new HttpCallback() {
            @Override
            public void onSuccess(String t) {
                Log.d(TAG, "onSuccess: t:"+t);
                Type type = new TypeToken<List<Car>>(){}.getType();
                List<Car> carGpsInfos = JsonUtil.fromJson(t,type);
                // an empty body or an answer that is no list moves no car
                if (carGpsInfos != null) {
                    updateCarGps(carGpsInfos);
                }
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
                // Posted through the handler so onDestroy's removeCallbacksAndMessages also drops
                // the next poll.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getCarGpsData();
                    }
                },10000);
            }
        });
    }

    /**
     * 更新gps
     * @param carGpsInfos
     */
    private void updateCarGps(final List<Car> carGpsInfos){
        // On the main thread, as the camera's reclustering and the list are: one at a time.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Visible region at the current camera, used to choose between sliding a marker
                // and jumping it.
                Projection projection = aMap.getProjection();
                LatLngBounds mapBounds = projection.getMapBounds(aMap.getCameraPosition().target, aMap.getCameraPosition().zoom);
                for (final Car car : carGpsInfos){
                    for (Car baseCar : baseCars){
                        // Merge both ways: time, speed and position go into the stored baseCar for
                        // the list and counts, and company name, plate and own code go from the
                        // baseCar into the polled car that the marker will keep.
                        if (car.getBusid()==baseCar.getBusid()){
                            baseCar.setTime(car.getTime());
                            baseCar.setSpeed(car.getSpeed());
                            baseCar.setDimx(car.getDimx());
                            baseCar.setDimy(car.getDimy());
                            car.setTime(car.getTime());
                            car.setCompanyName(baseCar.getCompanyName());
                            car.setLicp(baseCar.getLicp());
                            car.setOwncode(baseCar.getOwncode());
                            break;
                        }
                    }
                    final Marker marker = carMarkers.get(car.getBusid());
                    // A stopped car takes the angle of the car last stored on its marker, so its
                    // icon keeps facing the same way.
                    if (car.getSpeed()==0){
                        car.setAngle(((Car) marker.getObject()).getAngle());
                    }
                    // The polled car replaces the stored one, so the next update and resetMarker
                    // read this data.
                    marker.setObject(car);
                    marker.setSnippet("编号："+car.getOwncode()
                            +"\n速度："+car.getSpeed() + "km/h"
                            +"\n公司："+car.getCompanyName()
                            +"\n时间："+car.getFormtTime());
                    // Converts the GPS point to map coordinates for the bounds test below.
                    converter.coord(car.getLatLng());
                    // The marker jumps without animation when it is hidden or when its new or
                    // current position is outside the view; only moves seen fully on screen are
                    // animated.
                    if (!marker.isVisible() || !mapBounds.contains(converter.convert()) || !mapBounds.contains(marker.getPosition())) {
                        marker.setPosition(car.getLatLng());
                        marker.setIcon(BitmapDescriptorFactory.fromView(getCarView(car)));
                    }else {
                        // A 2000 ms linear slide to the transformed point; the 201 message below
                        // is delayed by the same 2000 ms so clustering sees finished positions.
                        TranslateAnimation translateAnimation = new TranslateAnimation(RedressGps.transform(car.getLatLng()));
                        translateAnimation.setDuration(2000);
                        translateAnimation.setInterpolator(new LinearInterpolator());
                        marker.setAnimation(translateAnimation);
                        marker.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart() {
                                // A moving car gets its new icon as the slide starts; a stopped
                                // car's icon changes only at the end.
                                if (car.getSpeed()!= 0) {
                                    marker.setIcon(BitmapDescriptorFactory.fromView(getCarView(car)));
                                }
                            }

                            @Override
                            public void onAnimationEnd() {
                                marker.setIcon(BitmapDescriptorFactory.fromView(getCarView(car)));
                                // After the slide the raw GPS point is set, as when the marker was
                                // created with setGps(true).
                                marker.setPosition(car.getLatLng());
                            }
                        });
                        marker.startAnimation();
                    }
                    // The camera follows, over 300 ms, a car whose info window is open.
                    if (marker.isInfoWindowShown()){
                        aMap.animateCamera(CameraUpdateFactory.changeLatLng(RedressGps.transform(car.getLatLng())), 300, null);
                    }
                }

                int runNum=0;
                int stopNum=0;
                int offNum=0;
                for (Car car :  baseCars){

                    // Not monitored counts as offline, monitored at speed 0 as stopped, otherwise
                    // running; five cars with one unmonitored, two at 0 km/h and two moving give
                    // run 2, stop 2, off 1.
                    if (car.isMonitor()){
                        if (car.getSpeed() == 0){
                            stopNum++;
                        }else {
                            runNum++;
                        }
                    }else {
                        offNum++;
                    }
                }
                handler.sendEmptyMessageDelayed(201, 2000);
                // The counts go back through the handler as message 202 to update the TextViews
                // and the list.
                Message message=new Message();
                message.what=202;
                Bundle bundle=new Bundle();
                bundle.putInt("runNum",runNum);
                bundle.putInt("stopNum",stopNum);
                bundle.putInt("offNum",offNum);
                message.setData(bundle);
                handler.sendMessage(message);
            }
        });

    }

    /**
     * Cluster markers now on the map; addClusterMarker replaces them as a whole on every message
     * 200.
     */
    private List<Marker> cluMarks = new ArrayList<>();
    /**
     * 重设marker
     */
    private void resetMarker() {
        Log.d(TAG, "resetMarker: "+cluster);
        // Posted so it runs after whatever is already queued on the handler, such as a pending
        // position update.
        handler.post(new Runnable() {
            @Override
            public void run() {
                ArrayList<MarkerOptions> markerOptionses = new ArrayList<>();
                try {
                    // Greedy grouping: each in-view marker joins the first cluster whose bounds
                    // contain it, else starts a new one, so the result depends on HashMap order.
                    // With A first, B inside A's cluster bounds and C outside, two clusters form.
                    if (cluster){
                        Projection projection = aMap.getProjection();
                        List<MarkerCluster> markerClusters = new ArrayList<>();
                        LatLngBounds mapBounds = projection.getMapBounds(aMap.getCameraPosition().target, aMap.getCameraPosition().zoom);
                        for (Marker marker : carMarkers.values()){
                            Car car = (Car) marker.getObject();
                            // Cars outside the view are not grouped and add to no cluster marker.
                            if (!mapBounds.contains(RedressGps.transform(car.getLatLng()))){
                                continue;
                            }
                            if (markerClusters.size()==0){
                                markerClusters.add(new MarkerCluster(CarMonitoringActivity.this,marker,projection));
                                continue;
                            }
                            boolean isNewCluster=true;
                            for (MarkerCluster markerCluster : markerClusters){
                                if (markerCluster.getBounds().contains(RedressGps.transform(car.getLatLng()))){
                                    markerCluster.addMarker(marker);
                                    isNewCluster=false;
                                    break;
                                }
                            }
                            if (isNewCluster){
                                markerClusters.add(new MarkerCluster(CarMonitoringActivity.this,marker,projection));
                            }
                        }

                        for (MarkerCluster markerCluster : markerClusters){
                            // Only clusters whose setOptions returns true yield a marker.
                            if (markerCluster.setOptions()){
                                markerOptionses.add(markerCluster.getOptions());
                            }
                        }

                    }else {
                        // With clustering off every car marker is made visible, and the empty
                        // options list sent below clears the old cluster markers.
                        for (Marker marker : carMarkers.values()){
                            marker.setVisible(true);
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }finally {
                    Message message = new Message();
                    message.what = 200;
                    message.obj = markerOptionses;
                    handler.sendMessage(message);
                }
            }
        });
    }


    private void addClusterMarker(ArrayList<MarkerOptions> markerOptionses){
        // Old cluster markers are destroyed and removed before new ones are added, so they do not
        // pile up.
        for (Marker mark : cluMarks){
            mark.destroy();
            mark.remove();
        }
        cluMarks.clear();
        if (markerOptionses!=null && markerOptionses.size()>0){
            // Passing false leaves the camera where it is instead of moving it to the new markers.
            cluMarks.addAll(aMap.addMarkers(markerOptionses, false));
        }
    }


    private boolean cluster=true;
    //点聚合勾选框
    private Switch mySwitch;
    /**
     * The switch state sets clustering, and regrouping runs at once instead of waiting for the
     * next camera move or poll.
     */
    public void clusterMarker(View view) {
        if (mySwitch.isChecked()){
            cluster = true;
        }else {
            cluster = false;
        }
        resetMarker();
    }

    /**
     * Inflates a fresh view on each call for BitmapDescriptorFactory.fromView: unmonitored cars
     * get the offline image, monitored cars at speed 0 the stop image, the rest the running image.
     */
    private View getCarView(Car car){
        if (inflater==null){
            inflater= LayoutInflater.from(this);
        }
        View view = inflater.inflate(R.layout.sate_map_car_view2, null);
        ImageView img = view.findViewById(R.id.car_img);
        if (car.isMonitor()) {
            if (car.getSpeed() == 0) {
                if (carType == 0) {
                    img.setImageResource(R.drawable.mark_car_stop);
                }else {
                    img.setImageResource(R.drawable.mark_car_stop);
                }
            } else {
                if (carType == 0) {
                    img.setImageResource(R.drawable.mark_car_runing);
                }else {
                    img.setImageResource(R.drawable.mark_car_runing);
                }

            }

        }else {
            if (carType == 0) {
                img.setImageResource(R.drawable.mark_car_offline);
            }else {
                img.setImageResource(R.drawable.mark_car_offline);

            }
        }
        // The car's angle is applied as the image rotation, in degrees.
        img.setRotation(car.getAngle());
        TextView plateTv = view.findViewById(R.id.carPlateTv);
        TextView ownercodeText = view.findViewById(R.id.busownercode);
        plateTv.setText(car.getLicp());
        ownercodeText.setText("[" + car.getOwncode() + "]");
        return view;
    }

    private void init() {
        // The map is fetched and wired only once; later calls leave it alone.
        if (aMap == null) {
            aMap = mapView.getMap();
            setUpMap();
        }
    }

    private void setUpMap() {
        aMap.setOnCameraChangeListener(this);
        aMap.setOnMarkerClickListener(this);
        aMap.setOnInfoWindowClickListener(this);
        aMap.setInfoWindowAdapter(this);
        aMap.setOnMapLoadedListener(this);
        UiSettings uiSettings = aMap.getUiSettings();
        // Users cannot tilt or rotate the map by gesture.
        uiSettings.setTiltGesturesEnabled(false);
        uiSettings.setRotateGesturesEnabled(false);

    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);

    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        // Drops the poll in flight and every pending message and runnable, including the next
        // scheduled poll, so nothing queued here touches the destroyed map.
        RxVolley.getRequestQueue().cancelAll(GETLASTMESSAGE_URL);
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {

    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        // Each finished pan or zoom regroups markers for the new view.
        resetMarker();
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Returning false leaves marker taps to the map's default handling.
        return false;
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        // Tapping an open info window closes it.
        marker.hideInfoWindow();
    }

    @Override
    public void onMapLoaded() {
        // initCars waits for this callback so markers and the bounds animation go to a loaded map.
        initCars();
    }

    @Override
    public View getInfoWindow(Marker marker) {
        // getInfoWindow and getInfoContents both inflate the same layout and fill it through
        // render.
        View view = getLayoutInflater().inflate(R.layout.custom_info_window, null);
        render(marker, view);
        return view;
    }

    @Override
    public View getInfoContents(Marker marker) {
        View view = getLayoutInflater().inflate(R.layout.custom_info_window, null);
        render(marker, view);
        return view;
    }

    public void render(Marker marker, View view) {
        String title = marker.getTitle();
        TextView titleUi = view.findViewById(R.id.title);
        Button playbackBtn = view.findViewById(R.id.playbackBtn);
        Button carOilBtn = view.findViewById(R.id.carOilBtn);
        Button carMileBtn = view.findViewById(R.id.carMileBtn);
        if (title != null) {
            titleUi.setText(title);
        } else {
            titleUi.setText("");
        }
        // A marker titled 车辆聚合点 hides all three buttons; any other marker hides playback and
        // mileage and leaves the oil button as the layout sets it.
        if ("车辆聚合点".equals(title)){
            playbackBtn.setVisibility(View.GONE);
            carOilBtn.setVisibility(View.GONE);
            carMileBtn.setVisibility(View.GONE);
        }else {
            playbackBtn.setVisibility(View.GONE);
            carMileBtn.setVisibility(View.GONE);
            playbackBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }

        // The snippet is the multi-line text set in initCars and refreshed by updateCarGps; null
        // shows as empty text.
        String snippet = marker.getSnippet();
        TextView snippetUi = view.findViewById(R.id.snippet);
        if (snippet != null) {
            snippetUi.setText(snippet);
        } else {
            snippetUi.setText("");
        }
    }
}
