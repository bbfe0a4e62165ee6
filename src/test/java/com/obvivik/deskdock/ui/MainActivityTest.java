package com.obvivik.deskdock.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.widget.TextView;

import com.obvivik.deskdock.DeskDockService;
import com.obvivik.deskdock.Phone;
import com.obvivik.deskdock.preferences.PreferenceStore;
import com.obvivik.deskdock.pro.R;
import com.obvivik.deskdock.utils.LicenseChecker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

/** The main screen behind the licence check: tabs, drawer, dialogs and the service binding. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() throws Exception {
        Phone.reset();
    }

    private static int tab(MainActivity main) {
        return ((ViewPager) main.findViewById(R.id.pager)).getCurrentItem();
    }

    @Test
    public void aFreshInstallOpensTheInstructionsBehindTheLicenceCheck() throws Exception {
        MainActivity main = Screens.openMain().get();
        // The licence check starts and is held without an answer, so the verification dialog stays
        // up.
        assertNotNull(Screens.heldLicenceCheck);
        assertTrue(LicenseChecker.isStarted());
        assertTrue(((VerificationDialogFragment) main.getSupportFragmentManager().findFragmentByTag("L")).getDialog().isShowing());
        assertEquals(0, tab(main));
        assertEquals("1.4", ((TextView) main.findViewById(R.id.version)).getText().toString());
        // While the check is pending the toolbar has no items and no changelog shows.
        assertEquals(0, ((android.support.v7.widget.Toolbar) main.findViewById(R.id.toolbar)).getMenu().size());
        assertEquals(null, main.getFragmentManager().findFragmentByTag("C"));
    }

    @Test
    public void aCheckThatGetsNoAnswerInTimeClosesTheScreenWithAToast() throws Exception {
        MainActivity main = Screens.openMain().get();
        // This result closes the screen and shows a toast.
        main.onLicenseResult(3);
        assertEquals("The licence could not be checked. Please try again later.", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertTrue(main.isFinishing());
    }

    @Test
    public void afterAnUpdateTheChangelogShowsOnceAndTheStatusTabOpens() throws Exception {
        // Storing a last version before the screen opens makes this start count as an update.
        new PreferenceStore(Phone.app()).putInt(R.string.pref_key_last_version, 13);
        Phone.reset();
        MainActivity main = Screens.openMain().get();
        assertTrue(((ChangelogDialog) main.getFragmentManager().findFragmentByTag("C")).getDialog().isShowing());
        // The shown flag is stored, so the changelog appears only once.
        assertTrue(new PreferenceStore(Phone.app()).getBoolean(R.string.pref_key_changelog_shown));
        assertEquals(1, tab(main));
    }

    /** Runs the drawer's slide as the frames drawn on a phone would. */
    private static void settle(DrawerLayout drawer) {
        for (int i = 0; i < 40; i++) {
            drawer.computeScroll();
            Phone.idle(20);
        }
    }

    @Test
    public void theDrawerOpensEachScreenAndBackClosesItFirst() throws Exception {
        MainActivity main = Screens.openMain().get();
        DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.drawer_layout);
        drawer.openDrawer(Gravity.START);
        settle(drawer);
        assertTrue(drawer.isDrawerOpen(Gravity.START));
        // Back closes the open drawer first and leaves the activity running.
        main.onBackPressed();
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(Gravity.START));
        assertFalse(main.isFinishing());

        android.view.Menu menu = ((android.support.design.widget.NavigationView) main.findViewById(R.id.nav_view)).getMenu();
        main.onNavigationItemSelected(menu.findItem(R.id.nav_settings));
        Phone.idle(100);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof SettingsFragment);
        main.onNavigationItemSelected(menu.findItem(R.id.nav_about));
        Phone.idle(100);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof AboutFragment);
        main.onNavigationItemSelected(menu.findItem(R.id.nav_status));
        Phone.idle(300);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof MainFragment);
        // The status screen opens on tab 1 and the instructions on tab 0 of the same pager.
        assertEquals(1, tab(main));
        main.onNavigationItemSelected(menu.findItem(R.id.nav_instructions));
        Phone.idle(100);
        assertEquals(0, tab(main));
    }

    @Test
    public void withTheFreeBuildInstalledTooTheDialogOffersToUninstallIt() throws Exception {
        PackageInfo free = new PackageInfo();
        free.packageName = "com.obvivik.deskdock";
        shadowOf(Phone.app().getPackageManager()).installPackage(free);
        MainActivity main = Screens.openMain().get();
        AlertDialog dialog = null;
        // The last support AlertDialog shown is the uninstall offer; other dialogs may be up as
        // well.
        for (android.app.Dialog shown : ShadowDialog.getShownDialogs()) {
            if (shown instanceof AlertDialog) dialog = (AlertDialog) shown;
        }
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Phone.idle(0);
        Intent uninstall = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_UNINSTALL_PACKAGE, uninstall.getAction());
        assertEquals("package:com.obvivik.deskdock", uninstall.getDataString());
    }

    @Test
    public void itBindsToARunningServiceAndToOneThatStartsLater() throws Exception {
        ServiceController<DeskDockService> service = Phone.plugIn();
        ActivityController<MainActivity> controller = Screens.openMain();
        assertSame(service.get(), controller.get().getService());
        // Pausing unbinds, so the service reference is cleared.
        controller.pause();
        assertEquals(null, controller.get().getService());
        Phone.stop(service);

        // Resumed with no service running, the screen has none until one starts, then binds
        // without another resume.
        controller.resume();
        Phone.idle(100);
        assertEquals(null, controller.get().getService());
        service = Phone.plugIn();
        Phone.idle(100);
        assertSame(service.get(), controller.get().getService());
        Phone.stop(service);
    }
}
