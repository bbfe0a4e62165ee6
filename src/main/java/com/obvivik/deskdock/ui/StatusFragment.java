/*
 * Shows the DeskDock service's connection state, with a connect button, a wired/wireless toggle
 * and a grid of keyboard shortcuts. statusListener is attached to the service directly when
 * MainActivity already holds one, or through the ServiceListener registered here. Each state
 * change is posted to the UI thread, where a switch sets the texts, button label and grid
 * visibility, and updateWirelessButton then sets the toggle. States are plain ints: 5 is
 * connected, 3 connecting, 0 disconnected, and any other value shows the disabled screen.
 * currentState decides what the connect button does.
 */
package com.obvivik.deskdock.ui;

import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.obvivik.deskdock.DeskDockService;
import com.obvivik.deskdock.pro.R;
import com.obvivik.deskdock.utils.AppInfo;
import com.obvivik.deskdock.utils.DeviceUtils;
import com.obvivik.deskdock.utils.RateDialog;

import java.util.ArrayList;
import java.util.List;

public class StatusFragment extends Fragment {
    private TextView statusText;
    private TextView descriptionText;
    private Button connectButton;
    private Button wirelessButton;
    private GridView shortcutGrid;
    /**
     * Rebuilt in onCreateView; its order fixes the grid positions that the click handler relies
     * on.
     */
    private List<Shortcut> shortcuts = new ArrayList<>();

    private String currentButtonLabel;
    /**
     * Written by onStateChanged on the calling thread, before the posted UI update runs.
     */
    private int currentState = 0;
    private long connectedSince;

    /**
     * Each entry gets a description and up to three key resources, with 0 passed as the third key
     * for two-key entries. The brightness entry is added only on API 18 and up, so on older
     * versions every later entry moves up one position.
     */
    private void initShortcuts() {
        shortcuts.add(new Shortcut(R.string.status_shortcut_multitouch, R.string.status_shortcut_ctrl , R.string.status_shortcut_move, 0, false));
        shortcuts.add(new Shortcut(R.string.status_shortcut_screen_off, R.string.status_shortcut_ctrl, R.string.status_shortcut_exit, 0, true));
        shortcuts.add(new Shortcut(R.string.status_shortcut_volume, R.string.status_shortcut_ctrl, R.string.status_shortcut_scroll, 0, true));
        if (Build.VERSION.SDK_INT >= 18) shortcuts.add(new Shortcut(R.string.status_shortcut_brightness, R.string.status_shortcut_ctrl, R.string.status_shortcut_alt, R.string.status_shortcut_scroll, true));
        shortcuts.add(new Shortcut(R.string.status_shortcut_horizontal_scroll, R.string.status_shortcut_alt, R.string.status_shortcut_scroll, 0, true));
        shortcuts.add(new Shortcut(R.string.status_shortcut_hide, R.string.status_shortcut_ctrl, R.string.status_shortcut_shift, R.string.status_shortcut_h, false));
        shortcuts.add(new Shortcut(R.string.status_shortcut_screenshot, R.string.status_shortcut_ctrl, R.string.status_shortcut_shift, R.string.status_shortcut_s, true));
    }

    private View.OnClickListener connectClickListener = new View.OnClickListener() {
        // In idle or disabled states a tap calls toggleRunning; while connected (5) or connecting
        // (3) it calls toggleService instead.
        @Override
        public void onClick(View v) {
            // 5: connected, 3: connecting
            if (currentState != 5
                && currentState != 3) {
                ((MainActivity)getActivity()).toggleRunning();
            } else {
                ((MainActivity)getActivity()).toggleService();
            }
        }
    };

    private View.OnClickListener wirelessClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Does nothing in non-pro builds. The toast is chosen from the current ADB-over-TCP
            // state and the command sends its negation, so with TCP on the off message shows and
            // sendDockCommand(false) is sent.
            if (AppInfo.isPro(getActivity())) {
                Toast.makeText(getActivity(), DeviceUtils.isAdbTcpEnabled() ? R.string.status_wireless_off_message : R.string.status_wireless_on_message, Toast.LENGTH_SHORT).show();
                ((MainActivity)getActivity()).getService().sendDockCommand(!DeviceUtils.isAdbTcpEnabled());
            }
        }
    };

    /**
     * The button is shown only when the activity holds a service, the state is 5 and visible is
     * true; in every other case it is hidden and its label is left as is. When true, wireless
     * selects the status_wired label; otherwise status_wireless is used.
     */
    private void setWirelessButtonState(final int state, final boolean visible, final boolean wireless) {
        // The posted update can run after the fragment is detached, so it stops here when there is
        // no activity.
        if (getActivity()==null) return;
        MainActivity activity = (MainActivity) getActivity();
        if (activity.getService()!=null && state == 5) {
            if (visible) {
                wirelessButton.setVisibility(View.VISIBLE);
            } else {
                wirelessButton.setVisibility(View.GONE);
            }
            if (wireless) {
                wirelessButton.setText(R.string.status_wired);
            } else {
                wirelessButton.setText(R.string.status_wireless);
            }
        } else {
            wirelessButton.setVisibility(View.GONE);
        }
    }

    private void updateWirelessButton(final int state) {
        if (getActivity()==null) return;
        DeskDockService service = ((MainActivity)getActivity()).getService();
        if (service==null) {
            setWirelessButtonState(state, false, false);
        } else {
            // The button becomes visible only once the service reports that it is ready.
            setWirelessButtonState(state, service.isReady(), DeviceUtils.isAdbTcpEnabled());
        }
    }

    private void setConnectButtonText(final int resId) {
        // getString throws while the fragment is not attached to an activity; the label then stays
        // unchanged.
        try {
            currentButtonLabel = getString(resId);
            connectButton.setText(currentButtonLabel);
        } catch (Exception ignored) {}
    }

    private DeskDockService.StatusListener statusListener = new DeskDockService.StatusListener() {
        @Override
        public void onStateChanged(final int state, boolean firstConnection) {
            // Posting to statusText runs the switch on the UI thread, whichever thread the service
            // calls from.
            statusText.post(new Runnable() {
                @Override
                public void run() {
                    switch (state) {
                        case 5:
                            // An earlier start time, from onTimeUpdated or a previous state 5,
                            // survives repeated connected states; every other state resets it to
                            // 0.
                            if (connectedSince==0) connectedSince = System.currentTimeMillis();
                            // Called on every change into state 5; whether anything is shown is
                            // decided inside RateDialog.
                            RateDialog.maybeShowRateDialog(getActivity());
                            // show grid
                            shortcutGrid.setVisibility(View.VISIBLE);
                            setConnectButtonText(R.string.status_disconnect);
                            statusText.setText(R.string.status_connected);
                            descriptionText.setText(R.string.status_connected_description);
                            break;
                        case 0:
                            // hide grid
                            shortcutGrid.setVisibility(View.INVISIBLE);
                            connectedSince = 0;
                            setConnectButtonText(R.string.status_connect);
                            statusText.setText(R.string.status_disconnected);
                            descriptionText.setText(R.string.status_disconnected_description);
                            break;
                        case 3:
                            statusText.setText(R.string.status_connecting);
                            descriptionText.setText(R.string.status_connecting_description);
                            connectedSince = 0;
                            setConnectButtonText(R.string.status_stop);
                            // hide grid
                            shortcutGrid.setVisibility(View.INVISIBLE);
                            break;
                        default:
                            // hide grid
                            shortcutGrid.setVisibility(View.INVISIBLE);
                            connectedSince = 0;
                            setConnectButtonText(R.string.status_connect);
                            statusText.setText(R.string.status_disabled);
                            descriptionText.setText(R.string.status_disabled_description);
                            break;
                    }
                    // Runs after the switch for every state, so the wireless button follows the
                    // same state value.
                    updateWirelessButton(state);
                }
            });
            // Set before the posted runnable runs, so a click right after the change already sees
            // the new state.
            currentState = state;
        }

        @Override public void onTimeUpdated(long newTime) {
            // Replaces the connection start with the time the service reports.
            connectedSince = newTime;
        }
    };

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup view = (ViewGroup) inflater.inflate(R.layout.fragment_status, container, false);

        statusText = (TextView) view.findViewById(R.id.status);
        descriptionText = (TextView) view.findViewById(R.id.description);
        connectButton = (Button) view.findViewById(R.id.connect);
        wirelessButton = (Button) view.findViewById(R.id.wireless);

        shortcutGrid = (GridView) view.findViewById(R.id.shortcuts);
        // Stays hidden until state 5 arrives.
        shortcutGrid.setVisibility(View.INVISIBLE);
        shortcutGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // In non-pro builds, taps on position 0 (the headline) and position 1 (the first
                // shortcut) do nothing. Any other position opens the upgrade dialog, whether or
                // not that entry shows a pro badge.
                if (!AppInfo.isPro(getActivity())) {
                    if (position>1) {
                        // show upgrade dialog
                        UpgradeDialogFragment upgradeDialog = new UpgradeDialogFragment();
                        upgradeDialog.show(getFragmentManager(), "U");
                    }
                }
            }
        });
        // populate shortcut grid; a recreated view starts from an empty list
        shortcuts.clear();
        initShortcuts();
        shortcutGrid.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                // headline plus one item per shortcut
                return 1+shortcuts.size();
            }

            @Override
            public Object getItem(int position) {
                // Items and ids are just the position; getView reads the shortcuts list itself.
                return position;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A new row is inflated on each call, so key views hidden for one shortcut never
                // carry over into another row.
                View view = LayoutInflater.from(getActivity()).inflate(R.layout.shortcut_item, parent, false);
                TextView descriptionView = (TextView) view.findViewById(R.id.description);
                TextView proBadge = (TextView) view.findViewById(R.id.proBadge);
                TextView keyView1 = (TextView) view.findViewById(R.id.key1);
                TextView keyView2 = (TextView) view.findViewById(R.id.key2);
                TextView keyView3 = (TextView) view.findViewById(R.id.key3);
                // Position 0 is the headline row; a position p > 0 shows shortcuts.get(p - 1), so
                // position 3 shows the third entry.
                if (position==0) {
                    // headline
                    descriptionView.setTypeface(null, Typeface.BOLD);
                    descriptionView.setText(R.string.status_shortcuts_title);
                    keyView1.setVisibility(View.GONE);
                    keyView2.setVisibility(View.GONE);
                    keyView3.setVisibility(View.GONE);
                    proBadge.setVisibility(View.GONE);
                } else {
                    // populate shortcut
                    Shortcut shortcut = shortcuts.get(position-1);
                    descriptionView.setText(getString(shortcut.getDescription()));
                    keyView1.setText(getString(shortcut.getKey1()));
                    if (shortcut.hasKey2()) {
                        keyView2.setText(getString(shortcut.getKey2()));
                    } else {
                        keyView2.setVisibility(View.GONE);
                    }
                    if (shortcut.hasKey3()) {
                        keyView3.setText(getString(shortcut.getKey3()));
                    } else {
                        keyView3.setVisibility(View.GONE);
                    }
                    // The badge appears only for entries marked pro-only, and only in non-pro
                    // builds.
                    if (shortcut.isProOnly() && !AppInfo.isPro(getActivity())) {
                        proBadge.setVisibility(View.VISIBLE);
                    } else {
                        proBadge.setVisibility(View.GONE);
                    }
                }
                return view;
            }
        });

        // The disabled look is shown until the listener reports a real state.
        statusText.setText(R.string.status_disabled);
        descriptionText.setText(R.string.status_disabled_description);
        setConnectButtonText(R.string.status_connect);

        ((MainActivity)getActivity()).setServiceListener(new MainActivity.ServiceListener() {
            @Override
            public void onServiceDisconnected() {
                // Losing the service sends state 42, which is not a handled value, so the default
                // case shows the disabled screen and currentState becomes 42.
                statusListener.onStateChanged(42, false);
            }

            @Override
            public void onServiceConnected(DeskDockService service) {
                // Every newly connected service gets the same statusListener.
                service.setListener(statusListener);
            }
        });

        // Attaches at once when the activity already holds a service, without waiting for
        // onServiceConnected.
        if (((MainActivity)getActivity()).getService()!=null)
            ((MainActivity)getActivity()).getService().setListener(statusListener);

        connectButton.setOnClickListener(connectClickListener);
        wirelessButton.setOnClickListener(wirelessClickListener);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
