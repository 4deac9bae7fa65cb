package com.evrimex.model.response;

import com.google.gson.annotations.SerializedName;

/**
 * A product as the purchase server describes it: which pack to sell (-1 the default one) and its
 * price.
 */
public class ProductDetails {
    @SerializedName("pack")
    private int packNumber = -1;

    @SerializedName("currency")
    private String currency;

    @SerializedName("price")
    private String price;

    public ProductDetails() {
    }

    public ProductDetails(int packNumber, String currency, String price) {
        this.packNumber = packNumber;
        this.currency = currency;
        this.price = price;
    }

    public int getPackNumber() {
        return packNumber;
    }

    public String getCurrency() {
        return currency;
    }

    public String getPrice() {
        return price;
    }
}
