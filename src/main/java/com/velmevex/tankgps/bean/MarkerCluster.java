/*
 * Groups AMap markers of Car objects that lie near one another on screen into a single cluster
 * marker. The constructor takes the first marker, projects its car's position to screen pixels and
 * turns a square around it back into LatLngBounds; further markers join through addMarker.
 * setOptions then either re-shows the lone marker, or hides all members and builds MarkerOptions
 * at their average position with a count badge. getOptions returns those options afterwards.
 */
package com.velmevex.tankgps.bean;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps.Projection;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.velmevex.tankgps.R;
import com.velmevex.tankgps.utils.RedressGps;

import java.util.ArrayList;

public class MarkerCluster {

    // 网格大小
    private int gridSize = 65;
    private Marker marker;
    private LatLngBounds bounds;
    private MarkerOptions options;
    private ArrayList<Marker> markers;
    private LayoutInflater inflater;


    public MarkerCluster(Context context, Marker marker, Projection projection) {
        inflater = LayoutInflater.from(context);
        this.marker = marker;
        // The car's LatLng passes through RedressGps.transform before projection, so the grid is
        // centred on the transformed position rather than the raw one.
        Point centerPoint = projection.toScreenLocation(RedressGps.transform(((Car) marker.getObject()).getLatLng()));
        // 计算网格区域
        Point southwestPoint = new Point(centerPoint.x - gridSize, centerPoint.y + gridSize);
        // Screen y grows downward, so the south-west corner is at (x - 65, y + 65) and the
        // north-east at (x + 65, y - 65), a 130-pixel square; a centre at (400, 300) spans (335,
        // 365) to (465, 235).
        Point northeastPoint = new Point(centerPoint.x + gridSize, centerPoint.y - gridSize);

        LatLng southwest = projection.fromScreenLocation(southwestPoint);
        LatLng northeast = projection.fromScreenLocation(northeastPoint);

        // The bounds come from the projection at construction time, so they describe the grid only
        // for the camera and zoom in effect then.
        this.bounds = new LatLngBounds(southwest, northeast);

        markers = new ArrayList<>();
        // The seed marker is always the first member, so a cluster never has fewer than one
        // marker.
        markers.add(marker);
    }


    /**
     * The marker is appended as is; membership is not tested against the bounds here.
     */
    public void addMarker(Marker marker) {
        markers.add(marker);
    }

    public LatLngBounds getBounds() {
        return bounds;
    }

    /**
     * 设置聚合点信息
     *
     * @return 是否生成了聚合点
     */
    public boolean setOptions() {
        // A single member is not clustered: its own marker is made visible and no new options are
        // built.
        if (markers.size() == 1) {
            this.marker.setVisible(true);
            return false;
        }

        int markerSize = markers.size();
        // The average uses the raw Car LatLng, not the transformed one used to place the grid.
        double totalLatitude = 0, totalLongitude = 0;
        String snippet = "";
        // 求所有车辆的中心坐标
        int index = 0;
        for (Marker marker : markers) {
            Car car = (Car) marker.getObject();
            totalLatitude += car.getLatLng().latitude;
            totalLongitude += car.getLatLng().longitude;

            // A line break follows every third owncode, at index 2, 5, 8 and so on; four cars A,
            // B, C, D give "A;B;C;\nD;".
            if ((index % 3) == (3 - 1)) {
                snippet += car.getOwncode() + ";\n";
            } else {
                snippet += car.getOwncode() + ";";
            }
            index++;
            // Members are hidden and their info windows closed, leaving the cluster marker built
            // below to stand for them.
            marker.hideInfoWindow();
            marker.setVisible(false);
        }


        options = new MarkerOptions();
        options.anchor(0.5f, 0.5f);
        // markerSize is at least two on this path, so the divisor is never zero.
        options.position(new LatLng(totalLatitude / markerSize, totalLongitude / markerSize));
        options.title("车辆聚合点");
        options.snippet(snippet);
        options.setGps(true);

        // Integer division buckets the count by tens: 2 to 9 members use marker_cluster_10, 10 to
        // 19 use _20, 20 to 39 use _30, 40 to 49 use _50, and 50 or more use _100.
        int markerTens = markerSize / 10;


        // 根据Marker的个数，使用不同的Marker背景
        switch (markerTens) {
            case 0:
                options.icon(BitmapDescriptorFactory.fromBitmap(getViewBitmap(getView(markerSize, R.drawable.marker_cluster_10))));
                break;
            case 1:
                options.icon(BitmapDescriptorFactory.fromBitmap(getViewBitmap(getView(markerSize, R.drawable.marker_cluster_20))));
                break;
            case 2:
                options.icon(BitmapDescriptorFactory.fromBitmap(getViewBitmap(getView(markerSize, R.drawable.marker_cluster_30))));
                break;
            case 3:
                options.icon(BitmapDescriptorFactory.fromBitmap(getViewBitmap(getView(markerSize, R.drawable.marker_cluster_30))));
                break;
            case 4:
                options.icon(BitmapDescriptorFactory.fromBitmap(getViewBitmap(getView(markerSize, R.drawable.marker_cluster_50))));
                break;
            default:
                options.icon(BitmapDescriptorFactory.fromBitmap(getViewBitmap(getView(markerSize, R.drawable.marker_cluster_100))));
                break;
        }

        // true tells the caller that a cluster marker is ready in getOptions.
        return true;
    }


    public MarkerOptions getOptions() {
        return options;
    }

    // 显示Marker数目的view
    public View getView(int markerSize, int resource) {
        // Inflated with no parent; within this class the view goes straight to getViewBitmap and
        // is never added to a layout.
        View clusterView = inflater.inflate(R.layout.my_car_cluster_view, null);
        TextView clusterNum = clusterView.findViewById(R.id.my_car_num);
        RelativeLayout background = clusterView.findViewById(R.id.my_car_bg);
        background.setBackgroundResource(resource);
        clusterNum.setText(String.valueOf(markerSize));

        return clusterView;
    }

    // 将View转换为图片
    public static Bitmap getViewBitmap(View view) {
        // UNSPECIFIED specs let the view take its natural size and layout places it at that size;
        // without these two steps the view has no size to draw.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());

        view.buildDrawingCache();

        // The returned bitmap is the view's drawing cache, filled by the preceding
        // buildDrawingCache call.
        Bitmap bitmap = view.getDrawingCache();

        return bitmap;
    }
}
