/*
 * Shows Post objects as RecyclerView rows with a title, date and place, varietas, a thumbnail and
 * two approval icons. Tapping a row starts ActivityKonten with nearly every Post field as an
 * extra, with the date reformatted by formatDate. The icons are decided on each bind from the
 * approved and approve2 strings. Every branch sets the icon's visibility, so a recycled row does
 * not keep the previous row's icon. Thumbnails load asynchronously through Picasso.
 */
package com.example.tr.amp01java;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.benihpertiwi.tr.amp01java.R;
import com.squareup.picasso.Picasso;

import java.util.List;

public class KontenAdapter extends RecyclerView.Adapter<KontenAdapter.KontenViewHolder> {
    /**
     * Kept by reference; rows reflect whatever the list holds when RecyclerView binds them.
     */
    private List<Post> items;

    public class KontenViewHolder extends RecyclerView.ViewHolder {
        public ImageView photo,approve2Icon,approveIcon;
        public TextView kontenText;
        public TextView keteranganText;
        public TextView namaUserText;


        public KontenViewHolder(View view) {
            super(view);
            photo = (ImageView) view.findViewById(R.id.photo);
            kontenText = (TextView) view.findViewById(R.id.konten);
            keteranganText = (TextView) view.findViewById(R.id.keterangan);
            namaUserText = (TextView) view.findViewById(R.id.namauser);
            approve2Icon = (ImageView)view.findViewById(R.id.centang1);
            approveIcon = (ImageView)view.findViewById(R.id.centang2);
        }
    }

    public KontenAdapter(List<Post> items) {
        this.items = items;
    }

    /**
     * Reorders a date string by fixed positions: characters 8-9 are taken as the day, 5-6 as the
     * month and 0-3 as the year, so text in yyyy-MM-dd form becomes dd-MM-yyyy. Input shorter than
     * ten characters throws, which is logged, and the input comes back unchanged.
     */
    private String formatDate(String tanggal) {
        try {
            return tanggal.substring(8,10) +"-"+tanggal.substring(5,7)+"-"+tanggal.substring(0,4);

        } catch (StringIndexOutOfBoundsException e) {
            Log.d("error string", "a");
        }
        return tanggal;
    }
    @Override
    public KontenViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_beranda, parent, false);
        return new KontenViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final KontenViewHolder holder, int position) {
        // post is final so the listener below captures this row's Post.
        final Post post = items.get(position);


        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Context context = view.getContext();
                Intent intent = new Intent(context, ActivityKonten.class);


                intent.putExtra("_id", post.getId());
                intent.putExtra("_id_user", post.getIdUser());
                intent.putExtra("_photo", post.getPhoto());
                intent.putExtra("_berita", post.getTitle());
                // Note the crossing: "_berita" carries getTitle() and "_judul" carries
                // getBerita().
                intent.putExtra("_judul", post.getBerita());
                intent.putExtra("_lokasi", post.getLokasi());
                intent.putExtra("_tgl", formatDate(post.getTgl()));

                intent.putExtra("_approved", post.getApproved());
                intent.putExtra("_approve2", post.getApprove2());
                intent.putExtra("_approve_date", post.getApproveDate());
                intent.putExtra("_approve_date2", post.getApproveDate2());
                intent.putExtra("_namauser", post.getNamaUser());
                intent.putExtra("_varietas", post.getVarietas());
                intent.putExtra("_peserta", post.getPeserta());
                intent.putExtra("_alasan", post.getAlasan());

                context.startActivity(intent);
            }
        });

        holder.kontenText.setText(post.getTitle());
        // Shows tgl unformatted; only the "_tgl" extra goes through formatDate.
        holder.keteranganText.setText(post.getTgl()+" "+post.getLokasi());
        holder.namaUserText.setText(post.getVarietas());


        // "-1" gives a red block icon, "0" hides the icon while keeping its space (INVISIBLE), and
        // any other value gives a green check.
        if (post.getApproved().equals("-1")) {
            holder.approveIcon.setImageResource(R.drawable.block);
            holder.approveIcon.setColorFilter(Color.argb(255, 255, 0, 0));
            holder.approveIcon.setVisibility(View.VISIBLE);
        } else if (post.getApproved().equals("0")) {
            holder.approveIcon.setVisibility(View.INVISIBLE);
        } else {
            holder.approveIcon.setImageResource(R.drawable.checkicon);
            holder.approveIcon.setColorFilter(Color.argb(200, 0, 255, 0));
            holder.approveIcon.setVisibility(View.VISIBLE);
        }

        // Same three cases for the second approval, but its check is tinted orange, so the two
        // icons can be told apart.
        if (post.getApprove2().equals("-1")) {
            holder.approve2Icon.setImageResource(R.drawable.block);
            holder.approve2Icon.setColorFilter(Color.argb(255,255,0,0));
            holder.approve2Icon.setVisibility(View.VISIBLE);
        } else if (post.getApprove2().equals("0")) {
            holder.approve2Icon.setVisibility(View.INVISIBLE);
        } else {
            holder.approve2Icon.setVisibility(View.VISIBLE);
            holder.approve2Icon.setColorFilter(Color.argb(255,255,165,0));
            holder.approve2Icon.setImageResource(R.drawable.checkicon);
        }

        // Picasso binds the load to holder.photo, so when a recycled row is rebound its earlier
        // request for that view is replaced.
        Picasso.get()
                .load(post.getPhotoThumb())
                .into(holder.photo);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
