/*
 * Shows the detail of one post. Title, body and photo URL come from intent extras, and the
 * remaining extras are joined into one multi-line info text. Picasso then loads the photo into the
 * image view.
 */
package com.example.tr.amp01java;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;
import android.widget.TextView;

import com.benihpertiwi.tr.amp01java.R;
import com.squareup.picasso.Picasso;

/**
 * Shows one post from the extras that KontenAdapter sends, and its photo.
 */
public class ActivityKonten extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_konten);
        // Every value is read as a string extra. A missing one is joined into the info text as the
        // word null, by Java string concatenation.
        Intent intent = getIntent();
        ((TextView) findViewById(R.id.konten_judul)).setText(intent.getStringExtra("_judul"));
        ((TextView) findViewById(R.id.konten_berita)).setText(intent.getStringExtra("_berita"));
        ((TextView) findViewById(R.id.konten_info)).setText(intent.getStringExtra("_tgl") + " " + intent.getStringExtra("_lokasi")
                + "\nOleh : " + intent.getStringExtra("_namauser")
                + "\nVarietas : " + intent.getStringExtra("_varietas")
                + "\nJumlah Peserta : " + intent.getStringExtra("_peserta")
                + "\nPersetujuan 1 : " + intent.getStringExtra("_approved") + " " + intent.getStringExtra("_approve_date")
                + "\nPersetujuan 2 : " + intent.getStringExtra("_approve2") + " " + intent.getStringExtra("_approve_date2")
                + "\nAlasan : " + intent.getStringExtra("_alasan"));
        // Picasso fetches the image in the background and sets it on the view when it arrives.
        Picasso.get().load(intent.getStringExtra("_photo")).into((ImageView) findViewById(R.id.konten_photo));
    }
}
