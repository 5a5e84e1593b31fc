/*
 * Lets the user edit the pictures held in the static BimpCollection, with a thumbnail strip backed
 * by ShareImageAdapter, a large preview, and a strip of color-matrix filters. Every change of
 * picture goes through showBitmap. It stores the index as the current editing index, loads that
 * item's processed bitmap on an io thread, and shows it on the main thread only if the index is
 * still current. A filter tap decodes the current item's original file, runs
 * ProcessImageWithMatrixTask, and saves the result under the index read at tap time. A camera
 * photo's path is kept in photoOutputURI across recreation and is appended to the collection in
 * onActivityResult.
 */
package com.norritia.missport.share;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.hx.utils.CommonUtils;
import com.norritia.missport.R;
import com.norritia.missport.image.BuddyImageUtils;
import com.norritia.missport.selectimage.BimpCollection;
import com.norritia.missport.selectimage.ImageBucketActivity;
import com.norritia.missport.selectimage.ImageGridAdapter;
import com.norritia.missport.widget.HorizontalListView;

import java.io.File;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class ImageProcessActivity extends Activity {

    /**
     * Request codes matched in onActivityResult; CAMERA and IMAGE_CROP_ACTIVITY are the two
     * started from this screen.
     */
    public static final int REQUEST_CODE_CAMERA = 18;
    public static final int REQUEST_CODE_GETIMAGE_BYCROP = 5;
    public static final int IMAGE_CROP_ACTIVITY = 1;
    public static final String INPUT_IMAGE_PATHS = "pics";

    private HorizontalListView galPics;
    private HorizontalListView galFilters;

    private ImageView imgPic;
    private TextView txtCut;
    private TextView txtFilter;
    private ShareImageAdapter imageAdapter;
    /**
     * Used only as the anchor view for showAtLocation when the add-picture popup opens.
     */
    private LinearLayout laySelectImagePopupwindow;
    private PopupWindow popupWindow;
    /**
     * Holds a plain file path for the camera to write to, not a URI string. It is reset to null at
     * the start of each capture, and onActivityResult adds it only if that file exists.
     */
    private String photoOutputURI;

    private void initView() {
        final RelativeLayout layBack = (RelativeLayout) this.findViewById(R.id.layLeft);
        final TextView txtLeft = (TextView) this.findViewById(R.id.txtLeft);
        layBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Also fires the inner label's own click handling before the confirmation dialog
                // opens.
                txtLeft.performClick();
                AlertDialog dlg = new AlertDialog.Builder(ImageProcessActivity.this).setTitle("提示")
                        .setMessage("确定要退出编辑吗？")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Discards the whole shared selection before closing, so the next
                                // editing session starts from an empty collection.
                                BimpCollection.clear();
                                ImageProcessActivity.this.finish();
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                        .create();
                // Touching outside closes the dialog like the cancel button, and the selection is
                // kept.
                dlg.setCanceledOnTouchOutside(true);
                dlg.show();
            }
        });
        RelativeLayout layNext = (RelativeLayout) this.findViewById(R.id.layRight);
        final TextView txtRight = (TextView) this.findViewById(R.id.txtRight);
        layNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                txtRight.performClick();
                // No extras are passed; the pictures stay in BimpCollection and this screen stays
                // on the back stack.
                Intent intent = new Intent(ImageProcessActivity.this, ShareActivity.class);
                startActivity(intent);
            }
        });

        imgPic = (ImageView) findViewById(R.id.imgPic);
        galFilters = (HorizontalListView) findViewById(R.id.galFilters);
        galPics = (HorizontalListView) findViewById(R.id.galPics);
        galPics.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The adapter's last item opens the add popup only while the collection holds
                // fewer than MAX_COUNT pictures. Once MAX_COUNT is reached, tapping it previews it
                // like any other item.
                if (position == imageAdapter.getCount() - 1 && BimpCollection.count() < ImageGridAdapter.MAX_COUNT) {
                    popupWindow.showAtLocation(laySelectImagePopupwindow, Gravity.BOTTOM, 0, 0);
                } else {
                    showBitmap(position);
                }
            }
        });
        txtCut = (TextView) findViewById(R.id.txtCut);
        txtCut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intentCrop = new Intent(ImageProcessActivity.this, ImageCropActivity.class);
                // The crop screen gets the current index; on an OK result, the IMAGE_CROP_ACTIVITY
                // branch reloads the preview for that same index.
                intentCrop.putExtra("position", BimpCollection.getCurrentEditingIndex());
                startActivityForResult(intentCrop, IMAGE_CROP_ACTIVITY);
            }
        });
        txtFilter = (TextView) findViewById(R.id.txtFilter);
        txtFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only moves the filter strip's selection to position 1; no filter is applied to
                // the picture.
                galFilters.setSelection(1);
            }
        });
        laySelectImagePopupwindow = (LinearLayout) ImageProcessActivity.this.findViewById(R.id.layMenu);

        LayoutInflater inflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, so its size comes from the PopupWindow's MATCH_PARENT width
        // and height given below.
        View mv = inflater.inflate(R.layout.ppw_select_image, null);
        TextView txtTakePhoto = (TextView) mv.findViewById(R.id.txtTakePhoto);
        txtTakePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                selectPicFromCamera();
            }
        });
        TextView txtFromAlbum = (TextView) mv.findViewById(R.id.txtFromAlbum);
        txtFromAlbum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                // 返回本地图片目录
                Intent intent = new Intent(ImageProcessActivity.this, ImageBucketActivity.class);
                startActivity(intent);

                // Unlike the camera path, this closes the editor. BimpCollection is not cleared,
                // so the current selection carries over to the album screen.
                ImageProcessActivity.this.finish();
            }
        });
        TextView txtCancel = (TextView) mv.findViewById(R.id.txtCancel);
        txtCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        popupWindow = new PopupWindow(mv, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        // Focusable so the popup receives key events, such as back, while it is shown.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
    }

    private void loadImages() {
        // Starts on the first picture. showBitmap(0) sets the same index again and starts loading
        // its bitmap.
        BimpCollection.setCurrentEditingIndex(0);
        galPics.setSelection(0);
        galPics.setAdapter(imageAdapter);
        showBitmap(0);
    }

    private void loadIOSImageFilter() {
        // Builds the filter adapter on an io thread and attaches it on the main thread, so the
        // filter strip has no adapter or click listener until onNext runs.
        Observable.just(this).map(new Func1<ImageProcessActivity, MatrixImageFilterAdapter>() {
            @Override
            public MatrixImageFilterAdapter call(ImageProcessActivity activity) {
                return new MatrixImageFilterAdapter(activity);
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<MatrixImageFilterAdapter>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable throwable) {

                    }

                    @Override
                    public void onNext(final MatrixImageFilterAdapter filterAdapter) {
                        galFilters.setAdapter(filterAdapter);
                        // Position 1 is the first real filter; position 0 carries a null matrix,
                        // which ProcessImageWithMatrixTask treats as the unfiltered original.
                        galFilters.setSelection(1);
                        AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                                // Each filter starts from the item's original file, not its
                                // processed bitmap. Choosing a second filter therefore replaces
                                // the first instead of stacking on it.
                                String originalFilePath = getSelectedItem().originalFilePath;

                                filterBitmapFile(filterAdapter, position, originalFilePath);
                            }
                        };
                        galFilters.setOnItemClickListener(listener);
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Canceled or failed results are ignored for every request code.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_CAMERA) {
                if (!Environment.getExternalStorageState().equals(
                        android.os.Environment.MEDIA_MOUNTED)) {
                    Log.i("TestFile", "SD card is not avaiable/writeable right now.");
                    return;
                }
                // Example: with 2 pictures held, addItem makes 3 and the editing index becomes 2,
                // the new photo. At MAX_COUNT the file stays on disk but is not added.
                if (photoOutputURI != null && new File(photoOutputURI).exists()) {
                    if (BimpCollection.count() < ImageGridAdapter.MAX_COUNT) {
                        BimpCollection.addItem(photoOutputURI);
                        BimpCollection.setCurrentEditingIndex(BimpCollection.count() - 1);
                        imageAdapter.notifyDataSetChanged();
                        showBitmap(BimpCollection.getCurrentEditingIndex());
                    }
                }
            } else if (requestCode == IMAGE_CROP_ACTIVITY) {
                showBitmap(BimpCollection.getCurrentEditingIndex());
            } else if (requestCode == REQUEST_CODE_GETIMAGE_BYCROP) {
                // Shows the bitmap carried in the "data" extra directly in the preview, without
                // storing it in BimpCollection.
                Bundle extras = data.getExtras();
                if (extras != null) {
                    Bitmap photo = extras.getParcelable("data");
                    imgPic.setImageBitmap(photo);
                }
            }

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_process);
        // The camera's output path comes back after this screen was recreated while the camera ran.
        if (savedInstanceState != null) {
            photoOutputURI = savedInstanceState.getString("photoOutputURI");
        }

        // initView must run before loadImages, which uses galPics and relies on showBitmap finding
        // imgPic already bound.
        initView();
        imageAdapter = new ShareImageAdapter(this);
        loadImages();
        loadIOSImageFilter();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so the onCreate branch can restore the camera target path if this screen is
        // recreated.
        outState.putString("photoOutputURI", photoOutputURI);
    }

    public void selectPicFromCamera() {
        // Cleared first, so an earlier path cannot be added if the storage check below fails.
        photoOutputURI = null;
        if (!CommonUtils.isExitsSdcard()) {
            String noSdCard = getResources().getString(R.string.sd_card_does_not_exist);
            Toast.makeText(this, noSdCard, Toast.LENGTH_LONG).show();
            return;
        }

        String filename = ShareFragment.createANewPhotoFileName(getApplicationContext());
        photoOutputURI = filename;

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera writes the full image to this file. onActivityResult then finds the picture
        // through photoOutputURI, not through the result intent.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(filename)));

        startActivityForResult(intent, REQUEST_CODE_CAMERA);
    }

    private void showBitmap(final int position) {

        // A placeholder is shown and the index is set at once, so the onNext check below compares
        // against this request.
        imgPic.setImageResource(R.drawable.img_send_image);
        BimpCollection.setCurrentEditingIndex(position);

        Observable.just(position).map(new Func1<Integer, Bitmap>() {
            @Override
            public Bitmap call(Integer integer) {
                int position = integer.intValue();

                return BimpCollection.getProcessedBitmap(position);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Bitmap>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable throwable) {

            }

            // A load that finishes after another picture was chosen is not shown.
            @Override
            public void onNext(Bitmap bmp) {
                if (position == BimpCollection.getCurrentEditingIndex()) {
                    imgPic.setImageBitmap(bmp);
                }
            }
        });
    }

    private void filterBitmapFile(MatrixImageFilterAdapter filterAdapter, int position, String originalFilePath) {
        // Decodes a fresh bitmap from the original file on each tap. Once a filter is applied, the
        // task recycles this input, so it is not reused here.
        Bitmap bmp = BuddyImageUtils.getCompressBitmapFromFile(originalFilePath, 720);
        final int index = BimpCollection.getCurrentEditingIndex();
        new ProcessImageWithMatrixTask(bmp,
                filterAdapter.getColorMatrix(position),
                new IProcessImageWithMatrix() {
                    @Override
                    public void afterProcess(Bitmap result) {
                        // The index is read when the filter was tapped, so the result is stored
                        // for that image and shown only while it is still the current one.
                        BimpCollection.saveProcessBitmap(index, result);
                        if (index == BimpCollection.getCurrentEditingIndex()) {
                            imgPic.setImageBitmap(result);
                        }
                    }
                }).execute();
    }

    /**
     * Resolves through the editing index that showBitmap last set, so filter taps act on the
     * picture in the preview.
     */
    public BimpCollection.BimpItem getSelectedItem() {
        return BimpCollection.getCurrentEditingItem();
    }
}
