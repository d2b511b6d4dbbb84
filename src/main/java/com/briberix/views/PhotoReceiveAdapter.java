/*
 * Shows a list of PhotoInfo entries as a RecyclerView strip of thumbnails, each with a flag image
 * that is visible only for selected entries. The list is shared with the caller. cancelChoose,
 * setSelected and addItem each change it and then notify the RecyclerView of exactly that change,
 * so any other change to the list needs its own matching notify. Thumbnail clicks are passed on to
 * an AdapterView-style listener.
 */
package com.briberix.views;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.briberix.R;
import com.briberix.config.PhotoInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * The thumbnail strip of the receive screen. It works on the caller's list, so an item added here
 * is in the caller's list too.
 */
public class PhotoReceiveAdapter extends RecyclerView.Adapter<PhotoReceiveAdapter.ViewHolder> {
	private final List<PhotoInfo> infos;
	private final LayoutInflater inflater;
	private final DisplayImageOptions options;
	private AdapterView.OnItemClickListener listener;

	public PhotoReceiveAdapter(List<PhotoInfo> infos, Context context) {
		this.infos = infos;
		inflater = LayoutInflater.from(context);
		// The loading and the failed states both show img_default, and downloaded thumbnails are
		// cached on disk.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.img_default)
				.showImageOnFail(R.drawable.img_default).cacheOnDisk(true).build();
	}

	/**
	 * The listener gets no AdapterView: parent is null, and position and id are the item's index.
	 */
	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		this.listener = listener;
	}

	public void cancelChoose() {
		for (PhotoInfo info : infos) {
			info.isSelected = false;
		}
		notifyDataSetChanged();
	}

	/**
	 * Out-of-range positions are ignored. Selecting one item does not clear the others, so several
	 * flags can show until cancelChoose runs.
	 */
	public void setSelected(int position) {
		if (position >= 0 && position < infos.size()) {
			infos.get(position).isSelected = true;
			notifyItemChanged(position);
		}
	}

	public void addItem(PhotoInfo info, int position) {
		// position must lie in 0..size, or List.add throws; position 0 puts the new photo first.
		infos.add(position, info);
		notifyItemInserted(position);
	}

	@Override
	public int getItemCount() {
		// A null list counts as empty, so the RecyclerView binds nothing.
		return infos == null ? 0 : infos.size();
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new ViewHolder(inflater.inflate(R.layout.one_receive_photo, parent, false));
	}

	@Override
	public void onBindViewHolder(final ViewHolder holder, int position) {
		PhotoInfo info = infos.get(position);
		ImageLoader.getInstance().displayImage(info.thumUrl, holder.image, options);
		holder.flag.setVisibility(info.isSelected ? View.VISIBLE : View.INVISIBLE);
		// The index is read when the click happens, not when the view is bound. addItem shifts
		// existing items without rebinding them, and NO_POSITION (layout pending or item removed)
		// is skipped.
		holder.image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int index = holder.getAdapterPosition();
				if (listener != null && index != RecyclerView.NO_POSITION) {
					listener.onItemClick(null, v, index, index);
				}
			}
		});
	}

	static class ViewHolder extends RecyclerView.ViewHolder {
		final ImageView image;
		final ImageView flag;

		ViewHolder(View itemView) {
			super(itemView);
			image = itemView.findViewById(R.id.receive_view);
			flag = itemView.findViewById(R.id.receive_flag);
		}
	}
}
