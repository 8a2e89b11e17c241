/*
 * Holds one row of the home summary: four strings copied once from a JSON object and afterwards
 * only read through the getters.
 */
package com.example.tr.amp01java;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One activity type of the home summary, built from a JSON object, with every value kept as a
 * string.
 */
public class ActivityItem {

    /**
     * Values stay in the text form they were sent in, so jumlah and target are neither parsed nor
     * checked here.
     */
    private String kegiatan, jumlah, approved, target;

    public ActivityItem(JSONObject p) {
        // Read like Post: the first missing key leaves it and the later ones null.
        try {
            this.kegiatan = p.getString("kegiatan");
            this.jumlah = p.getString("jumlah");
            this.approved = p.getString("approved");
            this.target = p.getString("target");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getKegiatan() {
        return kegiatan;
    }

    public String getJumlah() {
        return jumlah;
    }

    public String getApproved() {
        return approved;
    }

    public String getTarget() {
        return target;
    }
}
