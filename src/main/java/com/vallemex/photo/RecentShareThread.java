/*
 * Waits in two-second steps until every entry in RecentActivity's sharedItems reports finished.
 * Then it shares the cached JPEG files of the successful entries through a system chooser and
 * dismisses the progress dialog. Each pass recounts finished items from zero. The loop ends when
 * all items are finished, when stopped is set from outside, or after more than two minutes. In the
 * two-minute case the chooser opens only if that last pass found all items finished.
 */
package com.vallemex.photo;

import android.content.Intent;
import android.net.Uri;

import com.vallemex.photo.model.ShareActionVO;
import com.vallemex.photo.util.AppConfig;
import com.vallemex.photo.util.DiskCache;
import com.vallemex.photo.util.ExceptionUtil;
import com.vallemex.photo.util.Logger;

import java.io.File;
import java.util.ArrayList;

final class RecentShareThread extends Thread {
	
	final RecentActivity activity;
	
	private int intervalMs = 2 * 1000;
	private int finishedCount = 0;
	
	public volatile boolean stopped = false;
	/**
	 * Set at the start of run and used as the base of the two-minute limit.
	 */
	public long startTime = 0;
	
	private RecentShareThread(RecentActivity activity) {
		this.activity = activity;
	}
	
	RecentShareThread(RecentActivity activity, byte unused) {
		this(activity);
	}
	
	@Override
	public final void run() {
		startTime = System.currentTimeMillis();
		
		while (!stopped) {
			// Reset on every pass.
			finishedCount = 0;
			try {
				// Checked again inside the loop so a stop that arrives between passes exits before
				// another sleep.
				if (stopped) {
					return;
				}

				Thread.sleep(intervalMs);
				if (AppConfig.DEBUG) {
					Logger.logInfo(RecentActivity.TAG, Logger.logTag, "ShareThread(" + getName() + ") --> " + System.currentTimeMillis());
				}
				
				for (int i=0; i<activity.sharedItems.size(); i++) {
					if (activity.sharedItems.get(i).finished) {
						finishedCount += 1;
					}
				}
				
				// give up after two minutes
				if ((System.currentTimeMillis() - startTime) > (2 * 60 * 1000)) {
					stopped = true;
				}
				
				// With an empty sharedItems both counts are 0. The first pass then opens no
				// chooser, dismisses the dialog and stops.
				if (finishedCount == activity.sharedItems.size()) {
					ArrayList<Uri> imageUris = new ArrayList<Uri>();
					for (int i=0; i<activity.sharedItems.size(); i++) {
						ShareActionVO vo = activity.sharedItems.get(i);
						if (vo.success) {
							// Each successful item maps to the disk-cache file named by its fileId
							// plus .jpg.
							File file = DiskCache.getCacheFile(vo.fileId + ".jpg");
							imageUris.add(Uri.fromFile(file));
							if (AppConfig.DEBUG) {
								Logger.logInfo(RecentActivity.TAG, Logger.logTag, "VO : " + vo.toString());
								Logger.logInfo(RecentActivity.TAG, Logger.logTag, "FILE : " + file.getAbsolutePath());
							}
						}
					}
					// Several saved files use ACTION_SEND_MULTIPLE. A single file uses
					// ACTION_SEND with one stream; with none, no chooser opens.
					if (imageUris.size() > 1) {
						Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
						intent.setType("image/jpeg");
						intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
						activity.startActivity(Intent.createChooser(intent, "Share"));
					} else if (imageUris.size() == 1) {
						Intent shareIntent = new Intent(Intent.ACTION_SEND);
						shareIntent.setType("image/jpeg");
						shareIntent.putExtra(Intent.EXTRA_STREAM, imageUris.get(0));
						activity.startActivity(Intent.createChooser(shareIntent, activity.getString(R.string.label_share_photo_title)));
					}
					if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
						activity.progressDialog.dismiss();
					}
					stopped = true;
				}
			} catch (Exception e) {
				Logger.logError(RecentActivity.TAG, Logger.logTag, ExceptionUtil.getStackTrace(e));
			} finally {
				// Repeats the all-finished test so the loop also stops when the share step threw
				// after the count was taken.
				if (finishedCount == activity.sharedItems.size()) {
					stopped = true;
				}
			}
		}
	}
}
