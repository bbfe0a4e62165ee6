package com.obvivik.deskdock.ui;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;

import com.obvivik.deskdock.Phone;
import com.obvivik.deskdock.pro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Takes a picture of each screen, opened behind the held licence check, into target/pictures.
 * Run: mvn -B test -Dtest=ScreenPictures
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreenPictures {
    /**
     * Relative to the working directory, so the pictures land under the project when run through
     * Maven.
     */
    private final File folder = new File("target/pictures");

    @Test
    public void takePictures() throws Exception {
        folder.mkdirs();
        Phone.reset();
        MainActivity main = Screens.openMain().get();
        // The held licence check leaves its dialog up, so it is the first picture.
        picture("verification", ShadowDialog.getLatestDialog().getWindow().getDecorView());
        ((VerificationDialogFragment) main.getSupportFragmentManager().findFragmentByTag("L")).getDialog().hide();
        picture("instructions", main);
        open(main, R.id.nav_status);
        picture("status", main);
        open(main, R.id.nav_settings);
        picture("settings", main);
        open(main, R.id.nav_about);
        picture("about", main);
        DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.drawer_layout);
        drawer.openDrawer(Gravity.START);
        // Opening the drawer slides it in. 40 steps of 20 ms idling (800 ms) drive the slide to
        // its end before the picture.
        for (int i = 0; i < 40; i++) {
            drawer.computeScroll();
            Phone.idle(20);
        }
        picture("drawer", main);
        new UpgradeDialogFragment().show(main.getSupportFragmentManager(), "U");
        Phone.idle(100);
        Dialog upgrade = ShadowDialog.getLatestDialog();
        picture("upgrade-dialog", upgrade.getWindow().getDecorView());
    }

    private static void open(MainActivity main, int item) {
        main.onNavigationItemSelected(((android.support.design.widget.NavigationView) main.findViewById(R.id.nav_view))
                .getMenu().findItem(item));
        // Gives the fragment switch time to finish before the picture.
        Phone.idle(300);
    }

    private void picture(String name, Activity activity) throws Exception {
        picture(name, activity.getWindow().getDecorView());
    }

    private void picture(String name, View view) throws Exception {
        Phone.idle(100);
        // createBitmap throws on a zero width or height, which a view not yet laid out has.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File file = new File(folder, name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("picture: " + file);
    }
}
