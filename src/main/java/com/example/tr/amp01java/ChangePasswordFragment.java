/*
 * Lets the logged-in user change their username, phone number and password. onCreateView fills the
 * fields from the "Settings" preferences that LoginFragment writes at login. The update button
 * checks the new password locally and only then calls submitUpdate. submitUpdate POSTs the fields
 * with Session's id and token, and treats any reply containing "success" as done. On success the
 * new username and phone are written back to "Settings" and MainActivity shows its logged-in menu.
 */
package com.example.tr.amp01java;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.benihpertiwi.tr.amp01java.R;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

public class ChangePasswordFragment extends Fragment {
    private TextView nameText, areaText;
    private EditText usernameEdit, oldPasswordEdit, newPasswordEdit, phoneEdit;

    /**
     * The request is only queued here; the result arrives in the listeners. Success depends only
     * on the reply text, not its status or format. On success the stored profile is updated before
     * any screen work. Any other reply gives a failure toast, and a network error gives a server
     * error toast.
     */
    private void submitUpdate() {
        StringRequest updateRequest = new StringRequest(Request.Method.POST, "https://www.app-backend.example/appandroidamp/v2/edit.php",
            new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // The screen may have been left before the answer came: the new phone and
                    // username are stored all the same, and what needs the screen is skipped.
                    if(response.contains("success")) {
                        // Goes through the app context rather than getActivity(), so the save
                        // works even when the fragment has been detached.
                        SharedPreferences.Editor spe = MainActivity.getAppContext().getSharedPreferences("Settings", Context.MODE_PRIVATE).edit();
                        // The values are read from the fields when the answer arrives. They match
                        // what was sent unless the user edited the fields while waiting.
                        spe.putString("telp",phoneEdit.getText().toString());
                        spe.putString("username",usernameEdit.getText().toString());
                        spe.apply();
                        if (getActivity() == null) return;
                        Toast.makeText(getActivity(), "Update Berhasil", Toast.LENGTH_LONG).show();
                        ((MainActivity) getActivity()).showLoggedInMenu();
                    }else if (getActivity() != null) {
                        Toast.makeText(getActivity(), "Update Gagal", Toast.LENGTH_LONG).show();
                    }
                }
            },
            new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (getActivity() == null) return;
                    Toast.makeText(getActivity(), "Server Error", Toast.LENGTH_LONG).show();
                }
            })
            {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("id", Session.userId);
                    params.put("username", usernameEdit.getText().toString());
                    // Both passwords are sent as typed, without trimming.
                    params.put("oldpass", oldPasswordEdit.getText().toString());
                    params.put("newpass", newPasswordEdit.getText().toString());
                    params.put("telp", phoneEdit.getText().toString());
                    params.put("token", Session.token);
                    return params;
                }
            };
        // Add the request to the RequestQueue.
        Volley.newRequestQueue(getActivity()).add(updateRequest);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_chpass, container,false);
        nameText = (TextView) v.findViewById(R.id.edit_profile_nama);
        areaText = (TextView) v.findViewById(R.id.edit_profile_area);
        usernameEdit = (EditText) v.findViewById(R.id.edit_username);
        oldPasswordEdit = (EditText) v.findViewById(R.id.edit_password_lama);
        newPasswordEdit = (EditText) v.findViewById(R.id.edit_password_baru);
        phoneEdit = (EditText) v.findViewById(R.id.edit_telepon);
        // Keys missing from the preferences return null, and setText shows null as an empty field.
        SharedPreferences sp  = getActivity().getSharedPreferences("Settings", Context.MODE_PRIVATE);
        nameText.setText(sp.getString("nama", null));
        areaText.setText(sp.getString("area", null));
        usernameEdit.setText(sp.getString("username", null));
        // The password fields always start empty, so the user must type the old password for every
        // update.
        oldPasswordEdit.setText("");
        newPasswordEdit.setText("");
        phoneEdit.setText(sp.getString("telp", null));
        TextView updateButton = (TextView) v.findViewById(R.id.btnUpdate);
        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order, and the first rule that fails shows its toast and stops:
                // exactly 6 characters, at least one digit, then at least one lowercase a–z
                // letter. For example, "abc123" passes all three. "ABC123" fails the last check
                // because uppercase letters are not counted.
                if (newPasswordEdit.getText().toString().length()!=6){
                    Toast.makeText(getActivity(),"Password baru harus 6 karakter ",Toast.LENGTH_LONG).show();
                }else{
                    // matches() must cover the whole string, so the .* on both sides turns the
                    // pattern into a "contains a digit" test.
                    if(!newPasswordEdit.getText().toString().matches(".*\\d.*")){
                        Toast.makeText(getActivity(),"Password baru harus mengandung angka",Toast.LENGTH_LONG).show();
                    }else{
                        if(!newPasswordEdit.getText().toString().matches(".*[a-z].*")){
                            Toast.makeText(getActivity(),"Password baru harus mengandung huruf",Toast.LENGTH_LONG).show();
                        } else {
                            submitUpdate();
                        }
                    }
                }
            }
        });
        return v;
    }
}
