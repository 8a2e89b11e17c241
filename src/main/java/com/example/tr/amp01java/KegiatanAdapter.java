/*
 * Binds a list of ActivityItem rows into a RecyclerView, each row showing an activity name, its
 * count and its approved count. Each bind attaches a click handler that sets Session.fromBeranda
 * and starts a detail screen. The screen is ActivityBerandaKegiatan or ActivityBerandaUserME,
 * chosen by Session.level, and its extras come from the tapped item plus Session values. The
 * adapter keeps the caller's list, so callers change that list and then call refresh.
 */
package com.example.tr.amp01java;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.benihpertiwi.tr.amp01java.R;

import java.util.List;

/**
 * Rows of activity types with their counts. A tap opens one of two screens depending on
 * Session.level.
 */
public class KegiatanAdapter extends RecyclerView.Adapter<KegiatanAdapter.KegiatanViewHolder> {
    /**
     * Held by reference, not copied, so getItemCount and onBindViewHolder read the owner's list as
     * it stands when the rows are redrawn.
     */
    private List<ActivityItem> items;

    public class KegiatanViewHolder extends RecyclerView.ViewHolder {
        public TextView kegiatanKontenText;
        public TextView kegiatanJumlahText;
        public TextView kegiatanApprovedText;


        public KegiatanViewHolder(View view) {
            super(view);
            kegiatanKontenText = (TextView) view.findViewById(R.id.kegiatan_konten);
            kegiatanJumlahText = (TextView) view.findViewById(R.id.kegiatan_jumlah);
            kegiatanApprovedText  = (TextView) view.findViewById(R.id.kegiatan_approved);
        }
    }

    public KegiatanAdapter(List<ActivityItem> items) {
        this.items = items;
    }

    @Override
    public KegiatanViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_beranda_kegiatan, parent, false);
        return new KegiatanViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final KegiatanViewHolder holder, int position) {
        // item is final so the click listener below captures this row's item; a recycled holder
        // gets a new listener on its next bind.
        final ActivityItem item = items.get(position);


        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Context context = view.getContext();
                Intent intent;

                // Set before either screen starts, so whichever one opens sees it as true.
                Session.fromBeranda = true;
                // "1" opens ActivityBerandaKegiatan with the approved count. Any other value opens
                // ActivityBerandaUserME with the session date range instead. Session.level
                // must not be null here.
                if (Session.level.equals("1")) {
                    intent = new Intent(context, ActivityBerandaKegiatan.class);
                    // The id is the logged-in user's Session.userId, not a value from the item.
                    intent.putExtra("id", Session.userId);
                    intent.putExtra("kegiatan", item.getKegiatan());
                    intent.putExtra("approved", item.getApproved());
                    intent.putExtra("target", item.getTarget());

                } else {
                    intent = new Intent(context, ActivityBerandaUserME.class);
                    intent.putExtra("id", Session.userId);
                    intent.putExtra("kegiatan", item.getKegiatan());
                    intent.putExtra("target", item.getTarget());
                    intent.putExtra("tgl_awal", Session.startDate);
                    intent.putExtra("tgl_akhir", Session.endDate);
                }


                context.startActivity(intent);
            }
        });
        // The labels are built by string concatenation, so a count of 3 shows as "Jumlah Kegiatan
        // : 3".
        holder.kegiatanJumlahText.setText("Jumlah Kegiatan : "+item.getJumlah());
        holder.kegiatanApprovedText.setText("Jumlah Disetujui : "+item.getApproved());
        holder.kegiatanKontenText.setText(item.getKegiatan());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Redraws every row after the caller has changed the shared list; no finer-grained
     * notification is offered.
     */
    public void refresh() {
        notifyDataSetChanged();
    }

}
