/*
 * Runs the license check off the main thread and passes a numeric result to a weakly held listener
 * on the main thread. doInBackground calls checkLicense, which polls the static LicenseChecker
 * state, and onPostExecute hands the result to notifyResult. 1 means allowed, 2 means denied and 3
 * means no answer arrived in time.
 */
package com.obvivik.deskdock.utils;

import android.content.Context;
import android.os.AsyncTask;

import java.lang.ref.WeakReference;

public class LicenseCheckTask extends AsyncTask<Void, Void, Integer> {

    private Context context;

    public interface LicenseCheckListener {
        void onLicenseResult(int result);
    }

    private WeakReference<LicenseCheckListener> listenerRef;

    public LicenseCheckTask(Context context) {
        this.context = context;
    }

    protected Integer checkLicense(Void... voids) {

        if (LicenseChecker.isAllowed()) {
            return 1;
        } else if (!LicenseChecker.hasResponded()) {

            // Up to 20 polls of 500 ms each, about 10 s in total; each pass restarts the check if
            // LicenseChecker cleared started after a retry or error response.
            for (int i = 0; i < 20; i++) {
                if (!LicenseChecker.isStarted()) {
                    LicenseChecker.startLicenseCheck(context);
                }

                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    // An interrupt only cuts this sleep short, and polling continues.
                    e.printStackTrace();
                }

                if (LicenseChecker.hasResponded()) {
                    if (LicenseChecker.isAllowed()) {
                        return 1;
                    } else {
                        return 2;
                    }
                }
            }

            // timed out after max tries
            return 3;
        } else {
            // A response has already arrived and it was not allowed.
            return 2;
        }
    }

    public void setListener(LicenseCheckListener listener) {
        // A weak reference keeps a pending task from holding the listener alive; if the listener
        // has been collected, notifyResult drops the result.
        listenerRef = new WeakReference<>(listener);
    }

    protected void notifyResult(Integer result) {
        // inform the attached listener (if there is one)
        if (listenerRef != null && listenerRef.get() != null) {
            listenerRef.get().onLicenseResult(result);
        }
    }


    @Override
    protected Integer doInBackground(Void... voids) {
        return checkLicense(voids);
    }

    @Override
    protected void onPostExecute(Integer result) {
        notifyResult(result);
    }
}
