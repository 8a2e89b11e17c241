/*
 * Holds one staff row of the supervisor drill-down: five strings copied once from a JSON object
 * and afterwards only read through the getters.
 */
package com.example.tr.amp01java;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One staff member with the count of one activity type, built from a JSON object, with every value
 * kept as a string.
 */
public class BerandaAgroItem {

    /**
     * Values stay in the form they were sent in; jumlah is a count in text form and is not parsed
     * here.
     */
    private String id, nama, area, kegiatan, jumlah;

    public BerandaAgroItem(JSONObject p) {
        // Read like Post: the first missing key leaves it and the later ones null.
        try {
            this.id = p.getString("id");
            this.nama = p.getString("nama");
            this.area = p.getString("area");
            this.kegiatan = p.getString("kegiatan");
            this.jumlah = p.getString("jumlah");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getId() {
        return id;
    }

    public String getNama() {
        return nama;
    }

    public String getArea() {
        return area;
    }

    public String getKegiatan() {
        return kegiatan;
    }

    public String getJumlah() {
        return jumlah;
    }
}
