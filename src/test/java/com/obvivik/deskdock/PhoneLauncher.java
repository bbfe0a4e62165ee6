package com.obvivik.deskdock;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.service.notification.StatusBarNotification;
import android.widget.EditText;

import com.obvivik.deskdock.ime.DeskDockIME;
import com.obvivik.deskdock.preferences.PreferenceStore;
import com.obvivik.deskdock.pro.R;
import com.obvivik.deskdock.ui.DialogActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.HashMap;
import java.util.Map;

/**
 * The phone for trying the app by hand: Android's part and a user's, on Robolectric. It puts the
 * cable in (the sticky battery state and ACTION_POWER_CONNECTED), gives the overlay and storage
 * grants, builds the components that Android would start for the recorded intents, pumps the main
 * looper until the service ends or the time runs out, and prints what a person would see change.
 *
 * Run: mvn -B test -Dtest=PhoneLauncher -Dphone.seconds=300
 * User actions are read from the file target/phone-input (-Dphone.input=FILE), one a line:
 * copy WORDS | tap (the notification's button) | unplug | plug | rotate | speed N | keyboard (the
 * user picks the app's keyboard in an editor) | quit
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneLauncher {

    private final Application app = RuntimeEnvironment.getApplication();
    private ServiceController<DeskDockService> service;
    private ServiceController<DeskDockIME> keyboard;
    private EditText editor;
    private final Map<String, String> shown = new HashMap<>();
    private int toasts;

    @Test
    public void run() throws Exception {
        // The run defaults to 120 seconds. Integer.getInteger also falls back to that when the
        // property is not a number.
        long deadline = System.currentTimeMillis() + 1000L * Integer.getInteger("phone.seconds", 120);
        File inputFile = new File(System.getProperty("phone.input", "target/phone-input"));
        // The file is created if missing, so the reader can open it. If it already exists this
        // does nothing.
        inputFile.createNewFile();
        BufferedReader input = new BufferedReader(new FileReader(inputFile));
        // Lines already in the file are skipped; only lines appended after the start are acted on.
        input.skip(inputFile.length());

        // Both grants come before the cable, since plugging in leads the app to ask for the
        // service, which uses them.
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        say("phone: cable in");
        Phone.cable(true);

        while (System.currentTimeMillis() < deadline) {
            Phone.idle(20);
            startRecorded();
            // The service called stopSelf. The session ends by destroying it the way Android
            // would.
            if (service != null && shadowOf(service.get()).isStoppedBySelf()) {
                say("phone: the service stopped");
                Phone.stop(service);
                break;
            }
            report();
            String line;
            // A null from readLine here means no complete line yet, not the end of input. Lines
            // appended later are read on a following round.
            while ((line = input.readLine()) != null) {
                // quit leaves at once, without destroying the service.
                if (line.trim().equals("quit")) {
                    return;
                }
                act(line.trim());
            }
        }
    }

    private void act(String line) throws Exception {
        say("phone: " + line);
        // The line splits into at most two parts, so the words after "copy" keep their spaces.
        // "copy" and "speed" need the second part, or words[1] throws.
        String[] words = line.split(" ", 2);
        switch (words[0]) {
            case "copy":
                ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setPrimaryClip(ClipData.newPlainText("copied", words[1]));
                break;
            case "tap":
                Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(124);
                // Sending the button's PendingIntent records whatever it starts; startRecorded
                // delivers that on the next round.
                notification.actions[0].actionIntent.send();
                break;
            case "unplug":
            case "plug":
                Phone.cable(words[0].equals("plug"));
                break;
            case "rotate":
                // Orientation 1 is Configuration.ORIENTATION_PORTRAIT, so portrait turns landscape
                // and anything else turns portrait.
                RuntimeEnvironment.setQualifiers(app.getResources().getConfiguration().orientation == 1 ? "+land" : "+port");
                // Receivers hear of the new configuration only through this broadcast.
                app.sendBroadcast(new Intent(Intent.ACTION_CONFIGURATION_CHANGED));
                break;
            case "keyboard":
                editor = new EditText(app);
                keyboard = Phone.startKeyboard(editor);
                break;
            case "speed":
                // A non-number fails here with NumberFormatException.
                new PreferenceStore(app).putInt(R.string.pref_key_pointer_speed, Integer.parseInt(words[1]));
                break;
            default:
                say("phone: unknown action");
        }
    }

    /** Builds what Android would start for the intents that the app recorded. */
    private void startRecorded() {
        Intent intent;
        // The first intent is only peeked, because startRecordedService takes it itself. Later
        // ones go as new start commands to the same running service.
        while ((intent = shadowOf(app).peekNextStartedService()) != null) {
            if (service == null) {
                say("phone: starting the service");
                service = Phone.startRecordedService();
            } else {
                shadowOf(app).getNextStartedService();
                // The start id stays 1 for every command.
                service.withIntent(intent).startCommand(0, 1);
            }
        }
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(DialogActivity.class.getName())) {
                Robolectric.buildActivity(DialogActivity.class, intent).setup();
                // This is taken to be the dialog that setup just showed.
                AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
                say("screen: dialog \"" + shadowOf(dialog).getTitle() + "\": " + shadowOf(dialog).getMessage());
            } else {
                say("screen: opens " + intent);
            }
        }
    }

    /** Prints what changed on the screen since the last look. */
    private void report() {
        // Comparing counts prints each round's new toasts once. If several came between looks,
        // only the latest text is printed.
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            say("screen: toast \"" + ShadowToast.getTextOfLatestToast() + "\"");
        }
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (StatusBarNotification active : shadowOf(manager).getActiveNotifications()) {
            Notification n = active.getNotification();
            String text = n.extras.getCharSequence(Notification.EXTRA_TITLE) + ": " + n.extras.getCharSequence(Notification.EXTRA_TEXT)
                    + (n.actions != null && n.actions.length > 0 ? " [" + n.actions[0].title + "]" : "");
            // Keyed by notification id, so each notification prints again only when its text
            // changes.
            changed("notification " + active.getId(), "notification \"" + text + "\"");
        }
        // The order follows Phone's overlay numbering: the pointer at 0, the drag shadow at 1.
        String[] overlays = {"pointer", "drag shadow"};
        for (int i = 0; i < overlays.length; i++) {
            String state = Phone.overlayState(i);
            // A removed overlay prints nothing and its last state stays in shown, so if it returns
            // in the same place it is not printed again.
            if (state != null) {
                changed(overlays[i], overlays[i] + " at " + state);
            }
        }
        if (editor != null) {
            // keyboard is set whenever editor is; the "keyboard" action sets both together.
            changed("editor", "editor \"" + editor.getText() + "\"" + (shadowOf(keyboard.get()).isStoppedBySelf() ? ", keyboard stopped" : ""));
        }
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard.hasPrimaryClip()) {
            changed("clipboard", "clipboard \"" + clipboard.getPrimaryClip().getItemAt(0).getText() + "\"");
        }
    }

    private void changed(String key, String now) {
        // put returns the previous value, so a line prints the first time a key appears and on
        // every change after that.
        if (!now.equals(shown.put(key, now))) {
            say("screen: " + now);
        }
    }

    private static void say(String line) {
        System.out.println(line);
        // Flushing shows each line at once even when output is piped.
        System.out.flush();
    }
}
