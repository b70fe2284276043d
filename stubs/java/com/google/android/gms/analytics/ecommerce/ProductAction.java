package com.google.android.gms.analytics.ecommerce;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Google Play services' ecommerce ProductAction: holds the action and transaction
 * fields; build() gives them as hit parameters ("&pa", "&ta", "&tr", "&tt").
 */
public class ProductAction {
    public static final String ACTION_PURCHASE = "purchase";

    private final Map<String, String> params = new HashMap<>();

    public ProductAction(String action) {
        params.put("&pa", action);
    }

    public ProductAction setTransactionAffiliation(String affiliation) {
        params.put("&ta", affiliation);
        return this;
    }

    public ProductAction setTransactionRevenue(double revenue) {
        params.put("&tr", String.valueOf(revenue));
        return this;
    }

    public ProductAction setTransactionTax(double tax) {
        params.put("&tt", String.valueOf(tax));
        return this;
    }

    public Map<String, String> build() {
        return new HashMap<>(params);
    }
}
