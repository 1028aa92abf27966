/*
 * Loads one page of an album's records in the background and shows them in the album grid
 * activity's GridView. The constructor writes the page number and offset into the activity.
 * onPreExecute shows the progress dialog for the first page, or the bottom loading container for
 * later pages. doInBackground fetches the page through DrawerApi. onPostExecute hides both
 * indicators, then either builds a new static AlbumGridAdapter or appends to the existing one. The
 * activity's pageNumber, offset, totalCount and loadingPage fields and the static photoAdapter are
 * state that this task reads and writes, so the task must be constructed before it is executed.
 */
package com.vallemex.photo;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;

import com.vallemex.photo.adapter.AlbumGridAdapter;
import com.vallemex.photo.api.AuthSession;
import com.vallemex.photo.api.DrawerApi;
import com.vallemex.photo.model.DrawerContentVO;
import com.vallemex.photo.model.DrawerContentVOBox;
import com.vallemex.photo.ui2.DialogUtil;
import com.vallemex.photo.ui2.ToastUtil;
import com.vallemex.photo.util.AppConfig;
import com.vallemex.photo.util.ExceptionUtil;
import com.vallemex.photo.util.Logger;
import com.vallemex.photo.util.NetworkUtils;

import java.util.ArrayList;

final class AlbumGridPageLoadTask extends AsyncTask {
	
    /**
     * Owner of every field this task reads and writes; the task keeps no paging state of its own.
     */
    final AlbumGridActivity activity;
    
	public AlbumGridPageLoadTask(AlbumGridActivity activity, int page) {
		this.activity = activity;
		
		activity.pageNumber = page;
        // The offset is the page times pageSize. For example, page 3 with pageSize 20 requests
        // records from 60 onward, while page 0 or a negative page starts at 0.
        if(activity.pageNumber > 0) {
        	activity.offset = activity.pageNumber * activity.pageSize;
        } else {
        	// first page or if redo then offset is 0
        	activity.offset = 0;
        	// Clearing the static adapter makes onPostExecute build a new one instead of appending
        	// to the old list.
        	AlbumGridActivity.photoAdapter = null;
        }
	}

    /**
     * Returns null when there is no network or when the call throws, and onPostExecute then only
     * hides the indicators and clears loadingPage.
     */
    private DrawerContentVOBox loadContent() {
    	DrawerContentVOBox response = null;
    	boolean hasNetwork = NetworkUtils.isAnyNetworkConnected(activity);
    	if(!hasNetwork) {
    		ToastUtil.showShort(activity, activity.getString(R.string.error_network));
    	} else {
    		if (AppConfig.DEBUG) Logger.logDebug(AlbumGridActivity.logTag, Logger.logTag, "GetAlbumContentTask, Album ID=" + activity.drawerId + ", start=" + activity.offset + ", count=" + activity.pageSize);
    		
    		try {
    			// Requests pageSize records starting at the offset that the constructor set.
    			response = DrawerApi.getInstance().listRecords(activity.getApplicationContext(), activity.drawerId, activity.offset, activity.pageSize);
    		} catch (Exception e) {
    			if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
    				activity.progressDialog.dismiss();
    			}
    			Logger.logError(AlbumGridActivity.logTag, Logger.logTag, ExceptionUtil.getStackTraceString(e));
    		}
    	}
    	
    	return response;
    }
    @Override
    protected final Object doInBackground(Object[] args) {
    	return loadContent();
    }

    @Override
    protected final void onPostExecute(Object result) {
    	final DrawerContentVOBox content = (DrawerContentVOBox) result;
    	if (content != null && AppConfig.DEBUG) {
    		Logger.logDebug(AlbumGridActivity.logTag, Logger.logTag, content.toString());
    	}

    	if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
    		activity.progressDialog.dismiss();
    	}
    	
    	if(activity.loadingContainer != null) {
    		activity.loadingContainer.setVisibility(View.GONE);
    	}
    	
		if(!AuthSession.isLoggedIn()) {
			try {
				ToastUtil.showShort(activity, activity.getString(R.string.error_etc));
				activity.startActivity(new Intent(activity, SplashActivity.class));
			} catch(Exception e) {
				Logger.logError(AlbumGridActivity.logTag, Logger.logTag, ExceptionUtil.getStackTraceString(e));
			}
    	} else {
    		// activity.loadingPage is cleared on both paths, so a page that failed to load does
    		// not stop paging.
    		if (content != null) {
    			try {
    				activity.totalCount = content.totalCount;
    				
    				// Any of these three conditions means a first page, a reload or an empty list,
    				// so the grid gets a new adapter holding exactly this page; otherwise the
    				// records are appended.
    				if(AlbumGridActivity.photoAdapter == null || AlbumGridActivity.photoAdapter.getCount() == 0 || activity.offset == 0) {
    					AlbumGridActivity.photoAdapter = new AlbumGridAdapter(activity.getApplicationContext(), content.contents);
    					activity.photoGridView.setAdapter(AlbumGridActivity.photoAdapter);
    				} else {

    					String[] fileIds = new String[content.contents.size()];
    					for(int i=0; i<fileIds.length; i++) {
							fileIds[i] = ((DrawerContentVO) content.contents.get(i)).fileInfo.fileId;
    					}
    					
    					for(DrawerContentVO o : (ArrayList<DrawerContentVO>) content.contents) {
    						AlbumGridActivity.photoAdapter.add(o);
    					}
    					
    					AlbumGridActivity.photoAdapter.notifyDataSetChanged();
    				}
    			} catch (Exception e) {
    				Logger.logError(AlbumGridActivity.logTag, Logger.logTag, ExceptionUtil.getStackTraceString(e));
    			} finally {
    				// Runs in finally so the title count and the paging flag are updated even if
    				// the adapter work throws, which lets the next page request go through.
    				activity.updateTitleCount();
    				activity.loadingPage = false;
    			}
    		} else {
    			activity.loadingPage = false;
    		}//end if content null
    	}//end if isLoggedIn
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
        
        // Offset 0 means the first page or a reload, which gets the progress dialog; later pages
        // only show the loading container.
        if(activity.offset == 0) {
        	activity.progressDialog = DialogUtil.createDialog(activity, "", "Loading...", true);
        	if(activity.progressDialog != null) {
        		activity.progressDialog.show();
        	}
        } else {
        	if(activity.loadingContainer != null) {
        		activity.loadingContainer.setVisibility(View.VISIBLE);
        	}
        }
    }
    
}
