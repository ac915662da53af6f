package com.valvodex.generic;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

// Not a test (its name is outside surefire's includes): the README's "Run" starts the app with it in its host,
// from the launcher, as a user does, and writes each screen it shows to target/screens/ as a PNG.
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w320dp-h533dp-hdpi")
public class AppRun {

    @Test
    public void run() throws Exception {
        // Started before the splash so the catalog sync at start reaches it. It is stopped in
        // finally even if a screen fails.
        HttpServer server = AppStart.contentServer();
        try {
            GenSplashActivity splash = AppStart.splash();
            screen(splash, "1-welcome");
            GenTabbarActivity tabs = AppStart.toTabs(splash).get();
            // Waits for the sync so the Library screen shows the catalog's volumes.
            AppStart.waitFor(() -> !GenInAppPurchaseManager.getSharedManager().isWorking()); // the catalog sync at start
            screen(tabs, "2-library");
            tab(tabs, R.id.navigation_shop, "3-shop");
            tab(tabs, R.id.navigation_weeklybonus, "4-weekly-bonus");
            tab(tabs, R.id.navigation_settings, "5-settings");
            tab(tabs, R.id.navigation_help, "6-help");
        } finally {
            server.stop(0);
        }
    }

    // Taps the tab's button; a tab that starts an activity shows that activity, created from the intent it started.
    @SuppressWarnings("unchecked")
    private static void tab(GenTabbarActivity tabs, int tabId, String name) throws Exception {
        tabs.findViewById(tabId).performClick();
        AppStart.idle(2);
        Intent started = shadowOf(tabs).getNextStartedActivity();
        // A tab that starts no activity is captured as the tab screen itself.
        Activity shown = started == null ? tabs : Robolectric.buildActivity(
                (Class<? extends Activity>) Class.forName(started.getComponent().getClassName()), started).setup().get();
        AppStart.idle(2);
        screen(shown, name);
    }

    private static void screen(Activity activity, String name) throws IOException {
        View root = activity.getWindow().getDecorView();
        // The size follows the qualifiers: 320 dp × 1.5 (hdpi) gives 480 px wide, and 533 dp gives
        // about 800 px high.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Relative to the working directory; mkdirs creates target/screens if it is absent.
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + file);
    }
}
