/*
 * Shows the changelog string resource as HTML inside an AlertDialog with a single OK button.
 * onCreateDialog builds the dialog around the inflated WebView, and onActivityCreated then loads
 * the content into that view.
 */
package com.obvivik.deskdock.ui;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obvivik.deskdock.pro.R;

public class ChangelogDialog extends DialogFragment {

    private WebView webView;

    private View createView() {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View rootView = inflater.inflate(R.layout.webview_dialog, null, false);

        webView = (WebView) rootView.findViewById(R.id.web_view);
        webView.setWebViewClient(new WebViewClient() {
            // Returning true blocks all navigation, so links inside the changelog do nothing.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return true;
            }
        });

        return rootView;
    }

    private void loadChangelog() {
        webView.setVisibility(View.VISIBLE);
        // The HTML comes straight from a string resource and is loaded with no base URL.
        webView.loadDataWithBaseURL(null, getString(R.string.changelog), "text/html", "utf-8", null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        loadChangelog();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // The OK button has no listener, so clicking it only dismisses the dialog.
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.changelog_title)
                .setPositiveButton(R.string.ok, null)
                .setView(createView())
                .create();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
