/*
 * Replacement for the UniSDK base library's OrderInfo: the order fields that the channel
 * adapters read and set.
 */
package com.netease.ntunisdk.base;

public class OrderInfo {
    private final String orderId;
    private final String productId;
    private final String productName;
    private final float productCurrentPrice;
    private final int count;
    private String orderDesc;
    private String orderCurrency;
    private int productExchangeRatio;
    private int orderStatus;
    private String orderErrReason;

    public OrderInfo(String orderId, String productId, String productName, float productCurrentPrice, int count) {
        this.orderId = orderId;
        this.productId = productId;
        this.productName = productName;
        this.productCurrentPrice = productCurrentPrice;
        this.count = count;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public float getProductCurrentPrice() {
        return productCurrentPrice;
    }

    public int getCount() {
        return count;
    }

    public String getOrderDesc() {
        return orderDesc;
    }

    public String getOrderCurrency() {
        return orderCurrency;
    }

    public int getProductExchangeRatio() {
        return productExchangeRatio;
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(int orderStatus) {
        this.orderStatus = orderStatus;
    }

    public String getOrderErrReason() {
        return orderErrReason;
    }

    public void setOrderErrReason(String orderErrReason) {
        this.orderErrReason = orderErrReason;
    }

    @Override
    public String toString() {
        return "OrderInfo{orderId=" + orderId + ", productId=" + productId + ", price=" + productCurrentPrice
                + ", count=" + count + ", status=" + orderStatus + "}";
    }
}
