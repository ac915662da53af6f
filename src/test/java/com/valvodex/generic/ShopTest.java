/*
 * Covers the Shop against a local content server started before and stopped after every test.
 * toShop waits until the catalog gives the family three shop volumes before it opens the Shop tab.
 * The tests then read row labels, toggle the wishlist, and open a volume's info screen to buy or
 * download through its buy button. Purchase outcomes are set beforehand through Store.getShared(),
 * marking a volume id as bought or pending. Restore runs from the restore settings screen, once
 * with the server up and once with it stopped.
 */
package com.valvodex.generic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import androidx.navigation.Navigation;
import androidx.recyclerview.widget.RecyclerView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import standin.billing.Store;

@RunWith(RobolectricTestRunner.class)
public class ShopTest {

    /**
     * Set in startServer before each test; the server-down test stops it itself before the app
     * starts.
     */
    private HttpServer server;

    @Before
    public void startServer() throws Exception {
        server = AppStart.contentServer();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private static GenVolumesManager.Family family() {
        return GenVolumesManager.getSharedManager().getFamily();
    }

    // The app started, its catalog synchronized, and the Shop tab shown.
    private static GenTabbarActivity toShop() {
        GenTabbarActivity tabs = AppStart.toTabs().get();
        // The shop stays empty until the catalog synchronizes, so the tab is opened only once all
        // three volumes are known.
        AppStart.waitFor(() -> family().getShopVolumes().size() == 3);
        tabs.findViewById(R.id.navigation_shop).performClick();
        AppStart.idle(1);
        return tabs;
    }

    /**
     * Only rows the RecyclerView currently has as children are read, so items the adapter holds
     * but has not laid out are not included.
     */
    private static List<String> rows(GenTabbarActivity tabs, int id) {
        RecyclerView list = AppStart.list(tabs);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++)
            texts.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
        return texts;
    }

    @Test
    public void catalogSyncFillsTheShopWithItsVolumesAndPrices() {
        GenTabbarActivity tabs = toShop();
        assertEquals(List.of("Dot-a-Pix - Volume 3", "Dot-a-Pix - Volume 4", "Dot-a-Pix - Volume 5"), rows(tabs, R.id.titleLabel));
        // The first volume has an empty price; it is the free volume 3, whose buy button reads
        // Download in the free-volume test.
        assertEquals(List.of("", "$1.99", "$2.99"), rows(tabs, R.id.priceLabel));
        GenVolumesManager.Volume volume = family().getVolumeWithId("com.valvodex.dotapix.vol.3");
        AppStart.list(tabs).smoothScrollBy(0, 10);   // once the scroll settles the visible rows' thumbnails download
        // Waits until volume 3 has its small thumbnail and the purchase manager has stopped
        // downloading products. Only then are the large thumbnail and the library count read.
        AppStart.waitFor(() -> volume.hasSmallThumbnail() && !GenInAppPurchaseManager.getSharedManager().isDownloadingProducts());
        assertTrue(volume.getLargeThumbnail() != null);
        // Shop volumes are not library volumes until downloaded; the library still holds the two
        // it started with.
        assertEquals(2, family().getLibraryVolumes().size());
    }

    @Test
    public void theWishlistToggleOnAShopRowFillsTheWishlist() {
        GenTabbarActivity tabs = toShop();
        // Row 1 is Volume 4; its right button adds it to the wishlist, which then shows it as its
        // only row.
        AppStart.list(tabs).getChildAt(1).findViewById(R.id.rightButton).performClick();
        AppStart.idle(1);
        assertEquals(1, family().getWishlistVolumes().size());

        tabs.findViewById(R.id.customButton).performClick();   // the header's wishlist button
        AppStart.idle(1);
        assertEquals(R.id.navigation_shop_wishlist,
                Navigation.findNavController(tabs, R.id.fragment_container).getCurrentDestination().getId());
        assertEquals(List.of("Dot-a-Pix - Volume 4"), rows(tabs, R.id.titleLabel));
    }

    // Taps the Shop row of the volume: its info screen with the buy button.
    private static TextView openInfo(GenTabbarActivity tabs, int row) {
        // Tapping a row navigates to the info screen, so the buy button is found on the tab screen
        // only after idling.
        AppStart.list(tabs).getChildAt(row).performClick();
        AppStart.idle(1);
        return tabs.findViewById(R.id.buyButton);
    }

    @Test
    public void theFreeVolumeDownloadsIntoTheLibraryWithItsPuzzles() {
        GenTabbarActivity tabs = toShop();
        TextView buy = openInfo(tabs, 0);
        assertEquals("Download", buy.getText().toString());

        buy.performClick();
        GenVolumesManager.Volume volume = family().getVolumeWithId("com.valvodex.dotapix.vol.3");
        // The download finishes asynchronously; volume 3 holding two puzzles marks it complete,
        // and by then the library has grown from two to three.
        AppStart.waitFor(() -> volume.getPuzzles().size() == 2);
        assertEquals(3, family().getLibraryVolumes().size());
        assertEquals("Kite & Tail", volume.getPuzzleAtIndex(0).getName());
        assertEquals("Open", buy.getText().toString());

        // Starting the splash again reloads the volumes from storage, so the puzzle name must come
        // from the saved download.
        AppStart.splash();   // a new process reads the stored puzzle back
        assertEquals("Kite & Tail", family().getVolumeWithId("com.valvodex.dotapix.vol.3").getPuzzleAtIndex(0).getName());
    }

    @Test
    public void unpaidPurchaseLeavesTheVolumeInTheShopAndABoughtOneDownloads() {
        GenTabbarActivity tabs = toShop();
        TextView buy = openInfo(tabs, 1);
        assertEquals("$1.99", buy.getText().toString());

        // Store has not marked volume 4 as bought, so the tap leaves it unpurchased and still one
        // of the three shop volumes.
        buy.performClick();
        AppStart.idle(1);
        GenVolumesManager.Volume volume = family().getVolumeWithId("com.valvodex.dotapix.vol.4");
        assertFalse(volume.getIsPurchased());
        assertEquals(3, family().getShopVolumes().size());

        // Once Store reports volume 4 as bought, the same button downloads it: the library goes to
        // three and the shop drops to two.
        Store.getShared().markBought(volume.getVolumeId());
        buy.performClick();
        AppStart.waitFor(() -> volume.getPuzzles().size() == 2);
        assertEquals(3, family().getLibraryVolumes().size());
        assertEquals(2, family().getShopVolumes().size());
    }

    @Test
    public void aPendingPurchaseShowsPending() {
        GenTabbarActivity tabs = toShop();
        TextView buy = openInfo(tabs, 1);
        // Marked pending before the tap, so the button text turns to Pending and the volume stays
        // unpurchased.
        Store.getShared().markPending("com.valvodex.dotapix.vol.4");

        buy.performClick();
        AppStart.idle(1);
        assertEquals("Pending", buy.getText().toString());
        assertFalse(family().getVolumeWithId("com.valvodex.dotapix.vol.4").getIsPurchased());
    }

    @Test
    public void restorePurchasesDownloadsTheMissingVolumes() {
        AppStart.toTabs();
        // Volume 4 is marked bought before the restore screen opens, so the restore finds a
        // purchase to download.
        Store.getShared().markBought("com.valvodex.dotapix.vol.4");
        GenSettingsRestoreActivity restore = Robolectric.buildActivity(GenSettingsRestoreActivity.class).setup().get();

        restore.findViewById(R.id.purchasesRestoreButton).performClick();
        // The volume can be null until the restore adds it, so the null check comes before the
        // puzzle count.
        AppStart.waitFor(() -> family().getVolumeWithId("com.valvodex.dotapix.vol.4") != null
                && family().getVolumeWithId("com.valvodex.dotapix.vol.4").getPuzzles().size() == 2);
        // Restore also fills the free volume 3, giving four library volumes: the two built in plus
        // volumes 3 and 4.
        assertEquals(2, family().getVolumeWithId("com.valvodex.dotapix.vol.3").getPuzzles().size());   // the free one too
        assertEquals(4, family().getLibraryVolumes().size());
    }

    @Test
    public void withTheServerDownRestorePurchasesShowsTheError() {
        server.stop(0);
        AppStart.toTabs();
        GenSettingsRestoreActivity restore = Robolectric.buildActivity(GenSettingsRestoreActivity.class).setup().get();

        restore.findViewById(R.id.purchasesRestoreButton).performClick();
        // Waits for an alert dialog that already carries a non-empty message, then requires it to
        // be the restore error string.
        AppStart.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().isEmpty());
        assertEquals(restore.getString(R.string.GenRestoreViewPurchasesErrorMessage),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}
