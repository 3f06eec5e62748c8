package com.solnovik.toreba.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Serializable, so every field must stay serializable; int, String, ArrayList and HashMap all are.
 */
public class TBTicketData implements Serializable {
    /** チケット枚数 */
    public int value;
    /** チケットリスト */
    public final List<HashMap<String, String>> limitDateList = new ArrayList<>();
    /** タイムゾーン */
    public final String timezone;

    public TBTicketData(int value, ArrayList<HashMap<String, String>> limitDateList, String timezone) {
        this.value = value;
        // A null or empty list leaves limitDateList empty. addAll copies only the map references,
        // so the maps are shared with the caller.
        this.limitDateList.clear();
        if(limitDateList != null && !limitDateList.isEmpty()){
            this.limitDateList.addAll(limitDateList);
        }
        this.timezone = timezone;
    }
}
