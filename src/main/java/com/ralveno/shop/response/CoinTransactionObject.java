package com.ralveno.shop.response;

import com.ralveno.request.BaseRequest;

/**
 * Holds one coin transaction. Coordinates and the date are kept as strings, so nothing here parses
 * or range-checks them. numCoins starts at 0 and the other fields start as null until set.
 */
public class CoinTransactionObject extends BaseRequest {

    private String itemName;
    private String latitude;
    private String longitude;
    /**
     * Any int is accepted, including zero and negative counts.
     */
    private int numCoins;
    /**
     * The getter and setter share the same CoinPurchaseInfoObject instance, so a change made
     * through one reference shows in the other.
     */
    private CoinPurchaseInfoObject purchaseInfo;
    private String transactionDate;

    /**
     * @return the itemName
     */
    public String getItemName() {
        return itemName;
    }

    /**
     * @param itemName
     *            the itemName to set
     */
    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    /**
     * @return the latitude
     */
    public String getLatitude() {
        return latitude;
    }

    /**
     * @param latitude
     *            the latitude to set
     */
    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    /**
     * @return the longitude
     */
    public String getLongitude() {
        return longitude;
    }

    /**
     * @param longitude
     *            the longitude to set
     */
    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    /**
     * @return the numCoins
     */
    public int getNumCoins() {
        return numCoins;
    }

    /**
     * @param numCoins
     *            the numCoins to set
     */
    public void setNumCoins(int numCoins) {
        this.numCoins = numCoins;
    }

    /**
     * @return the purchaseInfo
     */
    public CoinPurchaseInfoObject getPurchaseInfo() {
        return purchaseInfo;
    }

    /**
     * @param purchaseInfo
     *            the purchaseInfo to set
     */
    public void setPurchaseInfo(CoinPurchaseInfoObject purchaseInfo) {
        this.purchaseInfo = purchaseInfo;
    }

    /**
     * @return the transactionDate
     */
    public String getTransactionDate() {
        return transactionDate;
    }

    /**
     * @param transactionDate
     *            the transactionDate to set
     */
    public void setTransactionDate(String transactionDate) {
        this.transactionDate = transactionDate;
    }

}
