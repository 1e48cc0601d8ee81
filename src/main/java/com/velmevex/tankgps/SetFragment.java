package com.velmevex.tankgps;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class SetFragment extends Fragment {
    private static final String TAG = "SetFragment";
    private TextView current_version_tv;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate: ");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_set, container, false);
        current_version_tv = (TextView) view.findViewById(R.id.current_version_tv);
        getCurentVersion();
        return view;
    }

    private void getCurentVersion() {
        PackageManager manager = getActivity().getPackageManager();

        try {
            PackageInfo packageInfo = manager.getPackageInfo(getActivity().getPackageName(), 0);
            String version = packageInfo.versionName;
            current_version_tv.setText("v_" + version);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}
