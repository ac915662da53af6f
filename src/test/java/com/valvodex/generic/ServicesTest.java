/*
 * Tests the network-fed services against a local HttpServer that a test starts and the @After
 * method stops. The bonus path taps the Weekly bonus tab and its refresh button, then waits until
 * the bonus volume holds two puzzles. Other tests check the stored configuration and the mobile
 * news page in the bonus list, and the server time offset. The last checks that a network becoming
 * available fetches the configuration again once its stored "config" preferences are cleared.
 */
package com.valvodex.generic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.webkit.WebView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ServicesTest {

    /**
     * Stays null in a test that never starts the server, which is why stopServer checks it; the
     * reachability test sets it only halfway through.
     */
    private HttpServer server;

    @After
    public void stopServer() {
        if (server != null)
            server.stop(0);
    }

    private static GenVolumesManager.Volume bonus() {
        return GenVolumesManager.getSharedManager().getFamily().getBonusVolume();
    }

    // The Weekly bonus tab, its bonus volume refreshed from the server.
    private static GenTabbarActivity toRefreshedBonus() {
        GenTabbarActivity tabs = AppStart.toTabs().get();
        tabs.findViewById(R.id.navigation_weeklybonus).performClick();
        AppStart.idle(1);
        tabs.findViewById(R.id.refreshButton).performClick();
        // The refresh completes only after the server answers, so the helper waits on the bonus
        // volume reaching two puzzles instead of idling a fixed count.
        AppStart.waitFor(() -> bonus().getPuzzles().size() == 2);
        return tabs;
    }

    @Test
    public void weeklyBonusRefreshBringsTheBonusPuzzles() throws Exception {
        server = AppStart.contentServer();
        toRefreshedBonus();
        assertEquals("Bonus Fish", bonus().getPuzzleAtIndex(0).getName());
        assertEquals(2, bonus().getAvailablePuzzlesCount());
    }

    @Test
    public void configUpdateStoresTheConfigAndTheMobileNewsShowsInTheBonusList() throws Exception {
        server = AppStart.contentServer();
        GenTabbarActivity tabs = toRefreshedBonus();
        AppStart.waitFor(() -> GenAppUtils.getMobileNewsURL().startsWith("file://"));
        assertEquals("catalog_ios/DotaPix.plist", GenConfigurationManager.getSharedManager().getCatalogURL());

        // Leaving for the library and coming back rebuilds the bonus tab after the configuration
        // arrived, so its news view reflects the stored config.
        tabs.findViewById(R.id.navigation_library).performClick();
        AppStart.idle(1);
        tabs.findViewById(R.id.navigation_weeklybonus).performClick();
        AppStart.idle(1);
        WebView news = tabs.findViewById(R.id.mobileNewsWebView);
        // The visibility checked is that of the web view's grandparent, the section that holds the
        // news.
        assertEquals(View.VISIBLE, ((View) news.getParent().getParent()).getVisibility());
        assertTrue(shadowOf(news).getLastLoadedUrl().endsWith("mobilenews/index.html"));
    }

    @Test
    public void serverInfoStoresTheTimeOffset() throws Exception {
        server = AppStart.contentServer();
        AppStart.toTabs();
        AppStart.waitFor(() -> GenServerInfoManager.getSharedManager().isLoaded());
        assertEquals(120, GenServerInfoManager.getSharedManager().getTimeOffset());
    }

    @Test
    public void reachabilityChangeRerunsTheTimedActions() throws Exception {
        AppStart.toTabs();   // the server is down: no configuration
        // With no server answering, no configuration is stored and the catalog URL is the empty
        // string.
        assertEquals("", GenConfigurationManager.getSharedManager().getCatalogURL());

        server = AppStart.contentServer();
        GenericApplication.getAppContext().getSharedPreferences("config", 0).edit().clear().commit();   // its recheck time passed
        ConnectivityManager connectivity = (ConnectivityManager) GenericApplication.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Calls each registered network callback's onAvailable with the active network, as the
        // system would when connectivity returns. The app answers by rerunning its timed actions,
        // which now reach the running server.
        for (ConnectivityManager.NetworkCallback callback : shadowOf(connectivity).getNetworkCallbacks())
            callback.onAvailable(connectivity.getActiveNetwork());
        AppStart.waitFor(() -> !GenConfigurationManager.getSharedManager().getCatalogURL().isEmpty());
    }
}
