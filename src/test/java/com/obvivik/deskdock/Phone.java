package com.obvivik.deskdock;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputBinding;
import android.view.inputmethod.InputMethod;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.obvivik.deskdock.ime.DeskDockIME;
import com.obvivik.deskdock.preferences.PreferenceStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

/** Android's part in tests: the cable, the grants, starting the service and running the main looper. */
public class Phone {
    /**
     * The looper time last advanced by idle. It starts at class load and is shared by every test
     * in the process, so the first idle catches up on all real time since then.
     */
    private static long clock = System.currentTimeMillis();

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * The app keeps some state in statics for the life of its process; each test is a fresh
     * process with the overlay grant given and the battery state that a phone always has.
     */
    public static void reset() throws Exception {
        set(PreferenceStore.class, "upgradeChecked", false);
        set(PreferenceStore.class, "defaultsApplied", false);
        set(DeskDockService.class, "running", false);
        // The grants go in before anything starts the service, which may ask for them as soon as
        // it is created.
        ShadowSettings.setCanDrawOverlays(true);
        // This sets only the sticky "on battery" state. No power broadcast is sent, so nothing
        // reacts as if the cable had just been pulled.
        battery(false);
        // AppCompat's resources load framework drawables through the system class loader, which
        // under Robolectric holds a second copy of the framework; the first load, made here through
        // the app's loader, is cached for them.
        new ProgressBar(app());
        // FileProvider keeps each authority's roots for the life of the process; each test has
        // its own storage folders.
        set(FileProvider.class, "sCache", new java.util.HashMap<>());
    }

    /**
     * Writes a static field by reflection. The field must be declared on the owner itself, not
     * inherited, and a renamed field fails here with NoSuchFieldException.
     */
    private static void set(Class<?> owner, String name, Object value) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /**
     * Sticky, so a receiver registered later still reads the plug state. An EXTRA_PLUGGED of 0
     * means on battery.
     */
    private static void battery(boolean usb) {
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED);
        battery.putExtra(BatteryManager.EXTRA_PLUGGED, usb ? BatteryManager.BATTERY_PLUGGED_USB : 0);
        app().sendStickyBroadcast(battery);
    }

    /** The cable's sticky battery state, and the power broadcast that goes with it. */
    public static void cable(boolean in) {
        // The sticky state changes before the power broadcast, so a receiver of
        // ACTION_POWER_CONNECTED that reads the battery state sees the new one.
        battery(in);
        app().sendBroadcast(new Intent(in ? Intent.ACTION_POWER_CONNECTED : Intent.ACTION_POWER_DISCONNECTED));
        // A zero wait still runs the looper once, because idle's loop body always runs at least
        // once.
        idle(0);
    }

    /** Starts the service as Android would for the intent that the app recorded last. */
    public static ServiceController<DeskDockService> startRecordedService() {
        // This takes the intent off the queue, so a second call gets the next one, or null.
        Intent intent = shadowOf(app()).getNextStartedService();
        if (intent == null) fail("nothing started the service");
        // The service is created before it is bound or started, as Android does.
        ServiceController<DeskDockService> service = Robolectric.buildService(DeskDockService.class, intent).create();
        // whoever binds to the service gets this one
        shadowOf(app()).setComponentNameAndServiceForBindService(intent.getComponent(), service.get().onBind(intent));
        // Flags 0 and start id 1, whatever intent it was built with.
        return service.startCommand(0, 1);
    }

    /** Plugs the cable in and starts the service that the app asks for. */
    public static ServiceController<DeskDockService> plugIn() {
        cable(true);
        return startRecordedService();
    }

    /**
     * Runs the main looper for a while. The looper clock goes with the real one, so that delayed
     * messages, on any looper, come due as they would on a phone.
     */
    public static void idle(long millis) {
        // Each pass advances the main looper by the real time since the previous pass, including
        // time spent in test code between calls. If 40 ms went by, idleFor gets 40 ms.
        long end = System.currentTimeMillis() + millis;
        do {
            long now = System.currentTimeMillis();
            // The max keeps a clock that stepped back from giving a negative duration.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.max(0, now - clock)));
            clock = now;
            try {
                // The short sleep lets other threads post work and keeps the loop from spinning.
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        } while (System.currentTimeMillis() < end);
    }

    /** Runs the main looper until the condition holds, failing after five seconds. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // The condition is checked before each 10 ms idle. The test fails at the first failed
        // check after five seconds.
        long end = System.currentTimeMillis() + 5000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            idle(10);
        }
    }

    /** The service's notification title and its button. */
    public static String notification() {
        // This is null while nothing is posted under id 124. Otherwise it is "TITLE [BUTTON]",
        // reading only the first action.
        Notification n = shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(124);
        if (n == null) return null;
        return n.extras.getCharSequence(Notification.EXTRA_TITLE) + " [" + n.actions[0].title + "]";
    }

    /** Waits until the service's notification shows this. */
    public static void waitForNotification(String expected) throws Exception {
        // expected goes on the left so a missing notification compares as unequal instead of
        // throwing.
        waitFor(() -> expected.equals(notification()));
    }

    /** The image windows that the app added, in order: the pointer first, then a drag shadow. */
    private static ImageView overlay(int index) {
        // Only ImageViews are counted, in the window manager's order. Because of the &&, index
        // drops only on them, so other windows never shift the numbering.
        WindowManager windows = (WindowManager) app().getSystemService(Context.WINDOW_SERVICE);
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(windows)).getViews()) {
            if (view instanceof ImageView && index-- == 0) return (ImageView) view;
        }
        return null;
    }

    public static ImageView pointer() {
        return overlay(0);
    }

    /** Where an overlay window is and whether it shows, as "x,y shown"; null when there is none. */
    public static String overlayState(int index) {
        ImageView overlay = overlay(index);
        if (overlay == null) return null;
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) overlay.getLayoutParams();
        // For example "10,20 shown". Both INVISIBLE and GONE count as hidden.
        return params.x + "," + params.y + (overlay.getVisibility() == View.VISIBLE ? " shown" : " hidden");
    }

    public static String pointerState() {
        return overlayState(0);
    }

    /** Starts the app's keyboard as Android does when the user picks it, with the editor focused. */
    public static ServiceController<DeskDockIME> startKeyboard(EditText editor) {
        ServiceController<DeskDockIME> keyboard = Robolectric.buildService(DeskDockIME.class).create();
        InputMethod method = (InputMethod) keyboard.get().onCreateInputMethodInterface();
        // Input is bound to a connection made from the editor, so whatever the keyboard commits
        // lands in that EditText.
        method.bindInput(new InputBinding(editor.onCreateInputConnection(new EditorInfo()), null, 0, 0));
        return keyboard;
    }

    public static void stop(ServiceController<DeskDockService> service) {
        service.destroy();
        // The wait lets work that the teardown posts or delays run before the next test begins.
        idle(300);
    }
}
