/*
 * Numbers are stored as String.valueOf text, so setAmount(6) shows 6.0. getCpOrderID is null until
 * set.
 */
package com.quicksdk.entity;

import java.util.LinkedHashMap;
import java.util.Map;

/** Stand-in for the channel SDK's order: the fields in the order they were set. */
public class OrderInfo {
    private final Map<String, String> fields = new LinkedHashMap<>();

    public void setCpOrderID(String value) { fields.put("cpOrderID", value); }
    public void setGoodsName(String value) { fields.put("goodsName", value); }
    public void setCount(int value) { fields.put("count", String.valueOf(value)); }
    public void setAmount(double value) { fields.put("amount", String.valueOf(value)); }
    public void setGoodsID(String value) { fields.put("goodsID", value); }
    public void setExtrasParams(String value) { fields.put("extrasParams", value); }
    public void setGoodsDesc(String value) { fields.put("goodsDesc", value); }
    public void setPrice(double value) { fields.put("price", String.valueOf(value)); }

    public String getCpOrderID() {
        return fields.get("cpOrderID");
    }

    @Override
    public String toString() {
        return fields.toString();
    }
}
