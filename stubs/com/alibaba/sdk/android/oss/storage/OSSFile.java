// Stand-in for the Aliyun OSS Android SDK (1.x API): one object of a bucket, kept as the local
// file <root>/<bucket>/<key> (see OSSService). Upload copies the chosen local file there;
// download copies it back out. The *InBackground calls run on a worker thread and call their
// callback on that thread; a missing object or source file ends in onFailure / OSSException.
package com.alibaba.sdk.android.oss.storage;

import com.alibaba.sdk.android.oss.OSSService;
import com.alibaba.sdk.android.oss.callback.GetFileCallback;
import com.alibaba.sdk.android.oss.callback.SaveCallback;
import com.alibaba.sdk.android.oss.model.OSSException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class OSSFile {
	private static final ExecutorService WORKERS = Executors.newCachedThreadPool(r -> {
		Thread t = new Thread(r, "oss-standin");
		t.setDaemon(true);
		return t;
	});

	private final OSSBucket bucket;
	private final String objectKey;
	private volatile String uploadFilePath;

	public OSSFile(OSSBucket bucket, String objectKey) {
		if (objectKey == null || objectKey.isEmpty()) {
			throw new IllegalArgumentException("empty object key");
		}
		this.bucket = bucket;
		this.objectKey = objectKey;
	}

	/** Chooses the local file that upload() sends; it must exist. */
	public void setUploadFilePath(String localPath, String contentType) throws FileNotFoundException {
		if (localPath == null || !new File(localPath).isFile()) {
			throw new FileNotFoundException("no such file: " + localPath);
		}
		this.uploadFilePath = localPath;
	}

	/** Blocking upload of the file chosen with setUploadFilePath. */
	public void upload() throws OSSException {
		doUpload(null);
	}

	/** Upload on a worker thread; the callback is called on that thread. */
	public void ResumableUploadInBackground(final SaveCallback callback) {
		WORKERS.execute(() -> {
			try {
				doUpload(callback);
			} catch (OSSException e) {
				if (callback != null) {
					callback.onFailure(objectKey, e);
				}
				return;
			}
			if (callback != null) {
				callback.onSuccess(objectKey);
			}
		});
	}

	/** Blocking download of the object to localPath. */
	public void downloadTo(String localPath) throws OSSException {
		doDownload(localPath, null);
	}

	/** Download on a worker thread; the callback is called on that thread. */
	public void ResumableDownloadToInBackground(final String localPath, final GetFileCallback callback) {
		WORKERS.execute(() -> {
			try {
				doDownload(localPath, callback);
			} catch (OSSException e) {
				if (callback != null) {
					callback.onFailure(objectKey, e);
				}
				return;
			}
			if (callback != null) {
				callback.onSuccess(objectKey, localPath);
			}
		});
	}

	private File objectFile() throws OSSException {
		File bucketDir = new File(OSSService.getStandInRoot(), bucket.getBucketName());
		File f = new File(bucketDir, objectKey);
		try {
			String dir = bucketDir.getCanonicalPath() + File.separator;
			if (!f.getCanonicalPath().startsWith(dir)) {
				throw new OSSException("object key leaves the bucket: " + objectKey);
			}
		} catch (IOException e) {
			throw new OSSException("bad object key: " + objectKey, e);
		}
		return f;
	}

	private void doUpload(final SaveCallback progress) throws OSSException {
		String src = uploadFilePath;
		if (src == null) {
			throw new OSSException("no upload file set for " + objectKey);
		}
		File srcFile = new File(src);
		if (!srcFile.isFile()) {
			throw new OSSException("upload file is gone: " + src);
		}
		File dest = objectFile();
		copy(srcFile, dest, progress == null ? null
				: (done, total) -> progress.onProgress(objectKey, done, total));
	}

	private void doDownload(String localPath, final GetFileCallback progress) throws OSSException {
		if (localPath == null) {
			throw new OSSException("no local path for " + objectKey);
		}
		File src = objectFile();
		if (!src.isFile()) {
			throw new OSSException("no such object: " + bucket.getBucketName() + "/" + objectKey);
		}
		copy(src, new File(localPath), progress == null ? null
				: (done, total) -> progress.onProgress(objectKey, done, total));
	}

	private interface Progress {
		void report(int done, int total);
	}

	/** Copies through a temporary file next to dest and renames it, so readers never see half a file. */
	private static void copy(File src, File dest, Progress progress) throws OSSException {
		File dir = dest.getAbsoluteFile().getParentFile();
		if (dir != null && !dir.isDirectory() && !dir.mkdirs() && !dir.isDirectory()) {
			throw new OSSException("cannot create folder " + dir);
		}
		File tmp = new File(dir, "." + dest.getName() + "." + Thread.currentThread().getId() + ".part");
		int total = (int) Math.min(Integer.MAX_VALUE, src.length());
		try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(tmp)) {
			byte[] buf = new byte[8192];
			int done = 0;
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
				done += n;
				if (progress != null) {
					progress.report(done, total);
				}
			}
		} catch (IOException e) {
			tmp.delete();
			throw new OSSException("copy failed: " + src + " -> " + dest, e);
		}
		if (dest.exists() && !dest.delete()) {
			tmp.delete();
			throw new OSSException("cannot replace " + dest);
		}
		if (!tmp.renameTo(dest)) {
			tmp.delete();
			throw new OSSException("cannot write " + dest);
		}
	}
}
