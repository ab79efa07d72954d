package com.selvavan.escort.avs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Base of the app's list adapters: a subclass names its row layout and builds its holder from the
 * inflated row; rows report a tap through the DeviceSelectListener set on the adapter.
 */
public abstract class BaseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected Context context;
    protected DeviceSelectListener onItemClickListener;

    public BaseAdapter(Context context) {
        this.context = context;
    }

    /** The layout of one row. */
    public abstract int getItemLayoutId();

    public abstract RecyclerView.ViewHolder onCreateViewHolder(View itemView);

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return onCreateViewHolder(LayoutInflater.from(context).inflate(getItemLayoutId(), parent, false));
    }

    public void notifyDataChanged() {
        notifyDataSetChanged();
    }

    public void setDeviceSelectListener(DeviceSelectListener listener) {
        this.onItemClickListener = listener;
    }

    /** A row of type T at a position was tapped. */
    public interface DeviceSelectListener<T> {
        void onItemClick(T item, int position);
    }
}
