package com.example.tr.amp01java;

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
 * Lists the posts of one user (extra "id") and one activity type (extra "kegiatan", also the title)
 * in the range Session.startDate..Session.endDate.
 */
public class ActivityBerandaKegiatan extends AppCompatActivity {
    ArrayList<Post> posts = new ArrayList<>();
    KontenAdapter adapter = new KontenAdapter(posts);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        final String id = getIntent().getStringExtra("id");
        final String kegiatan = getIntent().getStringExtra("kegiatan");
        setTitle(kegiatan);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rv_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        StringRequest request = new StringRequest(Request.Method.POST, "https://www.app-backend.example/appandroidamp/v2/beranda_konten.php",
            new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        JSONArray jsonArray = new JSONArray(response);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            posts.add(new Post(jsonArray.getJSONObject(i)));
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
                    Toast.makeText(ActivityBerandaKegiatan.this, "Gagal Mengambil Data", Toast.LENGTH_LONG).show();
                }
            }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("id", id);
                params.put("kegiatan", kegiatan);
                params.put("tgl_awal", Session.startDate);
                params.put("tgl_akhir", Session.endDate);
                params.put("token", Session.token);
                return params;
            }
        };
        Volley.newRequestQueue(this).add(request);
    }
}
