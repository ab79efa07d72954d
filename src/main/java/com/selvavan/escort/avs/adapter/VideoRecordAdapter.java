/*
 * Lists local recorded video files as a flat list of hour header rows, each followed by that
 * hour's videos, and lets the user pick videos in an edit mode. setData clears the old state and
 * calls groupRecords, which builds hours, groupMap and items, and onBindViewHolder renders each
 * item as a header or a video row from the same item_video layout. Outside edit mode a tap on a
 * video sends a Handler message with what 111 and the item. In edit mode a tap toggles its
 * selection, capped at 50, and reports the count to an OnSelectCountListener.
 */
package com.selvavan.escort.avs.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.selvavan.escort.avs.R;
import com.selvavan.escort.avs.bean.VideoInfoBean;
import com.selvavan.escort.avs.toast.ToastUtils;
import com.selvavan.escort.avs.utils.DisplayUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.taltavik.rvs.streamer.bean.LocalRecordVideoFile;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VideoRecordAdapter extends BaseAdapter {

    /**
     * Flattened rows: a header has an hour label and a null file, a video has a file and a null
     * hour, and onBindViewHolder tells them apart by the hour.
     */
    public List<VideoInfoBean> items;
    /**
     * Hour labels in the order they first appear, one per header row.
     */
    public List<String> hours;
    /**
     * Files of the hour still being collected while groupRecords runs.
     */
    public List<LocalRecordVideoFile> currentGroup;
    /**
     * Hour label to a copy of that hour's files, filled as each group closes.
     */
    public Map<String, List<LocalRecordVideoFile>> groupMap;
    /**
     * Selected video rows; toggleSelect keeps it at no more than 50.
     */
    public List<VideoInfoBean> selectedItems;
    private Handler handler;
    private Context context;
    private boolean isEditMode;
    private OnSelectCountListener selectListener;

    // Groups the files by the hour of their creation time, then flattens them into header and video rows
    private void groupRecords(List<LocalRecordVideoFile> list) {
        // Each file's hour is the first two characters after the first space of its creation time.
        // A time part starting with 09 gives the label "09:00 -- 10:00", and 23 gives "23:00 --
        // 24:00", because the end is the parsed hour plus one, without padding.
        for (int i = 0; i < list.size(); i++) {
            LocalRecordVideoFile recordVideoFile = list.get(i);
            String hour = recordVideoFile.getCreateTime().split(" ")[1].substring(0, 2);
            String hourlyRange = hour + ":00 -- " + (Integer.parseInt(hour) + 1) + ":00";
            // Files are expected in an order where each hour's files are adjacent. When a new
            // label appears, the open group is copied into groupMap under the previous label and
            // cleared before the new group starts.
            if (hours.contains(hourlyRange)) {
                currentGroup.add(list.get(i));
            } else {
                if (currentGroup.size() > 0) {
                    groupMap.put(hours.get(hours.size() - 1), new ArrayList<>(currentGroup));
                    currentGroup.clear();
                }
                hours.add(hourlyRange);
                currentGroup.add(list.get(i));
            }
            // The last file also closes the open group, so every label has a map entry; an empty
            // list adds nothing.
            if (i == list.size() - 1) {
                groupMap.put(hours.get(hours.size() - 1), new ArrayList<>(currentGroup));
            }
        }
        // Each label becomes a header row followed by one row per file of that hour.
        for (int i = 0; i < hours.size(); i++) {
            VideoInfoBean videoInfoBean = new VideoInfoBean();
            String fullHour = hours.get(i);
            videoInfoBean.setHour(fullHour);
            videoInfoBean.setSelect(false);
            videoInfoBean.setVideoFile(null);
            items.add(videoInfoBean);
            List<LocalRecordVideoFile> sublist = groupMap.get(fullHour);
            for (int j = 0; j < sublist.size(); j++) {
                VideoInfoBean infoBean = new VideoInfoBean();
                infoBean.setHour(null);
                videoInfoBean.setSelect(false);
                infoBean.setVideoFile(sublist.get(j));
                items.add(infoBean);
            }
        }
    }

    /**
     * Keeps the checkbox, the bean's flag and selectedItems in step. Selecting a 51st video shows
     * a toast and changes nothing, and the listener is told the count in every case.
     */
    private void toggleSelect(VideoViewHolder holder, VideoInfoBean videoInfoBean) {
        if (selectedItems.contains(videoInfoBean)) {
            holder.checkBox.setSelected(false);
            videoInfoBean.setSelect(false);
            selectedItems.remove(videoInfoBean);
        } else {
            if (selectedItems.size() < 50) {
                holder.checkBox.setSelected(true);
                videoInfoBean.setSelect(true);
                selectedItems.add(videoInfoBean);
            } else {
                ToastUtils.show(context, context.getString(R.string.ToastReach50Videos), Toast.LENGTH_LONG);
            }
        }
        if (selectListener != null) {
            selectListener.onCountChanged(selectedItems.size());
        }
        notifyDataChanged();
    }

    /**
     * Clears selection, leaves edit mode and drops all data, so setData is needed before the list
     * shows anything again.
     */
    public void exitEditMode() {
        selectAll(false);
        isEditMode = false;
        clearAll();
    }

    /**
     * Empties all five collections together without calling notifyDataChanged.
     */
    public void clearAll() {
        groupMap.clear();
        hours.clear();
        currentGroup.clear();
        selectedItems.clear();
        items.clear();
    }

    /**
     * Rebuilds selectedItems from scratch. Selecting adds only rows that hold a file, so headers
     * stay out, and the 50 limit of toggleSelect does not apply here.
     */
    public void selectAll(boolean select) {
        selectedItems.clear();
        for (VideoInfoBean item : items) {
            if (select) {
                if (item.getVideoFile() != null) {
                    item.setSelect(true);
                    selectedItems.add(item);
                }
            } else item.setSelect(false);
        }
        notifyDataChanged();
    }

    public void setEditMode(boolean editMode) {
        isEditMode = editMode;
        notifyDataChanged();
    }

    public void setOnSelectCountListener(OnSelectCountListener selectCountListener) {
        selectListener = selectCountListener;
    }

    public void setData(List<LocalRecordVideoFile> list) {
        clearAll();
        groupRecords(list);
        notifyDataChanged();
    }

    /**
     * All lists start empty; the handler receives the message sent when a video is tapped outside
     * edit mode.
     */
    public VideoRecordAdapter(Context context, Handler handler) {
        super(context);
        this.context = context;
        this.handler = handler;
        items = new ArrayList<>();
        hours = new ArrayList<>();
        currentGroup = new ArrayList<>();
        selectedItems = new ArrayList<>();
        groupMap = new HashMap<>();
    }


    @Override
    public int getItemLayoutId() {
        // Headers and video rows share this layout, and binding shows one part and hides the
        // other.
        return R.layout.item_video;
    }

    public class VideoViewHolder extends RecyclerView.ViewHolder {
        private final TextView dateText;
        private final TextView hourText;
        private final ImageView thumbnail;
        private final ImageView checkBox;
        private final RelativeLayout itemLayout;

        public VideoViewHolder(View view) {
            super(view);
            dateText = view.findViewById(R.id.time);
            thumbnail = view.findViewById(R.id.img);
            itemLayout = view.findViewById(R.id.item_layout);
            hourText = view.findViewById(R.id.hour);
            checkBox = view.findViewById(R.id.check);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(View itemView) {

        return new VideoViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof VideoViewHolder) {
            VideoInfoBean videoInfoBean = items.get(position);
            // A header row shows its label and hides the video part.
            if (videoInfoBean.getHour() != null) {
                VideoViewHolder videoViewHolder = (VideoViewHolder) holder;
                videoViewHolder.hourText.setVisibility(View.VISIBLE);
                videoViewHolder.itemLayout.setVisibility(View.GONE);
                LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) videoViewHolder.hourText.getLayoutParams();
                // Only the first header gets a top margin of 6dp (a recycled one loses it). Every
                // header gets a left margin of 6dp.
                if (position == 0) {
                    linearParams.topMargin = DisplayUtils.dpToPx(context, 6);
                    linearParams.leftMargin = DisplayUtils.dpToPx(context, 6);
                } else {
                    linearParams.topMargin = 0;
                    linearParams.leftMargin = DisplayUtils.dpToPx(context, 6);
                }
                videoViewHolder.hourText.setLayoutParams(linearParams);
                videoViewHolder.hourText.setText(videoInfoBean.getHour());
            } else {
                VideoViewHolder videoViewHolder = (VideoViewHolder) holder;
                videoViewHolder.hourText.setVisibility(View.GONE);
                videoViewHolder.itemLayout.setVisibility(View.VISIBLE);
                // The last row gets a 12dp bottom margin so it doesn't sit flush against the list
                // end; a recycled row elsewhere gets the layout's 2dp back.
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) videoViewHolder.itemLayout.getLayoutParams();
                if (position == items.size() - 1) {
                    params.bottomMargin = DisplayUtils.dpToPx(context, 12);
                } else {
                    params.bottomMargin = DisplayUtils.dpToPx(context, 2);
                }
                videoViewHolder.itemLayout.setLayoutParams(params);
                // Checkbox visibility follows the edit mode and its state follows the bean, so a
                // recycled view shows the right state.
                if (isEditMode) videoViewHolder.checkBox.setVisibility(View.VISIBLE);
                else videoViewHolder.checkBox.setVisibility(View.GONE);
                if (videoInfoBean.isSelect()) videoViewHolder.checkBox.setSelected(true);
                else videoViewHolder.checkBox.setSelected(false);
                // Shows the part of the creation time after the first space.
                videoViewHolder.dateText.setText(videoInfoBean.getVideoFile().getCreateTime().split(" ")[1]);
                videoViewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        if (isEditMode) {
                            toggleSelect((VideoViewHolder) holder, videoInfoBean);
                        } else {
                            Message message = handler.obtainMessage();
                            message.obj = videoInfoBean;
                            message.what = 111;
                            handler.sendMessage(message);
                        }
                    }
                });
                // The thumbnail is loaded by Glide from the file's icon path, center-cropped with
                // a placeholder and full disk caching; a missing file shows the default thumbnail.
                File file = new File(videoInfoBean.getVideoFile().getIconName());
                if (file.exists()) {
                    RequestOptions options = new RequestOptions().centerCrop().placeholder(R.mipmap.icon_default_thumb).priority(Priority.HIGH).diskCacheStrategy(DiskCacheStrategy.ALL);
                    RequestBuilder<Drawable> load = Glide.with(context).load(file);
                    load.apply(options);
                    load.into(videoViewHolder.thumbnail);
                } else videoViewHolder.thumbnail.setImageResource(R.mipmap.icon_default_thumb);
            }
        }
    }

    public interface OnSelectCountListener {
        void onCountChanged(int count);
    }
}
