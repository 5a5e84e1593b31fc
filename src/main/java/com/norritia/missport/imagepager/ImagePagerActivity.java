/*
 * Full-screen pager over share image names: each page either shows the local JPEG at once or
 * starts an OSS download and shows the file when its DownloadImageHandler receives the result. The
 * indicator text follows the selected page as position plus one over the total.
 */
package com.norritia.missport.imagepager;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norritia.missport.R;
import com.norritia.missport.commen.MissGlobal;
import com.norritia.missport.image.BuddyImageUtils;
import com.norritia.missport.oss.OSSCaller;

import java.util.ArrayList;

/**
 * 全屏查看分享的大图，左右滑动切换.
 * <p>
 * extra "imageNames" 为图片名（share-用户-时间-序号-detail），"currentIndex" 为先显示的下标。
 * 本地没有的图片从 OSS 下载到图片目录后再显示.
 * </p>
 */
public class ImagePagerActivity extends Activity {
	private ViewPager pager;
	private TextView indicator;
	private ArrayList<String> imageNames;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_detail_pager);
		// A missing extra becomes an empty list so the adapter count and the indicator still work.
		imageNames = (ArrayList<String>) getIntent().getSerializableExtra("imageNames");
		if (imageNames == null)
			imageNames = new ArrayList<String>();
		int currentIndex = getIntent().getIntExtra("currentIndex", 0);

		pager = (ViewPager) findViewById(R.id.pager);
		indicator = (TextView) findViewById(R.id.indicator);
		pager.setAdapter(new ImagePagerAdapter());
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				updateIndicator(position);
			}
		});
		pager.setCurrentItem(currentIndex);
		// Setting the starting item does not fire onPageSelected when it is already the current
		// item, as with 0, so the indicator is set directly once.
		updateIndicator(pager.getCurrentItem());
	}

	private void updateIndicator(int position) {
		// Receives the 1-based position and the total, e.g. the third of five images passes 3 and
		// 5 into viewpager_indicator.
		indicator.setText(getString(R.string.viewpager_indicator, position + 1, imageNames.size()));
	}

	/** 显示本地图片，成功返回 true. */
	private static boolean showImage(ImageView image, String fileName) {
		if (!MissGlobal.fileExists(fileName))
			return false;
		// 720 bounds the longest side, so full-screen pages never decode the original size.
		Bitmap bitmap = BuddyImageUtils.getCompressBitmapFromFile(fileName, 720);
		if (bitmap == null)
			return false;
		image.setImageBitmap(bitmap);
		return true;
	}

	/** 图片下载完成后显示到它的页面上. */
	private static final class DownloadImageHandler extends Handler {
		/**
		 * Holds the page it was created for, so a finished download updates that page even after
		 * the user has swiped on.
		 */
		private View page;
		private String fileName;

		DownloadImageHandler(View page, String fileName) {
			this.page = page;
			this.fileName = fileName;
		}

		@Override
		public void handleMessage(Message msg) {
			// Any other result leaves the image blank; the spinner is hidden in both cases.
			if (msg.what == OSSCaller.DOWNLOAD_SUCCESS)
				showImage((ImageView) page.findViewById(R.id.image), fileName);
			page.findViewById(R.id.loading).setVisibility(View.GONE);
		}
	}

	private class ImagePagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return imageNames.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself as the key, so identity comparison is
			// enough.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View page = LayoutInflater.from(ImagePagerActivity.this).inflate(R.layout.image_detail_fragment, container, false);
			ImageView image = (ImageView) page.findViewById(R.id.image);
			ProgressBar loading = (ProgressBar) page.findViewById(R.id.loading);
			String name = imageNames.get(position);
			// The picture folder plus the name and .jpg; after a successful download the handler
			// reads the file at this same path.
			String fileName = MissGlobal.getPicPath() + name + ".jpg";
			if (showImage(image, fileName)) {
				loading.setVisibility(View.GONE);
			} else {
				// A page destroyed and created again before its download finishes starts another
				// download.
				OSSCaller.getOssData(ImagePagerActivity.this, name, new DownloadImageHandler(page, fileName));
			}
			// The page is added in both branches, and destroyItem removes it when the pager drops
			// it.
			container.addView(page);
			return page;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
