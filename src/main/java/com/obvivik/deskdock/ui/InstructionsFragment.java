/*
 * Shows the app's instructions in a WebView, with tapped links turned into Android intents instead
 * of being loaded in place. onCreateView inflates the layout, installs the link handler, shows an
 * indeterminate spinner and starts a one-shot background task. The task wraps the instructions
 * string in an HTML page whose link color is the accent color, and its completion step loads that
 * page and hides the spinner. The task uses the view fields, so it must only run after
 * onCreateView has assigned them.
 */
package com.obvivik.deskdock.ui;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.obvivik.deskdock.pro.R;

public class InstructionsFragment extends Fragment {

    private WebView webView;
    private ProgressBar progressBar;

    /**
     * doInBackground builds the page off the UI thread and returns an empty string if any step
     * throws, for example when getActivity() is null after a detach; onPostExecute then runs on
     * the UI thread.
     */
    private AsyncTask<Void,Void,String> instructionsTask = new AsyncTask<Void, Void, String>() {
        @Override protected String doInBackground(Void... params) {
            String result = "";
            try {
                String instructionsHtml = getActivity().getString(R.string.instructions_html);
                int color = getActivity().getResources().getColor(R.color.colorAccent);
                // The color is an ARGB int, and dropping the first two hex digits removes the
                // alpha byte, so 0xFF3F51B5 formats as FF3F51B5 and becomes #3F51B5 for CSS.
                String hex = "#" + String.format("%X", color).substring(2);
                String css = "a{color:" + hex + ";}";
                result = "<html><head><style>" + css + "</style></head>"
                        + "<body>" + instructionsHtml + "</body></html>";
            } catch (Exception ignored) {}
            return result;
        }

        @Override protected void onPostExecute(String result) {
            webView.loadData(result, "text/html", "utf-8");
            progressBar.setVisibility(View.GONE);
        }
    };

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup view = (ViewGroup) inflater.inflate(R.layout.fragment_instructions, container, false);
        webView = (WebView) view.findViewById(R.id.webview);
        progressBar = (ProgressBar) view.findViewById(R.id.progress);
        webView.setWebViewClient(new WebViewClient() {
            // Returning true stops the WebView from navigating, so every tapped link is handled
            // only by the intents below.
            @Override public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Intent intent;
                // parse intents internally
                if (url.contains("usbdebugging")) {
                    intent = new Intent("android.settings.APPLICATION_DEVELOPMENT_SETTINGS");
                    startActivity(intent);
                } else if (url.contains("share")) {
                    url = url.substring(url.indexOf("/", 8)+1);
                    url = "http://" + url;

                    intent = new Intent();
                    intent.setAction(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_TEXT, url);
                    startActivity(intent);
                } else {
                    // open all other links externally
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                }
                return true;
            }
        });
        progressBar.setVisibility(View.VISIBLE);
        progressBar.setIndeterminate(true);
        webView.setBackgroundColor(Color.parseColor("#fffafafa"));

        instructionsTask.execute();

        return view;
    }
}
