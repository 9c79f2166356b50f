/*
 * Downloads one URL to a local file on an AsyncTask, handling 301 and 302 redirects itself and
 * picking the file extension from the content type. Percent progress and the final file path and
 * content type go to an optional listener. The constructors only store settings through init, and
 * execute starts the single inner task, which reads those fields. AsyncTask lets an instance run
 * only once, so each download needs a new HttpDownloadTask.
 */
package com.cyvalix.unblockme;

import android.content.Context;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.cocos2dx.lib.Cocos2dxActivity;

public class HttpDownloadTask {
	
	private static final String TAG = "HttpDownloadTask";

	private AsyncTask<String, Integer, Data> downloadTask = new AsyncTask<String, Integer, Data>() {
		
	    @Override
	    protected Data doInBackground(String... sUrl) {
	    	InputStream input = null;
            OutputStream output = null;
            HttpURLConnection connection = null;
            // Starts with null fileName and contentType; failure paths hand such an empty Data to
            // the listener.
            Data data = new Data();
            // Set only after the whole body is copied, so the second garbage collection request
            // runs only on success.
            boolean completed = false;
            
            // request garbage collection
            System.gc();
            
            try {
            	String _sUrl = sUrl[0];
            	// Each pass opens a new connection for the current URL; only the redirect cases go
            	// round again.
            	while (true) {
            		 URL url = new URL(_sUrl);

                	 // Try to connect and follow redirection
                     connection = (HttpURLConnection) url.openConnection();
                     connection.setUseCaches(mUseCaches);
                     connection.setConnectTimeout(mTimeOut);
                     connection.setReadTimeout(mTimeOut);
                     // Automatic redirects are off so the switch below can resolve the Location
                     // header itself.
                     connection.setInstanceFollowRedirects(false);
                     
                     // expect HTTP 200 OK, so we don't mistakenly save error report 
                     // instead of the file
                     connection.connect();
                     
                     switch (connection.getResponseCode())
                     {
	                     case HttpURLConnection.HTTP_OK:
	                     {
		                     // get file size
		                     int fileLength = connection.getContentLength();
		                     
		                     // get file ext
		                     String contentType = connection.getContentType();
		                     // A null or other content type leaves no extension, e.g. the cache
		                     // file is then just "downloadfile".
		                     String fileExt = "";
		                     if (contentType != null) {
		                    	 // currently support 2 file types: .jpg and .png
		                    	 if (contentType.compareTo("image/png") == 0) {
		                    		 fileExt = ".png";
		                    	 } else if (contentType.compareTo("image/jpeg") == 0) {
		                    		 fileExt = ".jpg";
		                    	 }
		                     }
		
		                     // download the file
		                     input = connection.getInputStream();
		                     output = null;
		                     
		                     File file = null;
		                     // Without a destination, every download of the same type reuses one
		                     // cache file name; createNewFile returns false if it exists, and the
		                     // FileOutputStream truncates it anyway.
		                     if (mDestFilePathNotExt == null) {
		                    	 file = new File(mContext.getCacheDir(), "downloadfile" + fileExt);
		                     } else {
		                    	 // The destination name is resolved under the Cocos2dx writable
		                    	 // path, not the cache dir.
		                    	 file = new File(Cocos2dxActivity.getWriteablePath(), mDestFilePathNotExt + fileExt);
		                     }
		                     file.createNewFile();
		                     output = new FileOutputStream(file);
		                     
		                     data.fileName = file.getAbsolutePath();
		                     data.contentType = contentType;
		                     
		                     byte data_buffer[] = new byte[4096];
		                     long total = 0;
		                     int count;
		                     while ((count = input.read(data_buffer)) != -1) {
		                         // allow canceling
		                         if (isCancelled()) {
		                        	 input.close();
		                             // A cancelled task returns an empty Data; AsyncTask then
		                             // calls onCancelled instead of onPostExecute, so the listener
		                             // gets no finish callback.
		                             return new Data();
		                         }
		                         total += count;
		                         // publishing the progress....
		                         if (fileLength > 0) // only if total length is known
		                             publishProgress((int) (total * 100 / fileLength));
		                         output.write(data_buffer, 0, count);
		                     }
		                 
		                     completed = true;
		                     return data;
	                     }
	                     
	                     case HttpURLConnection.HTTP_MOVED_PERM:
	                     case HttpURLConnection.HTTP_MOVED_TEMP:
	                        // A relative Location such as "/img.png" is resolved against the
	                        // current URL into an absolute one for the next pass.
	                        _sUrl = new URL(new URL(_sUrl), connection.getHeaderField("Location"))
	                        		.toExternalForm();
	                        connection.disconnect();
	                        
	                         continue;

	                     default:
	                    	 // Any other status returns Data with null fields and writes no file.
	                    	 return data;
                     }
            	}
            } catch (Exception e) {
            	e.printStackTrace();
                // Any exception, including a malformed URL or a timeout of mTimeOut milliseconds,
                // yields an empty Data.
                return new Data();
            } finally {
                // The try wraps the whole loop, so this runs once on exit and closes only the last
                // connection and streams.
                try {
                    if (output != null)
                    	output.close();
                    if (input != null)
                        input.close();
                } catch (IOException ignored) { }

                if (connection != null)
                    connection.disconnect();
                
                // after a finished download, request garbage collection again
                if (completed)
                	System.gc();
            }
	    }
	    
	    @Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
            // Only the first value is forwarded, since each publishProgress call passes one
            // percentage.
            if (mListener != null && progress != null)
                mListener.onHttpDownloadTaskProgress(progress[0]);
        }
	    
	    @Override
        public void onPostExecute(Data data) {
	    	// Runs on the UI thread; both fields are null whenever the download did not complete.
	    	if (mListener != null)
                mListener.onHttpDownloadTaskFinished(data.fileName, data.contentType);
        }
	};
	
	private Context mContext;
	private String mDestFilePathNotExt;
	private boolean mUseCaches;
	private int mTimeOut;
	private HttpDownloadTaskListener mListener;
	
	public HttpDownloadTask(Context context, HttpDownloadTaskListener listener)
	{
		// Defaults are caching on, 5000 ms connect and read timeouts, and the cache directory as
		// target.
		init(context, null, true, 5000, listener);
	}
	
	//destFilePath does not include file extension
	public HttpDownloadTask(Context context, String destFilePathNotExt, HttpDownloadTaskListener listener)
	{
		init(context, destFilePathNotExt, true, 5000, listener);
	}
	
	public HttpDownloadTask(Context context, boolean useCaches, int timeOut, HttpDownloadTaskListener listener)
	{
		init(context, null, useCaches, timeOut, listener);
	}
	
	public HttpDownloadTask(Context context, String destFilePath, boolean useCaches, int timeOut, HttpDownloadTaskListener listener)
	{
		init(context, destFilePath, useCaches, timeOut, listener);
	}
	
    private void init(Context context, String destFilePath, boolean useCaches, int timeOut, HttpDownloadTaskListener listener)
    {
    	mContext = context;
    	mDestFilePathNotExt = destFilePath;
    	mUseCaches = useCaches;
    	mTimeOut = timeOut;
    	mListener = listener;
    }
    
    public void execute(String sUrl)
    {
    	// Calling this a second time on the same object throws, because the inner AsyncTask can
    	// execute only once.
    	downloadTask.execute(sUrl);
    }
    
    /**
     * Result holder passed from doInBackground to onPostExecute.
     */
    private class Data {
    	public Data() {}
    	
		public Data(String _fileName, String _contentType){
    		fileName = _fileName;
    		contentType = _contentType;
    	}
    	public String fileName;
    	public String contentType;
    }
    
    //interface callbacks
    public interface HttpDownloadTaskListener {
    	/**
    	 * Both callbacks are invoked from AsyncTask's UI-thread hooks.
    	 */
    	public void onHttpDownloadTaskProgress(int progress);
    	public void onHttpDownloadTaskFinished(String fileName, String contentType);
    }
}
