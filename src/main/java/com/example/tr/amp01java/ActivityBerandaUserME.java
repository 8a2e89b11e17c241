package com.example.tr.amp01java;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.benihpertiwi.tr.amp01java.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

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
        setContentView(R.layout.activity_list);
        final Intent intent = getIntent();
        setTitle(intent.getStringExtra("kegiatan"));
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rv_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        StringRequest request = new StringRequest(Request.Method.POST, "https://www.app-backend.example/appandroidamp/v2/beranda_user.php",
            new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        JSONArray jsonArray = new JSONArray(response);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            users.add(new BerandaAgroItem(jsonArray.getJSONObject(i)));
                        }
                        adapter.notifyDataSetChanged();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            },
            new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Toast.makeText(ActivityBerandaUserME.this, "Gagal Mengambil Data", Toast.LENGTH_LONG).show();
                }
            }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                for (String key : new String[] {"id", "kegiatan", "target", "tgl_awal", "tgl_akhir"}) {
                    params.put(key, intent.getStringExtra(key));
                }
                params.put("token", Session.token);
                return params;
            }
        };
        Volley.newRequestQueue(this).add(request);
    }
}
