/*
 * Binds a list of devices to selectable rows that show a name, the cid and a selection icon.
 * Tapping a row passes the device and its position to the onItemClickListener inherited from
 * BaseAdapter, if one is set. Selection state lives in each DevInfoBean and is only read here, so
 * a caller that changes it must refresh the list through setData or notifyDataChanged.
 */
package com.selvavan.escort.avs.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selvavan.escort.avs.R;
import com.selvavan.escort.avs.bean.DevInfoBean;
import com.taltavik.rvs.streamer.bean.CidInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备选择列表适配器
 */

public class DevInfoListAdapter extends BaseAdapter {

    private List<DevInfoBean> devices = new ArrayList<>();

    public DevInfoListAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.item_dev_info;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        if (viewHolder instanceof DevViewHolder) {
            final DevInfoBean device = devices.get(position);
            CidInfo cidInfo = device.getCidInfo();
            DevViewHolder devViewHolder = (DevViewHolder) viewHolder;
            devViewHolder.nameText.setText(device.getStreamName());
            devViewHolder.cidText.setText("cid: " + cidInfo.cid);
            // The icon state is read from the bean on each bind, so a rebind always shows the
            // current selection.
            devViewHolder.selectIcon.setSelected(device.isSelect());

            devViewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no listener set, taps do nothing.
                    if (onItemClickListener != null) {
                        // The position is the one captured when this row was bound.
                        onItemClickListener.onItemClick(device,position);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return devices.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(View view) {
        return new DevViewHolder(view);
    }

    private class DevViewHolder extends RecyclerView.ViewHolder {

        private final TextView nameText;
        private final TextView cidText;
        private final ImageView selectIcon;
        private final RelativeLayout itemLayout;

        public DevViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.dev_name);
            cidText = itemView.findViewById(R.id.dev_cid);
            selectIcon = itemView.findViewById(R.id.icon_select);
            itemLayout = itemView.findViewById(R.id.item_layout);
        }
    }

    public void setData(List<DevInfoBean> devices) {
        // setData keeps the caller's list by reference, without copying it, then refreshes the
        // rows.
        this.devices = devices;
        notifyDataChanged();
    }
}
