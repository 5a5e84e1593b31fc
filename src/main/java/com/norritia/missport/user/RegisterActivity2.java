/*
 * Runs the second registration step. It takes the phone, code and password from the first step's
 * extras, collects a nickname, introduction, gender and optional head image, and then calls
 * ServiceInterfaceDef.register. The image comes from the camera or the gallery through a bottom
 * popup; onActivityResult stores its path in mHeadImageFileName and shows a rounded preview. When
 * the register callback fires, processRegisterResult saves the login info, parses the JSON reply,
 * uploads the image under the returned id, sets the global user and logs in through HuanXinUtils.
 * It then opens MainActivity, or LoginActivity if that login's failure callback runs.
 */
package com.norritia.missport.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.hx.utils.CommonUtils;
import com.norritia.missport.R;
import com.norritia.missport.bean.UserInfo;
import com.norritia.missport.commen.MissGlobal;
import com.norritia.missport.hx.HuanXinUtils;
import com.norritia.missport.image.BuddyImageUtils;
import com.norritia.missport.main.MainActivity;
import com.norritia.missport.oss.OSSCaller;
import com.norritia.missport.serviceinterface.CustomProgressDialog;
import com.norritia.missport.serviceinterface.IServiceReturnProcess;
import com.norritia.missport.serviceinterface.ServiceInterfaceDef;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity2 extends Activity {
	/**
	 * Filled from the intent extras; each is null if the extra is absent.
	 */
	private String mMobile, mVerifyCode, mPassword;		//手机号、验证码、密码	
	private ImageView imgHead;			//用户头像
	private EditText edtNickName;		//用户昵称
	private EditText edtIntroduce;		//自我介绍
	/**
	 * "0" for male and "1" for female, as set by the two gender handlers; the default matches
	 * txtMale being selected at start.
	 */
	private String mGender = "0";	//性别
	private TextView txtMale;
	private TextView txtFemale;
	
	private TextView txtClearNickName;
	private TextView txtClearIntroduce;	
	
	/**
	 * An empty string means no image has been chosen, and processRegisterResult then skips the
	 * upload.
	 */
	private	String mHeadImageFileName = "";		//用户头像对应的文件名
	/**
	 * Built at the end of onCreate; the head image's click handler shows it.
	 */
	private PopupWindow popupWindow;			//弹出框
    /**
     * Anchor view passed to showAtLocation when the popup is shown.
     */
    private LinearLayout laySelectImagePopupwindow;
	/**
	 * Request codes that onActivityResult uses to tell a camera result from a gallery result.
	 */
	public static final int REQUEST_CODE_CAMERA = 18;		//拍摄照片
	public static final int REQUEST_CODE_LOCAL = 19;		//从本地选择照片
	/**
	 * Set only by selectPicFromCamera and null until then; onActivityResult checks it before use.
	 */
	private File cameraFile;				//拍摄的文件
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_register2_ex);
		
		// These keys must match those put by RegisterActivity.
		this.mMobile = this.getIntent().getStringExtra("mobile");		//手机号
		this.mVerifyCode = this.getIntent().getStringExtra("verifycode");		//验证码
		this.mPassword = this.getIntent().getStringExtra("password");		//密码
		
		//用户头像
		this.imgHead = (ImageView)this.findViewById(R.id.imgHead);	
		this.imgHead.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				// popupWindow is assigned later in onCreate, but a click can only arrive after
				// onCreate returns, so it is set by then.
				RegisterActivity2.this.popupWindow.showAtLocation(RegisterActivity2.this.laySelectImagePopupwindow,  
	                    Gravity.BOTTOM, 0, 0);
			}
		});
		
		//用户昵称、自我介绍
		this.edtNickName = (EditText) this.findViewById(R.id.edtNickName);
		this.edtIntroduce = (EditText) this.findViewById(R.id.edtIntroduce);	
		MissGlobal.setEditTextHintFontSize(edtNickName);
		MissGlobal.setEditTextHintFontSize(edtIntroduce);
		
		//性别选择
		this.txtMale = (TextView) this.findViewById(R.id.txtMale);
		this.txtFemale = (TextView) this.findViewById(R.id.txtFemale);
		// Male is selected by default, consistent with mGender starting at "0".
		this.txtMale.setSelected(true);
		this.txtFemale.setSelected(false);
		
		this.txtMale.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				RegisterActivity2.this.txtMale.setSelected(true);
				RegisterActivity2.this.txtFemale.setSelected(false);
				RegisterActivity2.this.mGender = "0";
			}
		});
		
		this.txtFemale.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				RegisterActivity2.this.txtMale.setSelected(false);
				RegisterActivity2.this.txtFemale.setSelected(true);
				RegisterActivity2.this.mGender = "1";
			}
		});

		// 头部
		final RelativeLayout layBack = (RelativeLayout) this
				.findViewById(R.id.layLeft);
		final TextView txtLeft = (TextView) this.findViewById(R.id.txtLeft);
		layBack.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				txtLeft.performClick();
				RegisterActivity2.this.finish();
			}
		});		

		final RelativeLayout layNext = (RelativeLayout) this.findViewById(R.id.layRight);
		final TextView txtNext = (TextView) this.findViewById(R.id.txtRight);
		layNext.setOnClickListener(new OnClickListener() {

			
			public void onClick(View v) {
				txtNext.performClick();
				
				// The nickname is the only required field here; the introduction may be empty.
				if(edtNickName.getText().length() <= 0){			
					Toast.makeText(RegisterActivity2.this, "请输入昵称", Toast.LENGTH_SHORT).show();
				}else{
					// The dialog stays up until processRegisterResult hides it, which happens only
					// if the service invokes the callback.
					CustomProgressDialog.showDialog(RegisterActivity2.this);	//显示进度对话框

					ServiceInterfaceDef.register(mMobile,
							edtNickName.getText().toString(), mVerifyCode,
							edtIntroduce.getText().toString(),
							mGender,
							mPassword, 
							RegisterActivity2.this, 
							new IServiceReturnProcess() {						
								// The service result is handed to processRegisterResult; arg is
								// expected to be the JSON reply text.
								public void process(Object arg) {
									processRegisterResult(arg);
								}
					});
				}
			}
		});

		this.txtClearNickName = (TextView)this.findViewById(R.id.txtClearNickName);
		this.txtClearNickName.setVisibility(View.INVISIBLE);
		this.txtClearNickName.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				edtNickName.setText("");		
			}
		});
		
		this.edtNickName.addTextChangedListener(new TextWatcher() {
			
			public void onTextChanged(CharSequence s, int start, int before, int count) {			
			}
			
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {				
			}
			
			public void afterTextChanged(Editable s) {				
				if (edtNickName.getText().length() > 0){
					txtClearNickName.setVisibility(View.VISIBLE);
				}				
				else {
					txtClearNickName.setVisibility(View.INVISIBLE);
				}
				
			}
		});
		
		this.txtClearIntroduce = (TextView)this.findViewById(R.id.txtClearIntroduce);
		this.txtClearIntroduce.setVisibility(View.INVISIBLE);
		this.txtClearIntroduce.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				edtIntroduce.setText("");		
			}
		});
		
		this.edtIntroduce.addTextChangedListener(new TextWatcher() {
			
			public void onTextChanged(CharSequence s, int start, int before, int count) {			
			}
			
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {				
			}
			
			public void afterTextChanged(Editable s) {				
				if (edtIntroduce.getText().length() > 0){
					txtClearIntroduce.setVisibility(View.VISIBLE);
				}				
				else {
					txtClearIntroduce.setVisibility(View.INVISIBLE);
				}
				
			}
		});
		
		//弹出的菜单项
		//头像相关项
		laySelectImagePopupwindow = (LinearLayout) this.findViewById(R.id.layMenu);
		// Inflated with a null parent; the PopupWindow below sizes it to fill the screen.
		LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
		// 获取自定义布局文件ppw_select_image的视图  
        View popupView = inflater.inflate(R.layout.ppw_select_image, null);		
        final TextView txtTakePhoto = (TextView)popupView.findViewById(R.id.txtTakePhoto);
        txtTakePhoto.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The popup is dismissed before launching the camera so it is not left covering
				// the screen on return.
				popupWindow.dismiss();
				selectPicFromCamera();
				
			}
		});
        
        final TextView txtFromAlbum = (TextView)popupView.findViewById(R.id.txtFromAlbum);
        txtFromAlbum.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				selectPicFromLocal();
				
			}
		});
        
        final TextView txtCancel = (TextView)popupView.findViewById(R.id.txtCancel);
        txtCancel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				
			}
		});
        
        // 创建PopupWindow实例  
        this.popupWindow = new PopupWindow(popupView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);          
        
        // 点击其他地方消失  
        this.popupWindow.setFocusable(true);
        // With focus and outside touches enabled, a tap outside the content dismisses the popup.
        this.popupWindow.setOutsideTouchable(true);
	}
	
	/****************************************************************************************
	 * 注册流程
	 ***************************************************************************************/
	private void processRegisterResult(Object arg){
		// The progress dialog is hidden first, so it closes whichever way the parsing below ends.
		CustomProgressDialog.hideDialog();
		
		String cResult = (String)arg;
		//保存登录用户信息
		MissGlobal.saveUserLoginInfo(this, this.mMobile, this.mPassword, cResult);
		try{
			JSONObject json = new JSONObject(cResult);
			final String userId = ServiceInterfaceDef.getJsonText(json, "id");
			    		   
			// The upload runs only when both an image path and a non-empty id exist; the object
			// name is "header-" plus the id, so id 42 gives "header-42".
			if(!this.mHeadImageFileName.equals("") && !userId.equals("")){
				//上传头像
				OSSCaller.uploadOSSData(this.getApplicationContext(), mHeadImageFileName, "header-"+userId, null);
			}
			
			//设置全局用户信息
			UserInfo userInfo = new UserInfo();
			// UserInfo is filled from the same JSON; its hxUser and hxPassword feed the login call
			// below.
			userInfo.setInfoWithJson(json);
			
			MissGlobal.setLoginUser(this.getApplicationContext(), userInfo);

			//环信登录
			HuanXinUtils.login(userInfo.hxUser, userInfo.hxPassword, new IServiceReturnProcess() {				
				@Override
				public void process(Object arg) {
					// Success callback: mainTabIndex is reset to 0 before MainActivity opens, and
					// this screen is finished.
					MissGlobal.mainTabIndex = 0;
					startActivity(new Intent(RegisterActivity2.this, MainActivity.class));
					RegisterActivity2.this.finish();
				}
			}, new IServiceReturnProcess() {				
				@Override
				public void process(Object arg) {
					// Second (failure) callback: the toast reports registration, then the user
					// goes to LoginActivity and this screen is finished.
					Toast.makeText(RegisterActivity2.this, "注册成功", Toast.LENGTH_SHORT).show();//登录失败，跳转登录界面
					startActivity(new Intent(RegisterActivity2.this, LoginActivity.class));
					RegisterActivity2.this.finish();
				}
			});
		}
		catch(JSONException ex){
			// A JSON error shows the generic service error and leaves the user on this screen;
			// login info was already saved above.
			Toast.makeText(this, getResources().getString(R.string.service_return_error), Toast.LENGTH_SHORT).show();
		}		
	}
	
	/***************************************************************
     * 相机
     ***************************************************************/
    /**
     * 拍照获取
     */
    public void selectPicFromCamera() {
        // External storage is required for the photo file; without it the method shows a toast and
        // returns without launching the camera.
        if (!CommonUtils.isExitsSdcard()) {
            String noSdCard = getResources().getString(R.string.sd_card_does_not_exist);
            Toast.makeText(getApplicationContext(), noSdCard, Toast.LENGTH_LONG).show();
            return;
        }

        // The name is "head_" plus the current milliseconds plus ".jpg", so each capture gets a
        // separate file.
        cameraFile = new File(MissGlobal.getPicPath(), "head_" +
        		System.currentTimeMillis() + ".jpg");
        // Parent directories are created so the camera app can write to the path.
        cameraFile.getParentFile().mkdirs();
        // EXTRA_OUTPUT tells the camera to write into cameraFile; onActivityResult reads that file
        // and not the returned data.
        startActivityForResult(
                new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT,
                        Uri.fromFile(cameraFile)),
                REQUEST_CODE_CAMERA);
    }

    /**
     * 从图库获取图片
     */
    public void selectPicFromLocal() {
        Intent intent;
        if (Build.VERSION.SDK_INT < 19) {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");

        } else {
            intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

        }
        startActivityForResult(intent, REQUEST_CODE_LOCAL);
    }
    
    /**
     * 显示照片
     */
    private void showHeadImg(String picFileName){
		// If decoding yields null, the view keeps its previous background.
		Bitmap bmp = BuddyImageUtils.getCompressBitmapFromFile(picFileName, 88);
		if(bmp != null){
			// The bitmap is rounded and set as the background, not as the image source.
			bmp = MissGlobal.toRoundBitmap(bmp);
			Drawable drawable = new BitmapDrawable(this.getResources(), bmp);					
			imgHead.setBackground(drawable);
		}
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed results are ignored, so any earlier selection stays in place.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_CAMERA) { // 拍摄照片
            	// If the camera file is missing, mHeadImageFileName keeps its previous value and
            	// showHeadImg redisplays that image.
            	if (cameraFile != null && cameraFile.exists()){
            		this.mHeadImageFileName = cameraFile.getAbsolutePath();
 				}
                
                this.showHeadImg(this.mHeadImageFileName); 				
            } else if (requestCode == REQUEST_CODE_LOCAL) { // 从本地选择照片
                if (data != null) {
                    Uri selectedImage = data.getData();
                    if (selectedImage != null) {
                        // The DATA column is queried to turn the content URI into a file path for
                        // upload and decoding.
                        String[] filePathColumn = {MediaStore.Images.Media.DATA};
                        Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
                        String notFound = getResources().getString(R.string.cant_find_pictures);
                        if (cursor != null) {
                            cursor.moveToFirst();
                            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                            String picturePath = cursor.getString(columnIndex);
                            cursor.close();
                            // Both a null path and the literal text "null" are treated as not
                            // found, and the toast is shown centred.
                            if (picturePath == null || picturePath.equals("null")) {
                                Toast toast = Toast.makeText(this, notFound, Toast.LENGTH_SHORT);
                                toast.setGravity(Gravity.CENTER, 0, 0);
                                toast.show();
                                return;
                            }
                            this.mHeadImageFileName = picturePath;
                            this.showHeadImg(this.mHeadImageFileName);	
                        } else {
                            // With no cursor, the URI's path is used directly as a file path,
                            // which suits file URIs.
                            File file = new File(selectedImage.getPath());
                            if (!file.exists()) {
                                Toast toast = Toast.makeText(this, notFound, Toast.LENGTH_SHORT);
                                toast.setGravity(Gravity.CENTER, 0, 0);
                                toast.show();
                                return;

                            }

                            this.mHeadImageFileName = file.getAbsolutePath();
                            this.showHeadImg(this.mHeadImageFileName);
                        }
                    }

                }
            } 
        }
    }
}
