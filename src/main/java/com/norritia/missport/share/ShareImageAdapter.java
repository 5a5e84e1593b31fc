/*
 * Grid adapter that shows a square preview of each picture in BimpCollection, followed by an
 * add-picture cell while fewer than ImageGridAdapter.MAX_COUNT are selected. Previews are decoded
 * on an io thread and applied on the main thread only if the cell still shows the same file.
 */
package com.norritia.missport.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.norritia.missport.R;
import com.norritia.missport.image.BuddyImageUtils;
import com.norritia.missport.selectimage.BimpCollection;
import com.norritia.missport.selectimage.ImageGridAdapter;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class ShareImageAdapter extends BaseAdapter {

	private LayoutInflater mInflater;

	public ShareImageAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// One extra cell for the add button while below the limit; e.g. 3 pictures give 4 cells,
		// and at the limit the count equals the number of pictures.
		return BimpCollection.count() < ImageGridAdapter.MAX_COUNT ? BimpCollection.count() + 1 : BimpCollection.count();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View retView = null;
		ImageView imageview = null;
		if (convertView == null) {
			retView = mInflater.inflate(R.layout.listitem_image_process_thumb, null);
			imageview = (ImageView) retView.findViewById(R.id.image);
			// Recycled cells keep their ImageView in a holder from MatrixImageFilterAdapter, found
			// again through the view's tag.
			MatrixImageFilterAdapter.ViewHodler vh = new MatrixImageFilterAdapter.ViewHodler();
			vh.imageView = imageview;
			retView.setTag(vh);
		} else {
			retView = convertView;
			MatrixImageFilterAdapter.ViewHodler vh = (MatrixImageFilterAdapter.ViewHodler) convertView.getTag();
			imageview = vh.imageView;
		}

		// The last cell is the add button only while below the limit; its tag is cleared so a
		// decode still pending for this view is not applied.
		if (BimpCollection.count() < ImageGridAdapter.MAX_COUNT && position == getCount() - 1) {
			imageview.setImageResource(R.drawable.icon_addpic_unfocused);
			imageview.setTag(null);
		} else {
			// A placeholder shows until the decoded square bitmap arrives.
			imageview.setImageResource(R.drawable.img_send_image);
			final String filepath = BimpCollection.getItem(position).originalFilePath;
			final ImageView view = imageview;
			// The view is tagged with its picture, so a decode that ends after the view was reused
			// for another cell is dropped.
			view.setTag(filepath);
			Observable.just(filepath)
					.map(new Func1<String, Bitmap>() {
						@Override
						public Bitmap call(String filepath) {
							return BuddyImageUtils.getCenterSquareScaleBitmap(filepath);
						}
					})
					.subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(new Action1<Bitmap>() {
						@Override
						public void call(Bitmap bmp) {
							if (filepath.equals(view.getTag())) {
								view.setImageBitmap(bmp);
							}
						}
					});
		}

		return retView;
	}
}
