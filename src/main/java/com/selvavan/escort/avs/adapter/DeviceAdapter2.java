/*
 * Shows a list of devices, one row per DevInfoBean, and gives each row actions for playback,
 * switching, renaming, a map, buying and package details. setData orders the rows so that devices
 * with a non-empty package id array come first, then pulls the device whose cid matches the
 * constructor's cid string to the top. onBindViewHolder fills each row from its bean, styles it as
 * subscribed or not, and calls bindActions to wire its buttons to dialogs, activities, the
 * OnCloudClickListener or the Handler. The current cid string is parsed with Long.parseLong in
 * setData, in binding and in the switch action, so it must hold a decimal number.
 */
package com.selvavan.escort.avs.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selvavan.escort.avs.R;
import com.selvavan.escort.avs.activity.BuyCloudActivity;
import com.selvavan.escort.avs.activity.CloudVideoMapActivity;
import com.selvavan.escort.avs.bean.DevInfoBean;
import com.selvavan.escort.avs.utils.DisplayUtils;
import com.selvavan.escort.avs.utils.PreferenceHelper;
import com.taltavik.rvs.internal.ChargeInfo;
import com.taltavik.rvs.streamer.Streamer;
import com.taltavik.rvs.streamer.bean.CidInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DeviceAdapter2 extends BaseAdapter {

    /**
     * Rows in display order, read by getItemCount, onBindViewHolder and the switch confirmation;
     * setData rebuilds it from onlineDevices followed by offlineDevices.
     */
    private List<DevInfoBean> devices = new ArrayList<>();
    /**
     * Beans whose package id array is non-empty, filled only by setData and used only to order
     * devices.
     */
    private List<DevInfoBean> onlineDevices = new ArrayList<>();
    /**
     * Beans whose package id array is empty, appended after onlineDevices in setData.
     */
    private List<DevInfoBean> offlineDevices = new ArrayList<>();
    private Handler handler;
    /**
     * Index in devices of the current cid before it is moved to the top; it stays 0 when no row
     * matches.
     */
    private int currentIndex;
    /**
     * Cid of the device the streamer is on, kept as a string and parsed to a long at each
     * comparison.
     */
    private String currentCid;
    private Streamer streamer;
    /**
     * Scratch map from package id to expiry date, shared by onBindViewHolder and showChargeInfo
     * and cleared before each use, so it only reflects the last bean processed.
     */
    private HashMap<Integer, String> chargeExpireMap;
    /**
     * Holds the most recent package popup; each tap on a row's more icon replaces it with a new
     * one.
     */
    private PopupWindow popupWindow;
    private OnCloudClickListener cloudClickListener;


    /**
     * Caches the views of one device_item2 row so binding does not look them up again.
     */
    class DeviceViewHolder extends RecyclerView.ViewHolder {
        private final TextView nameLabel;
        private final TextView deviceName;
        private final TextView cidText;
        private final TextView btnText;
        private final TextView expireText;
        private final TextView expireLabel;
        private final ImageView deviceIcon;
        private final ImageView statusIcon;
        private final ImageView signalIcon;
        private final ImageView checkIcon;
        private final ImageView moreIcon;
        private final LinearLayout mapBtn;
        private final LinearLayout switchBtn;
        private final LinearLayout playBtn;
        private final LinearLayout buyBtn;
        private final RelativeLayout container;

        public DeviceViewHolder(View view) {
            super(view);
            deviceName = view.findViewById(R.id.device_name);
            btnText = view.findViewById(R.id.btn);
            ImageView leftIcon = view.findViewById(R.id.left_icon);
            expireText = view.findViewById(R.id.expire);
            deviceIcon = view.findViewById(R.id.device_icon);
            signalIcon = view.findViewById(R.id.signal_icon);
            checkIcon = view.findViewById(R.id.check_icon);
            statusIcon = view.findViewById(R.id.status_icon);
            moreIcon = view.findViewById(R.id.more_icon);
            cidText = view.findViewById(R.id.cid);
            container = view.findViewById(R.id.item_layout);
            nameLabel = view.findViewById(R.id.name_label);
            expireLabel = view.findViewById(R.id.expire_label);
            mapBtn = view.findViewById(R.id.btn_map);
            switchBtn = view.findViewById(R.id.btn_switch);
            playBtn = view.findViewById(R.id.btn_play);
            buyBtn = view.findViewById(R.id.btn_buy);
        }
    }

    /**
     * Sets every button listener again on each bind, replacing those left on a recycled holder;
     * each listener captures this bind's cidInfo, position, package ids and bean.
     */
    private void bindActions(RecyclerView.ViewHolder holder, CidInfo cidInfo, int position, int[] packageIds, DevInfoBean devInfoBean) {
        DeviceViewHolder viewHolder = (DeviceViewHolder) holder;
        viewHolder.playBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Only a device with at least one package id is handed to the listener, and only
                // if one is set; an unsubscribed device gets a tip dialog whose confirm button
                // opens the buy screen.
                if (packageIds.length > 0) {
                    if (cloudClickListener != null) cloudClickListener.onCidClick(cidInfo.cid);
                } else showTipDialog(context.getString(R.string.TipPlayDialogDeviceUnsubscribed), cidInfo.cid);
            }
        });
        viewHolder.switchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Switching on the row that is already current opens the rename dialog with
                // isCurrent true, so the name goes to the streamer; any other row gets the confirm
                // sheet with isCurrent false, so a rename there is stored in preferences instead.
                long cid = cidInfo.cid;
                if (Long.parseLong(currentCid) == cid) showRenameDialog(true, viewHolder, cid);
                else showConfirmDialog(position, viewHolder, false, cid);
            }
        });
        viewHolder.mapBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Like play, the map opens only for a subscribed device, passing the cid and
                // isShowEdit true to CloudVideoMapActivity.
                if (packageIds.length > 0) {
                    Intent intent = new Intent(context, CloudVideoMapActivity.class);
                    intent.putExtra("CID", cidInfo.cid);
                    intent.putExtra("isShowEdit", true);
                    context.startActivity(intent);
                } else showTipDialog(context.getString(R.string.TipViewMapDialogDeviceUnsubscribed), cidInfo.cid);
            }
        });
        viewHolder.buyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Buying is offered on every row, subscribed or not, with the cid passed as the
                // CID extra.
                Intent intent = new Intent(context, BuyCloudActivity.class);
                intent.putExtra("CID", cidInfo.cid);
                context.startActivity(intent);
            }
        });
        viewHolder.moreIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showChargePopup(holder, devInfoBean);
            }
        });
    }

    /**
     * Fills the popup's three package lines from the bean's charge records. A line is made visible
     * and given its date only when a record with its package id exists: 1 drives the two line, -64
     * the one line and -96 the three line. Records with ids -64 and 1 show the one and two lines,
     * while the three line keeps the visibility the layout gives it. If two records share an id,
     * put keeps the later record's date.
     */
    private void showChargeInfo(View view, ChargeInfo[] chargeInfoArray) {
        if (chargeExpireMap == null) chargeExpireMap = new HashMap<>();
        else chargeExpireMap.clear();
        for (int i = 0; i < chargeInfoArray.length; i++)
            chargeExpireMap.put(chargeInfoArray[i].getPackageId(), chargeInfoArray[i].getExpireDate());
        TextView mPackageTwoInfo = view.findViewById(R.id.package_two_info);
        TextView mPackageOneInfo = view.findViewById(R.id.package_one_info);
        TextView mPackageThreeInfo = view.findViewById(R.id.package_three_info);
        if (chargeExpireMap.containsKey(1)) {
            mPackageTwoInfo.setVisibility(View.VISIBLE);
            mPackageTwoInfo.setText(String.format(context.getString(R.string.PackageTwoInfo), chargeExpireMap.get(1)));
        }
        if (chargeExpireMap.containsKey(-64)) {
            mPackageOneInfo.setVisibility(View.VISIBLE);
            mPackageOneInfo.setText(String.format(context.getString(R.string.PackageOneInfo), chargeExpireMap.get(-64)));
        }
        if (chargeExpireMap.containsKey(-96)) {
            mPackageThreeInfo.setVisibility(View.VISIBLE);
            mPackageThreeInfo.setText(String.format(context.getString(R.string.PackageThreeInfo), chargeExpireMap.get(-96)));
        }
    }

    /**
     * Opens a bottom sheet offering rename, cancel and switch for a row that is not current. The
     * window is changed after show(): bottom gravity, a transparent background so the layout's own
     * shape shows, and the BottomDialog animation.
     */
    private void showConfirmDialog(int position, DeviceViewHolder holder, boolean isCurrent, long cid) {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_confirm_change_device, null);
        TextView edit = dialogView.findViewById(R.id.edit);
        TextView cancel = dialogView.findViewById(R.id.cancel);
        TextView switchBtn = dialogView.findViewById(R.id.switch_btn);
        alertDialogBuilder.setView(dialogView);
        AlertDialog dialog = alertDialogBuilder.create();
        dialog.show();
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        layoutParams.gravity = Gravity.BOTTOM;
        dialog.getWindow().setAttributes(layoutParams);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.getWindow().setWindowAnimations(R.style.BottomDialog);
        edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dialog.dismiss();
                // The sheet closes before the rename dialog opens, so the two are never shown
                // together.
                showRenameDialog(isCurrent, holder, cid);
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dialog.dismiss();
            }
        });
        switchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Dismissing runs first, so the sheet closes even if reading the row or sending
                // fails, and any such exception is caught and ignored. The message carries what
                // 199 and the bean at the position captured when the row was bound.
                try {
                    dialog.dismiss();
                    Message message = handler.obtainMessage();
                    message.what = 199;
                    message.obj = devices.get(position);
                    handler.sendMessage(message);
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Centered dialog with the given tip and the app name as its title; confirm opens
     * BuyCloudActivity for the cid. The context is cast to Activity to read the screen width, so
     * the adapter must be built with an Activity.
     */
    private void showTipDialog(String tip, long cid) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View layout = LayoutInflater.from(context).inflate(R.layout.dialog_device_subscription_expired, null);
        TextView cancelBtn = layout.findViewById(R.id.cancel);
        TextView buyBtn = layout.findViewById(R.id.confirm);
        TextView tipText = layout.findViewById(R.id.tip);
        TextView title = layout.findViewById(R.id.title);
        tipText.setText(tip);
        title.setText(context.getString(R.string.AppNameContent));
        builder.setView(layout);
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
        WindowManager.LayoutParams layoutParams = alertDialog.getWindow().getAttributes();
        // Width is the screen width less 360dp converted to pixels by DisplayUtils, leaving a
        // margin around the dialog.
        layoutParams.width = DisplayUtils.getScreenWidth((Activity) context) - DisplayUtils.dpToPx(context, 360);
        layoutParams.gravity = Gravity.CENTER;
        alertDialog.getWindow().setAttributes(layoutParams);
        alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                alertDialog.dismiss();
            }
        });
        buyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                alertDialog.dismiss();
                Intent intent = new Intent(context, BuyCloudActivity.class);
                intent.putExtra("CID", cid);
                context.startActivity(intent);
            }
        });
    }

    /**
     * Asks for a new device name; an empty entry only closes the dialog.
     */
    private void showRenameDialog(boolean isCurrent, DeviceViewHolder holder, long cid) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View layout = LayoutInflater.from(context).inflate(R.layout.dialog_myview_device_rename, null);
        TextView cancelBtn = layout.findViewById(R.id.cancel);
        TextView confirmBtn = layout.findViewById(R.id.confirm);
        EditText editText = layout.findViewById(R.id.edit_device_name);
        builder.setView(layout);
        AlertDialog dialog = builder.create();
        dialog.show();
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        layoutParams.width = DisplayUtils.getScreenWidth((Activity) context) - DisplayUtils.dpToPx(context, 360);
        layoutParams.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(layoutParams);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String name = editText.getText().toString();
                if (!TextUtils.isEmpty(name)) {
                    // The current device is renamed through the streamer and its row text changes
                    // at once. Other devices keep their name in preferences under SAVE_DEV_NAME,
                    // keyed by the cid as a string, and notifyDataChanged is called so
                    // onBindViewHolder can read it back.
                    if (isCurrent) {
                        holder.deviceName.setText(name);
                        streamer.setDeviceName(name);
                    } else {
                        PreferenceHelper.getInstance().putString(context, "SAVE_DEV_NAME", String.valueOf(cid), name);
                        notifyDataChanged();
                    }
                }
                dialog.dismiss();
            }
        });
    }

    /**
     * Flips the more arrow up, builds the package popup for this bean and shows it 5dp below the
     * expiry text. Outside touches are enabled with a background set so a tap outside closes it,
     * and on dismiss the arrow is turned back down.
     */
    private void showChargePopup(RecyclerView.ViewHolder holder, DevInfoBean devInfoBean) {
        DeviceViewHolder viewHolder = (DeviceViewHolder) holder;
        viewHolder.moreIcon.setImageResource(R.mipmap.arrowup);
        View view = LayoutInflater.from(context).inflate(R.layout.popup_package_info, null, false);
        showChargeInfo(view, devInfoBean.getChargeInfoArray());
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.showAsDropDown(viewHolder.expireText, 0, DisplayUtils.dpToPx(context, 5));
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                viewHolder.moreIcon.setImageResource(R.mipmap.arrowdown);
            }
        });
    }

    /**
     * Receives the cid of a subscribed device whose play button was tapped.
     */
    public interface OnCloudClickListener {
        void onCidClick(long cid);
    }

    public void setOnCloudClickListener(OnCloudClickListener cloudClickListener) {
        this.cloudClickListener = cloudClickListener;
    }

    /**
     * The cid string marks the current device and the handler receives switch requests; the
     * streamer singleton is fetched once and used for the current device's name.
     */
    public DeviceAdapter2(Context context, String cid, Handler handler) {
        super(context);
        this.currentCid = cid;
        this.handler = handler;
        devices = new ArrayList<>();
        streamer = Streamer.getStreamer();
    }

    // Devices with packages come first, then the current device is moved to the top
    public void setData(List<DevInfoBean> list) {
        // Resets the state from any earlier call, so a list without the current cid leaves
        // currentIndex at 0 and the order unchanged.
        currentIndex = 0;
        onlineDevices.clear();
        offlineDevices.clear();
        devices.clear();
        for (int i = 0; i < list.size(); i++) {
            DevInfoBean devInfoBean = list.get(i);
            int[] packageIds = devInfoBean.getPackageIdArray();
            if (packageIds.length > 0) onlineDevices.add(devInfoBean);
            else offlineDevices.add(devInfoBean);
        }
        // For a list A (no packages), B (packages), C (packages, current), this step gives B, C,
        // A, and the move below gives C, B, A.
        devices.addAll(onlineDevices);
        devices.addAll(offlineDevices);
        for (int i = 0; i < devices.size(); i++) {
            // The first row with the current cid wins; later duplicates stay where they are.
            if (devices.get(i).getCidInfo().cid == Long.parseLong(currentCid)) {
                currentIndex = i;
                break;
            }
        }
        // Moves the current device to the top while the order of the rest is kept; an empty list
        // has nothing to move.
        if (!devices.isEmpty()) devices.add(0, devices.remove(currentIndex));
        notifyDataChanged();
    }

    /**
     * Binds one row: the name, the cid line, the subscribed or unsubscribed look, then the
     * actions.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof DeviceViewHolder) {
            DevInfoBean devInfoBean = devices.get(position);
            CidInfo cidInfo = devInfoBean.getCidInfo();
            DeviceViewHolder viewHolder = (DeviceViewHolder) holder;
            // For the current device the name comes from the streamer, formatted by
            // DeviceNameFormat, and everything from the first '(' to the end is greyed, so this
            // relies on that text containing '('.
            if (Long.parseLong(currentCid) == cidInfo.cid) {
                String dev = streamer.getDeviceName();
                String content = String.format(context.getString(R.string.DeviceNameFormat), dev);
                SpannableStringBuilder builder = new SpannableStringBuilder(content);
                ForegroundColorSpan span = new ForegroundColorSpan(context.getResources().getColor(R.color.grey_basic));
                builder.setSpan(span, content.indexOf("("), content.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                viewHolder.deviceName.setText(builder);
            } else {
                // Other devices use the name saved by a rename, then the bean's stream name, and
                // finally the bare cid when both are empty.
                String savedName = PreferenceHelper.getInstance().getString(context, "SAVE_DEV_NAME", String.valueOf(cidInfo.cid));
                viewHolder.deviceName.setTextColor(context.getResources().getColor(R.color.white));
                if (TextUtils.isEmpty(savedName)) {
                    if (TextUtils.isEmpty(devInfoBean.getStreamName()))
                        viewHolder.deviceName.setText(String.valueOf(cidInfo.cid));
                    else viewHolder.deviceName.setText(devInfoBean.getStreamName());
                } else viewHolder.deviceName.setText(savedName);
            }
            viewHolder.cidText.setText(String.format(context.getString(R.string.DeviceIdFormat), String.valueOf(cidInfo.cid)));
            int[] packageIds = devInfoBean.getPackageIdArray();
            // A row counts as subscribed when its package id array is non-empty.
            if (packageIds.length > 0) {
                viewHolder.checkIcon.setVisibility(View.VISIBLE);
                ChargeInfo[] chargeInfoArray = devInfoBean.getChargeInfoArray();
                if (chargeExpireMap == null) chargeExpireMap = new HashMap<>();
                else chargeExpireMap.clear();
                for (int i = 0; i < chargeInfoArray.length; i++)
                    chargeExpireMap.put(chargeInfoArray[i].getPackageId(), chargeInfoArray[i].getExpireDate());
                // Only one expiry is shown on the row, picked in order 1, then -64, then -96.
                // Records with -64 and -96 show PackageOneInfo with -64's date. If none of the
                // three ids is present, expireText is not set here.
                if (chargeExpireMap.containsKey(1))
                    viewHolder.expireText.setText(String.format(context.getString(R.string.PackageTwoInfo), chargeExpireMap.get(1)));
                else {
                    if (chargeExpireMap.containsKey(-64))
                        viewHolder.expireText.setText(String.format(context.getString(R.string.PackageOneInfo), chargeExpireMap.get(-64)));
                    else {
                        if (chargeExpireMap.containsKey(-96))
                            viewHolder.expireText.setText(String.format(context.getString(R.string.PackageThreeInfo), chargeExpireMap.get(-96)));
                    }
                }
                // The more arrow appears only with more than one charge record, since a single
                // record is already on the row.
                if (chargeInfoArray.length > 1) viewHolder.moreIcon.setVisibility(View.VISIBLE);
                else viewHolder.moreIcon.setVisibility(View.GONE);
                // Subscribed rows get the blue, online, white-text style and the MyView label.
                viewHolder.btnText.setText(context.getString(R.string.MyView));
                viewHolder.deviceIcon.setImageResource(R.mipmap.oval_blue);
                viewHolder.statusIcon.setImageResource(R.mipmap.shape_online);
                viewHolder.signalIcon.setImageResource(R.mipmap.wifi_icon);
                viewHolder.container.setBackgroundResource(R.drawable.bg_item_online);
                viewHolder.nameLabel.setTextColor(context.getResources().getColor(R.color.white));
                viewHolder.expireLabel.setTextColor(context.getResources().getColor(R.color.white));
                viewHolder.cidText.setTextColor(context.getResources().getColor(R.color.grey_basic));
                viewHolder.expireText.setTextColor(context.getResources().getColor(R.color.grey_basic));
            } else {
                // Unsubscribed rows hide the check, show the no-charge text with the MyBuy label,
                // and use the grey style.
                viewHolder.checkIcon.setVisibility(View.GONE);
                viewHolder.expireText.setText(context.getString(R.string.MyNoChargeText));
                viewHolder.btnText.setText(context.getString(R.string.MyBuy));
                viewHolder.deviceIcon.setImageResource(R.mipmap.oval_gray);
                viewHolder.statusIcon.setImageResource(R.mipmap.shape_offonline);
                viewHolder.signalIcon.setImageResource(R.mipmap.wifi_icon_gray);
                viewHolder.container.setBackgroundResource(R.drawable.bg_item_offline);
                viewHolder.nameLabel.setTextColor(context.getResources().getColor(R.color.gray_cc));
                viewHolder.expireLabel.setTextColor(context.getResources().getColor(R.color.gray_cc));
                viewHolder.cidText.setTextColor(context.getResources().getColor(R.color.gray_63));
                viewHolder.expireText.setTextColor(context.getResources().getColor(R.color.gray_63));
            }
            // Actions are bound last, with the same position and package ids used for display.
            bindActions(holder, cidInfo, position, packageIds, devInfoBean);
        }
    }

    @Override
    public int getItemCount() {
        return devices.size();
    }

    @Override
    public int getItemLayoutId() {
        // Layout used for every row; DeviceViewHolder looks up its ids.
        return R.layout.device_item2;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(View itemView) {
        return new DeviceViewHolder(itemView);
    }
}
