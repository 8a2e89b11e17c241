/*
 * Holds one post parsed from a JSONObject, keeping each field as a string, including the approval
 * flags and dates, for the adapters and screens to read through getters. There are no setters, so
 * the values are fixed at construction.
 */
package com.example.tr.amp01java;

import org.json.JSONException;
import org.json.JSONObject;

public class Post {

    /**
     * All fields are strings, even flags such as approved, which KontenAdapter compares with "-1"
     * and "0".
     */
    private String id,idUser,namaUser, photo, photoThumb, title, berita, lokasi,approved,approveDate,approve2,approveDate2, tgl,peserta,varietas,alasan;

    /**
     * Reads the keys in order with getString. The first missing key throws JSONException, which is
     * caught and printed. That field and every later one stay null, while the earlier ones stay
     * set.
     */
    public Post(JSONObject p) {
        try {
            this.id = p.getString("id");
            this.idUser = p.getString("id_user");
            this.namaUser = p.getString("namauser");

            this.photo = p.getString("photo");
            this.photoThumb = p.getString("photo_thumb");
            this.title = p.getString("title");
            this.berita = p.getString("berita");
            this.lokasi = p.getString("lokasi");

            this.approved = p.getString("approved");
            this.approveDate = p.getString("approve_date");

            this.approve2 = p.getString("approve2");
            this.approveDate2 = p.getString("approve_date2");


            this.tgl = p.getString("tgl");
            this.peserta = p.getString("peserta");
            this.varietas = p.getString("varietas");
            this.alasan = p.getString("alasan");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getAlasan() {
        return alasan;
    }

    public String getApprove2() {
        return approve2;
    }

    public String getApproveDate() {
        return approveDate;
    }

    public String getApproveDate2() {
        return approveDate2;
    }

    public String getApproved() {
        return approved;
    }

    public String getBerita() {
        return berita;
    }
    public String getId() {
        return id;
    }
    public String getIdUser() {
        return idUser;
    }
    public String getLokasi() {
        return lokasi;
    }

    public String getNamaUser() {
        return namaUser;
    }

    public String getPeserta() {
        return peserta;
    }

    public String getPhoto() {
        return photo;
    }

    public String getPhotoThumb() {
        return photoThumb;
    }

    public String getTgl() {
        return tgl;
    }

    public String getTitle() {
        return title;
    }

    public String getVarietas() {
        return varietas;
    }



}
