/*
 * Shows a device's cloud recordings as thumbnails in a RecyclerView, fetching each thumbnail from
 * the streamer's media service only for rows on screen. setFiles marks a load as pending, and the
 * next onScrolled pass or a return to the idle scroll state calls loadVisibleIcons. That method
 * paints bitmaps already in the LRU cache and asks media.getFileIcon for the rest. Replies arrive
 * in onRecvCloudFileIcon, where each is decoded at reduced size, painted into the view whose tag
 * equals its event id, and cached under that id. The adapter is registered as the icon callback
 * only while the list is idle.
 */
package com.selvavan.escort.avs.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selvavan.escort.avs.R;
import com.taltavik.rvs.streamer.Media;
import com.taltavik.rvs.streamer.Streamer;
import com.taltavik.rvs.streamer.bean.CloudFileInfo;
import com.taltavik.rvs.streamer.bean.CloudFileStatus;
import com.taltavik.rvs.streamer.callback.CloudFileIconCallback;
import com.taltavik.rvs.streamer.constant.RvsError;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

public class CloudFileAdapter extends BaseAdapter implements CloudFileIconCallback {

	//数据
	private List<CloudFileInfo> files;
	private final Media media;
	/**
	 * Device id passed to every getFileIcon request, so all thumbnails come from this one device.
	 */
	private long deviceCid;
	/**
	 * Visible adapter positions, refreshed on every onScrolled call and read when scrolling stops;
	 * both start at 0 before the first scroll callback.
	 */
	private int firstVisible;
	private int lastVisible;
	private int iconWidth;
	private int iconHeight;
	/**
	 * Zero means not yet computed; the first decoded icon fixes it and every later icon reuses the
	 * same factor, whatever its own size.
	 */
	private int sampleSize;//用于图片缩放
	private RecyclerView recyclerView;

	//Bitmap缓存
	private Bitmap placeholderBitmap;
	// Weak, so that the bitmaps shown are held only by their views and the LRU cache.
	private Set<Bitmap> usedBitmaps = Collections.newSetFromMap(new WeakHashMap<Bitmap, Boolean>());
	/**
	 * Maps an event id to its decoded thumbnail; sizes are counted in kilobytes, matching the
	 * budget set in the constructor.
	 */
	private final LruCache<String, Bitmap> iconCache;

	/**
	 * Set by setFiles and cleared after the first onScrolled pass that loads icons, so a new list
	 * gets its thumbnails without a user scroll.
	 */
	private boolean loadPending;

	public CloudFileAdapter(Context context, LinearLayoutManager layoutManager, RecyclerView recyclerView, long deviceCid) {
		super(context);
		files = new ArrayList<>();
		this.recyclerView = recyclerView;
		this.deviceCid = deviceCid;
		// Heap limit in kilobytes, with one eighth given to the cache; a 256 MB heap gives 262144
		// KB and a cache of 32768 KB.
		final int memClass = (int) (Runtime.getRuntime().maxMemory() / 1024);
		final int cacheSize = memClass / 8;
		media = Streamer.getStreamer().getMedia();
		iconCache = new LruCache<String, Bitmap>(cacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				// Bytes per row times rows, in KB; a row of 2560 bytes and 480 rows counts as
				// 1200.
				return bitmap.getRowBytes() * bitmap.getHeight() / 1024;
			}

			@Override
			protected void entryRemoved(boolean evicted, String key, Bitmap oldValue, Bitmap newValue) {
				if (oldValue != null && !oldValue.isRecycled()) {
					Log.i("cache", "recycle bitmap");
				}
			}
		};

		//添加滚动事件监听
		addScrollListener(layoutManager);
	}

	@Override
	public int getItemLayoutId() {
		return R.layout.cloud_item;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(View itemView) {
		return new CloudFileViewHolder(itemView);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int pos) {
		if (viewHolder instanceof CloudFileViewHolder) {

			final CloudFileInfo cloudFileInfo = files.get(pos);
			if (cloudFileInfo.isSelect()) {
				((CloudFileViewHolder) viewHolder).selectLayout.setBackgroundResource(R.drawable.select_bg);
			} else {
				((CloudFileViewHolder) viewHolder).selectLayout.setBackground(null);
			}

			((CloudFileViewHolder) viewHolder).thumbImage.setTag(cloudFileInfo.getEid());
			// The tag lets loadVisibleIcons and onRecvCloudFileIcon find this view again by event
			// id through findViewWithTag after the icon arrives.
			showIcon(cloudFileInfo.getEid(), ((CloudFileViewHolder) viewHolder).thumbImage);

			((CloudFileViewHolder) viewHolder).thumbImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (onItemClickListener != null) {
						onItemClickListener.onItemClick(cloudFileInfo, pos);
					}
				}
			});
		}
	}

	@Override
	public int getItemCount() {
		return files.size();
	}

	public void setFiles(List<CloudFileInfo> files) {
		// Set before notifyDataSetChanged, because the layout pass it starts triggers the
		// onScrolled call that performs the load.
		loadPending = true;
		this.files = files;
		notifyDataSetChanged();
	}

	public class CloudFileViewHolder extends RecyclerView.ViewHolder {

		private final ImageView thumbImage;
		private final RelativeLayout selectLayout;

		public CloudFileViewHolder(View view) {
			super(view);
			thumbImage = view.findViewById(R.id.thumb_image);
			selectLayout = view.findViewById(R.id.cloud_select_relayout);
		}
	}

	private void initIconSize() {
		iconWidth = 640;
		iconHeight = 480;
	}

	/**
	 * Picks the smaller of the rounded height and width ratios, so neither decoded side drops far
	 * below the request; 1920x1080 against 640x480 gives ratios 3 and 2, so 2. Images already
	 * within bounds get 1.
	 */
	private int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		// Raw height and width of image
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;
		if (height > reqHeight || width > reqWidth) {
			final int heightRatio = Math.round((float) height / (float) reqHeight);
			final int widthRatio = Math.round((float) width / (float) reqWidth);
			inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
		}
		return inSampleSize;
	}

	/**
	 * Decodes twice: first only the bounds to size the sample factor, then the pixels. An
	 * out-of-memory error is logged and handled like any other failed decode.
	 */
	private Bitmap decodeSampledBitmap(byte[] iconData, int bias, int reqWidth, int reqHeight) {
		// First decode with inJustDecodeBounds=true to check dimensions
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(iconData, bias, iconData.length, options);

		// Calculate inSampleSize
		if (0 == sampleSize) {
			sampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
		}
		options.inSampleSize = sampleSize;

		// Decode bitmap with inSampleSize set
		options.inJustDecodeBounds = false;
		Bitmap bitmap = null;
		try {
			bitmap = BitmapFactory.decodeByteArray(iconData, bias, iconData.length, options);
		} catch (OutOfMemoryError e) {
			Log.e("bitmap", e.toString());
		}
		if (bitmap == null) {
			// A failed decode returns the shared placeholder, which may be null if showIcon has
			// not run; the placeholder is not cached, so the thumbnail is asked for again.
			bitmap = placeholderBitmap;
		}
		return bitmap;
	}

	/**
	 * Loops over the inclusive range, stopping at the list end. Each cache miss sends a request
	 * whose result comes back through onRecvCloudFileIcon; each hit is painted at once if its view
	 * is still attached.
	 */
	private void loadVisibleIcons(int firstVisible, int lastVisible) {
		if (files == null || files.size() == 0) {
			return;
		}
		for (int i = firstVisible; i <= lastVisible && i < files.size(); i++) {
			CloudFileInfo cloudFileInfo = files.get(i);
			if (cloudFileInfo == null) {
				continue;
			}
			String eId = cloudFileInfo.getEid();
			if (iconCache != null) {
				Bitmap iconBitmap = iconCache.get(eId);
				if (iconBitmap == null) {
					// load icon.
					media.getFileIcon(deviceCid, cloudFileInfo.getEid(),
							cloudFileInfo.getRecordType(), 0,
							cloudFileInfo.getCreateTime(), cloudFileInfo.getVersion());
				}else {
					final RoundedImageView imageView = recyclerView.findViewWithTag(eId);
					if (imageView != null && iconBitmap != null) {
						// update icon.
						imageView.setImageBitmap(iconBitmap);
						usedBitmaps.add(iconBitmap);
					}
				}
			}

		}
	}

	/**
	 * Used at bind time: a cache hit shows the real thumbnail, otherwise the placeholder is
	 * decoded once, kept, and shown until the icon arrives.
	 */
	private void showIcon(String event, final ImageView imageView) {
		Bitmap iconBitmap = iconCache.get(event);
		if (iconBitmap != null) {
			imageView.setImageBitmap(iconBitmap);
			usedBitmaps.add(iconBitmap);
		} else {
			if (placeholderBitmap == null) {
				placeholderBitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_local_video);
			}
			imageView.setImageBitmap(placeholderBitmap);
		}
	}

	/**
	 * Passing null unregisters the adapter, so replies during a scroll are not painted into views
	 * that are being recycled.
	 */
	private void setIconCallback(boolean enable) {
		if (enable) {
			media.setCloudFileIconCallback(this);
		} else {
			media.setCloudFileIconCallback(null);
		}
	}

	private void addScrollListener(final LinearLayoutManager linearLayoutManager) {
		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				// Once scrolling stops, icons are requested for the range last recorded by
				// onScrolled.
				if (newState == RecyclerView.SCROLL_STATE_IDLE) {
					setIconCallback(true);
					loadVisibleIcons(firstVisible, lastVisible);
				} else {
					setIconCallback(false);
				}
			}

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				// RecyclerView also calls onScrolled with zero offsets after a layout, which is
				// how a pending load from setFiles gets visible positions.
				firstVisible = linearLayoutManager.findFirstVisibleItemPosition();
				lastVisible = linearLayoutManager.findLastVisibleItemPosition();

				if (loadPending && files != null) {
					setIconCallback(true);
					loadVisibleIcons(firstVisible, lastVisible);
					loadPending = false;
				}
			}
		});
	}

	//收到云文件缩略图：解码后显示并加入缓存
	@Override
	public void onRecvCloudFileIcon(long deviceCid, long fileId, String eId, byte[] fileIcon,
									CloudFileStatus cloudStatus, RvsError errorCode) {
		// Empty or missing payloads are dropped, leaving the placeholder in place.
		if (fileIcon == null || fileIcon.length == 0) {
			return;
		}
		// Null when the row for this event is off screen; the bitmap is still decoded and cached
		// for when it is bound.
		final RoundedImageView imageView = recyclerView.findViewWithTag(eId);
		if (iconWidth == 0 || iconHeight == 0) {
			initIconSize();
		}
		// The 640x480 target is set lazily on the first reply.
		Bitmap bitmap = decodeSampledBitmap(fileIcon, 0, iconWidth, iconHeight);
		if (imageView != null && bitmap != null) {
			imageView.setImageBitmap(bitmap);
			usedBitmaps.add(bitmap);
		}
		// The placeholder is never cached, and an existing entry is kept, so a repeated reply for
		// the same event does not replace the cached bitmap.
		if (eId != null && bitmap != null && bitmap != placeholderBitmap) {
			if (iconCache.get(eId) == null) {
				iconCache.put(eId, bitmap);
			}
		}
	}
}
