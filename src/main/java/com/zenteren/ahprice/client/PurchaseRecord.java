/*
 * Holds the price paid in coins and the purchase time in epoch milliseconds.
 */
package com.zenteren.ahprice.client;

public record PurchaseRecord(long price, long time) {}
