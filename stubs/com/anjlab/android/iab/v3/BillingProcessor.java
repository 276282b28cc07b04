// Stand-in for the in-app billing library, which is not rebuilt here. It answers unpaid: no product
// is purchased unless a test marks one with markPurchasedForTest.
package com.anjlab.android.iab.v3;

import android.content.Context;

import java.util.HashSet;
import java.util.Set;

public class BillingProcessor {
    private static final Set<String> purchasedForTest = new HashSet<>();

    public BillingProcessor(Context context, String licenseKey, IBillingHandler handler) {
    }

    public boolean isPurchased(String productId) {
        return purchasedForTest.contains(productId);
    }

    /** For tests only: marks a product as purchased (true) or not (false) for every processor. */
    public static void markPurchasedForTest(String productId, boolean purchased) {
        if (purchased) {
            purchasedForTest.add(productId);
        } else {
            purchasedForTest.remove(productId);
        }
    }

    public interface IBillingHandler {
        void onProductPurchased(String productId, TransactionDetails details);

        void onPurchaseHistoryRestored();

        void onBillingError(int errorCode, Throwable error);

        void onBillingInitialized();
    }
}
