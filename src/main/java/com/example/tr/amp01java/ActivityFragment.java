/*
 * Shows the signed-in user's activities for a date range kept in Session, and lets the user change
 * that range. onCreateView builds the list and the period label, then calls loadActivities once.
 * That call POSTs the user, range and token with Volley, turns each element of the returned JSON
 * array into an ActivityItem, appends it to activityItems and calls adapter.refresh(). The filter
 * dialog collects two dates into pickedStartDate and pickedEndDate. Its OK button copies them to
 * Session, saves them under "SettingsTanggal", empties the list and loads again with a toast.
 * Dates are kept as yyyy-MM-dd strings, and formatDate turns them into dd-MM-yyyy for display.
 */
package com.example.tr.amp01java;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.Toast;

import com.benihpertiwi.tr.amp01java.R;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityFragment extends Fragment {
    RecyclerView recyclerView;
    LinearLayoutManager layoutManager;
    /**
     * The list handed to KegiatanAdapter in onCreateView. loadActivities only appends to it and
     * the OK handler only clears it, each followed by adapter.refresh(), so the two stay in step
     * through those calls.
     */
    ArrayList<ActivityItem> activityItems;
    KegiatanAdapter adapter;
    /**
     * Sends the request and returns at once; the list changes later in a listener. showToast is
     * false for the first load from onCreateView and true after OK in the filter dialog. A network
     * error gives an error toast, and a body that is not a JSON array only prints a stack trace,
     * leaving the list and adapter as they were.
     */
    private void loadActivities(final boolean showToast) {
        StringRequest request = new StringRequest(Request.Method.POST, "https://www.app-backend.example/appandroidamp/v2/beranda_kegiatan.php",
            new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        JSONArray jsonArray = new JSONArray(response);
                        // An empty array throws JSONException here, so control jumps to the catch
                        // and neither refresh nor the toast runs. This is why the OK handler
                        // refreshes the adapter itself after clearing.
                        JSONObject jsonObject = jsonArray.getJSONObject(0);
                        // Elements are appended in the order the server sends them.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            //insert array ke adapter
                            activityItems.add(new ActivityItem(jsonArray.getJSONObject(i)));
                        }
                        //refresh arraylist di adapter
                        adapter.refresh();
                        // The screen may have been left while this ran.
                        if(showToast && getActivity() != null) Toast.makeText(getActivity(), "Menu Kegiatan Diperbarui", Toast.LENGTH_LONG).show();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            },
        new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (getActivity() != null) Toast.makeText(getActivity(), "Gagal Mengambil Data, Mohon Ulangi Pemilihan Menu", Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // Session fields are read when Volley builds the request body, so the range in
                // Session at send time is what goes out.
                params.put("id", Session.userId);
                params.put("tgl_awal", Session.startDate);
                params.put("tgl_akhir", Session.endDate);
                params.put("ver", "2.5");
                params.put("token", Session.token);
                return params;
            }
        };
        // Each call creates a new Volley queue from the host activity, which must still be
        // attached at this point. Volley delivers the listeners above on the main thread, so they
        // may touch the views and the list.
        Volley.newRequestQueue(getActivity()).add(request);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_beranda_kegiatan,container,false);
        periodText = (TextView) rootView.findViewById(R.id.periode_beranda);
        // Session dates are expected as yyyy-MM-dd; formatDate reorders each one for this label.
        periodText.setText("("+formatDate(Session.startDate)+") sd ("+formatDate(Session.endDate)+")");
        dateFilterButton = (TextView) rootView.findViewById(R.id.btnCallSetTgl);
        dateFilterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDateFilterDialog(view);
            }
        });
        //inisialisasi recycler view
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_beranda_kegiatan);
        // The application context is used, so the layout manager does not depend on this
        // fragment's activity.
        layoutManager = new LinearLayoutManager(MainActivity.getAppContext(),LinearLayoutManager.VERTICAL,false);
        activityItems = new ArrayList<>();
        adapter = new KegiatanAdapter(activityItems);
        //bind layout ke recycler view
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        //default load
        loadActivities(false);
        return rootView;
    }
    //ui
    TextView periodText, dateFilterButton, endDateText, startDateText;
    Button startDateButton, endDateButton;
    /**
     * Set from Calendar each time a date picker opens, then used as that picker's starting
     * selection.
     */
    private int pickedDay, pickedMonth, pickedYear;
    /**
     * Working copy of the range while the dialog is open. It is seeded from Session, so a side the
     * user never picks keeps its current value when OK is pressed.
     */
    private String pickedStartDate, pickedEndDate;
    /**
     * Reorders a yyyy-MM-dd string by position: characters 8–9 are the day, 5–6 the month and 0–3
     * the year, joined as dd-MM-yyyy. Any string of at least ten characters is reordered this way,
     * whatever it holds. A shorter string throws StringIndexOutOfBoundsException, which is logged,
     * and the input comes back unchanged. A null input is not caught.
     */
    private String formatDate(String dateString) {
        String fixed_date = dateString;
        try {
            fixed_date = dateString.substring(8, 10) + "-" + dateString.substring(5, 7) + "-" + dateString.substring(0, 4);
        } catch (StringIndexOutOfBoundsException e) {
            Log.d("error string", "a");
        }
        return fixed_date;
    }
    /**
     * Picked dates are held in pickedStartDate and pickedEndDate. Only OK writes them into Session,
     * saves them, refreshes the label and reloads. Cancel closes the dialog without touching Session.
     */
    private void showDateFilterDialog(final View v) {
        pickedStartDate = Session.startDate;
        pickedEndDate = Session.endDate;
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(v.getContext());
        // Inflated with no parent because the view becomes the dialog's content through setView
        // below.
        View dialogView = getLayoutInflater().inflate(R.layout.layout_dialog, null);
        startDateButton = (Button) dialogView.findViewById(R.id.btn_tglawal);
        endDateButton = (Button) dialogView.findViewById(R.id.btn_tglakhir);
        startDateText = (TextView) dialogView.findViewById(R.id.txtglawal);
        endDateText = (TextView) dialogView.findViewById(R.id.txtglakhir);
        startDateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The start picker opens on the current year and month, with day 1 selected.
                final Calendar c = Calendar.getInstance();
                pickedYear = c.get(Calendar.YEAR);
                pickedMonth = c.get(Calendar.MONTH);
                pickedDay = c.get(Calendar.DAY_OF_MONTH);

                DatePickerDialog dp = new DatePickerDialog(getActivity(),
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                String display_day = "" + dayOfMonth;
                                // DatePicker months are zero-based, hence the +1. Month and day
                                // are padded to two digits so the date kept for Session is
                                // yyyy-MM-dd for formatDate and the request. For example,
                                // monthOfYear 2 and dayOfMonth 7 become "03" and "07".
                                String display_month = "" + (monthOfYear + 1);

                                if ((monthOfYear + 1) < 10) {
                                    display_month = "0" + (monthOfYear+1);
                                }
                                if (dayOfMonth < 10) {
                                    display_day = "0" + dayOfMonth;
                                }
                                startDateText.setText("Tanggal Awal : " + display_day + "-" + display_month + "-" + year);
                                // Only the working copy changes here; Session is not touched until
                                // OK.
                                pickedStartDate = year + "-" + display_month + "-" + display_day;
                            }
                        }, pickedYear, pickedMonth, 1);
                dp.show();
            }
        });
        // The end picker opens on today's date. Its result is padded and formatted the same way as
        // the start date.
        endDateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Get Current Date
                final Calendar c = Calendar.getInstance();
                pickedYear = c.get(Calendar.YEAR);
                pickedMonth = c.get(Calendar.MONTH);
                pickedDay = c.get(Calendar.DAY_OF_MONTH);

                DatePickerDialog dp = new DatePickerDialog(getActivity(),
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {
                                String display_day = "" + dayOfMonth;
                                String display_month = "" + (monthOfYear + 1);

                                if ((monthOfYear + 1) < 10) {
                                    display_month = "0" + (monthOfYear+1);
                                }
                                if (dayOfMonth < 10) {
                                    display_day = "0" + dayOfMonth;
                                }
                                endDateText.setText("Tanggal Akhir : " + display_day + "-" + display_month + "-" + year);
                                // Stored as yyyy-MM-dd, like the start date, so formatDate and the
                                // request can use it.
                                pickedEndDate = year + "-" + display_month + "-" + display_day;

                            }
                        }, pickedYear, pickedMonth, pickedDay);
                dp.show();
            }
        });
        // Because the dialog is cancelable, back or a tap outside closes it like Batal, with
        // Session unchanged.
        alertDialogBuilder.setTitle("Set Filter Tanggal").setCancelable(true)
            .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    Session.startDate = pickedStartDate;
                    Session.endDate = pickedEndDate;
                    periodText.setText("(" + formatDate(Session.startDate) + ") sd (" + formatDate(Session.endDate) + ")");
                    // These keys are the ones LoginFragment reads when its view is created, so the
                    // chosen range is restored the next time the app starts.
                    SharedPreferences sp  = getActivity().getSharedPreferences("SettingsTanggal", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putString("tglawal", Session.startDate);
                    editor.putString("tglakhir", Session.endDate);
                    // apply() writes in the background; Session already holds the new values, so
                    // the reload below does not wait for it.
                    editor.apply();
                    // Cleared first because loadActivities appends to the list. The adapter is told
                    // at once, as an empty or failed answer refreshes nothing.
                    activityItems.clear();
                    adapter.refresh();
                    loadActivities(true);
                }
            })
            .setNegativeButton("Batal", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            });
        alertDialogBuilder.setView(dialogView);
        AlertDialog alertDialog = alertDialogBuilder.create();
        // show it
        alertDialog.show();
    }
}
