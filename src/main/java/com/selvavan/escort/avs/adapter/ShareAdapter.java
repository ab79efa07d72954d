package com.selvavan.escort.avs.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selvavan.escort.avs.R;
import com.taltavik.rvs.streamer.bean.ShareDevInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The accounts a device is shared with: each row shows the account's e-mail, a cloud access switch
 * (posts what 998 with the row) and a remove button (posts what 999 with the row) to the handler.
 */
public class ShareAdapter extends BaseAdapter {

    private final Handler handler;
    private List<ShareDevInfo> shares = new ArrayList<>();

    public ShareAdapter(Context context, Handler handler) {
        super(context);
        this.handler = handler;
    }

    public void setData(List<ShareDevInfo> shares) {
        this.shares = shares;
        notifyDataChanged();
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.item_share;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(View itemView) {
        return new ShareViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ShareViewHolder viewHolder = (ShareViewHolder) holder;
        ShareDevInfo share = shares.get(position);
        viewHolder.emailText.setText(share.getDstEmail());
        viewHolder.cloudText.setSelected(share.getCloudLevel() == 2);
        viewHolder.cloudText.setText(share.getCloudLevel() == 2 ? R.string.share_cloud_on : R.string.share_cloud_off);
        viewHolder.cloudText.setOnClickListener(v -> handler.obtainMessage(998, holder.getAdapterPosition()).sendToTarget());
        viewHolder.removeText.setOnClickListener(v -> handler.obtainMessage(999, holder.getAdapterPosition()).sendToTarget());
    }

    @Override
    public int getItemCount() {
        return shares.size();
    }

    static class ShareViewHolder extends RecyclerView.ViewHolder {
        private final TextView emailText;
        private final TextView cloudText;
        private final TextView removeText;

        ShareViewHolder(View view) {
            super(view);
            emailText = view.findViewById(R.id.share_email);
            cloudText = view.findViewById(R.id.share_cloud);
            removeText = view.findViewById(R.id.share_remove);
        }
    }
}
