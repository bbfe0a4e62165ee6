package com.obvivik.deskdock.ui;

import com.obvivik.deskdock.Phone;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Opens the app's screens in tests, behind the licence check, which is held and never answered. */
public class Screens {
    /** The licence check's task, held so that its refusal never ends the test's process. */
    public static Runnable heldLicenceCheck;

    /**
     * MainActivity's licence check is the first task it starts; it is held, and the screens'
     * own tasks run as they come.
     */
    public static ActivityController<MainActivity> openMain() throws Exception {
        // Cleared so that this call holds its own screen's first task, not a leftover from an
        // earlier call.
        heldLicenceCheck = null;
        // The first task is held and never run. Every later task runs at once on the thread that
        // executes it.
        ShadowPausedAsyncTask.overrideExecutor(task -> {
            if (heldLicenceCheck == null) {
                heldLicenceCheck = task;
            } else {
                task.run();
            }
        });
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        Phone.idle(200);
        return main;
    }
}
