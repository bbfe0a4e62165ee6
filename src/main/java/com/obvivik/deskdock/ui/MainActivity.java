/*
 * Hosts the navigation drawer and swaps three retained fragments (main, about, settings) into a
 * single container. A native library supplies key material to LicenseChecker. In the pro build, if
 * the check is not yet allowed, a verification dialog stays up until onLicenseResult.
 * DeskDockService is bound in onResume when it is running, or when its STARTED broadcast arrives,
 * and is unbound in onPause. The bound instance is kept in service and relayed to one
 * ServiceListener. An ad banner helper follows the same attach-on-resume and detach-on-pause
 * cycle.
 */
package com.obvivik.deskdock.ui;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obvivik.deskdock.DeskDockService;
import com.obvivik.deskdock.pro.R;
import com.obvivik.deskdock.preferences.PreferenceStore;
import com.obvivik.deskdock.utils.AppInfo;
import com.obvivik.deskdock.utils.FileLogger;
import com.obvivik.deskdock.utils.LicenseCheckTask;
import com.obvivik.deskdock.utils.LicenseChecker;
import com.obvivik.deskdock.utils.MultiInstallDialog;
import com.obvivik.deskdock.utils.UpgradeIntents;
import com.obvivik.deskdock.utils.ViewGroupHelper;

public class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener,
        LicenseCheckTask.LicenseCheckListener {

    static {
        // Loading happens in a static block, so the native k and s methods are linked before any
        // instance calls them.
        System.loadLibrary("deskdock");
    }

    /**
     * Fragments are created lazily and kept for the activity's lifetime, so switching screens
     * reuses the same instance.
     */
    private MainFragment mainFragment;

    private Fragment aboutFragment;

    private Fragment settingsFragment;

    private LicenseCheckTask verificationTask;

    private VerificationDialogFragment licenseDialog;

    /**
     * Non-null only while bound: it is null before the connection completes and after a pause or a
     * disconnect.
     */
    private DeskDockService service;

    /**
     * A single slot: setServiceListener replaces any earlier listener, and the listener receives
     * both connect and disconnect events.
     */
    private ServiceListener serviceListener;

    private ViewGroupHelper adBanner;

    public interface ServiceListener {
        void onServiceConnected(DeskDockService service);
        void onServiceDisconnected();
    }

    private ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className,
                                       IBinder iService) {
            // Bound to the service: get its instance from the binder
            DeskDockService.LocalBinder binder = (DeskDockService.LocalBinder) iService;
            service = binder.getService();
            // A listener set after the connection completes misses this call and has to read
            // getService() itself.
            if (serviceListener != null) {
                serviceListener.onServiceConnected(service);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            service = null;
            if (serviceListener != null) {
                serviceListener.onServiceDisconnected();
            }
        }
    };

    // Key material for the license check, provided by the native library
    private static native String k();

    private static native byte[] s();

    private void showFragment(Fragment fragment, String tag) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // replace removes whatever fragment occupies the container, so only one screen shows at a
        // time; the tag lets the fragment manager look it up later.
        transaction.replace(R.id.container, fragment, tag);
        transaction.commit();
    }

    private void showMain() {
        if (mainFragment == null) {
            mainFragment = new MainFragment();
            // A retained fragment survives configuration changes, so this field keeps referring to
            // the instance the fragment manager holds.
            mainFragment.setRetainInstance(true);
        }
        showFragment(mainFragment, "MAIN");
    }

    private void showAbout() {
        if (aboutFragment == null) {
            aboutFragment = new AboutFragment();
            aboutFragment.setRetainInstance(true);
        }
        showFragment(aboutFragment, "ABOUT");
    }

    private void showSettings() {
        if (settingsFragment == null) {
            settingsFragment = new SettingsFragment();
            settingsFragment.setRetainInstance(true);
        }
        showFragment(settingsFragment, "SETTINGS");
    }

    private void showStatus() {
        showMain();
        // showMain guarantees that mainFragment is non-null before this call.
        mainFragment.showStatus();
    }

    private void showInstructions() {
        showMain();
        mainFragment.showInstructions();
    }

    public void setServiceListener(ServiceListener listener) {
        this.serviceListener = listener;
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {

        int id = item.getItemId();

        if (id == R.id.nav_instructions) {
            showInstructions();
        } else if (id == R.id.nav_status) {
            showStatus();
        } else if (id == R.id.nav_settings) {
            showSettings();
        } else if (id == R.id.nav_about) {
            showAbout();
        }

        ((DrawerLayout) findViewById(R.id.drawer_layout)).closeDrawer(Gravity.START);

        // Returning true marks the tapped item as selected in the drawer, even for ids not matched
        // above.
        return true;
    }

    @Override
    public void onLicenseResult(int result) {
        // The finished task is dropped. A result of 3 shows a failure toast and closes the
        // activity, 2 ends the whole process, and 1 dismisses the verification dialog. Any other
        // value leaves the dialog on screen.
        verificationTask = null;
        if (result == 3) {
            Toast.makeText(this, R.string.verification_dialog_failure, Toast.LENGTH_LONG).show();
            finish();
        } else if (result == 2) {
            System.exit(-1);
        } else if (result == 1) {
            licenseDialog.dismiss();
        }
    }

    private void startDeskDockService() {
        Intent intent = new Intent(this, DeskDockService.class);
        // Every start made from this activity carries the ENABLE extra set to true.
        intent.putExtra("com.obvivik.deskdock.service.ENABLE", true);
        startService(intent);
    }

    public DeskDockService getService() {
        return service;
    }

    /**
     * Starts the service when it is not bound. When it is bound and running, it stops it.
     */
    public void toggleService() {

        // When unbound, a start request is sent even if the service runs but has not connected
        // yet. When bound but not running, nothing happens.
        if (getService() == null) {
            startDeskDockService();
        } else if (DeskDockService.isRunning()){
            getService().stop();
        }
    }

    /**
     * Starts the service with sharing on when it is not bound; a bound service turns sharing on.
     */
    public void toggleRunning() {

        if (getService() == null) {
            startDeskDockService();
        } else {
            getService().enable();
        }
    }

    public void bindDeskDockService() {
        Intent intent = new Intent(this, DeskDockService.class);
        // BIND_ABOVE_CLIENT ranks the service above this activity in importance. Without
        // BIND_AUTO_CREATE, binding does not create the service; the connection arrives only once
        // the service has been started.
        bindService(intent, serviceConnection, BIND_ABOVE_CLIENT);
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(Gravity.START)) {
            drawer.closeDrawer(Gravity.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        PreferenceStore preferences = new PreferenceStore(this);
        if (preferences.getBoolean(R.string.pref_key_logging)) {
            FileLogger.setEnabled(this, true);
        }

        FileLogger.init(this);

        // The check is started once per process: later creations skip it while LicenseChecker
        // reports it has started.
        if (!LicenseChecker.isStarted()) {
            LicenseChecker.setPublicKey(k());
            LicenseChecker.setSalt(s());
            LicenseChecker.startLicenseCheck(this);
        }

        boolean pro = AppInfo.isPro(this);
        // Free builds skip verification. The dialog is shown and the listener set before execute,
        // so the dialog is already up and the result cannot arrive unheard.
        if (pro && !LicenseChecker.isAllowed()) {
            verificationTask = new LicenseCheckTask(this);
            licenseDialog = new VerificationDialogFragment();
            licenseDialog.show(getSupportFragmentManager(), "L");
            verificationTask.setListener(this);
            verificationTask.execute();
        }

        if (!preferences.getBoolean(R.string.pref_key_changelog_shown)) {
            UpgradeIntents.showChangelog(getFragmentManager(), preferences);
        }

        // This fragment transaction is committed before setContentView; it runs later on the main
        // thread, once the container view exists.
        if (!preferences.wasJustInstalled()) {
            showStatus();
        } else {
            showInstructions();
        }

        setContentView(R.layout.activity_main);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);

        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        // The toggle ties the toolbar's drawer icon to the drawer's open and closed state.
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        TextView version = (TextView) ((ViewGroup) navigationView.getHeaderView(0)).findViewById(R.id.version);
        version.setText(AppInfo.getVersionName(this));

        FrameLayout adContainer = (FrameLayout) findViewById(R.id.ad_container);
        adBanner = new ViewGroupHelper(adContainer);

        MultiInstallDialog.checkMultiInstallation(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The options menu exists only in non-pro builds, where onOptionsItemSelected answers any
        // item with the upgrade dialog.
        if (!AppInfo.isPro(this)) {
            // Inflate the menu; this adds items to the action bar.
            getMenuInflater().inflate(R.menu.main_menu, menu);
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LicenseChecker.stopLicenseCheck(this);

        if (adBanner != null) {
            adBanner.detach();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (!AppInfo.isPro(this)) {
            new UpgradeDialogFragment().show(getSupportFragmentManager(), "U");
        }
        return true;
    }


    /**
     * The service is unbound on every pause, also while the bind is still pending, and bound
     * again in onResume. Its listener is cleared first so it cannot reach a paused activity.
     */
    @Override
    protected void onPause() {
        super.onPause();

        if (this.service != null) {
            this.service.setListener(null);
            service = null;
        }
        try {
            // Unbinding a connection that is not bound throws IllegalArgumentException, which is
            // caught here.
            unbindService(serviceConnection);
        } catch (Exception e) {
            // ignore
        }

        try {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(serviceReceiver);
        } catch (Exception e) {
            // ignore
        }

        if (adBanner != null) {
            adBanner.detach();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The service is bound here only if it already runs. Otherwise the STARTED receiver
        // registered below binds it when it starts.
        if (DeskDockService.isRunning()) {
            if (this.service == null) {
                bindDeskDockService();
            }
        }

        // The receiver is registered in onResume and unregistered in onPause, so broadcasts sent
        // while paused are missed. The isRunning check above covers a start that happened in that
        // gap.
        LocalBroadcastManager.getInstance(this).registerReceiver(serviceReceiver,
                new IntentFilter("com.obvivik.deskdock.service.STARTED"));

        if (adBanner != null) {
            adBanner.attach();
        }
    }


    private BroadcastReceiver serviceReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.obvivik.deskdock.service.STARTED".equals(intent.getAction())) {
                // The null check keeps a broadcast that arrives after onResume has already bound
                // from binding a second time.
                if (service == null) {
                    bindDeskDockService();
                }
            }
        }
    };
}
