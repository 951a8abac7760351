/*
 * Binds a list of gallery images to rows that show each image's base name and a placeholder icon,
 * which the injected album decorator picks using the grid-item thumbnail size. The constructor
 * injects these dependencies, so they are set before getView runs.
 */
package com.belnonex.hidrive.adapters;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.google.inject.Inject;
import com.belnonex.hidrive.R;
import com.belnonex.hidrive.core.ui.stylized.StylizedTextView;
import com.belnonex.hidrive.core.utils.thumbnails.GridItem;
import com.belnonex.hidrive.core.utils.thumbnails.ThumbnailSize;
import com.belnonex.hidrive.dal.decor.IAlbumDecorator;
import com.belnonex.hidrive.db.dal.GalleryImage;

import java.util.List;

import roboguice.RoboGuice;

public class DeleteAlbumImagesAdapter extends ArrayAdapter<GalleryImage> {

	@Inject
	private IAlbumDecorator albumDecorator;
	@Inject
	@GridItem
	private ThumbnailSize thumbnailSize;

	public DeleteAlbumImagesAdapter(Context context, List<GalleryImage> items) {
		// Resource id 0 is passed because getView inflates its own row layout instead of using the
		// ArrayAdapter default.
		super(context, 0, items);
		RoboGuice.getInjector(context).injectMembersWithoutViews(this);
	}

	@NonNull
	@Override
	public View getView(int position, View convertView, @NonNull ViewGroup parent) {
		View view = convertView;
		// A recycled row keeps its inflated layout, and only its text and icon are reset below.
		if (view == null) {
			view = LayoutInflater.from(getContext()).inflate(R.layout.view_delete_files_item,
					parent, false);
		}
		final GalleryImage image = getItem(position);
		final StylizedTextView textView = view.findViewById(R.id.stvDeleteFileName);
        textView.setText(image.getBaseName());
        final ImageView imageView = view.findViewById(R.id.ivFileIcon);
        // Only the placeholder resource is set here, not a loaded thumbnail.
        imageView.setImageResource(albumDecorator.getImageResourceForAlbumImage(image, thumbnailSize.getWidth(),
                thumbnailSize.getHeight()).getPlaceholderResourceId());
		return view;
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		// A null observer is ignored instead of being passed to the superclass.
		if (observer != null) {
			super.unregisterDataSetObserver(observer);
		}
	}
}
