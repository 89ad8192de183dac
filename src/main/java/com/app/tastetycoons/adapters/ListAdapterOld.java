/*
 * Older BaseAdapter for a ListView of dishes that shows only each dish's name and thumbnail,
 * reusing row views through a View_holder stored as the view's tag. setList replaces the whole
 * contents and refreshes the list; images load through HomeActivity's shared image loader and fade
 * in only the first time each URI loads.
 */
package com.app.tastetycoons.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.tastetycoons.model.Dish;
import com.app.tastetycoons.recipereel.HomeActivity;
import com.app.tastetycoons.recipereel.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

	public class ListAdapterOld extends BaseAdapter {

	Context mcontext;
	List<Dish> list;
	List<Integer> filterList;
	DisplayImageOptions options;

    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();


    public ListAdapterOld(Context context) {
		this.mcontext = context;
		list = new ArrayList<Dish>();
		// Shows the launcher icon as stub and for empty URIs, caching images in memory and on
		// disk.
		options = new DisplayImageOptions.Builder()
			.showStubImage(R.mipmap.ic_launcher)
			.cacheInMemory(true).showImageForEmptyUri(R.mipmap.ic_launcher)
			.cacheOnDisk(true).build();
	}

	public void setList(List<Dish> _list) {
		list.clear();
		list.addAll(_list);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Dish getItem(int i) {
		return list.get(i);
	}

	@Override
	public long getItemId(int i) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int _position, View convertView, ViewGroup parent) {

		View_holder holder;

		// Inflates and looks up views only when no recycled view is passed in; otherwise the
		// holder saved as the tag is reused.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) mcontext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.list_item, null);
			holder = new View_holder();
			holder.txt_name = (TextView) convertView
					.findViewById(R.id.txt_dish);
			holder.image = (ImageView) convertView
					.findViewById(R.id.img_dish);
			convertView.setTag(holder);
		} else {
			holder = (View_holder) convertView.getTag();
		}

		holder.txt_name.setText(getItem(_position)
				.getName());

        // Uses the dish's thumbnail URL directly, rather than building one from url as ListAdapter
        // does.
        HomeActivity.imageLoader.displayImage(getItem(_position).getTumbnailURL(),
                holder.image, options, animateFirstListener);

        return convertView;
    }

    static class View_holder {
		ImageView image;
        TextView txt_name;
    }

    /**
     * Same fade-once rule as in ListAdapter, but with its own static URI list.
     */
    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }
    }
}
