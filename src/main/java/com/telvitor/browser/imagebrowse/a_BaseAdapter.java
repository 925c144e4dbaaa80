package com.telvitor.browser.imagebrowse;

import androidx.recyclerview.widget.RecyclerView;

import android.view.View;

/**
 * RecyclerView adapter base that reports item taps to its a_BaseAdapter_Xing listener.
 */
public abstract class a_BaseAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    public interface a_BaseAdapter_Xing {
        void onItemClick(View v, int pos);
    }

    protected a_BaseAdapter_Xing itemClickListener;

    public void setItemClickListener(a_BaseAdapter_Xing itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    protected void bindClick(final RecyclerView.ViewHolder holder) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null && holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                    itemClickListener.onItemClick(v, holder.getAdapterPosition());
                }
            }
        });
    }
}
