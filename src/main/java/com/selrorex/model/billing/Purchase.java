package com.selrorex.model.billing;

/**
 * A store purchase: the product and its purchase token.
 */
public class Purchase {
    private final String sku;
    private final String token;

    public Purchase(String sku, String token) {
        this.sku = sku;
        this.token = token;
    }
}
