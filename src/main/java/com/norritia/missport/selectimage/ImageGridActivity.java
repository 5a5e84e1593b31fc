/*
 * Lets the user tick images in one album and passes the choice on to editing. The album's images
 * arrive as a serialized list from ImageBucketActivity. ImageGridAdapter renders them and holds
 * the current selection in its map. It is also given mHandler, which turns what 0 into a "select
 * at most 9 pictures" toast and what 1 into a "choose pictures wider than 240" toast. On Done, the
 * selected paths are added to BimpCollection up to ImageGridAdapter.MAX_COUNT, and
 * ImageProcessActivity is started.
 */
package com.norritia.missport.selectimage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norritia.missport.R;
import com.norritia.missport.share.ImageProcessActivity;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class ImageGridActivity extends Activity {
	Handler mHandler = new ShowMessageHandler(this);
	ImageGridAdapter adapter;
	AlbumHelper helper;
	List<ImageItem> dataList;
	GridView gridView;
	private TextView txtCompleted;

	/**
	 * Static and holding the activity explicitly, so it shows toasts in that activity's context.
	 * Unknown codes are ignored.
	 */
	private static final class ShowMessageHandler extends Handler {
		ImageGridActivity imageGridActivity;
		ShowMessageHandler(ImageGridActivity imageGridActivity){
			this.imageGridActivity = imageGridActivity;
		}
		
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 0:
                Toast.makeText(imageGridActivity, "最多选择9张图片", Toast.LENGTH_LONG).show();
                break;
            case 1:
                Toast.makeText(imageGridActivity, "请选择宽度大于240的图片", Toast.LENGTH_LONG).show();
                break;
            default:
                break;
            }
        }
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_image_grid);
		helper = AlbumHelper.getHelper();
		helper.init(getApplicationContext());

		// Unchecked cast. The extra must be the List<ImageItem> that ImageBucketActivity put under
		// EXTRA_IMAGE_LIST.
		dataList = (List<ImageItem>) getIntent().getSerializableExtra(ImageBucketActivity.EXTRA_IMAGE_LIST);

		initView();
	}

	private void initView() {
		RelativeLayout layBack = (RelativeLayout) findViewById(R.id.layLeft);
        final TextView txtLeft = (TextView) findViewById(R.id.txtLeft);
        layBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				txtLeft.performClick();
				ImageGridActivity.this.finish();
			}
		});

		RelativeLayout layCompleted = (RelativeLayout) findViewById(R.id.layRight);
		txtCompleted = (TextView) findViewById(R.id.txtRight);

        layCompleted.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doFinish();
			}
		});
		
		gridView = (GridView) findViewById(R.id.gridview);
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		adapter = new ImageGridAdapter(ImageGridActivity.this, dataList, mHandler);
		gridView.setAdapter(adapter);
		adapter.setTextCallback(new ImageGridAdapter.TextCallback() {
			public void onListen(int count) {
				// The label counts images already in BimpCollection plus the adapter's count. For
				// example, 2 kept and 3 ticked shows "完成(5)", while 0 shows plain "完成".
				int ct = BimpCollection.count() + count;
				String text = "完成";
				if (ct > 0) {
					text += "(" + ct + ")";
				}
				txtCompleted.setText(text);
			}
		});

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A tap only redraws the grid; selection itself is not changed here.
				adapter.notifyDataSetChanged();
			}
		});
	}

	private void doFinish() {
        txtCompleted.performClick();
        Collection<String> c = adapter.map.values();
		// The loop stops once BimpCollection reaches MAX_COUNT, so extra ticks are dropped. Paths
		// already present are skipped by addItemWithoutLoading and do not count.
		for (Iterator<String> it = c.iterator(); it.hasNext() && BimpCollection.count() < ImageGridAdapter.MAX_COUNT;) {
			BimpCollection.addItemWithoutLoading(it.next());
		}
		// The check uses the collection's total, so earlier picks alone are enough to continue.
		// Only an empty collection shows the "please select pictures" toast.
		if (BimpCollection.count() > 0) {
			Intent intent = new Intent(ImageGridActivity.this,ImageProcessActivity.class);
			startActivity(intent);
			finish();
		} else {
			Toast.makeText(ImageGridActivity.this, "请选择图片", Toast.LENGTH_SHORT).show();
		}
	}
}
