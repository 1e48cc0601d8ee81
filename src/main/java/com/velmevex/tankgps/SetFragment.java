/*
 * Displays the installed app's version name in the settings layout. onCreateView inflates the
 * layout and finds the text view before calling getCurrentVersion, which needs that view already
 * assigned to fill it.
 */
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
    private TextView currentVersionTv;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate: ");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_set, container, false);
        currentVersionTv = view.findViewById(R.id.current_version_tv);
        getCurrentVersion();
        return view;
    }

    private void getCurrentVersion() {
        // Uses the host activity; during onCreateView the fragment is attached, so getActivity has
        // a value there.
        PackageManager manager = getActivity().getPackageManager();

        try {
            PackageInfo packageInfo = manager.getPackageInfo(getActivity().getPackageName(), 0);
            String version = packageInfo.versionName;
            // Prefixes the version name, so a versionName of "1.2" is shown as "v_1.2".
            currentVersionTv.setText("v_" + version);
        } catch (PackageManager.NameNotFoundException e) {
            // If the lookup fails, the text view keeps whatever text the layout gives it.
            e.printStackTrace();
        }
    }
}
