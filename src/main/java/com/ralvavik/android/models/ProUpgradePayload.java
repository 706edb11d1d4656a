/*
 * Bundles receipt data and its signature for Gson to write as receipt_data and data_signature.
 * type stays fixed at 3 unless a caller overwrites the public field.
 */
package com.ralvavik.android.models;

import com.google.gson.annotations.SerializedName;

public class ProUpgradePayload {
    public int type = 3;
    @SerializedName("receipt_data")
    public String receiptData;
    @SerializedName("data_signature")
    public String dataSignature;

    public ProUpgradePayload(String mReceiptData, String mDataSignature) {
        receiptData = mReceiptData;
        dataSignature = mDataSignature;
    }
}
