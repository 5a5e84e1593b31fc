package com.norritia.missport.imagepager;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.norritia.missport.commen.MissGlobal;
import com.norritia.missport.oss.OSSCaller;

import java.util.ArrayList;

/**
 * Pages through a share's pictures, from extras "imageNames" (remote names without ".jpg") and
 * "currentIndex"; a picture not yet on disk is downloaded first.
 */
public class ImagePagerActivity extends Activity {
	private ArrayList<String> imageNames;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		imageNames = getIntent().getStringArrayListExtra("imageNames");
		if (imageNames == null) {
			imageNames = new ArrayList<String>();
		}
		ViewPager pager = new ViewPager(this);
		pager.setAdapter(new ImagePagerAdapter());
		pager.setCurrentItem(getIntent().getIntExtra("currentIndex", 0));
		setContentView(pager);
	}

	private final class ImagePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return imageNames.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object obj) {
			return view == obj;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			final ImageView img = new ImageView(ImagePagerActivity.this);
			img.setScaleType(ImageView.ScaleType.FIT_CENTER);
			final String filename = MissGlobal.getPicPath() + imageNames.get(position) + ".jpg";
			if (MissGlobal.fileExists(filename)) {
				img.setImageURI(Uri.parse(filename));
			} else {
				OSSCaller.getOssData(ImagePagerActivity.this, imageNames.get(position), new Handler() {
					@Override
					public void handleMessage(Message msg) {
						if (MissGlobal.fileExists(filename))
							img.setImageURI(Uri.parse(filename));
					}
				});
			}
			container.addView(img);
			return img;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object obj) {
			container.removeView((View) obj);
		}
	}
}
