package com.obvivik.deskdock.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.obvivik.deskdock.DeskDockService;
import com.obvivik.deskdock.Desktop;
import com.obvivik.deskdock.Phone;
import com.obvivik.deskdock.pro.R;
import com.obvivik.deskdock.protocol.TextPacket;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.net.InetAddress;
import java.nio.charset.StandardCharsets;

/** The status tab: what it shows in each state, and its buttons. */
@RunWith(RobolectricTestRunner.class)
public class StatusFragmentTest {
    private MainActivity main;
    private ServiceController<DeskDockService> service;
    private Desktop desktop;

    @Before
    public void setUp() throws Exception {
        Phone.reset();
        main = Screens.openMain().get();
    }

    @After
    public void tearDown() throws Exception {
        // Only what the test started is stopped. The shortcut test starts neither.
        if (service != null) Phone.stop(service);
        if (desktop != null) desktop.close();
    }

    private String shown() {
        TextView status = (TextView) main.findViewById(R.id.status);
        Button connect = (Button) main.findViewById(R.id.connect);
        Button wireless = (Button) main.findViewById(R.id.wireless);
        // Example: "Connected [Disconnect] [Go wireless] shortcuts". The wireless button and the
        // grid are named only while visible.
        return status.getText() + " [" + connect.getText() + "]"
                + (wireless.getVisibility() == View.VISIBLE ? " [" + wireless.getText() + "]" : "")
                + (main.findViewById(R.id.shortcuts).getVisibility() == View.VISIBLE ? " shortcuts" : "");
    }

    private void waitForShown(String expected) throws Exception {
        // The screen follows the service asynchronously, so wait for the text instead of reading
        // it once.
        Phone.waitFor(() -> expected.equals(shown()));
    }

    @Test
    public void theStatusFollowsTheServiceAndTheButtonsActOnIt() throws Exception {
        assertEquals("Disabled [Connect]", shown());
        main.findViewById(R.id.connect).performClick();
        // Peek leaves the start request queued. It only checks that the button asked to enable the
        // service.
        Intent start = shadowOf(Phone.app()).peekNextStartedService();
        assertTrue(start.getBooleanExtra("com.obvivik.deskdock.service.ENABLE", false));
        service = Phone.startRecordedService();
        waitForShown("Disconnected [Connect]");

        Phone.cable(true);
        waitForShown("Connecting [Stop]");
        desktop = Desktop.connected();
        waitForShown("Connected [Disconnect] [Go wireless] shortcuts");

        WifiInfo wifi = ShadowWifiInfo.newInstance();
        // The packet read below must end with this address.
        shadowOf(wifi).setInetAddress(InetAddress.getByName("192.168.1.200"));
        shadowOf((WifiManager) Phone.app().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        main.findViewById(R.id.wireless).performClick();
        assertEquals("Switching to a wireless connection", ShadowToast.getTextOfLatestToast());
        TextPacket dock = (TextPacket) desktop.readPacket();
        assertEquals(3, dock.getNumber());
        assertTrue(new String(dock.toBytes(), StandardCharsets.UTF_8).endsWith("192.168.1.200"));

        // The same button, now labelled Disconnect, stops the service and closes the desktop's
        // link.
        main.findViewById(R.id.connect).performClick();
        Phone.waitFor(() -> shadowOf(service.get()).isStoppedBySelf());
        assertTrue(desktop.closedByApp());
    }

    @Test
    public void theShortcutGridHasAHeadlineAndNoProBadgesInThisBuild() throws Exception {
        ListAdapter shortcuts = ((GridView) main.findViewById(R.id.shortcuts)).getAdapter();
        // Eight entries, the headline at position 0 among them. Position 6 is the hide-pointer
        // shortcut.
        assertEquals(8, shortcuts.getCount());
        GridView grid = (GridView) main.findViewById(R.id.shortcuts);
        assertEquals("Keyboard shortcuts", ((TextView) shortcuts.getView(0, null, grid).findViewById(R.id.description)).getText().toString());
        View hide = shortcuts.getView(6, null, grid);
        assertEquals("Hide the pointer Ctrl Shift H", ((TextView) hide.findViewById(R.id.description)).getText() + " "
                + ((TextView) hide.findViewById(R.id.key1)).getText() + " " + ((TextView) hide.findViewById(R.id.key2)).getText()
                + " " + ((TextView) hide.findViewById(R.id.key3)).getText());
        for (int i = 0; i < shortcuts.getCount(); i++) {
            // No entry in this build shows a pro badge.
            assertEquals(View.GONE, shortcuts.getView(i, null, grid).findViewById(R.id.proBadge).getVisibility());
        }

        // a view made again for the same fragment lists each shortcut once
        Fragment status = null;
        // If no StatusFragment is among the pages, status stays null and the next line throws.
        for (Fragment page : main.getSupportFragmentManager().findFragmentByTag("MAIN").getChildFragmentManager().getFragments()) {
            if (page instanceof StatusFragment) status = page;
        }
        FragmentManager pages = status.getFragmentManager();
        // Detach and attach tear down the view and build it again while keeping the fragment. Each
        // executePendingTransactions makes its step take effect at once.
        pages.beginTransaction().detach(status).commit();
        pages.executePendingTransactions();
        pages.beginTransaction().attach(status).commit();
        pages.executePendingTransactions();
        // The rebuilt view must still list eight entries, not add the shortcuts again.
        assertEquals(8, ((GridView) status.getView().findViewById(R.id.shortcuts)).getAdapter().getCount());
    }
}
