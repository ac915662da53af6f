/*
 * Keeps the family's volumes in step with a server catalog and the store, and fetches thumbnails
 * and volume content on request. One shared instance holds the catalog sync state and a map of
 * thumbnail downloads in progress, and isWorking reads both. performTimedActions starts a sync
 * only when nothing is working and the next-update time saved in shared preferences has passed.
 * Each network step finishes in a GenURLConnection callback and reports through named
 * notifications, sent with this manager as sender. A purchase goes through the store, and a
 * completed one leads to downloadVolume, which parses the volume XML into the volume and marks it
 * purchased.
 */
package com.valvodex.generic;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.dd.plist.NSArray;
import com.dd.plist.NSDictionary;
import com.dd.plist.NSObject;
import com.dd.plist.PropertyListParser;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import standin.billing.Store;

// The catalog and the store: catalog sync from the content server, product metadata (thumbnails) and
// volume downloads, purchases through the store.
public class GenInAppPurchaseManager {

    /**
     * isWorking treats kCancelled the same as kIdle, so either state lets a timed sync start.
     */
    public enum CatalogUpdateState { kIdle, kCancelled, kUpdating }

    private static final String PREFS_NAME = "GenInAppPurchaseManager";
    private static final String NEXT_CATALOG_UPDATE = "NextCatalogUpdate";
    private static final String BONUS_URL = "WeeklyBonusURL";
    /**
     * The delays are added to the current epoch milliseconds and saved as the next sync time: 5
     * minutes after a failed sync, 24 hours after a successful one. For example, a success at time
     * T stores T + 86,400,000.
     */
    private static final long FAILURE_RECHECK_TIME = 5 * 60 * 1000L;
    private static final long SUCCESS_RECHECK_TIME = 24 * 60 * 60 * 1000L;

    /**
     * Created on the first call of getSharedManager and reused afterwards, so the sync state and
     * the download map live as long as the process.
     */
    private static GenInAppPurchaseManager sharedManager = null;

    private CatalogUpdateState catalogUpdateState = CatalogUpdateState.kIdle;
    /**
     * Set to 0 when a sync starts, 0.5 once the catalog data has arrived, then 1 on success or
     * back to 0 on failure.
     */
    private float catalogUpdateProgress = 0.0f;
    // product id -> metadata download progress (0..1) while it downloads
    private final Map<String, Float> metadataDownloads = new HashMap<>();

    public static GenInAppPurchaseManager getSharedManager() {
        if (sharedManager == null)
            sharedManager = new GenInAppPurchaseManager();
        return sharedManager;
    }

    // Parses a volume's XML: its puzzles are stored, the volume gets their ids and its next update date.
    public static void volumeParser(InputStream inputStream, GenVolumesManager.Volume volume) throws Exception {
        GenXmlParser.VolumeData data = GenXmlParser.getSharedParser().volumeParser(inputStream);
        volume.setVolumeWithPuzzlesId(data.getPuzzleIds(), data.getPuzzleMasks());
        // An empty date string leaves the volume's next update date as it was. Any exception from
        // the date parse leaves this method after the puzzle ids are already set on the volume.
        if (!data.getNextUpdateDate().isEmpty())
            volume.setNextUpdateDate(GenAppUtils.getDefaultDateFormatter().parse(data.getNextUpdateDate()));
    }

    // [time total, solved, "N" when not saved, last save date] of a puzzle's save XML.
    public static ArrayList<String> saveInfoParser(String saveXml) throws Exception {
        GenXmlParser.SaveData data = GenXmlParser.getSharedParser().saveParser(saveXml);
        return new ArrayList<>(Arrays.asList(data.getTimeTotal(), data.getSolved(), data.getEmpty(), data.getLastSaveDate()));
    }

    private static SharedPreferences prefs() {
        // The only store for the next sync time and the weekly bonus URL.
        return GenericApplication.getAppContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private static GenVolumesManager.Family family() {
        return GenVolumesManager.getSharedManager().getFamily();
    }

    private static String errorMessage() {
        return GenericApplication.getAppContext().getString(R.string.GenRestoreViewNetworkErrorMessage);
    }

    private void post(String name, Map<String, Object> userInfo) {
        // Map.of gives immutable maps, so the center receives a modifiable HashMap copy of the
        // info.
        GenNotificationCenter.getSharedCenter().postNotification(name, this, new HashMap<>(userInfo));
    }

    public void performTimedActions() {
        // A missing key reads as 0, so the first call on a fresh install starts a sync at once. A
        // thumbnail download in progress also counts as working and delays the sync.
        if (!isWorking() && new Date().getTime() >= prefs().getLong(NEXT_CATALOG_UPDATE, 0))
            synchronizeCatalog();
    }

    //---------------------------------
    // Catalog
    //---------------------------------
    public void synchronizeCatalog() {
        // A second call during a sync returns without posting anything, so only one request is in
        // flight.
        if (catalogUpdateState == CatalogUpdateState.kUpdating)
            return;
        catalogUpdateState = CatalogUpdateState.kUpdating;
        catalogUpdateProgress = 0.0f;
        post("systemCatalogUpdateProgress", Map.of("progress", catalogUpdateProgress));

        // Both success and failure are handled in this one callback, and the state is reset
        // whichever way it ends.
        new GenURLConnection("catalog", (id, success, data) -> {
            boolean done = false;
            if (success) {
                catalogUpdateProgress = 0.5f;
                post("systemCatalogUpdateProgress", Map.of("progress", catalogUpdateProgress));
                try {
                    // A root that is not a dictionary, a missing key or a wrong type inside the
                    // catalog throws here. The catch turns it into the failure path, but entries
                    // applied before the throw keep their changes.
                    applyCatalog((NSDictionary) PropertyListParser.parse(data));
                    done = true;
                } catch (Exception e) {
                    Log.e("In-App Purchase Manager: catalog parse error %s", e.getMessage());
                }
            }
            catalogUpdateState = CatalogUpdateState.kIdle;
            catalogUpdateProgress = done ? 1.0f : 0.0f;
            // The next sync time is written whether or not this sync succeeded, so a failure is
            // retried after 5 minutes rather than on the next timed check.
            prefs().edit().putLong(NEXT_CATALOG_UPDATE, new Date().getTime() + (done ? SUCCESS_RECHECK_TIME : FAILURE_RECHECK_TIME)).apply();
            if (done) {
                // Volumes-updated is posted with the catalog notice, because applyCatalog may have
                // added, changed or removed volumes.
                post("systemCatalogUpdated", Map.of());
                post("systemVolumesUpdated", Map.of());
            } else {
                post("systemCatalogUpdateFailure", Map.of("error", errorMessage()));
            }
        }).execute(GenAppUtils.getCatalogURL());
    }

    // Brings the family's volumes up to the catalog: new ones added, the others updated, withdrawn ones
    // (not bought) removed; prices, owned and pending states come from the store.
    private void applyCatalog(NSDictionary catalog) {
        GenVolumesManager.Family family = family();
        Store store = Store.getShared();
        Set<String> catalogIds = new HashSet<>();
        int newCommonCount = 0, newTabletCount = 0;

        // The array order matters: an earlier entry gets a higher display order.
        NSObject[] entries = ((NSArray) catalog.objectForKey("Volumes")).getArray();
        for (int i = 0; i < entries.length; i++) {
            NSDictionary entry = (NSDictionary) entries[i];
            // Ids are lowercased with Locale.ROOT, so lookups, the removal check below and store
            // queries all use the same case-free form whatever the device language.
            String volumeId = entry.objectForKey("Product ID").toString().toLowerCase(Locale.ROOT);
            catalogIds.add(volumeId);

            GenVolumesManager.Volume volume = family.getVolumeWithId(volumeId);
            boolean tabletOnly = (Boolean) entry.objectForKey("Tablet Only").toJavaObject();
            // Only volumes not yet in the family are counted as new, split by the tablet flag, for
            // the more-volumes count.
            if (volume == null) {
                volume = GenVolumesManager.getSharedManager().newVolume(volumeId);
                if (tabletOnly) newTabletCount++;
                else newCommonCount++;
            }
            volume.setName(entry.objectForKey("Name").toString());
            volume.setInfo(entry.objectForKey("Info").toString());
            volume.setDate((Date) entry.objectForKey("Date").toJavaObject());
            // The catalog date is the time of this sync, not a value from the catalog.
            volume.setCatalogDate(new Date());
            volume.setTabletOnly(tabletOnly);
            // The order runs down from the entry count. With three entries the orders are 3, 2 and
            // 1, so the first catalog entry ranks highest.
            volume.setOrder(entries.length - i);
            volume.setVolumeUrl(GenAppUtils.getFullServerURL(entry.objectForKey("Volume URL").toString()));
            volume.setSmallUrl(GenAppUtils.getFullServerURL(entry.objectForKey("Small URL").toString()));
            volume.setLargeUrl(GenAppUtils.getFullServerURL(entry.objectForKey("Large URL").toString()));

            List<Map<String, String>> puzzlesData = new ArrayList<>();
            // Each puzzle's dictionary is flattened to string values, so numbers and booleans are
            // stored as their text.
            for (NSObject puzzle : ((NSArray) entry.objectForKey("Puzzles")).getArray()) {
                Map<String, String> puzzleData = new HashMap<>();
                for (Map.Entry<String, NSObject> field : ((NSDictionary) puzzle).entrySet())
                    puzzleData.put(field.getKey(), field.getValue().toString());
                puzzlesData.add(puzzleData);
            }
            volume.setPuzzlesData(puzzlesData);

            volume.setPrice(store.getPrice(volumeId));
            volume.setPriceValue(store.getPriceValue(volumeId));
            takeStoreState(volume);
            // The family is updated once, after every field and the store state are set.
            family.updateVolume(volume);
        }

        // A volume that is missing from the catalog is removed only if it has not been purchased,
        // so bought volumes survive being withdrawn.
        for (GenVolumesManager.Volume volume : family.getVolumesDatabase())
            if (!catalogIds.contains(volume.getVolumeId()) && !volume.getIsPurchased())
                family.removeVolume(volume.getVolumeId());

        // With no new volumes the family's earlier more-volumes count is left untouched.
        if (newCommonCount + newTabletCount > 0)
            family.setMoreVolumesCount(newCommonCount, newTabletCount);

        // The bonus key is optional; when it is absent the URL stored from an earlier sync stays
        // in use.
        NSObject bonusUrl = catalog.objectForKey("Weekly Bonus URL");
        if (bonusUrl != null)
            prefs().edit().putString(BONUS_URL, GenAppUtils.getFullServerURL(bonusUrl.toString())).apply();
    }

    // Takes the store's word on whether the volume's product is owned or pending.
    private static void takeStoreState(GenVolumesManager.Volume volume) {
        Store store = Store.getShared();
        // The pending flag is overwritten from the store on every call. Ownership only ever sets
        // purchased; a product the store no longer reports as owned is not un-marked.
        volume.setIsPending(store.isPending(volume.getVolumeId()));
        if (store.isOwned(volume.getVolumeId()))
            markPurchased(volume);
    }

    private static void markPurchased(GenVolumesManager.Volume volume) {
        // Repeat calls change nothing, so the purchase date stays the date of the first time the
        // volume was marked.
        if (!volume.getIsPurchased()) {
            volume.setIsPending(false);
            volume.setIsPurchased(true);
            volume.setPurchaseDate(new Date());
        }
    }

    public boolean isWorking() {
        return (catalogUpdateState != CatalogUpdateState.kIdle && catalogUpdateState != CatalogUpdateState.kCancelled)
                || isDownloadingProducts();
    }

    public CatalogUpdateState getCatalogUpdateState() {
        return catalogUpdateState;
    }

    public float getCatalogUpdateProgress() {
        return catalogUpdateProgress;
    }

    public String getCatalogUpdateStateMessage() {
        return catalogUpdateState == CatalogUpdateState.kUpdating
                ? GenericApplication.getAppContext().getString(R.string.GenActivityMessageDownloading) : "";
    }

    //---------------------------------
    // Product metadata: the thumbnails
    //---------------------------------
    public boolean isDownloadingProducts() {
        // True while any product id remains in the map; each entry is removed when its download
        // chain ends.
        return !metadataDownloads.isEmpty();
    }

    /**
     * Counts every family volume that lacks a small thumbnail, whether or not a download for it is
     * running.
     */
    public int getProductMetadataMissingCount() {
        int count = 0;
        for (GenVolumesManager.Volume volume : family().getVolumesDatabase())
            if (!volume.hasSmallThumbnail())
                count++;
        return count;
    }

    public boolean isDownloadingProductMetadata(String productId) {
        return metadataDownloads.containsKey(productId);
    }

    public float getProductUpdateProgress(String productId) {
        Float progress = metadataDownloads.get(productId);
        // An id with no running download reports 1.0, so a finished download and one never started
        // read the same.
        return progress != null ? progress : 1.0f;
    }

    /**
     * The list order sets the order in which downloads start. Volumes that are unknown, have no
     * small URL, already have a thumbnail or are already downloading are skipped, so a repeated id
     * starts only one download.
     */
    public void downloadProductsWithOrder(List<String> productIds) {
        for (String productId : productIds) {
            GenVolumesManager.Volume volume = family().getVolumeWithId(productId);
            if (volume == null || volume.getSmallUrl() == null || volume.hasSmallThumbnail() || isDownloadingProductMetadata(productId))
                continue;
            // The entry is added before the request, so isWorking and isDownloadingProductMetadata
            // turn true at once.
            metadataDownloads.put(productId, 0.0f);
            post("systemProductUpdateBegin", Map.of("productId", productId));
            new GenURLConnection(productId, (id, success, small) -> {
                // A failed small thumbnail ends the chain without trying the large one.
                if (!success) {
                    metadataDownloaded(productId, false);
                    return;
                }
                volume.setSmallThumbnail(small);
                // Half progress marks the small image as stored; no notification is posted for
                // this step.
                metadataDownloads.put(productId, 0.5f);
                new GenURLConnection(productId, (largeId, largeSuccess, large) -> {
                    // If the large image fails, the small one already set on the volume is kept
                    // and a failure is still posted.
                    if (largeSuccess)
                        volume.setLargeThumbnail(large);
                    metadataDownloaded(productId, largeSuccess);
                }).execute(volume.getLargeUrl());
            }).execute(volume.getSmallUrl());
        }
    }

    private void metadataDownloaded(String productId, boolean success) {
        // The entry is removed before posting, so listeners already see the download as finished.
        metadataDownloads.remove(productId);
        post(success ? "systemProductUpdateSuccess" : "systemProductUpdateFailure", Map.of("productId", productId));
    }

    //---------------------------------
    // Store
    //---------------------------------
    public void updateProductState(String productId) {
        GenVolumesManager.Volume volume = family().getVolumeWithId(productId);
        // An unknown id is ignored without any notification.
        if (volume == null)
            return;
        takeStoreState(volume);
        // Success is posted even when the store state did not change anything.
        post("systemProductUpdateSuccess", Map.of("productId", productId));
    }

    public void purchaseProduct(String productId, Activity activity) {
        GenVolumesManager.Volume volume = family().getVolumeWithId(productId);
        // The store's answer decides the volume state at once: pending sets the flag, purchased
        // marks it owned, and any other result changes nothing.
        Store.PurchaseResult result = Store.getShared().purchase(productId);
        if (result == Store.PurchaseResult.PENDING)
            volume.setIsPending(true);
        else if (result == Store.PurchaseResult.PURCHASED)
            markPurchased(volume);
        // Posted for every result, with cancelled sent as the text "true" or "false" rather than a
        // boolean.
        post("systemProductPurchaseSuccess", Map.of("productId", productId,
                "cancelled", Boolean.toString(result == Store.PurchaseResult.CANCELLED)));
        // Only a completed purchase starts the content download; a pending one waits for a later
        // state update.
        if (result == Store.PurchaseResult.PURCHASED)
            downloadProduct(productId);
    }

    // Downloads a volume that is free or owned and has no puzzles yet.
    public void downloadMissingProduct(String productId, Activity activity) {
        GenVolumesManager.Volume volume = family().getVolumeWithId(productId);
        // Ownership is synced before the check so the volume is marked purchased even when no
        // download follows.
        if (volume != null && Store.getShared().isOwned(productId))
            markPurchased(volume);
        // Anything other than a known volume reported missing by getIsMissing posts a download
        // failure.
        if (volume != null && volume.getIsMissing())
            downloadProduct(productId);
        else
            downloadFailed(productId);
    }

    public void downloadBonusProduct(Activity activity) {
        GenVolumesManager.Volume bonus = family().getBonusVolume();
        // The URL comes from the last catalog that carried one; before that it is null and the
        // download fails at once.
        downloadVolume(bonus, prefs().getString(BONUS_URL, null));
    }

    public void downloadProduct(String productId) {
        GenVolumesManager.Volume volume = family().getVolumeWithId(productId);
        if (volume == null)
            downloadFailed(productId);
        else
            downloadVolume(volume, volume.getVolumeUrl());
    }

    // Fetches the volume's XML and parses its puzzles into it: the volume joins the Library.
    private void downloadVolume(GenVolumesManager.Volume volume, String url) {
        String productId = volume.getVolumeId();
        // A null URL fails at once without a request.
        if (url == null) {
            downloadFailed(productId);
            return;
        }
        new GenURLConnection(productId, (id, success, data) -> {
            if (!success) {
                downloadFailed(productId);
                return;
            }
            try {
                // On a parse exception the failure is posted, but puzzle ids that volumeParser set
                // before throwing stay on the volume.
                volumeParser(new ByteArrayInputStream(data), volume);
            } catch (Exception e) {
                downloadFailed(productId);
                return;
            }
            // The volume is marked purchased even if it never went through the store, which is how
            // the bonus volume enters the Library.
            volume.setIsPurchased(true);
            volume.calculateProgress();
            family().updateVolume(volume);
            // Download success is posted before volumes-updated, so per-product listeners hear
            // first.
            post("systemProductDownloadSuccess", Map.of("productId", productId));
            post("systemVolumesUpdated", Map.of());
        }).execute(url);
    }

    private void downloadFailed(String productId) {
        // The same network error text is sent whether the request or the parsing failed.
        post("systemProductDownloadFailure", Map.of("productId", productId, "error", errorMessage()));
    }
}
