/*
 * Gson model of a reply whose DisplayList array holds month entries, mapping the MonthID and
 * MonthName keys onto fields.
 */
package com.pelsator.vrajvihar.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class GetFeesMonth {

    @SerializedName("DisplayList")
    public List<DisplayList> displayList = new ArrayList<>();

    public static class DisplayList {
        @SerializedName("MonthID")
        public int monthID;
        @SerializedName("MonthName")
        public String monthName;
    }
}
