/*
 * Lists devices shared with this account, followed by one trailing "add" row that reports taps
 * through OnAddClickListener. Each device row shows a display name, its cid, the sharer's email
 * and share date, and whether cloud service is bought. The name comes from a locally saved rename
 * if one exists, then from the stream name, then from the cid. Tapping the options area of a
 * bought device opens the cloud video map for its cid, and the edit area opens a rename dialog
 * that saves the name to preferences and redraws the list.
 */
package com.selvavan.escort.avs.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selvavan.escort.avs.R;
import com.selvavan.escort.avs.activity.CloudVideoMapActivity;
import com.selvavan.escort.avs.utils.DisplayUtils;
import com.selvavan.escort.avs.utils.PreferenceHelper;
import com.taltavik.rvs.streamer.bean.ShareDevInfo;

import java.util.ArrayList;
import java.util.List;

public class SharedDeviceAdapter extends BaseAdapter {

    /**
     * Device rows fill positions 0 to size-1; position size is the add row.
     */
    private List<ShareDevInfo> shareDevices;
    private OnAddClickListener listener;

    public SharedDeviceAdapter(Context context, Handler handler) {
        super(context);
        shareDevices = new ArrayList<>();
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.device_item_shared;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(View itemView) {
        return new ShareViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int pos) {
        if (viewHolder instanceof ShareViewHolder) {
            // Only the last position is the add row; it hides the device info and cloud icon
            // because holders are recycled between both kinds of row.
            if (pos == shareDevices.size()) {
                ((ShareViewHolder) viewHolder).addLayout.setVisibility(View.VISIBLE);
                ((ShareViewHolder) viewHolder).infoLayout.setVisibility(View.GONE);
                ((ShareViewHolder) viewHolder).cloudIcon.setVisibility(View.GONE);
                ((ShareViewHolder) viewHolder).addLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null) {
                            listener.onAddClick(pos);
                        }
                    }
                });
            } else {
                ((ShareViewHolder) viewHolder).addLayout.setVisibility(View.GONE);
                ((ShareViewHolder) viewHolder).infoLayout.setVisibility(View.VISIBLE);
                ((ShareViewHolder) viewHolder).cloudIcon.setVisibility(View.VISIBLE);
                final ShareDevInfo shareDevInfo = shareDevices.get(pos);

                //设备名称
                String saveName = PreferenceHelper.getInstance().getString(context,
                        "SAVE_DEV_NAME", shareDevInfo.getCid());
                // Fallback order for the name: saved rename, then stream name, then the raw cid.
                if (TextUtils.isEmpty(saveName)) {//为空显示自定义或默认名称
                    if (TextUtils.isEmpty(shareDevInfo.getStreamName())) {
                        ((ShareViewHolder) viewHolder).nameText.setText(shareDevInfo.getCid());
                    } else {
                        ((ShareViewHolder) viewHolder).nameText.setText(shareDevInfo.getStreamName());
                    }
                } else {//设备名称不为空显示
                    ((ShareViewHolder) viewHolder).nameText.setText(saveName);
                }

                // Cloud status sets the icon, the text colour and the visibility of the cloud
                // icon, which was just made visible above and is hidden again for bought devices.
                if (shareDevInfo.isBuyCloud()) {
                    ((ShareViewHolder) viewHolder).cloudIcon.setVisibility(View.GONE);
                    ((ShareViewHolder) viewHolder).statusIcon.setImageResource(R.mipmap.icon_surplus_time);
                    ((ShareViewHolder) viewHolder).statusText.setTextColor(context.getResources().getColor(R.color.green_));

                } else {
                    ((ShareViewHolder) viewHolder).cloudIcon.setVisibility(View.VISIBLE);
                    ((ShareViewHolder) viewHolder).statusIcon.setImageResource(R.mipmap.icon_no_purchase);
                    ((ShareViewHolder) viewHolder).statusText.setTextColor(context.getResources().getColor(R.color.gray_));
                }
                ((ShareViewHolder) viewHolder).cidText.setText(String.format(context.getString(R.string.pre_cid), shareDevInfo.getCid()));
                // Only the text before the first space in the share time is shown; a value with no
                // space is shown whole.
                String share = String.format(context.getString(R.string.share_time), shareDevInfo.getSrcEmail(), shareDevInfo.getSharedTime().split(" ")[0]);
                ((ShareViewHolder) viewHolder).timeText.setText(share);

                //item的点击事件
                setItemListeners((ShareViewHolder) viewHolder, shareDevInfo);
            }
        }
    }

    /**
     * Listeners are rebound on each bind so they capture the device now in this recycled holder.
     */
    private void setItemListeners(final ShareViewHolder shareViewHolder, final ShareDevInfo shareDevInfo) {
        //已购买云服务时跳转到云录像界面
        shareViewHolder.optionsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (shareDevInfo.isBuyCloud()) {
                    Intent cloudVideoMapIntent = new Intent(context, CloudVideoMapActivity.class);
                    // The cid string must be a decimal number, or Long.parseLong throws
                    // NumberFormatException.
                    cloudVideoMapIntent.putExtra("CID", Long.parseLong(shareDevInfo.getCid()));
                    cloudVideoMapIntent.putExtra("isShowEdit", false);
                    context.startActivity(cloudVideoMapIntent);
                }
            }
        });
        //重命名
        shareViewHolder.editLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showRenameDialog(shareDevInfo.getCid());


            }
        });
    }

    //重命名
    private void showRenameDialog(final String cid) {
        // Builds a dialog from a custom layout with its own cancel and OK texts instead of the
        // builder's buttons.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        View updateView = LayoutInflater.from(context).inflate(R.layout.shared_device_rename, null);
        TextView cancelText = updateView.findViewById(R.id.cancel_text);
        TextView okText = updateView.findViewById(R.id.ok_text);
        final EditText nameEdit = updateView.findViewById(R.id.shared_name_edit);
        alertDialog.setView(updateView);
        final AlertDialog dialog = alertDialog.create();
        dialog.show();
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        // The context passed to the constructor must be an Activity, or this cast throws
        // ClassCastException.
        Activity activity = (Activity) context;
        // Width is the screen width minus 360 dp, applied after show so the window attributes
        // exist.
        layoutParams.width = DisplayUtils.getScreenWidth(activity) - DisplayUtils.dpToPx(context, 360.0F);
        layoutParams.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(layoutParams);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        okText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String name = nameEdit.getText().toString();
                // An empty entry saves nothing and leaves any earlier name; the dialog closes
                // either way.
                if (!TextUtils.isEmpty(name)) {
                    PreferenceHelper.getInstance().putString(context,
                            "SAVE_DEV_NAME", cid, name);
                    // Redrawing all rows makes onBindViewHolder read the new name from
                    // preferences.
                    notifyDataSetChanged();
                }
                dialog.dismiss();
            }
        });
    }

    @Override
    public int getItemCount() {
        // One more than the device count, for the trailing add row; with no devices only the add
        // row shows.
        return shareDevices.size() + 1;
    }

    /**
     * Held by reference; must not be null since getItemCount reads its size.
     */
    public void setShareDevices(List<ShareDevInfo> shareDevices) {
        this.shareDevices = shareDevices;
        notifyDataSetChanged();
    }

    //点击事件--添加设备
    public void setOnAddClickListener(OnAddClickListener listener) {
        // Only one listener is kept; a new call replaces the previous one, and null disables add
        // taps.
        this.listener = listener;
    }

    class ShareViewHolder extends RecyclerView.ViewHolder {

        private final TextView nameText;
        private final TextView timeText;
        private final ImageView statusIcon;
        private final TextView statusText;
        private final TextView cidText;
        private final ImageView cloudIcon;
        private final LinearLayout addLayout;
        private final LinearLayout infoLayout;
        private final LinearLayout optionsLayout;
        private final LinearLayout editLayout;

        public ShareViewHolder(View view) {
            super(view);
            nameText = view.findViewById(R.id.name_text);
            timeText = view.findViewById(R.id.time_text);

            statusIcon = view.findViewById(R.id.status_icon);
            ImageView statusExpand = view.findViewById(R.id.status_expand);
            statusText = view.findViewById(R.id.status_text);

            cidText = view.findViewById(R.id.cid_text);
            cloudIcon = view.findViewById(R.id.cloud_icon);

            infoLayout = view.findViewById(R.id.item_info_layout);
            addLayout = view.findViewById(R.id.item_add_layout);

            optionsLayout = view.findViewById(R.id.options_layout);
            editLayout = view.findViewById(R.id.edit_layout);
        }
    }

    /**
     * Receives the adapter position of the add row, which always equals the current device count.
     */
    public interface OnAddClickListener {
        void onAddClick(int position);
    }

}
