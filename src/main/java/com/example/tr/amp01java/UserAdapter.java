/*
 * Binds BerandaAgroItem rows into a RecyclerView, each showing an area, a name and an activity
 * count. Tapping a row starts ActivityBerandaKegiatan with that row's kegiatan and id as extras.
 * The list is held by reference, so rows reflect its contents at bind time.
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

public class UserAdapter extends RecyclerView.Adapter<UserAdapter.UserViewHolder> {
    private List<BerandaAgroItem> items;

    public class UserViewHolder extends RecyclerView.ViewHolder {
        public TextView areaText;
        public TextView namaText;
        public TextView jumlahText;



        public UserViewHolder(View view) {
            super(view);
            areaText = (TextView) view.findViewById(R.id.user_beranda_area);
            namaText= (TextView) view.findViewById(R.id.user_beranda_nama);
            jumlahText = (TextView) view.findViewById(R.id.user_beranda_jumlah);
        }
    }

    public UserAdapter(List<BerandaAgroItem> items) {
        this.items = items;
    }

    @Override
    public UserViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_beranda_user_me, parent, false);
        // Inflated with attachToRoot false, since RecyclerView attaches the row itself.
        return new UserViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final UserViewHolder holder, int position) {
        // item is final so the listener made here sends this row's values; a recycled holder gets
        // a fresh listener when it is rebound.
        final BerandaAgroItem item = items.get(position);


        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Context context = view.getContext();
                Intent intent = new Intent(context, ActivityBerandaKegiatan.class);

                // Unlike KegiatanAdapter, the id comes from the row's item rather than Session.userId.
                // No approved, target or date extras are sent.
                intent.putExtra("kegiatan", item.getKegiatan());
                intent.putExtra("id", item.getId());

                context.startActivity(intent);
            }
        });
        // Area and name are shown as given, with no label.
        holder.areaText.setText(item.getArea());
        holder.namaText.setText(item.getNama());
        // The count is concatenated into the label, so 4 shows as "Jumlah Kegiatan : 4".
        holder.jumlahText.setText("Jumlah Kegiatan : "+item.getJumlah());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

}
