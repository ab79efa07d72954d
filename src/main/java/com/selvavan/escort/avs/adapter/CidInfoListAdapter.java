/*
 * Binds a list of devices to rows that show a name, a cid and an expiry date, each with a button.
 * Pressing the button sends message 99 through the handler given to the constructor, with the
 * row's cid as the message object, so the hosting screen can act on that device. setData stores
 * the caller's list as is and refreshes the rows.
 */
package com.selvavan.escort.avs.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selvavan.escort.avs.R;
import com.selvavan.escort.avs.bean.DevInfoBean;
import com.taltavik.rvs.internal.ChargeInfo;
import com.taltavik.rvs.streamer.bean.CidInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备cid及到期时间列表适配器
 */

public class CidInfoListAdapter extends BaseAdapter {
    private List<DevInfoBean> devices = new ArrayList<>();

    private Handler handler;

    public CidInfoListAdapter(Context context,Handler handler) {
        super(context);
        this.handler = handler;
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.item_cid_info;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Any exception during binding is caught and printed. A row that fails partway, for
        // example on an empty charge array, keeps whatever text was already set.
        try {
            if (viewHolder instanceof CidViewHolder) {
                DevInfoBean device = devices.get(position);
                CidInfo cidInfo = device.getCidInfo();
                ChargeInfo[] chargeInfoArray = device.getChargeInfoArray();
                ((CidViewHolder) viewHolder).nameText.setText(device.getStreamName());
                ((CidViewHolder) viewHolder).cidText.setText(String.format(context.getString(R.string.cidText), String.valueOf(cidInfo.cid)));
                ((CidViewHolder) viewHolder).expireText.setText(String.format(context.getString(R.string.expriDateText),chargeInfoArray[0].getExpireDate()));
                ((CidViewHolder) viewHolder).button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 把所选设备的cid发给页面处理
                        Message msg = handler.obtainMessage();
                        // The cid, a long, is boxed into msg.obj. The receiver reads it for
                        // message 99.
                        msg.what = 99;
                        msg.obj = cidInfo.cid;
                        handler.sendMessage(msg);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return devices.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(View view) {
        return new CidViewHolder(view);
    }

    class CidViewHolder extends RecyclerView.ViewHolder {

        private TextView nameText;
        private TextView expireText;
        private TextView cidText;

        private Button button;


        public CidViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.dev_name);
            expireText = itemView.findViewById(R.id.dev_expir_time);
            cidText = itemView.findViewById(R.id.dev_cid);
            button = itemView.findViewById(R.id.btn_change);
        }
    }

    public void setData(List<DevInfoBean> devices) {
        // setData keeps a reference to the caller's list without copying it, so later changes to
        // that list show up on the next refresh.
        this.devices = devices;
        notifyDataChanged();
    }
}
