/*
 * Lists the posts of one user and activity type that the backend returns, and holds the
 * list-loading routine that ActivityBerandaUserME uses too. onCreate builds a parameter map from
 * the intent extras and the Session date range. It passes the map, a JSON-to-item factory and the
 * adapter to showList. showList sets up the screen, adds Session.token to the map and posts it
 * with Volley. Each element of the returned array becomes one item through the factory; the items
 * are appended to the shared list and the adapter is told to redraw.
 */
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
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the posts of one user (extra "id") and one activity type (extra "kegiatan", also the title)
 * in the range Session.startDate..Session.endDate.
 */
public class ActivityBerandaKegiatan extends AppCompatActivity {
    /**
     * The adapter is built on this same list, so whatever showList appends is what it shows; the
     * list is only ever appended to, never cleared.
     */
    ArrayList<Post> posts = new ArrayList<>();
    KontenAdapter adapter = new KontenAdapter(posts);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String kegiatan = getIntent().getStringExtra("kegiatan");
        Map<String, String> params = new HashMap<String, String>();
        params.put("id", getIntent().getStringExtra("id"));
        params.put("kegiatan", kegiatan);
        params.put("tgl_awal", Session.startDate);
        params.put("tgl_akhir", Session.endDate);
        // Post::new turns each JSON object of the reply into one Post.
        showList(this, kegiatan, "https://www.app-backend.example/appandroidamp/v2/beranda_konten.php", params, posts, Post::new, adapter);
    }

    /**
     * Shows the list screen under title, posts params with the token to url, and adds one item per
     * element of the answer to items, which adapter shows. Used by the two drill-down screens.
     */
    static <T> void showList(final AppCompatActivity activity, String title, String url, final Map<String, String> params,
                             final List<T> items, final Function<JSONObject, T> newItem, final RecyclerView.Adapter<?> adapter) {
        activity.setContentView(R.layout.activity_list);
        activity.setTitle(title);
        RecyclerView recyclerView = (RecyclerView) activity.findViewById(R.id.rv_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(adapter);
        // Writes the token into the caller's own map, so getParams below sends it together with
        // the filter values.
        params.put("token", Session.token);
        StringRequest request = new StringRequest(Request.Method.POST, url,
            new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // A JSONException ends the loop. Objects read before it stay in items, but
                    // notifyDataSetChanged is skipped.
                    try {
                        JSONArray jsonArray = new JSONArray(response);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            items.add(newItem.apply(jsonArray.getJSONObject(i)));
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
                    // Any Volley error, such as no connection or an error status, shows this toast
                    // and leaves the list as it was.
                    Toast.makeText(activity, "Gagal Mengambil Data", Toast.LENGTH_LONG).show();
                }
            }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley sends this map form-encoded as the POST body.
                return params;
            }
        };
        // A new request queue is made on every call. Volley delivers the listeners on the main
        // thread, where touching the adapter is allowed.
        Volley.newRequestQueue(activity).add(request);
    }
}
