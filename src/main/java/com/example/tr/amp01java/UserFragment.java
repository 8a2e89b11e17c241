/*
 * Inflates the profile screen and fills the name, phone and area views from the "Settings"
 * preferences. It copies the name and id into Session, and sets the Session date range from
 * "SettingsTanggal", falling back to the current calendar year. Because this runs in onCreateView,
 * the Session values are rewritten each time the view is created.
 */
package com.example.tr.amp01java;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.benihpertiwi.tr.amp01java.R;

import java.util.Calendar;

/**
 * Shows the stored profile. It also fills the Session fields nama, id, tglAwal and tglAkhir.
 */
public class UserFragment extends Fragment  {

    private TextView namaText, telpText, areaText;
    public UserFragment() {
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_user, container, false);

        namaText = (TextView)v.findViewById(R.id.profile_nama);
        telpText = (TextView)v.findViewById(R.id.profile_telp);
        areaText = (TextView)v.findViewById(R.id.profile_area);
        TextView levelText = (TextView)v.findViewById(R.id.profile_level);

        SharedPreferences settings =
                getActivity().getSharedPreferences("Settings",
                        Context.MODE_PRIVATE);


        String nama = settings.getString("nama", null);
        // Assigned before the check, so Session.nama becomes null when no name is stored.
        Session.nama = nama;
        String id = settings.getString("id", null);

        // telp parts
        String telp = settings.getString("telp", null);
        String area = settings.getString("area", null);

        // The views and Session.id are set only when both the name and the id are stored;
        // otherwise the views keep their layout text and Session.id is left unchanged.
        if (nama != null && id != null) {
            namaText.setText(nama);
            Session.nama=nama;

            telpText.setText(telp);
            areaText.setText(area);
            Session.id = id;
        }

        SharedPreferences settingsTgl =
                getActivity().getSharedPreferences("SettingsTanggal",
                        Context.MODE_PRIVATE);
        String tglAwal = settingsTgl.getString("tglawal", null);
        String tglAkhir = settingsTgl.getString("tglakhir", null);
        // Both stored dates are needed. If either is missing, both fall back, so in a year N the
        // range becomes N-01-01 to N-12-31.
        if (tglAwal != null && tglAkhir != null) {
            Session.tglAwal = tglAwal;

        } else {
            final Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            Session.tglAwal = year + "-01-01";
            tglAkhir = year+"-12-31";
        }
        // Shared by both branches: it is either the stored end date or the year's last day set
        // above.
        Session.tglAkhir = tglAkhir;

        return v;
    }

}
