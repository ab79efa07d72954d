package com.selvavan.escort.avs.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selvavan.escort.avs.R;
import com.selvavan.escort.avs.bean.CloudVideoInfoBean;
import com.taltavik.rvs.streamer.Media;
import com.taltavik.rvs.streamer.Streamer;
import com.taltavik.rvs.streamer.bean.CloudFileInfo;
import com.taltavik.rvs.streamer.bean.CloudFileStatus;
import com.taltavik.rvs.streamer.callback.CloudFileIconCallback;
import com.taltavik.rvs.streamer.constant.RvsError;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The grid of a day's cloud recordings under hour headers (a header spans the row). A tap on a
 * recording posts message 101 with its bean to the handler; in edit mode a tap selects it instead.
 * Thumbnails come from Media.getFileIcon and are cached by eid.
 */
public class CloudVideoAdapter extends BaseAdapter implements CloudFileIconCallback {

    public interface SelectListener {
        void onSelectCountChanged(int count);
    }

    /** Headers (hour set, no file) and recordings, in time order. */
    public List<CloudVideoInfoBean> items = new ArrayList<>();
    public List<CloudVideoInfoBean> headers = new ArrayList<>();
    public List<CloudVideoInfoBean> selectedFiles = new ArrayList<>();
    /** The headers whose recordings are all selected. */
    public List<CloudVideoInfoBean> selectedHeaders = new ArrayList<>();

    private final RecyclerView recyclerView;
    private final long cid;
    private final Handler handler;
    private final Media media;
    private final LruCache<String, Bitmap> icons = new LruCache<>(64);
    private final Set<String> requested = new HashSet<>();
    private SelectListener selectListener;
    private boolean editMode;

    public CloudVideoAdapter(Context context, RecyclerView recyclerView, GridLayoutManager manager, long cid, Handler handler) {
        super(context);
        this.recyclerView = recyclerView;
        this.cid = cid;
        this.handler = handler;
        media = Streamer.getStreamer().getMedia();
        media.setCloudFileIconCallback(this);
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.item_cloud_video;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(View itemView) {
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ViewHolder holder = (ViewHolder) viewHolder;
        final CloudVideoInfoBean bean = items.get(position);
        boolean header = bean.getCloudFileInfo() == null;
        holder.hour.setVisibility(header ? View.VISIBLE : View.GONE);
        holder.cell.setVisibility(header ? View.GONE : View.VISIBLE);
        if (header) {
            holder.hour.setText(bean.getHour());
            return;
        }
        CloudFileInfo file = bean.getCloudFileInfo();
        holder.thumb.setTag(file.getEid());
        Bitmap icon = icons.get(file.getEid());
        if (icon != null) {
            holder.thumb.setImageBitmap(icon);
        } else {
            holder.thumb.setImageResource(R.mipmap.ic_local_video);
            if (requested.add(file.getEid())) {
                media.getFileIcon(cid, file.getEid(), file.getRecordType(), 0, file.getCreateTime(), file.getVersion());
            }
        }
        holder.check.setVisibility(editMode ? View.VISIBLE : View.GONE);
        holder.check.setSelected(bean.isSelect());
        holder.cell.setOnClickListener(v -> {
            if (!editMode) {
                handler.obtainMessage(101, bean).sendToTarget();
                return;
            }
            bean.setSelect(!bean.isSelect());
            if (bean.isSelect()) {
                selectedFiles.add(bean);
            } else {
                selectedFiles.remove(bean);
            }
            notifyDataChanged();
            if (selectListener != null) {
                selectListener.onSelectCountChanged(selectedFiles.size());
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /** Shows a page of recordings: refresh replaces what is shown, otherwise the page is added. */
    public void setData(List<CloudFileInfo> files, boolean refresh) {
        if (refresh) {
            clearSelection();
            items.clear();
        }
        String lastHour = null;
        for (CloudVideoInfoBean bean : items) {
            if (bean.getHour() != null) {
                lastHour = bean.getHour();
            }
        }
        for (CloudFileInfo file : files) {
            // createTime is yyyyMMddHHmmss
            int hour = Integer.parseInt(file.getCreateTime().substring(8, 10));
            String label = String.format("%02d:00 -- %02d:00", hour, hour + 1);
            if (!label.equals(lastHour)) {
                CloudVideoInfoBean header = new CloudVideoInfoBean();
                header.setHour(label);
                items.add(header);
                lastHour = label;
            }
            CloudVideoInfoBean bean = new CloudVideoInfoBean();
            bean.setCloudFileInfo(file);
            items.add(bean);
        }
        notifyDataChanged();
    }

    public void setSelectListener(SelectListener listener) {
        selectListener = listener;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        if (!editMode) {
            clearSelection();
        }
        notifyDataChanged();
    }

    public void setSelectAll(boolean all) {
        selectedFiles.clear();
        for (CloudVideoInfoBean bean : items) {
            if (bean.getCloudFileInfo() != null) {
                bean.setSelect(all);
                if (all) {
                    selectedFiles.add(bean);
                }
            }
        }
        notifyDataChanged();
    }

    public void clearSelection() {
        for (CloudVideoInfoBean bean : items) {
            bean.setSelect(false);
        }
        selectedFiles.clear();
        selectedHeaders.clear();
    }

    public void clearData() {
        items.clear();
        notifyDataChanged();
    }

    /** Works out the headers and the fully selected ones from items, then redraws. */
    @Override
    public void notifyDataChanged() {
        headers.clear();
        selectedHeaders.clear();
        CloudVideoInfoBean header = null;
        boolean allSelected = false;
        for (CloudVideoInfoBean bean : items) {
            if (bean.getCloudFileInfo() == null) {
                if (header != null && allSelected) {
                    selectedHeaders.add(header);
                }
                header = bean;
                headers.add(bean);
                allSelected = true;
            } else {
                allSelected &= bean.isSelect();
            }
        }
        if (header != null && allSelected) {
            selectedHeaders.add(header);
        }
        super.notifyDataChanged();
    }

    public void release() {
        media.setCloudFileIconCallback(null);
        icons.evictAll();
    }

    @Override
    public void onRecvCloudFileIcon(long cid, long fileId, String eId, byte[] icon, CloudFileStatus status, RvsError error) {
        if (icon == null || icon.length == 0) {
            return;
        }
        Bitmap bitmap = BitmapFactory.decodeByteArray(icon, 0, icon.length);
        if (bitmap == null) {
            return;
        }
        icons.put(eId, bitmap);
        ImageView view = recyclerView.findViewWithTag(eId);
        if (view != null) {
            view.setImageBitmap(bitmap);
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView hour;
        final View cell;
        final ImageView thumb;
        final ImageView check;

        ViewHolder(View view) {
            super(view);
            hour = view.findViewById(R.id.cloud_hour);
            cell = view.findViewById(R.id.cloud_cell);
            thumb = view.findViewById(R.id.cloud_thumb);
            check = view.findViewById(R.id.cloud_check);
        }
    }
}
