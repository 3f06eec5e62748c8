/*
 * Holds a ticket count, a list of string maps and a timezone, built either from ready values or
 * from a JSON object. Both constructors add entries to a final list that the instance creates
 * itself. Only value can change after construction.
 */
package com.solnovik.toreba.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TBTicketData implements Serializable {
    /** チケット枚数 */
    public int value;
    /** チケットリスト */
    public final List<HashMap<String, String>> limitDateList = new ArrayList<>();
    /** タイムゾーン */
    public final String timezone;

    public TBTicketData(int value, ArrayList<HashMap<String, String>> limitDateList, String timezone) {
        this.value = value;
        this.limitDateList.clear();
        // A null or empty argument leaves the list empty instead of failing. Otherwise the outer
        // list is copied, but the maps inside it are the same objects the caller holds.
        if(limitDateList != null && !limitDateList.isEmpty()){
            this.limitDateList.addAll(limitDateList);
        }
        this.timezone = timezone;
    }

    /**
     * From the server's ticket object (value, limit_date_list of {date, value}, timezone); each
     * list entry's values are kept as strings, a JSON null as null.
     */
    public TBTicketData(JSONObject json) throws JSONException {
        // getInt throws JSONException when value is absent or cannot be read as an int. That makes
        // value the one required field, while the list and timezone are optional.
        this.value = json.getInt("value");
        JSONArray list = json.optJSONArray("limit_date_list");
        // A missing or non-array limit_date_list makes list null, so the loop runs zero times and
        // the list stays empty.
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject entry = list.getJSONObject(i);
            HashMap<String, String> map = new HashMap<>();
            Iterator<String> keys = entry.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, entry.isNull(key) ? null : entry.getString(key));
            }
            this.limitDateList.add(map);
        }
        // An absent timezone key leaves the field null rather than an empty string.
        this.timezone = json.optString("timezone", null);
    }
}
