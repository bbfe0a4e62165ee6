package com.obvivik.deskdock.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obvivik.deskdock.Phone;
import com.obvivik.deskdock.pro.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The instructions and about pages: their HTML and where their links lead. */
@RunWith(RobolectricTestRunner.class)
public class PagesTest {
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        // Each test starts from a freshly opened main screen whose licence check is held (see
        // Screens).
        Phone.reset();
        main = Screens.openMain().get();
    }

    /**
     * The client must claim the link (return true), so the WebView never loads it itself. The
     * intent is then taken off Robolectric's queue, so each call sees only what its own link
     * started.
     */
    private Intent follow(WebView page, String url) {
        WebViewClient client = shadowOf(page).getWebViewClient();
        assertTrue(client.shouldOverrideUrlLoading(page, url));
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void theInstructionsShowInTheAccentColourAndTheirLinksLeaveTheApp() throws Exception {
        WebView page = (WebView) main.findViewById(R.id.webview);
        // The page is filled after setup, so wait until loadData has been called.
        Phone.waitFor(() -> shadowOf(page).getLastLoadData() != null);
        String html = shadowOf(page).getLastLoadData().data;
        assertTrue(html.startsWith("<html><head><style>a{color:#FF4081;}</style></head><body><h3>Setup</h3>"));

        assertEquals("android.settings.APPLICATION_DEVELOPMENT_SETTINGS", follow(page, "app://usbdebugging").getAction());
        Intent share = follow(page, "app://share/www.example.com/desktop");
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("http://www.example.com/desktop", share.getStringExtra(Intent.EXTRA_TEXT));
        // Plain web links are claimed too and opened outside the app with the same URL.
        assertEquals("https://www.example.com/desktop", follow(page, "https://www.example.com/desktop").getDataString());
    }

    @Test
    public void theAboutPageFillsItsPlaceholdersAndItsLinksOpenMailAndTheStore() throws Exception {
        main.onNavigationItemSelected(((android.support.design.widget.NavigationView) main.findViewById(R.id.nav_view))
                .getMenu().findItem(R.id.nav_about));
        Phone.idle(100);
        WebView page = (WebView) main.findViewById(R.id.about_web_view);
        // This page uses loadDataWithBaseURL, not loadData, so the other record is watched.
        Phone.waitFor(() -> shadowOf(page).getLastLoadDataWithBaseURL() != null);
        String html = shadowOf(page).getLastLoadDataWithBaseURL().data;
        assertTrue(html.startsWith("<h2>Desktop Input Pro</h2><p>Version 1.4</p>"));
        assertTrue(html.contains("color: #FF4081;"));
        assertTrue(html.contains(">Contact</a>") && html.contains(">Help translate</a>") && html.contains("<h3>Licences</h3>"));
        // No %name% placeholder may be left unfilled; (?s) lets .* run across line breaks.
        assertFalse(html.matches("(?s).*%[a-z]+%.*"));

        assertEquals("mailto:feedback@mail.example?subject=Desktop Input Pro", follow(page, "app://contact").getDataString());
        assertEquals("market://details?id=com.obvivik.deskdock.pro", follow(page, "app://rate").getDataString());
        assertEquals("market://details?id=com.obvivik.deskdock.pro", follow(page, "app://upgrade").getDataString());
        // From here, starting an intent that nothing can handle throws. It is turned on only after
        // the links above, since nothing in the test environment handles theirs either.
        shadowOf(Phone.app()).checkActivities(true);
        WebViewClient client = shadowOf(page).getWebViewClient();
        client.shouldOverrideUrlLoading(page, "app://translate");
        assertEquals("Something went wrong", ShadowToast.getTextOfLatestToast());
    }
}
