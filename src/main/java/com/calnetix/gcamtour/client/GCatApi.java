/*
 * Keeps the customer id chosen for the running app in one static field; it stays null until
 * setCustomerId runs.
 */
package com.calnetix.gcamtour.client;

public class GCatApi {

    public static String CUSTOMER_ID;

    /**
     * Chooses the portal customer whose master roster the app opens: the Australian app has its
     * own customer.
     */
    public static void setCustomerId(boolean isAustralia) {
        CUSTOMER_ID = isAustralia ? "2" : "1";
    }
}
