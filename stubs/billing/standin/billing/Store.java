// Stand-in for the app store's billing service (Google Play billing is not served here). It knows the
// store's paid products and their prices, and answers unpaid: nothing is owned and a purchase ends
// cancelled. Only a test's own call (markBought, markPending) may make a product owned or pending.
package standin.billing;

import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class Store {

    public enum PurchaseResult { CANCELLED, PURCHASED, PENDING }

    // The store's paid products, with their prices in dollars.
    private static final Map<String, Float> PRICES = Map.of(
            "com.valvodex.dotapix.vol.4", 1.99f,
            "com.valvodex.dotapix.vol.5", 2.99f);

    private static final Store shared = new Store();

    private final Set<String> owned = new HashSet<>();
    private final Set<String> pending = new HashSet<>();

    public static Store getShared() {
        return shared;
    }

    // The product's display price, or "" when the store sells no such product (it is free).
    public String getPrice(String productId) {
        Float price = PRICES.get(productId);
        return price == null ? "" : String.format(Locale.US, "$%.2f", price);
    }

    public float getPriceValue(String productId) {
        return PRICES.getOrDefault(productId, 0.0f);
    }

    /**
     * Answers at once from what a test marked; Google Play billing instead shows a purchase screen
     * and reports later.
     */
    public PurchaseResult purchase(String productId) {
        if (owned.contains(productId))
            return PurchaseResult.PURCHASED;
        return pending.contains(productId) ? PurchaseResult.PENDING : PurchaseResult.CANCELLED;
    }

    public boolean isOwned(String productId) {
        return owned.contains(productId);
    }

    public boolean isPending(String productId) {
        return pending.contains(productId) && !owned.contains(productId);
    }

    public Set<String> getOwnedProducts() {
        return new HashSet<>(owned);
    }

    public void markBought(String productId) {
        owned.add(productId);
    }

    public void markPending(String productId) {
        pending.add(productId);
    }

    // Forgets what tests marked.
    public void reset() {
        owned.clear();
        pending.clear();
    }
}
