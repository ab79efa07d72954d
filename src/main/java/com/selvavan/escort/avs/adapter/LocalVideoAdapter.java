/*
 * Lists recordings saved on the phone, reusing the cloud item layout and its view ids. A row whose
 * thumbnail file exists on disk is loaded through Glide, centre-cropped, with the video
 * placeholder shown until it arrives; a row without the file shows the placeholder directly. Taps
 * on the thumbnail go to the shared item click listener with the video and its position.
 */
package com.selvavan.escort.avs.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.selvavan.escort.avs.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.taltavik.rvs.streamer.bean.LocalRecordVideoFile;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LocalVideoAdapter extends BaseAdapter {

	private List<LocalRecordVideoFile> videoFiles;

	public LocalVideoAdapter(Context context) {
		super(context);
		videoFiles = new ArrayList<>();
	}

	@Override
	public int getItemLayoutId() {
		// Same layout as the cloud list, so the holder below looks up the same thumb_image and
		// cloud_select_relayout ids.
		return R.layout.cloud_item;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(View itemView) {
		return new LocalVideoViewHolder(itemView);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int pos) {
		if (viewHolder instanceof LocalVideoViewHolder) {

			final LocalRecordVideoFile video = videoFiles.get(pos);
			if (video.isSelect()) {
				((LocalVideoViewHolder) viewHolder).selectLayout.setBackgroundResource(R.drawable.select_bg);
			} else {
				((LocalVideoViewHolder) viewHolder).selectLayout.setBackground(null);
			}

			// getIconName is used as a file path; when nothing is at that path, the else branch
			// falls back to the static icon.
			File file = new File(video.getIconName());
			if (file.exists()) {
				// DiskCacheStrategy.ALL keeps both the source and the transformed result in
				// Glide's disk cache, so rebinding a row after scrolling does not decode the file
				// again.
				RequestOptions requestOptions = new RequestOptions()
						.centerCrop()
						.placeholder(R.mipmap.ic_local_video)
						.priority(Priority.HIGH)
						.diskCacheStrategy(DiskCacheStrategy.ALL);
				RequestBuilder<Drawable> requestBuilder = Glide.with(context).load(file);
				// apply is called on the same builder before into, so the options take effect for
				// this load.
				requestBuilder.apply(requestOptions);
				requestBuilder.into(((LocalVideoViewHolder) viewHolder).thumbImage);
			} else {
				((LocalVideoViewHolder) viewHolder).thumbImage.setImageResource(R.mipmap.ic_local_video);
			}

			((LocalVideoViewHolder) viewHolder).thumbImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (onItemClickListener != null) {
						onItemClickListener.onItemClick(video, pos);
					}
				}
			});
		}
	}

	@Override
	public int getItemCount() {
		return videoFiles.size();
	}

	/**
	 * The list is held by reference; the caller should replace it through this method rather than
	 * change it in place, since only this call refreshes the rows.
	 */
	public void setVideoFiles(List<LocalRecordVideoFile> videoFiles) {
		this.videoFiles = videoFiles;
		notifyDataSetChanged();
	}

	public class LocalVideoViewHolder extends RecyclerView.ViewHolder {

		private final ImageView thumbImage;
		private final RelativeLayout selectLayout;


		public LocalVideoViewHolder(View view) {
			super(view);
			thumbImage = view.findViewById(R.id.thumb_image);
			selectLayout = view.findViewById(R.id.cloud_select_relayout);
		}
	}
}
