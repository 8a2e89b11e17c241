/*
 * Login screen that also restores saved state whenever its view is created. onCreateView copies
 * the saved user fields into Session and restores the date range used by ActivityFragment,
 * defaulting to the whole current year. If a name and id were saved, it goes straight to
 * MainActivity's logged-in menu. The login button and Enter in the password field both go through
 * onClick, where the loggingIn flag allows only one request at a time. login() POSTs the trimmed
 * credentials, copies the first JSON object of the reply into Session and "Settings", and reports
 * success if the reply contains "success".
 */
package com.example.tr.amp01java;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.benihpertiwi.tr.amp01java.R;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginFragment extends Fragment implements View.OnClickListener {
	/**
	 * Set in onClick and cleared by either listener, so a second click while a request is pending
	 * does nothing.
	 */
	private boolean loggingIn = false;
	private EditText passEdit;
	private AutoCompleteTextView userEdit;
	private void login() {
		// Both inputs are trimmed, so spaces around them are never sent.
		final String u = userEdit.getText().toString().trim();
		final String pw = passEdit.getText().toString().trim();
		// Request a string response from the provided URL.
		StringRequest loginRequest = new StringRequest(Request.Method.POST, "https://www.app-backend.example/appandroidamp/v2/readuser.php",
		new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				String id,nama,telp,area,level,username,token;
				// The screen is gone when the device was turned or the app left while this ran.
				if (getActivity() == null) return;
				try {
					JSONArray jsonArray = new JSONArray(response);
					// Only the first element is read. A reply that is not a JSON array, or that
					// lacks any of these keys, throws before Session or the preferences change.
					// The success check below still runs on the raw text either way.
					JSONObject jsonObject = jsonArray.getJSONObject(0);
					id = jsonObject.getString("id");
					nama = jsonObject.getString("nama");
					telp = jsonObject.getString("telp");
					area = jsonObject.getString("area");
					level = jsonObject.getString("level");
					username = jsonObject.getString("username");
					token = jsonObject.getString("token");
					// Session gets id, level, name and token. Area, phone and username go only to
					// the preferences, where ChangePasswordFragment reads them.
					Session.userId = id;
					Session.level = level;
					Session.name = nama;
					Session.token = token;
					SharedPreferences sp  = getActivity().getSharedPreferences("Settings", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = sp.edit();
					editor.putString("nama", nama);
					editor.putString("id", id);
					editor.putString("telp", telp);
					editor.putString("area", area);
					editor.putString("level",level);
					editor.putString("username", username);
					editor.putString("token", token);
					editor.apply();
				}catch (JSONException e) {
					e.printStackTrace();
				}
				// Success is decided by this substring test alone, separately from whether parsing
				// worked above.
				if(response.contains("success")) {
					Toast.makeText(getActivity(), "Login Berhasil", Toast.LENGTH_LONG).show();
					((MainActivity) getActivity()).showLoggedInMenu();
				}else{
					Toast.makeText(getActivity(), "Login Gagal, Username / Password Salah", Toast.LENGTH_LONG).show();
				}
				// Cleared only after the toast and menu switch, so clicks during that time are
				// still ignored.
				loggingIn = false;
			}
		},
		new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (getActivity() != null) Toast.makeText(getActivity(), "Login Gagal Mohon Cek Koneksi", Toast.LENGTH_LONG).show();
				loggingIn = false;
			}
		}
		)
		{
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("id", u);
				params.put("pass", pw);
				return params;
			}
		};
		// Add the request to the RequestQueue.
		Volley.newRequestQueue(getActivity()).add(loginRequest);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
		Bundle savedInstanceState) {
		// The only suggestion offered is a single empty string.
		String[] user = {""};
		// Inflate the layout for this fragment
		View v = inflater.inflate(R.layout.fragment_login, container,false);
		TextView loginButton = (TextView) v.findViewById(R.id.btnLogin);
		passEdit = (EditText) v.findViewById(R.id.txtpass);
		passEdit.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
				if ((keyEvent.getAction() == KeyEvent.ACTION_DOWN) &&
						(keyCode == KeyEvent.KEYCODE_ENTER)) {
					// Through onClick, so a pending login is not sent twice.
					onClick(view);
				}
				// Returning false lets the field handle Enter in its usual way as well.
				return false;
			}
		});
		// Run every time the view is created, so Session is refilled from storage after the app
		// restarts.
		SharedPreferences sp  = getActivity().getSharedPreferences("Settings", Context.MODE_PRIVATE);
		String nama = sp.getString("nama", null);
		String id = sp.getString("id", null);
		Session.name = nama;
		Session.userId = id;
		Session.level = sp.getString("level", null);
		Session.token = sp.getString("token", null);
		SharedPreferences sp2  = ((MainActivity) getActivity()).getSharedPreferences("SettingsTanggal", Context.MODE_PRIVATE);
		String tglawal = sp2.getString("tglawal", null);
		String tglakhir = sp2.getString("tglakhir", null);
		// With either saved date missing, the whole current year is used: for year Y, "Y-01-01" to
		// "Y-12-31". This is the yyyy-MM-dd form that ActivityFragment formats and sends.
		if(tglawal==null||tglakhir==null) {
			Calendar c = Calendar.getInstance();
			int year = c.get(Calendar.YEAR);
			Session.startDate = year + "-01-01";
			Session.endDate = year + "-12-31";
		}else{
			Session.startDate = tglawal;
			Session.endDate = tglakhir;
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
			android.R.layout.select_dialog_item, user);
		userEdit  = (AutoCompleteTextView) v.findViewById(R.id.txtuser);
		// Suggestions appear after one typed character.
		userEdit.setThreshold(1);
		userEdit.setAdapter(adapter);
		userEdit.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
						(keyCode == KeyEvent.KEYCODE_ENTER)) {
					passEdit.setFocusable(true);
				}
				// Returning false leaves the Enter key to the field's normal handling after the
				// focus change.
				return false;
			}
		});
		// A saved name and id count as logged in, and no request is made to check the stored
		// token.
		if(nama!=null && id!=null) {
			((MainActivity) getActivity()).showLoggedInMenu();
		}
		loginButton.setOnClickListener(this);
		return v;
	}
	@Override
	public void onClick(View v)
	{
		// Both the button and Enter in the password field come here, so this check is the only
		// guard against a second login.
		if (!loggingIn) {
			loggingIn = true;
			login();
		}
	}
}
