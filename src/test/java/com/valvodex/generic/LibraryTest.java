/*
 * Checks the library tab: its list shows the bought volumes and opens a volume on tap, and pulling
 * to refresh fills the shop catalog from the content server.
 */
package com.valvodex.generic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.navigation.Navigation;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;

import java.lang.reflect.Field;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LibraryTest {

    @Test
    public void libraryListsPurchasedVolumesAndOpensOnTap() {
        GenTabbarActivity tabs = AppStart.toTabs().get();
        RecyclerView list = AppStart.list(tabs);

        // The library list holds two volumes after a new start.
        assertEquals(2, list.getAdapter().getItemCount());
        TextView title = list.getChildAt(0).findViewById(R.id.titleLabel);
        assertTrue(title.getText().toString().startsWith("Dot-a-Pix"));

        list.getChildAt(0).performClick();
        AppStart.idle(1);
        // The tap opens the volume's puzzles, so the nav controller must now be at the library
        // puzzles destination.
        assertEquals(R.id.navigation_library_puzzles,
                Navigation.findNavController(tabs, R.id.fragment_container).getCurrentDestination().getId());
    }

    @Test
    public void pullToRefreshSyncsTheCatalog() throws Exception {
        // The content server is not started yet, so the start leaves the shop catalog empty.
        GenTabbarActivity tabs = AppStart.toTabs().get();   // the server is down: the catalog is empty
        assertEquals(0, GenVolumesManager.getSharedManager().getFamily().getShopVolumes().size());
        HttpServer server = AppStart.contentServer();
        try {
            // the pull gesture ends in the list's refresh listener (the host's touch layout does not reach it)
            Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(tabs.findViewById(R.id.swiper))).onRefresh();
            // The refresh is done once the content server's three shop volumes are loaded.
            AppStart.waitFor(() -> GenVolumesManager.getSharedManager().getFamily().getShopVolumes().size() == 3);
        } finally {
            // Stopped in finally, so the port is freed even if the wait times out.
            server.stop(0);
        }
    }
}
