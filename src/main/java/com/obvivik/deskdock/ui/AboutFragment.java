/*
 * Shows an about page in a WebView. An HTML template is read from a raw resource on a background
 * task and placed after a header from AppInfo. Its %...% placeholders are then filled with the
 * accent color and localized strings, and the result is loaded into the view. createView builds
 * the layout and a WebViewClient that intercepts every link and maps it to an app action by
 * keywords in the URL. onActivityCreated starts the load, and onDestroy cancels a task that is
 * still running; the progress bar stays visible until the result is applied.
 */
package com.obvivik.deskdock.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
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
import android.widget.Toast;

import com.obvivik.deskdock.pro.R;
import com.obvivik.deskdock.utils.AppInfo;
import com.obvivik.deskdock.utils.UpgradeIntents;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class AboutFragment extends Fragment {
    private WebView webView;

    private ProgressBar progressBar;

    /**
     * Set in loadContent and cleared in onPostExecute, so a non-null value in onDestroy means a
     * load is still in flight.
     */
    private AsyncTask<Void, Void, String> loadTask;

    private View createView() {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        // Inflated with a null parent because the view is handed back from onCreateView and
        // attached by the fragment manager.
        View rootView = inflater.inflate(R.layout.fragment_about, null, false);

        progressBar = (ProgressBar) rootView.findViewById(R.id.about_indeterminate_progress);
        webView = (WebView) rootView.findViewById(R.id.about_web_view);
        webView.setWebViewClient(new WebViewClient() {

            // Returns true for every URL, so the WebView never navigates and links only trigger
            // actions. The checks run in order: a URL containing both "contact" and "rate"
            // triggers only the contact action. A URL matching no keyword is swallowed with no
            // effect.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.contains("contact")) {
                    UpgradeIntents.openContact(getActivity());

                } else if (url.contains("translate")) {
                    Intent intent = new Intent( Intent.ACTION_VIEW );
                    intent.setData(Uri.parse("mailto:feedback@mail.example" +
                            "?subject=Translate " + AppInfo.getAppName(getActivity()) +
                            "&body=I want to help translate this app to"));
                    // If no installed app handles mailto links, startActivity throws; a short
                    // error toast is shown instead.
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(getActivity(), getString(R.string.error), Toast.LENGTH_SHORT).show();
                    }
                } else if (url.contains("rate")) {
                    UpgradeIntents.openRating(getActivity());
                } else if (url.contains("upgrade")) {
                    startActivity(UpgradeIntents.getUpgradeIntent());
                }

                return true;
            }
        });

        return rootView;
    }

    private void loadContent() {
        loadTask = new AsyncTask<Void, Void, String>() {

            @Override
            protected String doInBackground(Void... params) {
                InputStream inputStream = getActivity().getResources().openRawResource(R.raw.about);
                BufferedReader br = new BufferedReader(new InputStreamReader(inputStream));
                StringBuilder builder = new StringBuilder();
                builder.append(AppInfo.getAboutHeader(getActivity()));
                String line;
                // A read error stops the loop but keeps the text read so far. The placeholders are
                // still replaced and the partial page is shown.
                try {
                    while ((line = br.readLine()) != null) {
                        builder.append(line);
                        builder.append("\n");
                    }
                    br.close();

                } catch (IOException e) {
                    // ignore
                }

                // %X prints the ARGB int as unsigned uppercase hex, and substring(2) drops the two
                // alpha digits. For an opaque color such as 0xFF3F51B5, this gives "FF3F51B5" and
                // then "3F51B5" for the link color.
                return builder.toString()
                        .replace("%linkcolor%", String.format("%X",
                                getActivity().getResources().getColor(R.color.colorAccent)).substring(2))
                        .replace("%contact%", getString(R.string.about_contact))
                        .replace("%rate%", getString(R.string.about_rate))
                        .replace("%sentence%", getString(R.string.about_sentence))
                        .replace("%translate%", getString(R.string.about_translate))
                        .replace("%licensestitle%", getString(R.string.about_license_title));
            }

            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                // Skips the view update if the fragment has been detached or the task was
                // cancelled in onDestroy().
                if (getActivity() == null || isCancelled()) {
                    return;
                }

                // The progress bar is hidden and the WebView shown only here, so the page appears
                // in one step once its text is ready.
                progressBar.setVisibility(View.INVISIBLE);
                webView.setVisibility(View.VISIBLE);
                // A null base URL loads the HTML as inline data with the given MIME type and
                // encoding.
                webView.loadDataWithBaseURL(null, result, "text/html", "utf-8", null);

                // Cleared so that onDestroy does not cancel a task that has already delivered its
                // result.
                loadTask = null;
            }
        }.execute();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return createView();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loading starts here, after the activity exists, because the task reads resources and
        // strings through getActivity().
        loadContent();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (loadTask != null) {
            // cancel(true) also interrupts the worker thread if the resource is still being read.
            loadTask.cancel(true);
        }
    }
}
