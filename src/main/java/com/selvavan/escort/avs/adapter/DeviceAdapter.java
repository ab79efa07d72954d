/*
 * Lists the account's devices by cid, showing each row's selection state and passing the tapped
 * device and its position to the shared item click listener. setDevices swaps in a new list and
 * redraws every row.
 */
package com.selvavan.escort.avs.adapter;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selvavan.escort.avs.R;
import com.selvavan.escort.avs.bean.DevInfoBean;
import com.taltavik.rvs.streamer.Streamer;

import java.util.ArrayList;
import java.util.List;

public class DeviceAdapter extends BaseAdapter {

	private List<DevInfoBean> devices;

	public DeviceAdapter(Context context) {
		super(context);
		Long.parseLong(Streamer.getStreamer().getCID());
		devices = new ArrayList<>();
	}

	@Override
	public int getItemLayoutId() {
		return R.layout.device_item;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(View itemView) {
		return new DeviceViewHolder(itemView);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int pos) {
		if (viewHolder instanceof DeviceViewHolder) {

			final DevInfoBean devInfoBean = devices.get(pos);
			((DeviceViewHolder) viewHolder).cidText.setText(String.valueOf(devInfoBean.getCidInfo().cid));
			if (devInfoBean.isSelect()) {
				((DeviceViewHolder) viewHolder).selectLayout.setSelected(true);
			} else {
				((DeviceViewHolder) viewHolder).selectLayout.setSelected(false);
			}

			((DeviceViewHolder) viewHolder).selectLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (onItemClickListener != null) {
						// Both the bean and the position are captured when bound, so the listener
						// gets the values current at that bind.
						onItemClickListener.onItemClick(devInfoBean, pos);
					}
				}
			});
		}
	}

	@Override
	public int getItemCount() {
		return devices.size();
	}

	/**
	 * The list is stored as given, not copied, and must not be null because getItemCount reads its
	 * size.
	 */
	public void setDevices(List<DevInfoBean> devices) {
		this.devices = devices;
		notifyDataSetChanged();
	}

	public class DeviceViewHolder extends RecyclerView.ViewHolder {

		private final TextView cidText;
		private final LinearLayout selectLayout;

		public DeviceViewHolder(View view) {
			super(view);
			cidText = view.findViewById(R.id.device_cid_text);
			selectLayout = view.findViewById(R.id.device_select_layout);
		}
	}
}
