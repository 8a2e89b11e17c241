/*
 * Collects an activity report (photo, title, activity type, place, date, varietas and participant
 * count) and posts it to a server with Volley. A picked photo passes through onActivityResult,
 * where it is rotated by its EXIF orientation and scaled to 1024 on its longer side, then setPhoto
 * stores it in uploadBitmap. The date picker writes a display date to tglEdit and a sending date
 * to tanggal. submitUpload validates the form, shows a progress dialog and queues a POST whose
 * values getParams reads, then answers the response with toasts, clearing the form or calling
 * MainActivity.openHomeFragment.
 */
package com.example.tr.amp01java;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.media.ExifInterface;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import com.benihpertiwi.tr.amp01java.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadFragment extends Fragment implements View.OnClickListener {

    /**
     * The tag is taken from MainActivity's simple name, so these logs appear under that class's
     * name.
     */
    private static final String logTag = MainActivity.class.getSimpleName();

    ImageView photoView;
    Spinner kegiatanSpinner;
    EditText judulEdit, lokasiEdit, pesertaEdit, tglEdit, varietasEdit;
    Button tglButton;

    /**
     * uploadBitmap is what submitUpload checks and encodes; selectedBitmap holds the picked
     * gallery image while it is rotated and scaled.
     */
    Bitmap uploadBitmap, selectedBitmap;

    private String photoSource;

    /**
     * A date in year-month-day order, sent as "tgl"; it stays empty until a date is picked.
     */
    String tanggal= "";

    /**
     * Request codes that tell apart the results arriving in onActivityResult.
     */
    int galleryRequestCode = 1;
    int cameraRequestCode = 302;
    /**
     * The same quality is used by setPhoto and encodeImage, on a 0 to 100 scale.
     */
    int jpegQuality = 60;
    int successFlag;

    private String uploadUrl = "https://www.server.example/appandroidamp/upload.php";

    private String idUserKey = "id_user";
    private String photoKey = "photo";
    private String titleKey = "title";
    private String beritaKey = "berita";
    private String lokasiKey = "lokasi";


    String requestTag = "json_obj_req";

    public UploadFragment() {
    }

    /**
     * Resets only the photo and the title; place, date, varietas, participants and the spinner
     * keep their values after a successful upload.
     */
    private void clearForm() {
        photoView.setImageResource(0);
        // With uploadBitmap null, the first check in submitUpload blocks another submit until a
        // new photo is picked.
        uploadBitmap = null;
        judulEdit.setText(null);
    }


    private void startCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(intent, cameraRequestCode);
    }


    /**
     * Rotates about the origin with filtering. createBitmap sizes the result to the rotated
     * bounds, so 90 or 270 degrees swap width and height; for example, 4000x3000 becomes
     * 3000x4000.
     */
    public static Bitmap rotateBitmap(Bitmap source, float angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    /**
     * Shows the entries of options as a dialog; a tap calls the listener below with the entry's
     * index, and the listener compares that entry by its text.
     */
    private void showPhotoOptions() {
        final CharSequence[] options = { "Gallery", "Batal" };

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Pilih Inputan Foto");
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (options[item].equals("Putar Gambar")) {
                    Matrix matrix = new Matrix();
                    photoView.setScaleType(ImageView.ScaleType.MATRIX);
                    matrix.postRotate(90, photoView.getDrawable().getBounds().width()/2, photoView.getDrawable().getBounds().height()/2);
                    photoView.setImageMatrix(matrix);
                } else if (options[item].equals("Kamera")) {
                    photoSource = "Take Photo";
                    startCamera();
                } else if (options[item].equals("Gallery")) {
                    photoSource = "Choose from Library";
                    openGallery();
                } else if (options[item].equals("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    /**
     * Shows the bitmap and then reads it back from the ImageView's BitmapDrawable, so uploadBitmap
     * is the bitmap on screen.
     */
    private void setPhoto(Bitmap bm) {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.JPEG, jpegQuality, buffer);
        photoView.setImageBitmap(bm);
        uploadBitmap = ((BitmapDrawable)photoView.getDrawable()).getBitmap();
    }


    private void openGallery() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), galleryRequestCode);
    }

    /**
     * The checks run in a fixed order and only the first failing one shows a toast; for example,
     * with no photo and an empty place, only "Gambar msh kosong" appears. matches("") is true only
     * for empty text, so whitespace-only input passes here, and the title is not checked.
     */
    private void submitUpload() {

        if (uploadBitmap == null) {
            Toast.makeText(getActivity(),  "Gambar msh kosong", Toast.LENGTH_LONG).show();
        } else if (lokasiEdit.getText().toString().matches("")){
            Toast.makeText(getActivity(),  "Lokasi belum diisi", Toast.LENGTH_LONG).show();
        } else if (kegiatanSpinner.getSelectedItem().toString().equals("(Pilih Jenis Kegiatan)")){
            Toast.makeText(getActivity(),  "Kegiatan belum dipilih", Toast.LENGTH_LONG).show();
        } else if (tglEdit.getText().toString().matches("")){
            Toast.makeText(getActivity(),  "Tanggal Kegiatan belum diisi", Toast.LENGTH_LONG).show();
        } else if (varietasEdit.getText().toString().matches("")){
            Toast.makeText(getActivity(),  "Varietas belum diisi", Toast.LENGTH_LONG).show();
        } else if (pesertaEdit.getText().toString().matches("")){
            Toast.makeText(getActivity(),  "Jumlah Peserta belum diisi", Toast.LENGTH_LONG).show();
        } else {

            // Not cancelable, so the user waits until one of the two listeners dismisses it.
            final ProgressDialog pDialog = ProgressDialog.show(getActivity(), "Uploading...","Please wait...",false,false);

            StringRequest postRequest = new StringRequest(Request.Method.POST, uploadUrl,
                    new Response.Listener<String>() {

                        @Override
                        public void onResponse(String response) {


                            Log.e(logTag, "Response: " + response);
                            // The screen is gone when the device was turned while this ran, and
                            // with it the form and the dialog.
                            if (getActivity() == null) return;
                            try {
                                JSONObject responseJSON = new JSONObject(response);
                                // A missing or non-numeric "success" key jumps to the catch, which
                                // skips both message toasts and clearForm; the dialog is still
                                // dismissed below.
                                successFlag = responseJSON.getInt("success");
                                if (successFlag == 1) {
                                    Log.e("v Add", responseJSON.toString());
                                    Toast.makeText(getActivity(), responseJSON.getString("message"), Toast.LENGTH_LONG).show();
                                    clearForm(); // clear form when upload success
                                } else
                                {
                                    Toast.makeText(getActivity(), responseJSON.getString("message"), Toast.LENGTH_LONG).show();
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            pDialog.dismiss();

                            // Checked on the raw text after the JSON block, whatever its outcome,
                            // so one response can show the server message and then one of these
                            // toasts. Only the "Berhasil Upload" case casts the activity to
                            // MainActivity and calls openHomeFragment.
                            if (response.contains("Berhasil Upload")) {
                                Toast.makeText(getActivity(),  "Berhasil Upload", Toast.LENGTH_LONG).show();
                                ((MainActivity)getActivity()).openHomeFragment();
                            } else if (response.contains("Gagal Upload")) {
                                Toast.makeText(getActivity(),  "Gagal Upload, Periode Upload Sudah Lewat", Toast.LENGTH_LONG).show();
                            } else {
                                Toast.makeText(getActivity(),  "Gagal Upload", Toast.LENGTH_LONG).show();
                            }

                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            pDialog.dismiss();

                            // The dialog is dismissed first; the toast needs an attached activity.
                            if (getActivity() != null) Toast.makeText(getActivity(),  "Gagal Upload, Mohon Cek Koneksi", Toast.LENGTH_LONG).show();
                            Log.e("F--" + logTag, String.valueOf(error.getMessage()));
                        }
                    }
            ) {
                @Override
                protected Map<String, String> getParams() {

                    Map<String, String> params = new HashMap<String, String>();

                    // The user id saved under "id" in the "Settings" preferences, or null when
                    // none is stored.
                    String idUser =
                            MainActivity.getAppContext().getSharedPreferences("Settings", Context.MODE_PRIVATE)
                                    .getString("id", null);

                    // the POST parameters:
                    params.put(photoKey, encodeImage(uploadBitmap));
                    params.put(titleKey, judulEdit.getText().toString().trim());

                    params.put(idUserKey, idUser);


                    params.put(beritaKey, kegiatanSpinner.getSelectedItem().toString());
                    params.put(lokasiKey, lokasiEdit.getText().toString().trim());
                    params.put("peserta", pesertaEdit.getText().toString().trim());
                    params.put("varietas", varietasEdit.getText().toString().trim());
                    // Year-first date from the picker, while tglEdit shows the same date
                    // day-first.
                    params.put("tgl", tanggal);

                    params.put("token", Session.token);

                    return params;
                }
            };

            AppController.getInstance().addToRequestQueue(postRequest, requestTag);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == cameraRequestCode && resultCode == Activity.RESULT_OK) {
            // The capture app returns its image in the "data" extra, which is placed in photoView
            // directly.
            Bitmap sourceBitmap = (Bitmap) data.getExtras().get("data");
            photoView.setImageBitmap(sourceBitmap);

        } else if (requestCode == galleryRequestCode && resultCode == Activity.RESULT_OK) {
            // A result with no intent or no Uri is ignored silently.
            if(data == null){
                return;
            }
            Uri filePath = data.getData();
            if (filePath == null) {
                return;
            }
            try {
                Context context = MainActivity.getAppContext();
                selectedBitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(), filePath);
                // A separate stream on the same Uri feeds ExifInterface, since the decoded bitmap
                // carries no EXIF data.
                InputStream in = context.getContentResolver().openInputStream(filePath);

                // EXIF orientation of the picked image
                int orientation = new ExifInterface(in).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
                in.close();

                // Orientations other than these three, including ORIENTATION_UNDEFINED when the
                // tag is missing, keep the bitmap as decoded.
                switch (orientation) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        selectedBitmap = rotateBitmap(selectedBitmap, 90);
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        selectedBitmap = rotateBitmap(selectedBitmap, 180);
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        selectedBitmap = rotateBitmap(selectedBitmap, 270);
                        break;
                }

                // Rotation happens before scaling, so the 1024 limit applies to the longer side of
                // the upright image.
                setPhoto(scaleBitmap(selectedBitmap, 1024));

            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_upload, container, false);
        photoView = (ImageView) v.findViewById(R.id.imageView);

        TextView uploadButtonText = (TextView)v.findViewById(R.id.buttonUpload);

        judulEdit = (EditText)v.findViewById(R.id.editText);

        tglEdit = (EditText)v.findViewById(R.id.editTextTglKeg);
        // Not focusable, so no keyboard opens; the field is filled only by the date picker opened
        // from tglButton.
        tglEdit.setFocusable(false);

        tglButton = (Button) v.findViewById(R.id.btn_tgl_keg);
        // The fragment is the listener for the photo, the date button and the upload text; onClick
        // tells them apart by view id.
        tglButton.setOnClickListener(this);



        lokasiEdit = (EditText)v.findViewById(R.id.editTextLokasi);
        varietasEdit = (EditText)v.findViewById(R.id.editTextVar);
        pesertaEdit = (EditText)v.findViewById(R.id.editTextJumlahPeserta);
        photoView = (ImageView)v.findViewById(R.id.imageView);

        kegiatanSpinner = (Spinner)v.findViewById(R.id.spinner_kegiatan);


        // set listeners & defaults

        photoView.setOnClickListener(this);

        uploadButtonText.setOnClickListener(this);

        photoView.setFocusable(true);

        return v;
    }



    /**
     * Scales so the longer side equals wantedWidth, keeping the aspect ratio; smaller images are
     * enlarged too. For example, 4000x3000 gives aspect 1.333 and so 1024x768, while 3000x4000
     * gives aspect 0.75 and so 768x1024. A square takes the else branch and becomes 1024x1024.
     */
    public Bitmap scaleBitmap(Bitmap bitmap, int wantedWidth) {
        float aspect = (float)bitmap.getWidth() / (float)bitmap.getHeight();
        int w , h;
        if(aspect > 1.0f )
        {
            w = wantedWidth ;
            h = (int) (wantedWidth / aspect);
        }
        else
        {
            w = (int) (wantedWidth * aspect );
            h = wantedWidth;
        }
        return Bitmap.createScaledBitmap(bitmap, w, h, true);
    }

    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.imageView)
        {
            showPhotoOptions();
        } else if (view.getId() == R.id.buttonUpload)
        {
            submitUpload();
        } else if (view.getId() == R.id.btn_tgl_keg){
            // The dialog opens on today's date.
            final Calendar c = Calendar.getInstance();
            int mYear = c.get(Calendar.YEAR); // current year
            int mMonth = c.get(Calendar.MONTH); // current month
            int mDay = c.get(Calendar.DAY_OF_MONTH); // current day

            // date picker dialog
            DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(),
                    new DatePickerDialog.OnDateSetListener() {

                        @Override
                        public void onDateSet(DatePicker view, int year,
                                              int monthOfYear, int dayOfMonth) {
                            // monthOfYear counts from 0, hence the +1. Day 5 with monthOfYear 2
                            // gives d "05" and m "03", so tglEdit shows 05-03-year and tanggal
                            // becomes year-03-05.
                            String d= String.valueOf(dayOfMonth); String m= String.valueOf(monthOfYear+1);
                            if (dayOfMonth < 10){

                                d="0"+dayOfMonth;

                            }
                            // Below 9 means months 1 to 9 after adding one, which get a leading
                            // zero.
                            if(monthOfYear < 9){
                                m="0"+(monthOfYear+1);
                            }
                            // set day of month , month and year value in the edit text
                            tglEdit.setText(d+ "-"+ m + "-"+ year);
                            tanggal=year + "-" +m+ "-"+d;

                        }
                    }, mYear, mMonth, mDay);
            datePickerDialog.show();
        }
    }


    /**
     * Compresses to JPEG at jpegQuality and Base64-encodes with DEFAULT flags, which insert line
     * breaks into the output.
     */
    public String encodeImage(Bitmap bm) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.JPEG, jpegQuality, bos);
        return Base64.encodeToString(bos.toByteArray(),Base64.DEFAULT);
    }

}
