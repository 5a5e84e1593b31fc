/*
 * Offers two ways to add a picture to a new share: the camera, whose result is added to the static
 * BimpCollection before the image editor opens, and the album browser. The camera's output path is
 * saved and restored across recreation, and the inflated view is cached in the fragment and reused
 * each time the view is requested.
 */
package com.norritia.missport.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.easemob.hx.utils.CommonUtils;
import com.norritia.missport.R;
import com.norritia.missport.commen.MissGlobal;
import com.norritia.missport.selectimage.BimpCollection;
import com.norritia.missport.selectimage.ImageBucketActivity;
import com.norritia.missport.selectimage.ImageGridAdapter;

import java.io.File;

public class ShareFragment extends Fragment {
	public static final int REQUEST_CODE_CAMERA = 18;
	private ImageView imgTakePhoto, imgSelectImage;

	private View contentView;

	private String photoOutputURI;

	private ShareFragment self;

	private void initView() {
		imgTakePhoto = (ImageView) contentView.findViewById(R.id.imgTakePhoto);
		imgTakePhoto.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectPicFromCamera();
			}
		});

		imgSelectImage = (ImageView) contentView.findViewById(R.id.imgSelectImage);
		imgSelectImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), ImageBucketActivity.class));
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// As in ShareActivity: a missing path or file returns early, and a full collection skips
		// adding but still opens the editor.
		if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_CAMERA) {
			if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				Log.i("TestFile", "SD card is not avaiable/writeable right now.");
			} else {
				if (photoOutputURI != null) {
					File f = new File(photoOutputURI);
					if (f.exists()) {
						if (BimpCollection.count() < ImageGridAdapter.MAX_COUNT) {
							BimpCollection.addItem(photoOutputURI);
							BimpCollection.setCurrentEditingIndex(BimpCollection.count() - 1);
						}
					} else {
						return;
					}
				} else {
					return;
				}

				Intent intent = new Intent(getActivity(), ImageProcessActivity.class);
				
				startActivity(intent);
			}
			
		}
	}

	/**
	 * Joins the take-photo directory, the user id and the current millis with no separator between
	 * id and time; e.g. user 42 at 1700 gives ".../421700.jpeg".
	 */
	public static String createANewPhotoFileName(Context context) {
		File filePath = ShareUtils.getTakePhotoPath();
		return filePath.toString() + "/" + MissGlobal.getLoginUserID(context) + System.currentTimeMillis() + ".jpeg";
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// Inflated and wired once; later calls reuse the view, so listeners are not set twice.
		if (contentView == null) {
			contentView = inflater.inflate(R.layout.fragment_share, null);
			initView();
		}

		// 缓存的contentView需要判断是否已经被加过parent，
		// 如果有parent需要从parent删除，要不然会发生这个contentView已经有parent的错误。
		ViewGroup parent = (ViewGroup) contentView.getParent();
		if (parent != null) {
			parent.removeView(contentView);
		}

		// The camera's output path comes back after the host was recreated while the camera ran.
		if (savedInstanceState != null) {
			photoOutputURI = savedInstanceState.getString("photoOutputURI");
		}

		self = this;
		return contentView;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("photoOutputURI", photoOutputURI);
	}

	public void selectPicFromCamera() {
		// Reset first, so a missing SD card leaves the path null and a later result returns early.
		photoOutputURI = null;
		if (!CommonUtils.isExitsSdcard()) {
			String noSdCard = getResources().getString(R.string.sd_card_does_not_exist);
			Toast.makeText(getActivity(), noSdCard, Toast.LENGTH_SHORT).show();
			return;
		}
		String fileName = createANewPhotoFileName(getActivity());
		photoOutputURI = fileName;
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// 指定调用相机拍照后照片的存储路径
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(fileName)));
		// Requesting through the fragment delivers the result to this fragment's onActivityResult.
		self.startActivityForResult(intent, REQUEST_CODE_CAMERA);
	}

}
