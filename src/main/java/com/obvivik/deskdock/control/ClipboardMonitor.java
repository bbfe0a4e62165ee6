/*
 * Watches the system clipboard and reports the first item's text to one Listener whenever it
 * differs from the last text seen or written. The ClipboardManager is fetched by a task posted to
 * the main looper, so it stays null until that task runs. Whichever runs second, that task or
 * start, registers the change listener. setText records its text before writing it, so the change
 * event it triggers is not reported back.
 */
package com.obvivik.deskdock.control;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class ClipboardMonitor {

    private Context context;

    private ClipboardManager.OnPrimaryClipChangedListener   clipChangedListener;
    private Listener                                        listener;

    /**
     * Last text seen or written. Change events whose text equals it are dropped.
     */
    private String                                          lastText                = "";
    private ClipboardManager                                clipboardManager;

    public interface Listener {
        void onClipboardChanged(String newContent);
    }

    public ClipboardMonitor(Context context) {
        this.context = context;
        clipChangedListener = new ClipboardManager.OnPrimaryClipChangedListener() {
            @Override
            public void onPrimaryClipChanged() {
                // Each check guards the next. If the manager is not fetched yet, there is no clip,
                // there are no items, or the text is null, the event is ignored and lastText is
                // left alone.
                if (clipboardManager     != null &&
                    clipboardManager.hasPrimaryClip() &&
                    clipboardManager.getPrimaryClip().getItemCount() > 0 &&
                    clipboardManager.getPrimaryClip().getItemAt(0) != null &&
                    clipboardManager.getPrimaryClip().getItemAt(0).getText() != null) {

                    String text = clipboardManager.getPrimaryClip().getItemAt(0).getText().toString();

                    if (!text.equals(lastText) && listener != null) {
                        listener.onClipboardChanged(text);
                    }

                    // Updated even when no listener is set, so a later start does not report this
                    // text again.
                    lastText = text;
                }
            }
        };

        // the clipboard manager is obtained on the main thread
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                clipboardManager = (ClipboardManager) ClipboardMonitor.this.context.getSystemService(Context.CLIPBOARD_SERVICE);

                // Registers here only if start already ran while the manager was still null.
                // Otherwise start registers it.
                if (listener != null)
                    clipboardManager.addPrimaryClipChangedListener(clipChangedListener);
            }
        });
    }

    public void stop() {
        if (clipboardManager != null)
            clipboardManager.removePrimaryClipChangedListener(clipChangedListener);
    }

    public void start(Listener listener) {
        this.listener = listener;
        // Before the posted task has run the manager is null, and that task does the registration
        // instead.
        if (clipboardManager != null)
            clipboardManager.addPrimaryClipChangedListener(clipChangedListener);
    }

    public void setText(String text) {
        if (clipboardManager != null) {
            // Set before writing so that the resulting change event matches lastText. Writes made
            // before the manager is fetched are skipped.
            lastText = text;

            ClipData clip = ClipData.newPlainText(text, text);
            clipboardManager.setPrimaryClip(clip);
        }
    }

}
