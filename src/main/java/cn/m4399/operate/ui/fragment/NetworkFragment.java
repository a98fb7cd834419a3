/*
 * Shows a network-failure page whose look depends on the error_type argument: 3 for a proxy error,
 * 2 for a timeout, and any other value for no network. Tapping the error view retries, and
 * returning to the fragment rechecks. When the network is available, the fragment replaces itself
 * in the "framelayout" container with the fragment given earlier to setSwitchFragment. Its check
 * button opens the system settings, and its close button finishes the activity. One Toast instance
 * is shown for the no-network case and cancelled in onPause.
 */
package cn.m4399.operate.ui.fragment;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import cn.m4399.operate.ui.widget.NavigationBarView;
import cn.m4399.operate.ui.widget.NetworkErrorView;
import cn.m4399.recharge.utils.device.DeviceInfo;
import cn.m4399.recharge.utils.device.ResourceHelper;

public class NetworkFragment extends Fragment {
    private NetworkErrorView errorView;
    private NavigationBarView navigationBar = null;
    private Button backButton = null;
    private String title = null;
    private String closeText = null;
    private int errorType;
    private Toast toast;
    /**
     * Target shown once the network is back. It must be set through setSwitchFragment before a
     * retry or resume can leave this page.
     */
    private Fragment switchFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View contentView = inflater.inflate(
                ResourceHelper.getLayoutId("m4399_ope_network_error"), container, false);

        navigationBar = (NavigationBarView)contentView.findViewById(ResourceHelper.getIdId("webview_navigation_bar"));

        backButton = (Button) navigationBar.findViewById(ResourceHelper.getIdId("back_to_game"));
        closeText = ResourceHelper.getString("m4399_ope_close");
        backButton.setText(closeText);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().finish();
            }
        });

        Bundle bundle = getArguments();
        if (bundle != null) {
            // Defaults to 1 when the key is absent. With no bundle at all it stays 0, which
            // updateErrorView and retryCheck treat as no network, but onResume switches
            // automatically only for exactly 1.
            errorType = bundle.getInt("error_type", 1);
        }

        errorView = (NetworkErrorView) contentView.findViewById(
                ResourceHelper.getIdId("webview_network_error"));
        errorView.setCheckBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leaving for the settings screen pauses this fragment; coming back runs onResume,
                // which rechecks the network.
                openNetworkSettings(NetworkFragment.this);
            }
        });
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                retryCheck();
            }
        });

        // A single Toast instance is kept so that repeated retries reshow the same toast and
        // onPause can cancel it.
        toast = Toast.makeText(getActivity(), ResourceHelper.getString("m4399_ope_please_check_network"), Toast.LENGTH_SHORT);
        updateErrorView();

        return contentView;
    }

    private void updateErrorView() {
        // Any value other than 3 or 2, including the default 1 and the unset 0, takes the
        // no-network branch and also shows the toast.
        if (errorType == 3) {
            errorView.showProxyError();
        } else if (errorType == 2) {
            errorView.showTimeout();
        } else {
            errorView.showNoNetwork();
            toast.show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (DeviceInfo.isNetworkAvailable(getActivity())) {
            // Only the no-network type switches on resume; the timeout and proxy types wait for a
            // tap.
            if (errorType == 1) {
                switchToFragment();
            }
        }
    }

    private void switchToFragment() {
        // Without a target nothing happens, and the error page stays.
        if (switchFragment != null) {
            FragmentManager manager = getActivity().getSupportFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();
            // Needs a container with the resource id "framelayout" in the hosting activity's
            // layout.
            transaction.replace(ResourceHelper.getIdId("framelayout"), switchFragment);
            transaction.commit();
        }
    }

    private void retryCheck() {
        // A proxy error never leaves on retry; it only redraws the same state. Type 2 retries by
        // checking whether a network is available.
        if (errorType == 3) {
            errorView.showProxyError();
        } else {
            if (DeviceInfo.isNetworkAvailable(getActivity())) {
                switchToFragment();
            } else {
                errorView.showNoNetwork();
                toast.show();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (toast != null) {
            toast.cancel();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the reference to the target fragment once this one is destroyed.
        switchFragment = null;
    }

    private void openNetworkSettings(Fragment fragment) {
        // GINGERBREAD_MR1 is API level 10, so newer devices open the general settings screen and
        // older ones open the wireless settings.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
            fragment.startActivity(new Intent(
                    Settings.ACTION_SETTINGS));
        } else {
            fragment.startActivity(new Intent(
                    Settings.ACTION_WIRELESS_SETTINGS));
        }
    }

    public void setSwitchFragment(final Fragment fragment) {
        switchFragment = fragment;
    }
}
