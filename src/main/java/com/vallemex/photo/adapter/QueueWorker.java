/*
 * Runs forever on one of PhotoLoader's threads, taking PhotoElements off the shared queue and
 * starting an AsyncTask to load each thumbnail into its ImageView. The task type depends on what
 * is set. A non-blank element url gives PhotoPathThumbnailTask. Otherwise a blank
 * AuthSession.thumbnailServerUrl gives LoadThumbnailTask, and a set one gives PhotoThumbnailTask.
 */
package com.vallemex.photo.adapter;

import com.vallemex.photo.api.AuthSession;
import com.vallemex.photo.task.LoadThumbnailTask;
import com.vallemex.photo.task.PhotoPathThumbnailTask;
import com.vallemex.photo.task.PhotoThumbnailTask;
import com.vallemex.photo.util.AppConfig;
import com.vallemex.photo.util.ExceptionUtil;
import com.vallemex.photo.util.Logger;
import com.vallemex.photo.util.NetworkUtils;
import com.vallemex.photo.util.StringUtils;

public final class QueueWorker implements Runnable {

	/**
	 * Label used only in debug logs, to tell the three workers apart.
	 */
	private String name = "";
	
	public QueueWorker(String name) {
		this.name = name;
	}
	
	@Override
	public final void run() {
        while (true) {
            try {
                // Blocks until an element is available, so an idle worker waits without polling.
                PhotoElement element = (PhotoElement) (PhotoLoader.queue.take());
                // An incomplete element is skipped and the worker takes the next one.
                if(element == null || element.context == null || element.imageView == null) {
                	if(AppConfig.DEBUG) Logger.logWarn(PhotoLoader.TAG, Logger.logTag, "ELEMENT : NULL");
                    continue;
                }
                
                if(AppConfig.DEBUG) {
                	Logger.logWarn(PhotoLoader.TAG, Logger.logTag, "NAME : " + name);
	                Logger.logWarn(PhotoLoader.TAG, Logger.logTag, "ELEMENT : " + element.toString());
	                Logger.logWarn(PhotoLoader.TAG, Logger.logTag, "URL : " + AuthSession.thumbnailServerUrl);
                }
                
                if(!NetworkUtils.isAnyNetworkConnected(element.context)) {
                	// With no network the element is dropped and the worker waits for the next one.
                	// PhotoLoader starts workers only in its static block, so they must not end.
                	continue;
                } else {
                    
                    if(! StringUtils.isBlank(element.url)) {
                        if(AppConfig.DEBUG) Logger.logDebug(PhotoLoader.TAG, Logger.logTag, element.toString());
                        PhotoPathThumbnailTask task = new PhotoPathThumbnailTask(element.context, element.imageView, element.fileId, element.url);
                        task.execute(new String[] { "" });
                    } else {
	                    if(StringUtils.isBlank(AuthSession.thumbnailServerUrl)) {
	                        LoadThumbnailTask task = new LoadThumbnailTask(element.context, element.imageView, element.fileId);
	                        task.execute(new String[] { element.fileId });
	                    } else {
	                        PhotoThumbnailTask task = new PhotoThumbnailTask(element.context, element.imageView, element.fileId);
	                        task.execute(new String[] { element.fileId });
	                    }
                    }
                }
                
                // Waits 100 ms after each started load, which caps each worker at about ten starts
                // per second, or thirty across the three workers. Skipped elements go straight to
                // the next take, because continue bypasses this sleep.
                Thread.sleep(100);
            } catch (Exception e) {
                Logger.logError(PhotoLoader.TAG, Logger.logTag, ExceptionUtil.getStackTraceString(e));
            }
        }
    }
}
