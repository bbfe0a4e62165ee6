package com.obvivik.deskdock.preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.support.v7.preference.CheckBoxPreference;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;

import com.obvivik.deskdock.Phone;
import com.obvivik.deskdock.b.EventMap;
import com.obvivik.deskdock.messages.KeyPressMessage;
import com.obvivik.deskdock.pro.R;
import com.obvivik.deskdock.ui.MainActivity;
import com.obvivik.deskdock.ui.PermissionRequestActivity;
import com.obvivik.deskdock.ui.Screens;
import com.obvivik.deskdock.utils.FileLogger;
import com.obvivik.deskdock.utils.FlagMask;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

/** The settings screen and its own preferences: logging, pointer speed, key map, drop folder. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private MainActivity main;
    private PreferenceFragmentCompat settings;
    private PreferenceStore preferences;

    @Before
    public void setUp() throws Exception {
        Phone.reset();
        main = Screens.openMain().get();
        main.onNavigationItemSelected(((android.support.design.widget.NavigationView) main.findViewById(R.id.nav_view))
                .getMenu().findItem(R.id.nav_settings));
        // Lets the fragment transaction commit before the container is looked up.
        Phone.idle(100);
        settings = (PreferenceFragmentCompat) main.getSupportFragmentManager().findFragmentById(R.id.container);
        preferences = new PreferenceStore(main);
    }

    @SuppressWarnings("unchecked")
    private <T> T preference(int key) {
        return (T) settings.findPreference(main.getString(key));
    }

    private static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void press(int button) {
        dialog().getButton(button).performClick();
        // Runs the work posted by the click before the next assertion.
        Phone.idle(0);
    }

    /**
     * Depth-first search for the first EditText in the dialog's views; null if there is none.
     */
    private static EditText editText(View view) {
        if (view instanceof EditText) return (EditText) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = editText(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void theLoggingSwitchTakesEffectAtOnce() throws Exception {
        // Reads the logger's own folder by reflection so the test looks at the same file it
        // writes.
        java.lang.reflect.Field folder = FileLogger.class.getDeclaredField("LOG_DIR");
        folder.setAccessible(true);
        File log = new File((String) folder.get(null), "Desktop Input Pro.txt");
        // Deleted first so the check below sees only what enabling writes.
        log.delete();
        ((CheckBoxPreference) preference(R.string.pref_key_logging)).setChecked(true);
        // Enabling writes the device header straight away, without waiting for another log call.
        assertTrue(new String(Files.readAllBytes(log.toPath())).contains("Manufacturer: "));
        ((CheckBoxPreference) preference(R.string.pref_key_logging)).setChecked(false);
        // After disabling, a log call must leave the file length unchanged.
        long length = log.length();
        FileLogger.log(this, "not written");
        assertEquals(length, log.length());
    }

    @Test
    public void thePointerSpeedIsStoredOnOkAndKeptOnCancel() {
        SliderPreference speed = preference(R.string.pref_key_pointer_speed);
        speed.onClick();
        ((SeekBar) dialog().findViewById(R.id.seekbar)).setProgress(70);
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(70, preferences.getInt(R.string.pref_key_pointer_speed));
        // Reopening, moving the bar and cancelling must keep the stored 70.
        speed.onClick();
        ((SeekBar) dialog().findViewById(R.id.seekbar)).setProgress(20);
        press(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(70, preferences.getInt(R.string.pref_key_pointer_speed));
    }

    @Test
    public void theKeyMapEditorAddsAndRemovesMappingsAndReloadsTheEventMap() {
        KeymapPreference keymap = preference(R.string.pref_key_eventmap);
        keymap.onClick();
        ListView list = (ListView) dialog().findViewById(R.id.mapping);
        // Five mappings exist before any are added.
        assertEquals(5, list.getAdapter().getCount());
        // Positive on the list dialog opens the add dialog with the two spinners.
        press(DialogInterface.BUTTON_POSITIVE);
        ((Spinner) dialog().findViewById(R.id.original_spinner)).setSelection(KeyCodes.getKeyCodes().indexOf(KeyEvent.KEYCODE_F1));
        ((Spinner) dialog().findViewById(R.id.replacement_spinner)).setSelection(KeyCodes.getKeyCodes().indexOf(KeyEvent.KEYCODE_HOME));
        press(DialogInterface.BUTTON_POSITIVE);
        // A new mapping is stored as ";original,replacement" at the end of the string.
        assertTrue(preferences.getString(R.string.pref_key_eventmap).endsWith(";" + KeyEvent.KEYCODE_F1 + "," + KeyEvent.KEYCODE_HOME));
        KeyPressMessage f1 = new KeyPressMessage(KeyEvent.KEYCODE_F1, '\0', true);
        // The event map is reloaded at once, so F1 is dispatched as HOME without a restart.
        assertEquals(KeyEvent.KEYCODE_HOME, ((KeyPressMessage) EventMap.dispatch(f1, new FlagMask()).get(0)).getKeyCode());

        assertEquals(6, list.getAdapter().getCount());
        // Index 5 is the mapping just added; clicking it and pressing negative removes it.
        list.performItemClick(list.getAdapter().getView(5, null, list), 5, 0);
        press(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(5, list.getAdapter().getCount());
        assertFalse(preferences.getString(R.string.pref_key_eventmap).contains(KeyEvent.KEYCODE_F1 + ","));
        // With no mapping left for F1, dispatch gives null.
        assertEquals(null, EventMap.dispatch(f1, new FlagMask()));
    }

    @Test
    public void theDropFolderPickerAsksForStorageFirstThenBrowsesCreatesAndStores() {
        File root = Environment.getExternalStorageDirectory();
        File movies = new File(root, "Movies");
        movies.mkdirs();
        new File(root, "Download").mkdirs();
        DirectoryPreference folder = preference(R.string.pref_key_drop_transfer_directory);
        // The summary shows the default folder under external storage before anything is stored.
        assertEquals(new File(root, "Desktop Input Pro").getPath(), folder.getSummary().toString());

        folder.onClick();
        // Without the permission, the click starts the permission screen instead of opening the
        // picker.
        assertEquals(PermissionRequestActivity.class.getName(), shadowOf(Phone.app()).getNextStartedActivity().getComponent().getClassName());
        shadowOf(Phone.app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        folder.onClick();
        ListView list = (ListView) dialog().findViewById(R.id.folder_list);
        list.performItemClick(null, 0, 0);
        assertEquals(3, list.getAdapter().getCount());
        assertEquals(movies, list.getAdapter().getItem(2));
        list.performItemClick(null, 2, 0);

        // Neutral opens the new-folder dialog, and positive there creates the folder inside
        // Movies.
        press(DialogInterface.BUTTON_NEUTRAL);
        editText(dialog().getWindow().getDecorView()).setText("Drops");
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(new File(movies, "Drops").isDirectory());

        // Positive on the reopened picker stores Movies, the folder browsed into, not the new
        // Drops inside it.
        folder.onClick();
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(movies.getPath(), preferences.getString(R.string.pref_key_drop_transfer_directory));
        assertEquals(movies.getPath(), folder.getSummary().toString());
    }
}
