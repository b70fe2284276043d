package com.google.android.gms.analytics.ecommerce;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Google Play services' ecommerce Product: holds the product fields;
 * build(prefix) gives them as hit parameters (prefix + "id", "nm", "ca", "pr", "qt").
 */
public class Product {
    private final Map<String, String> fields = new HashMap<>();

    public Product setId(String id) {
        fields.put("id", id);
        return this;
    }

    public Product setName(String name) {
        fields.put("nm", name);
        return this;
    }

    public Product setCategory(String category) {
        fields.put("ca", category);
        return this;
    }

    public Product setPrice(double price) {
        fields.put("pr", String.valueOf(price));
        return this;
    }

    public Product setQuantity(int quantity) {
        fields.put("qt", String.valueOf(quantity));
        return this;
    }

    public Map<String, String> build(String prefix) {
        Map<String, String> params = new HashMap<>();
        for (Map.Entry<String, String> field : fields.entrySet()) {
            params.put(prefix + field.getKey(), field.getValue());
        }
        return params;
    }
}
