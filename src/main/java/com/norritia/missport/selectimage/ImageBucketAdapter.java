package com.norritia.missport.selectimage;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norritia.missport.R;
import com.norritia.missport.image.BuddyImageUtils;

import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * One cell per album: its first picture, its name and how many pictures it holds.
 */
public class ImageBucketAdapter extends BaseAdapter {
	private Activity act;
	private List<ImageBucket> dataList;

	public ImageBucketAdapter(Activity act, List<ImageBucket> list) {
		this.act = act;
		dataList = list;
	}

	@Override
	public int getCount() {
		return dataList == null ? 0 : dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(act, R.layout.item_image_bucket, null);
		}
		ImageView image = (ImageView) convertView.findViewById(R.id.image);
		TextView name = (TextView) convertView.findViewById(R.id.name);
		TextView count = (TextView) convertView.findViewById(R.id.count);

		ImageBucket bucket = dataList.get(position);
		name.setText(bucket.bucketName);
		count.setText(String.valueOf(bucket.count));
		if (bucket.imageList != null && bucket.imageList.size() > 0) {
			ImageItem first = bucket.imageList.get(0);
			showThumbnail(image, first.thumbnailPath != null ? first.thumbnailPath : first.imagePath);
		} else {
			image.setImageResource(R.drawable.img_send_image);
		}
		return convertView;
	}

	/**
	 * Shows a square cut from the picture once it is decoded on the io thread, unless the view has
	 * been given another picture meanwhile.
	 */
	public static void showThumbnail(final ImageView image, final String path) {
		image.setImageResource(R.drawable.img_send_image);
		image.setTag(path);
		Observable.just(path).map(new Func1<String, Bitmap>() {
			@Override
			public Bitmap call(String path) {
				return BuddyImageUtils.getCenterSquareScaleBitmap(path);
			}
		}).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Bitmap>() {
			@Override
			public void call(Bitmap bmp) {
				if (bmp != null && path.equals(image.getTag())) {
					image.setImageBitmap(bmp);
				}
			}
		});
	}
}
