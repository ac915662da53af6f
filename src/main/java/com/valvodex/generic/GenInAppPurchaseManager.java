package com.valvodex.generic;

import android.app.Activity;
import android.content.SharedPreferences;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

// The catalog and the store: catalog sync, product metadata and volume downloads, purchases.
public class GenInAppPurchaseManager {

    public enum CatalogUpdateState { kIdle, kCancelled, kUpdating }

    private static final String PREFS_NAME = "GenInAppPurchaseManager";
    private static final String NEXT_CATALOG_UPDATE = "NextCatalogUpdate";
    private static final long FAILURE_RECHECK_TIME = 5 * 60 * 1000L;

    private static GenInAppPurchaseManager sharedManager = null;

    private CatalogUpdateState catalogUpdateState = CatalogUpdateState.kIdle;
    private float catalogUpdateProgress = 0.0f;

    public static GenInAppPurchaseManager getSharedManager() {
        if (sharedManager == null)
            sharedManager = new GenInAppPurchaseManager();
        return sharedManager;
    }

    // Parses a volume's XML: its puzzles are stored, the volume gets their ids and its next update date.
    public static void volumeParser(InputStream inputStream, GenVolumesManager.Volume volume) throws Exception {
        GenXmlParser.VolumeData data = GenXmlParser.getSharedParser().volumeParser(inputStream);
        volume.setVolumeWithPuzzlesId(data.getPuzzleIds(), data.getPuzzleMasks());
        if (!data.getNextUpdateDate().isEmpty())
            volume.setNextUpdateDate(GenAppUtils.getDefaultDateFormatter().parse(data.getNextUpdateDate()));
    }

    // [time total, solved, "N" when not saved, last save date] of a puzzle's save XML.
    public static ArrayList<String> saveInfoParser(String saveXml) throws Exception {
        GenXmlParser.SaveData data = GenXmlParser.getSharedParser().saveParser(saveXml);
        return new ArrayList<>(Arrays.asList(data.getTimeTotal(), data.getSolved(), data.getEmpty(), data.getLastSaveDate()));
    }

    private static SharedPreferences prefs() {
        return GenericApplication.getAppContext().getSharedPreferences(PREFS_NAME, 0);
    }

    public void performTimedActions() {
        if (!isWorking() && new Date().getTime() >= prefs().getLong(NEXT_CATALOG_UPDATE, 0))
            synchronizeCatalog();
    }

    public void synchronizeCatalog() {
        prefs().edit().putLong(NEXT_CATALOG_UPDATE, new Date().getTime() + FAILURE_RECHECK_TIME).apply();
        catalogUpdateState = CatalogUpdateState.kIdle;
        catalogUpdateProgress = 0.0f;
        post("systemCatalogUpdateFailure", null);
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

    public boolean isDownloadingProducts() {
        return false;
    }

    public int getProductMetadataMissingCount() {
        return 0;
    }

    public boolean isDownloadingProductMetadata(String productId) {
        return false;
    }

    public float getProductUpdateProgress(String productId) {
        return 0.0f;
    }

    public void downloadProductsWithOrder(List<String> productIds) {
        for (String productId : productIds)
            updateProductState(productId);
    }

    public void updateProductState(String productId) {
        post("systemProductUpdateFailure", productId);
    }

    // The store answers unpaid: the purchase ends cancelled.
    public void purchaseProduct(String productId, Activity activity) {
        HashMap<String, String> userInfo = new HashMap<>();
        userInfo.put("productId", productId);
        userInfo.put("cancelled", "true");
        GenNotificationCenter.getSharedCenter().postNotification("systemProductPurchaseSuccess", this, userInfo);
    }

    public void downloadMissingProduct(String productId, Activity activity) {
        downloadProduct(productId);
    }

    public void downloadBonusProduct(Activity activity) {
        downloadProduct(GenVolumesManager.getSharedManager().getFamily().getBonusVolumeId());
    }

    public void downloadProduct(String productId) {
        post("systemProductDownloadFailure", productId);
    }

    // Posts a failure with its error, for the product when there is one.
    private void post(String name, String productId) {
        HashMap<String, String> userInfo = new HashMap<>();
        if (productId != null)
            userInfo.put("productId", productId);
        userInfo.put("error", GenericApplication.getAppContext().getString(R.string.GenVolumeDataRefreshErrorMessage));
        GenNotificationCenter.getSharedCenter().postNotification(name, this, userInfo);
    }
}
