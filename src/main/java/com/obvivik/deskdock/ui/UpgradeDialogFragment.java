/*
 * Shows an upgrade offer as an alert dialog whose body is a WebView filled with HTML from a string
 * resource. onCreateDialog builds the dialog around the view from createWebView, which also
 * assigns webView. loadHtml then fills that view in onActivityCreated, so it relies on the dialog
 * already being created. The positive button starts the intent from UpgradeIntents, and the
 * negative button does nothing beyond closing the dialog.
 */
package com.obvivik.deskdock.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obvivik.deskdock.pro.R;
import com.obvivik.deskdock.utils.UpgradeIntents;

public class UpgradeDialogFragment extends DialogFragment {

    private WebView webView;

    private View createWebView() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.webview_dialog, null, false);
        webView = (WebView) view.findViewById(R.id.web_view);
        // Returning true means tapped links in the HTML never load anything.
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // don't follow links
                return true;
            }
        });
        return view;
    }

    private void loadHtml() {
        webView.setVisibility(View.VISIBLE);
        String html = getString(R.string.upgrade_dialog_html);
        // Loaded with a null base URL, so the HTML has no base for relative links.
        webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.upgrade_dialog_title).setPositiveButton(R.string.upgrade_dialog_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = UpgradeIntents.getUpgradeIntent();
                // The upgrade intent is started from the hosting activity.
                UpgradeDialogFragment.this.getActivity().startActivity(intent);
            }
        }).setNegativeButton(R.string.upgrade_dialog_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        }).setIcon(R.mipmap.icon).setView(createWebView());

        return builder.create();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadHtml();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
