package com.ralvavik.android.billing;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A purchase as the billing service returned it: the raw JSON purchase data and its signature,
 * which are sent to the server as they are, plus the product id and token read from the JSON.
 */
public class Purchase {
    public String itemType;
    public String purchaseData;
    public String signature;
    public String sku;
    public String token;

    /**
     * Throws JSONException when purchaseData is not a JSON object.
     */
    public Purchase(String itemType, String purchaseData, String signature) throws JSONException {
        this.itemType = itemType;
        this.purchaseData = purchaseData;
        this.signature = signature;
        JSONObject json = new JSONObject(purchaseData);
        this.sku = json.optString("productId");
        this.token = json.optString("token", json.optString("purchaseToken"));
    }

    @Override
    public String toString() {
        return "Purchase(type:" + itemType + ", sku:" + sku + "): " + purchaseData;
    }
}
