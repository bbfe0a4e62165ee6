package com.obvivik.deskdock.ime;

import android.os.IBinder;

import com.obvivik.deskdock.utils.FileLogger;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Proxy for (private) InputMethodManager methods
 *
 */

public class InputMethodManagerProxy {
    /**
     * Cached after the first successful lookup. If reflection fails the field stays null, so the
     * next call tries again and the caller gets null.
     */
    private static InputMethodManagerProxy instance;
    private Object manager;

    private InputMethodManagerProxy(Object manager) {
        this.manager = manager;
    }

    public static InputMethodManagerProxy getInstance() {
        if (instance == null) {
            // Relies on hidden platform classes. If any class or method is missing on the running
            // Android version, instance stays null.
            try {
                // Obtain IBinder of the input method service via ServiceManager.getService
                Object serviceBinder = Class.forName("android.os.ServiceManager")
                        .getDeclaredMethod("getService", String.class)
                        .invoke(null, "input_method");

                // Wrap it via IInputMethodManager.Stub.asInterface
                Object implObj = Class.forName("com.android.internal.view.IInputMethodManager$Stub")
                        .getDeclaredMethod("asInterface", IBinder.class)
                        .invoke(null, serviceBinder);

                instance = new InputMethodManagerProxy(implObj);

            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return instance;
    }

    /**
     * Set the current input method, by ID.
     *
     * @param token input method token.
     * @param id    input method ID.
     * @return false if the call failed.
     */
    public boolean setInputMethod(IBinder token, String id) {
        boolean success = false;
        try {
            // Looked up on the runtime class of the wrapped service object on every call. A
            // changed signature ends in NoSuchMethodException and false.
            Method m = manager.getClass().getDeclaredMethod("setInputMethod", IBinder.class, String.class);

            m.invoke(manager, token, id);
            // true only means the call did not throw; it does not confirm that the input method
            // changed.
            success = true;
        } catch (NoSuchMethodException e) {
            FileLogger.log(this, "IMM Error: " + e);
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            FileLogger.log(this, "IMM Error: " + e);
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            FileLogger.log(this, "IMM Error: " + e);
            e.printStackTrace();
        }
        return success;
    }

    /**
     * Enables or disables a certain InputMethod.
     *
     * @param id      input method ID.
     * @param enabled whether to enable it.
     * @return the result of the call, false if it failed.
     */
    public boolean setInputMethodEnabled(String id, boolean enabled) {
        boolean result = false;
        try {
            Method m = manager.getClass().getDeclaredMethod("setInputMethodEnabled", String.class, boolean.class);

            // Returns the platform's own result. false also covers every reflection failure.
            result = (Boolean) m.invoke(manager, id, enabled);
        } catch (NoSuchMethodException e) {
            FileLogger.log(this, "IMM Error: " + e);
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            FileLogger.log(this, "IMM Error: " + e);
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            FileLogger.log(this, "IMM Error: " + e);
            e.printStackTrace();
        }
        return result;
    }
}
