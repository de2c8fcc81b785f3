// Stand-in for the Play Billing library: a purchase made through the stand-in store.
package com.android.billingclient.api;

public class Purchase {
    private final String originalJson;
    private final String purchaseToken;
    private final String signature;

    Purchase(String originalJson, String purchaseToken, String signature) {
        this.originalJson = originalJson;
        this.purchaseToken = purchaseToken;
        this.signature = signature;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public String getSignature() {
        return signature;
    }
}
