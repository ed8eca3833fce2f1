package com.pelsator.vrajvihar.activitys;

public class Constants {
    /** "1" while the From month is being picked, "2" for the To month. */
    public static String Month = "";
    /** School settings from the fee service, set by FeesActivity. */
    public static String MinFee_Amount = "0";
    /**
     * This is also set by FeesActivity from the fee service, and stays "0" until the service
     * answers.
     */
    public static String monthwisefeesonoff = "0";
}
