/*
 * Opens the staff list for a supervisor. All five filter values come straight from the intent
 * extras, and loading and showing the list are left to ActivityBerandaKegiatan.showList, with
 * BerandaAgroItem as the item type and UserAdapter over users.
 */
package com.example.tr.amp01java;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Lists the staff under the supervisor of extra "id" with their count of one activity type (extra
 * "kegiatan", also the title) between the extras tgl_awal and tgl_akhir.
 */
public class ActivityBerandaUserME extends AppCompatActivity {
    ArrayList<BerandaAgroItem> users = new ArrayList<>();
    UserAdapter adapter = new UserAdapter(users);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Map<String, String> params = new HashMap<String, String>();
        // A missing extra puts null into the map under that key.
        for (String key : new String[] {"id", "kegiatan", "target", "tgl_awal", "tgl_akhir"}) {
            params.put(key, intent.getStringExtra(key));
        }
        ActivityBerandaKegiatan.showList(this, intent.getStringExtra("kegiatan"),
                "https://www.app-backend.example/appandroidamp/v2/beranda_user.php", params, users, BerandaAgroItem::new, adapter);
    }
}
