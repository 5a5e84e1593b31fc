/*
 * Downloads files from and uploads files to a single OSS bucket through the Alibaba OSS Android
 * SDK. Each static entry point builds a new OSSCaller, calls init to configure the service and
 * fetch the bucket, then gets an OSSFile for the object key. Background transfers report through
 * an optional Handler. Downloads put DOWNLOAD_SUCCESS or DOWNLOAD_FAILED in the message's what
 * field, and uploads put it in arg1. The blocking variants return a boolean instead. Credentials,
 * host and bucket name all come from OssDef.
 */
package com.norritia.missport.oss;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.alibaba.sdk.android.oss.OSSService;
import com.alibaba.sdk.android.oss.OSSServiceProvider;
import com.alibaba.sdk.android.oss.callback.GetFileCallback;
import com.alibaba.sdk.android.oss.callback.SaveCallback;
import com.alibaba.sdk.android.oss.model.AccessControlList;
import com.alibaba.sdk.android.oss.model.AuthenticationType;
import com.alibaba.sdk.android.oss.model.ClientConfiguration;
import com.alibaba.sdk.android.oss.model.OSSException;
import com.alibaba.sdk.android.oss.model.TokenGenerator;
import com.alibaba.sdk.android.oss.storage.OSSBucket;
import com.alibaba.sdk.android.oss.storage.OSSFile;
import com.alibaba.sdk.android.oss.util.OSSToolKit;
import com.norritia.missport.commen.MissGlobal;

import java.io.File;
import java.io.FileNotFoundException;

public class OSSCaller {
	public OSSService ossService;
    /**
     * Stays null until init runs, so init must be called before any getOssFile call that uses it.
     */
    protected OSSBucket bucket;
    public static final int DOWNLOAD_SUCCESS = 1;
    public static final int DOWNLOAD_FAILED = 2;
    private Context context;

    /**
     * Only stores the context and fetches the service; nothing is configured until init is called.
     */
    public OSSCaller(Context context) {
        this.context = context;
        this.ossService = OSSServiceProvider.getService();
    }

    public void init() {
        ossService.setApplicationContext(context);
        ossService.setGlobalDefaultHostId(OssDef.HOST_ID);
        ossService.setAuthenticationType(AuthenticationType.ORIGIN_AKSK);
        // Signs each request. The string-to-sign joins method, MD5, content type and date with
        // newlines, then appends ossHeaders directly followed by resource. OSSToolKit signs it
        // with the access id and key.
        ossService.setGlobalDefaultTokenGenerator(new TokenGenerator(){

			@Override
			public String generateToken(String httpMethod, String md5, String type, String date,
					String ossHeaders, String resource) {
				String content = httpMethod + "\n" + md5 + "\n" + type + "\n" + date + "\n" + ossHeaders + resource;
				return OSSToolKit.generateToken(OssDef.ACCESS_ID, OssDef.ACCESS_KEY, content);
			}});
        // Gives the service the device clock in whole seconds since the epoch: milliseconds
        // divided by 1000, so 1500 ms becomes 1 s.
        ossService.setCustomStandardTimeWithEpochSec(System.currentTimeMillis() / 1000l);
        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectTimeout(15 * 1000); // 连接超时
        conf.setSocketTimeout(15 * 1000); // socket超时
        conf.setMaxConnections(50); // 最大连接数
        conf.setMaxConcurrentTaskNum(10); // 最大并发请求数
        ossService.setClientConfiguration(conf);

        // The bucket is marked private and pointed at the same host as the global default.
        bucket = ossService.getOssBucket(OssDef.BUCKET_NAME);
        bucket.setBucketACL(AccessControlList.PRIVATE);
        bucket.setBucketHostId(OssDef.HOST_ID);
    }

    /**
     * Downloads the object in the background into the picture directory and sends a message only
     * when handle is non-null. On success, obj holds the local file path. On failure, obj is left
     * unset.
     */
    public static void getOssData(Context context, String filename, final Handler handle){
        OSSCaller caller = new OSSCaller(context);
        caller.init();
        OSSFile file = caller.ossService.getOssFile(caller.bucket, filename);
		String path = MissGlobal.getPicPath();
		File f = new File(path);
		// File.mkdir creates only the last directory level, so the parent of the picture path must
		// already exist.
		if (!f.exists()) {
			f.mkdir();
		}
		// The directory and name are joined with no separator, so the file lands inside the
		// directory only if getPicPath ends with one. For key "abc" the file becomes
		// <picPath>abc.jpg.
		file.ResumableDownloadToInBackground(path + filename + ".jpg", new GetFileCallback() {

			@Override
			public void onSuccess(String objectKey, String filePath) {
				Message msg=new Message();
				msg.obj=filePath;
				msg.what=OSSCaller.DOWNLOAD_SUCCESS;
				if(handle!=null){
					handle.sendMessage(msg);
				}
			}
			
			@Override
			public void onProgress(String objectKey, int byteCount, int totalSize) {
				
			}
			
			@Override
			public void onFailure(String objectKey, OSSException ossException) {
				ossException.printStackTrace();
				Message msg=new Message();
				msg.what=OSSCaller.DOWNLOAD_FAILED;
				if(handle!=null){
					handle.sendMessage(msg);
				}
			}
		});
	}
    
    /**
     * Same flow as the method above, but the file keeps its key as its name under localFileDir.
     * Here handle must be non-null, because both callbacks call sendMessage on it without a check.
     */
    public static void getOssData(Context context, String fileKey, final String localFileDir, 
    		final Handler handle){
        OSSCaller caller = new OSSCaller(context);
        caller.init();
        OSSFile file = caller.ossService.getOssFile(caller.bucket, fileKey);
		File f = new File(localFileDir);
		if (!f.exists()) {
			f.mkdir();
		}
		// A key containing "/" names a nested path, and mkdir above creates only localFileDir
		// itself.
		file.ResumableDownloadToInBackground(localFileDir + "/" + fileKey, new GetFileCallback() {

			@Override
			public void onSuccess(String objectKey, String filePath) {
				Message msg=new Message();
				msg.obj=filePath;
				msg.what=OSSCaller.DOWNLOAD_SUCCESS;
				handle.sendMessage(msg);
			}
			
			@Override
			public void onProgress(String objectKey, int byteCount, int totalSize) {
				
			}
			
			@Override
			public void onFailure(String objectKey, OSSException ossException) {
				Message msg=new Message();
				msg.what=OSSCaller.DOWNLOAD_FAILED;
				handle.sendMessage(msg);
			}
		});
	}
    
    /**
     * Starts a background upload of srcFile to key destFile. The outcome goes in arg1 rather than
     * what, so handlers must read arg1.
     */
    public static void uploadOSSData(Context context, final String srcFile, final String destFile, final Handler handle) {
        OSSCaller caller = new OSSCaller(context);
        caller.init();
        OSSFile file = caller.ossService.getOssFile(caller.bucket, destFile);
        try {
            file.setUploadFilePath(srcFile, "raw/binary");
            file.ResumableUploadInBackground(new SaveCallback() {

                @Override
                public void onSuccess(String objectKey) {
                    Message msg = new Message();
                    // On success the message carries only the source path.
                    msg.obj = srcFile;
                    msg.arg1 = DOWNLOAD_SUCCESS;
                    if(handle != null){
                        handle.sendMessage(msg);
                    }
                }
                @Override
                public void onProgress(String objectKey, int byteCount, int totalSize) {

                }
                @Override
                public void onFailure(String objectKey, OSSException ossException) {
                    Message msg = new Message();
                    // On failure both paths are sent as {srcFile, destFile}, so the receiver can
                    // retry the same pair.
                    msg.obj = new String[]{srcFile, destFile};
                    msg.arg1 = DOWNLOAD_FAILED;
                    if(handle != null){
                        handle.sendMessage(msg);
                    }
                }
            });

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            if(handle != null){
                // A missing source file is reported at once with what 0, arg1 DOWNLOAD_FAILED and
                // the same {srcFile, destFile} array as an asynchronous failure.
                handle.sendMessage(handle.obtainMessage(0, DOWNLOAD_FAILED, 0, new String[]{srcFile, destFile}));
            }
        }
    }


    /**
     * Uploads synchronously on the calling thread. The result is true only if upload returns
     * normally; a missing file or an OSSException leaves it false.
     */
    public static boolean uploadOSSData(Context context, final String srcFile, String destFile) {
        boolean success = false;
        try {
            OSSCaller caller = new OSSCaller(context);
            caller.init();
            OSSFile file = caller.ossService.getOssFile(caller.bucket, destFile);
            file.setUploadFilePath(srcFile, "raw/binary");
            file.upload();
            success = true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            success = false;
        } catch (OSSException e) {
            e.printStackTrace();
        }

        return success;
    }

    public static boolean uploadOSSDataWithRetry(Context context, final String srcFile, String destFile) {
        boolean success = false;
        int cntRetry = 0;
        // The check happens before the increment, so the loop runs at most three attempts: 0, 1
        // and 2 pass and 3 stops. It exits early on the first success.
        while (cntRetry++ < 3) {
            success = uploadOSSData(context, srcFile, destFile);
            if (success) {
                break;
            }
        }
        return success;
    }


    //==========阻塞式调用
    public static boolean getOssData(Context context, String filename){
        // Downloads synchronously to <picPath><filename>.jpg, with the same path rule as the
        // asynchronous variant. Any OSSException is swallowed and only turns the result to false.
        OSSCaller caller = new OSSCaller(context);
        caller.init();
        OSSFile file = caller.ossService.getOssFile(caller.bucket, filename);
        String path = MissGlobal.getPicPath();
        File f = new File(path);
        if (!f.exists()) {
            f.mkdir();
        }
        boolean success = false;
        try {
            file.downloadTo(path  + filename + ".jpg");
            success = true;
        } catch (OSSException e) {
        }
        return success;
    }
}
