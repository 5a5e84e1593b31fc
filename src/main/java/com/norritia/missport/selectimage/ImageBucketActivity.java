/*
 * Lists the device's photo albums in a grid. A tap opens ImageGridActivity with that album's image
 * list and closes this screen. Album data comes from AlbumHelper, which is initialised with this
 * activity before initData. initData must run before initView because the adapter is built from
 * dataList.
 */
package com.norritia.missport.selectimage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norritia.missport.R;

import java.io.Serializable;
import java.util.List;

public class ImageBucketActivity extends Activity {
	public static final String EXTRA_IMAGE_LIST = "imagelist";
	private List<ImageBucket> dataList;
	private GridView gridView;
	private ImageBucketAdapter adapter;// 自定义的适配器
	private AlbumHelper helper;
	public static Bitmap addPicBitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_image_bucket);

        helper = AlbumHelper.getHelper();
        helper.init(this);

		initData();
		initView();
	}

	private void initView() {
        RelativeLayout layBack = (RelativeLayout) findViewById(R.id.layLeft);
        final TextView txtLeft = (TextView) findViewById(R.id.txtLeft);
        layBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Fires the back label's own click handling before closing.
				txtLeft.performClick();
				ImageBucketActivity.this.finish();
			}
		});
		
		gridView = (GridView) findViewById(R.id.gridview);
		adapter = new ImageBucketAdapter(ImageBucketActivity.this, dataList);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				Intent intent = new Intent(ImageBucketActivity.this, ImageGridActivity.class);
				// The list is passed as Serializable. ImageGridActivity reads it back under the
				// same EXTRA_IMAGE_LIST key.
				intent.putExtra(EXTRA_IMAGE_LIST, (Serializable) dataList.get(position).imageList);
				startActivity(intent);
				finish();
			}
		});
	}

	private void initData() {
		// The false argument is passed through to AlbumHelper as given.
		dataList = helper.getImagesBucketList(false);
		// addPicBitmap is static and is replaced on every onCreate.
		addPicBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.icon_addpic_unfocused);
	}
}
