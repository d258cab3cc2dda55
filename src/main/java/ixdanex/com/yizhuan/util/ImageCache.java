/*
 * Keeps a disk cache of downloaded images keyed by URL. getImgPath names the file from the URL's
 * hash code and extension, returns the path at once when that file already sits in the directory
 * from getFileCache, and otherwise downloads it with an HTTP GET before returning the path.
 */
package ixdanex.com.yizhuan.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ImageCache {
	
	// 下载图片, 并且路径
	public static String getImgPath(String url, Context context) throws Exception {
		int hashCode = url.hashCode();
		// The extension is everything from the last dot, so "a/b.png" caches as the hash plus
		// ".png"; a URL with no dot makes substring(-1) throw.
		String extension = url.substring(url.lastIndexOf("."));
		String fileName = hashCode + extension;
		File cacheDir = getFileCache(context);
		File file = new File(cacheDir, fileName);
		String absolutePath = null;
		if (file.exists()) {
			absolutePath = file.getAbsolutePath();
		}else {
			HttpURLConnection httpConn = (HttpURLConnection) new URL(url).openConnection();
			httpConn.setConnectTimeout(5000);
			httpConn.setRequestMethod("GET");
			httpConn.setDoInput(true);
			
			int responseCode = httpConn.getResponseCode();
			// Any status other than 200 leaves the path null, so callers must handle a null result
			// that comes without an exception.
			if(responseCode == 200) {
				// Written under a temporary name and renamed once complete, so a download that
				// breaks off is never taken for a cached image.
				File part = new File(cacheDir, fileName + ".part");
				InputStream is = httpConn.getInputStream();
				FileOutputStream fos = new FileOutputStream(part);
				try {
					byte[] buffer = new byte[1024];
					int len = 0;
					// Copies the body in 1 KB chunks until read returns -1 at the end of the
					// stream.
					while((len = is.read(buffer)) != -1) {
						fos.write(buffer, 0, len);
					}
				} finally {
					is.close();
					fos.close();
					httpConn.disconnect();
				}
				part.renameTo(file);
				absolutePath = file.getAbsolutePath();
			}
		}
		return absolutePath;
	}
	
	public static File getFileCache(Context context) {
		File dir = null;
		if (DeviceInfo.isSDCardExists()) {
			// External storage is used when mounted, else the app's private cache; either way the
			// folder is a dot-prefixed directory named after the package.
			dir = new File(Environment.getExternalStorageDirectory()
					+ "/."	+ context.getPackageName());
		} else {
			dir = new File(context.getCacheDir().getAbsolutePath() + "/."
					+ context.getPackageName());
		}

		// 目录不存在创建目录
		if(null != dir && !dir.exists()) {
			dir.mkdirs();
		}
		
		return dir;

	}

}
