package com.obvivik.deskdock.ime;

import android.content.ComponentName;

import com.obvivik.deskdock.utils.AppInfo;

/**
 * This class provides functionality to enable or disable the InputMethod (keyboard) and setting the
 * InputMethod as the default keyboard.<br/>
 * <p>
 * It uses the {@link InputMethodManagerProxy} to get access to hidden methods of the
 * {@link android.view.inputmethod.InputMethodManager}.<br/>
 */

public class IMEChecker {

    /**
     * Get the proxy for the private InputMethodManager method
     *
     * @return the proxy instance
     */
    private static InputMethodManagerProxy manager() {
        // Can be null when the hidden platform classes cannot be resolved.
        return InputMethodManagerProxy.getInstance();
    }

    /**
     * Enable an InputMethod<br/>
     *
     * @return false when the proxy is unavailable; otherwise always true, the result of the
     * request is not checked.
     */
    public static boolean enable(Class imeClass) {
        // The ID is the short flattened component name, for example "com.app/.Ime" for class
        // com.app.Ime in package com.app.
        ComponentName cName = new ComponentName(AppInfo.getAppContext(), imeClass.getName());
        InputMethodManagerProxy manager = manager();
        if (manager == null)
            return false;
        manager.setInputMethodEnabled(cName.flattenToShortString(), true);

        // TODO: check whether the request was accepted
        return true;
    }

    /**
     * Disable an InputMethod<br/>
     *
     * @return false when the proxy is unavailable; otherwise always true, the result of the
     * request is not checked.
     */
    public static boolean disable(Class imeClass) {
        ComponentName cName = new ComponentName(AppInfo.getAppContext(), imeClass.getName());
        InputMethodManagerProxy manager = manager();
        if (manager == null)
            return false;
        manager.setInputMethodEnabled(cName.flattenToShortString(), false);

        // TODO: check whether the request was accepted
        return true;
    }

    /**
     * Set an InputMethod as default keyboard<br/>
     *
     * @return false when the proxy is unavailable; otherwise always true, the result of the
     * request is not checked.
     */
    public static boolean makeDefault(Class imeClass) {
        ComponentName cName = new ComponentName(AppInfo.getAppContext(), imeClass.getName());
        // Called from the app rather than from a running input method, so no window token is
        // passed.
        InputMethodManagerProxy manager = manager();
        if (manager == null)
            return false;
        manager.setInputMethod(null, cName.flattenToShortString());

        // TODO: check whether the request was accepted
        return true;
    }
}
