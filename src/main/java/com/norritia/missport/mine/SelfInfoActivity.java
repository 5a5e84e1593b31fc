/*
 * Shows the logged-in user's profile (sex, mobile, nickname, introduction, birthday, height,
 * weight and head image) and lets each editable field be changed. Every value is read again from
 * MissGlobal.getLoginUser whenever it is needed, so that user object is the shared state all
 * handlers read and write. Each edit goes through a child activity or a picker dialog, is sent to
 * the server through ServiceInterfaceDef, and only the IServiceReturnProcess callback writes the
 * new value into the user object and its label. A new head image comes from the camera or the
 * gallery, is saved as a temporary JPEG, handed to OSSCaller.uploadOSSData, and redrawn when the
 * handler receives a success message.
 */
package com.norritia.missport.mine;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.hx.utils.CommonUtils;
import com.norritia.missport.R;
import com.norritia.missport.commen.MissGlobal;
import com.norritia.missport.image.BuddyImageUtils;
import com.norritia.missport.oss.OSSCaller;
import com.norritia.missport.serviceinterface.IServiceReturnProcess;
import com.norritia.missport.serviceinterface.ServiceInterfaceDef;
import com.norritia.missport.share.ShareUtils;
import com.norritia.missport.user.ChangePasswordActivity;
import com.norritia.missport.view.MultiLineTextUpdateActivity;
import com.norritia.missport.view.SingleLineTextUpdateActivity;
import com.norritia.missport.view.datetimepicker.DatePickWheelDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;

public class SelfInfoActivity extends Activity {
	/**
	 * Anchor view for the head-image popup; its window is the one the popup is shown over.
	 */
	private LinearLayout laySelectImagePopupwindow;
	/**
	 * The two request codes for the text-editing child activities differ from 18 and 19, so
	 * onActivityResult can tell all four results apart.
	 */
	private final static int UPDATE_NICKNAME = 1;
	private final static int UPDATE_INTRODUCE = 2;
	private RelativeLayout layHead;
	private ImageView imgHead;
	private RelativeLayout layNickname;
	private RelativeLayout layIntroduce;
	private TextView txtChangePwd;
	private TextView txtMobile;
	private TextView txtNickname;
	private TextView txtIntroduce;
	private RelativeLayout layBirthDay;
	private TextView txtSex;
	private TextView txtBirthDay;
	private TextView txtUserHeight;
    private TextView txtUserWeight;
    /**
     * Built in initView and shown only by the head row's click listener, so it always exists
     * before it can be shown.
     */
    private PopupWindow popupWindow;

	private RelativeLayout layUserHeight;
    private RelativeLayout layUserWeight;

	/**
	 * Held in a field because the positive-button listener, created before the dialog exists,
	 * reads the chosen date through it. Each birthday click replaces it with a new dialog.
	 */
	private DatePickWheelDialog datetimePickDlg;

	//返回码
    public static final int REQUEST_CODE_CAMERA = 18;
    public static final int REQUEST_CODE_LOCAL = 19;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_self_info);
		// initView must run first: initData writes into the TextViews and ImageView that initView
		// looks up.
		initView();
		initData();
	}

	private void initData() {
		// Gender code "0" shows 男 and "1" shows 女. Any other value leaves the label empty.
		if (MissGlobal.getLoginUser(getApplicationContext()).gender.equals("0"))
			txtSex.setText("男");
		else if (MissGlobal.getLoginUser(getApplicationContext()).gender.equals("1"))
			txtSex.setText("女");
		else
			txtSex.setText("");
		txtMobile.setText(MissGlobal.getLoginUser(getApplicationContext()).mobile);
		txtNickname.setText(MissGlobal.getLoginUser(getApplicationContext()).nickname);
		txtIntroduce.setText(MissGlobal.getLoginUser(getApplicationContext()).introduction);
		// Any exception while loading the cached head drawable is swallowed, and the layout's
		// default image stays.
		try {
			BitmapDrawable bd = MissGlobal
					.getHeadDrawable(MissGlobal.getLoginUser(getApplicationContext()).id);
			if (bd != null) {
				imgHead.setImageDrawable(bd);
			}
		} catch (Exception ex) {

		}
	}

	private void initView() {
		RelativeLayout layBack = (RelativeLayout)findViewById(R.id.layLeft);
		final TextView txtLeft = (TextView)findViewById(R.id.txtLeft);
		layBack.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				txtLeft.performClick();
				// RESULT_OK is returned whenever this back bar is used, whether or not anything
				// was edited.
				SelfInfoActivity.this.setResult(RESULT_OK);
				SelfInfoActivity.this.finish();
			}
		});

		txtChangePwd = (TextView)findViewById(R.id.txtChangePwd);
		txtChangePwd.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				startActivity(new Intent(SelfInfoActivity.this,ChangePasswordActivity.class));
			}
		});

		imgHead = (ImageView)findViewById(R.id.imgHead);
		layHead = (RelativeLayout)findViewById(R.id.layHead);
		layHead.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				popupWindow.showAtLocation(laySelectImagePopupwindow, Gravity.BOTTOM, 0, 0);
			}
		});
		txtMobile = (TextView)findViewById(R.id.txtMobile);
		txtNickname = (TextView)findViewById(R.id.txtNickname);
		layNickname = (RelativeLayout)findViewById(R.id.layNickname);
		layNickname.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// The child activity receives its title, current text and hint as extras. Its
				// edited text comes back under the "text" extra, which onActivityResult reads.
				Intent intent = new Intent(SelfInfoActivity.this,SingleLineTextUpdateActivity.class);
				intent.putExtra("title","修改昵称");
				intent.putExtra("edttext",MissGlobal.getLoginUser(getApplicationContext()).nickname);
				intent.putExtra("edthint","新的昵称...");
				startActivityForResult(intent,UPDATE_NICKNAME);
			}
		});
		txtIntroduce = (TextView)findViewById(R.id.txtIntroduce);
		layIntroduce = (RelativeLayout)findViewById(R.id.layIntroduce);
		layIntroduce.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SelfInfoActivity.this,MultiLineTextUpdateActivity.class);
				intent.putExtra("title","个性签名");
				intent.putExtra("edttext",MissGlobal.getLoginUser(getApplicationContext()).introduction);
				intent.putExtra("edthint","个性签名...");
				startActivityForResult(intent,UPDATE_INTRODUCE);
			}
		});
		txtSex = (TextView)findViewById(R.id.txtSex);

		//选择头像的弹出菜单
		laySelectImagePopupwindow = (LinearLayout) findViewById(R.id.layMenu);
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View popupView = inflater.inflate(R.layout.ppw_select_image, null);
		TextView txtTakePhoto = (TextView)popupView.findViewById(R.id.txtTakePhoto);
		txtTakePhoto.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				selectPicFromCamera();
			}
		});
		TextView txtFromAlbum = (TextView)popupView.findViewById(R.id.txtFromAlbum);
		txtFromAlbum.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				selectPicFromLocal();
			}
		});
		TextView txtCancel = (TextView)popupView.findViewById(R.id.txtCancel);
		txtCancel.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		// The popup fills the whole window. Being focusable and outside-touchable lets it be
		// dismissed without choosing an item.
		popupWindow = new PopupWindow(popupView,ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);


        txtBirthDay = (TextView)findViewById(R.id.txtBirthDay);
        // The birthday is stored as epoch milliseconds and shown in the yyyy年MM月dd日 pattern, both
        // here and after an update.
        txtBirthDay.setText(MissGlobal.getDateText(MissGlobal.getLoginUser(getApplicationContext()).birthday,"yyyy年MM月dd日"));
        layBirthDay = (RelativeLayout)findViewById(R.id.layBirthDay);
	    layBirthDay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Calendar calendar = Calendar.getInstance();
				// The picker opens on the stored birthday.
				calendar.setTimeInMillis(MissGlobal.getLoginUser(getApplicationContext()).birthday);
				datetimePickDlg = new DatePickWheelDialog.Builder(SelfInfoActivity.this,  DatePickWheelDialog.DialogShowType.year_month_day,
					calendar)
					.setPositiveButton("确定", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
                        Calendar c = datetimePickDlg.getSetDate();
                        // The birthday, in epoch milliseconds, is kept locally only after the server
                        // accepts it, as the label is.
                        final long birthday = c.getTimeInMillis();
                        datetimePickDlg.dismiss();
                        ServiceInterfaceDef.updateUserBirthday(birthday, SelfInfoActivity.this, new IServiceReturnProcess() {

							@Override
							public void process(Object arg) {
								MissGlobal.getLoginUser(getApplicationContext()).birthday = birthday;
								txtBirthDay.setText(MissGlobal.getDateText(MissGlobal.getLoginUser(getApplicationContext()).birthday,"yyyy年MM月dd日"));;

							}

						});
                    }
				})
				.setNegativeButton("取消", null).setTitle("设置生日").create();
				datetimePickDlg.show();
            }
		});


		txtUserHeight = (TextView)findViewById(R.id.txtUserHeight);
        // The initial label is the bare number, while a successful edit writes it with a "cm"
        // suffix.
        txtUserHeight.setText(""+MissGlobal.getLoginUser(getApplicationContext()).getHeight());
        layUserHeight = (RelativeLayout)findViewById(R.id.layUserHeight);
	    layUserHeight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<String> list = new ArrayList<>();
                // Builds 28 choices from 30 to 300 in steps of 10. For example, i = 14 gives 170.
                for(int i = 0; i < 9*3+1; i++) {
                    list.add(String.valueOf(i*10+30));
                }
                int pos = list.indexOf(String.valueOf(MissGlobal.getLoginUser(getApplicationContext()).getHeight()));
                // A stored height that is not on the list, such as 175, preselects index 14, which
                // is "170".
                if(pos < 0 ) {
                    pos = 14;
                }
                final String[] heights = list.toArray(new String[list.size()]);
                
                AlertDialog.Builder builder = new AlertDialog.Builder(SelfInfoActivity.this) ;  
                builder.setTitle("选择身高(cm)") ;  
                builder.setSingleChoiceItems(heights, pos, new DialogInterface.OnClickListener() {  
  
                    @Override  
                    public void onClick(DialogInterface dialog, int which) {  
                        dialog.dismiss() ;  
                        final String height = heights[which] ;  
                        ServiceInterfaceDef.updateUserHeight(height, SelfInfoActivity.this, new IServiceReturnProcess() {

							@Override
							public void process(Object arg) {
								// The chosen string is always a list entry, so parseInt cannot
								// fail here.
								MissGlobal.getLoginUser(getApplicationContext()).setHeight(Integer.parseInt(height));
								txtUserHeight.setText(height+"cm");
							}
						});
                    }  
                }) ;  
  
                builder.setNegativeButton("取消", null) ;  
                builder.show() ;  
            }
		});

        txtUserWeight = (TextView)findViewById(R.id.txtUserWeight);
        // Weight is stored in grams and shown in whole kilograms by integer division, so 65500
        // shows as 65.
        txtUserWeight.setText(""+MissGlobal.getLoginUser(getApplicationContext()).getWeight()/1000);
        layUserWeight = (RelativeLayout)findViewById(R.id.layUserWeight);
	    layUserWeight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<String> list =  new ArrayList<>();
                // Builds 18 choices from 30 to 200 kg in steps of 10.
                for(int i = 0; i < 6*3;i++) {
                    list.add(String.valueOf(30+10*i));
                }
                final String[] weights = list.toArray(new String[list.size()]);
                
                int weight_kg = MissGlobal.getLoginUser(getApplicationContext()).getWeight()/1000;
                int pos = list.indexOf(String.valueOf(weight_kg));
                // A weight not on the list, such as 65 kg, preselects index 3, which is "60".
                if(pos < 0 ) {
                    pos = 3;
                }
                new AlertDialog.Builder(SelfInfoActivity.this)  
                .setTitle("选择体重(kg)")  
                .setSingleChoiceItems(weights,pos,
                        new DialogInterface.OnClickListener() {  
                            public void onClick(DialogInterface dialog, int which) {  
                                dialog.dismiss();  //选择后自动关闭对话框     
                                final String weight= weights[which] ;
                                // The server and the local user both receive grams. For example,
                                // choosing "70" sends "70000".
                                final int weight1000 = Integer.parseInt(weight)*1000;
                                ServiceInterfaceDef.updateUserWeight(String.valueOf(weight1000), SelfInfoActivity.this, new IServiceReturnProcess() {

									@Override
									public void process(Object arg) {
										MissGlobal.getLoginUser(getApplicationContext()).setWeight(weight1000);
										txtUserWeight.setText(weight+"kg");
									}
								});
                            }  
                        }  
                ).setNegativeButton("取消", null).show();  
            }
		});
	}
	//从手机图库中查找图片
	public void selectPicFromLocal()
	{
		Intent intent;
		if (Build.VERSION.SDK_INT < 19) {
			intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
		} else {
			intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		}
		startActivityForResult(intent, REQUEST_CODE_LOCAL);
	}
	
	/**
	 * select pic from camera
	 */
	public void selectPicFromCamera() {
		// Without external storage, the user sees a toast and the camera is not launched.
		if(!CommonUtils.isExitsSdcard()) {
			String noSdCard = getResources().getString(R.string.sd_card_does_not_exist);
			Toast.makeText(this, noSdCard, Toast.LENGTH_SHORT).show();
			return;
		}
		
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        //MediaStore.EXTRA_OUTPUT参数不设置时,系统会自动生成一个uri,但是只会返回一个缩略图
        startActivityForResult(intent,REQUEST_CODE_CAMERA);
   }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Any non-OK result, including cancellation, is ignored for all four request codes.
		if(resultCode==RESULT_OK){
			if(requestCode== UPDATE_NICKNAME){
				// The nickname and introduction branches read the "text" extra from data without a
				// null check.
				final String ret = data.getStringExtra("text");
				ServiceInterfaceDef.updateUserNickname(ret, this, new IServiceReturnProcess(){
					@Override
					public void process(Object arg) {
						MissGlobal.getLoginUser(getApplicationContext()).nickname = ret;
						txtNickname.setText(ret);
					}
				});
			}else if(requestCode == UPDATE_INTRODUCE){
				final String ret = data.getStringExtra("text");
				ServiceInterfaceDef.updateUserIntrduction(ret, this, new IServiceReturnProcess(){
					@Override
					public void process(Object arg) {
						MissGlobal.getLoginUser(getApplicationContext()).introduction = ret;
						txtIntroduce.setText(ret);
					}
				});
			} else if (requestCode == REQUEST_CODE_CAMERA) { //拍照
				// External storage must be mounted. Otherwise the capture is only logged and
				// discarded.
				String sdStatus = Environment.getExternalStorageState();
				if(!sdStatus.equals(Environment.MEDIA_MOUNTED))
				{
					Log.i("TestFile",
							"SD card is not avaiable/writeable right now.");
					return;
				}
				// With no output URI set, the camera returns its image as a Bitmap under the
				// "data" extra.
				Bitmap bitmap = (Bitmap) data.getExtras().get("data");
				File filePath = ShareUtils.getTakePhotoPath();
				// The user id and the current millisecond count are joined with no separator. For
				// example, id 7 at 123 ms gives temp_head_7123.jpg inside the take-photo
				// directory.
				String fileName =  filePath.toString() + "/temp_head_" + MissGlobal.getLoginUser(getApplicationContext()).id + System.currentTimeMillis() + ".jpg";
				FileOutputStream out = null;
				try {
					out = new FileOutputStream(fileName);
					// Camera images are written at JPEG quality 60, while gallery images use 90 in
					// compressAndUpload.
					bitmap.compress(Bitmap.CompressFormat.JPEG, 60, out);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}finally{
					try {
						if (out != null) {
							out.flush();
							out.close();
							// Only a file that was opened, flushed and closed is uploaded.
							uploadImageHead(fileName);
						}
					} catch (IOException e) {
						e.printStackTrace();
					};
				}

			} else if (requestCode == REQUEST_CODE_LOCAL) { // 图库
				if (data != null) {
					Uri selectedImage = data.getData();
					if (selectedImage != null) {
						// Asks the content resolver for the file-system path column of the chosen
						// image.
						String[] filePathColumn = {MediaStore.Images.Media.DATA};
						Cursor cursor = getContentResolver().query(selectedImage,
								filePathColumn, null, null, null);
						String notFound = this.getString(R.string.cant_find_pictures);
						if (cursor != null) {
							boolean found = cursor.moveToFirst();
							int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
							// The path is read only if a first row exists and the column is
							// present.
							String picturePath = found && columnIndex >= 0 ? cursor.getString(columnIndex) : null;
							cursor.close();
							// No row, no path column, a null path and the literal text "null" all count
							// as not found.
							if (picturePath == null || picturePath.equals("null")) {
								Toast toast = Toast.makeText(this, notFound, Toast.LENGTH_SHORT);
								toast.setGravity(Gravity.CENTER, 0, 0);
								toast.show();
								return;
							}
							compressAndUpload(picturePath);

						} else {
							// When the query gives no cursor, the URI's own path is used directly
							// as a file path.
							File file = new File(selectedImage.getPath());
							if (!file.exists()) {
								Toast toast = Toast.makeText(this, notFound, Toast.LENGTH_SHORT);
								toast.setGravity(Gravity.CENTER, 0, 0);
								toast.show();
								return;

							}
							compressAndUpload(file.getAbsolutePath());
						}
					}

				}
			}
		}
	}

	/**
	 * The source image is decoded scaled toward 100x100, re-encoded at quality 90 into a new
	 * temporary file, and uploaded. A file that does not decode is reported as not found.
	 */
	private void compressAndUpload(String srcFile) {
		// The decoded result must be checked because a path can exist yet not decode as an image.
		Bitmap bitmap = MissGlobal.decodeSampleBitmapFromFilepath(srcFile, 100, 100);
		if (bitmap == null) {
			Toast.makeText(this, getString(R.string.cant_find_pictures), Toast.LENGTH_SHORT).show();
			return;
		}
		File filePath = ShareUtils.getTakePhotoPath();
		String fileName =  filePath.toString() + "/temp_head_" + MissGlobal.getLoginUser(getApplicationContext()).id + System.currentTimeMillis() + ".jpg";
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(fileName);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}finally{
			try {
				if (out != null) {
					out.flush();
					out.close();
					// Uploading happens only after the stream is flushed and closed. If the file
					// could not be opened, nothing is uploaded.
					uploadImageHead(fileName);
				}
			} catch (IOException e) {
				e.printStackTrace();
			};
		}
	}

	private void uploadImageHead(String srcFile){
		// The upload key depends only on the user id and not on the file name, so every head
		// upload for one user uses the same key.
		final String keyName = "header-"+MissGlobal.getLoginUser(getApplicationContext()).id;

		// The outcome of the upload comes back through the handler, not through a return value.
		OSSCaller.uploadOSSData(this, srcFile, keyName, handler);
	}

	/**
	 * The handler is created while the activity is being constructed, so its messages are handled
	 * on that thread's looper. There, touching imgHead is allowed.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// arg1 == DOWNLOAD_SUCCESS is taken as a finished upload, with obj holding the local file
			// path. Any other value leaves the head image unchanged.
			switch(msg.arg1){
				case OSSCaller.DOWNLOAD_SUCCESS:
					String srcFile = (String) msg.obj;
					// The uploaded local file is decoded again with a compression parameter of 128
					// and clipped to a round bitmap before display. If decoding fails, the current
					// image is kept.
					Bitmap bitmap = BuddyImageUtils.getCompressBitmapFromFile(srcFile, 128);
					if(bitmap!=null){
						bitmap = MissGlobal.toRoundBitmap(bitmap);
						BitmapDrawable bd = new BitmapDrawable(bitmap);
						imgHead.setImageDrawable(bd);
					}

					break;
				default:
					break;
			}

		}

	};
}
