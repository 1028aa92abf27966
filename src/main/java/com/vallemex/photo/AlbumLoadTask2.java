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

/**
 * Loads one page of album records off the UI thread, then either replaces the shared grid adapter
 * or appends to it.
 */
final class AlbumLoadTask2 extends AsyncTask {
	
    final AlbumGridActivity activity;
    
	public AlbumLoadTask2(AlbumGridActivity activity, int page) {
		this.activity = activity;
		
		// Page 3 with pageSize 30 gives offset 90. Page 0 or below resets the offset to 0 and
		// drops the shared adapter, so onPostExecute builds a new one.
		activity.page = page;
        if(activity.page > 0) {
        	activity.offset = activity.page * activity.pageSize;
        } else {
        	// first page or if redo then offset is 0
        	activity.offset = 0;
        	AlbumGridActivity.gridAdapter = null;
        }
	}

    private DrawerContentVOBox loadContent() {
    	DrawerContentVOBox response = null;
    	// With no network, this shows a toast and returns null without calling the API.
    	boolean hasNetwork = NetworkUtils.isAnyNetworkConnected(AlbumGridActivity.getHostContext(activity));
    	if(!hasNetwork) {
    		ToastUtil.showShort(AlbumGridActivity.getHostContext(activity), activity.getString(R.string.error_network));
    	} else {
    		if (AppConfig.DEBUG) Logger.logDebug(AlbumGridActivity.TAG, Logger.logTag, "GetAlbumContentTask, Album ID=" + activity.albumId + ", start=" + activity.offset + ", count=" + activity.pageSize);
    		
    		try {
    			// On failure the dialog is dismissed here and null is returned. onPostExecute then
    			// shows nothing.
    			response = DrawerApi.getInstance().listRecords(activity.getApplicationContext(), activity.albumId, activity.offset, activity.pageSize);
    		} catch (Exception e) {
    			if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
    				activity.progressDialog.dismiss();
    			}
    			Logger.logError(AlbumGridActivity.TAG, Logger.logTag, ExceptionUtil.getStackTraceString(e));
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
    		Logger.logDebug(AlbumGridActivity.TAG, Logger.logTag, content.toString());
    	}

    	if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
    		activity.progressDialog.dismiss();
    	}
    	
    	if(activity.loadingView != null) {
    		activity.loadingView.setVisibility(View.GONE);
    	}
    	
		// When the session is not logged in, the result is ignored and the splash screen is opened
		// instead.
		if(!AuthSession.isLoggedIn()) {
			try {
				ToastUtil.showShort(AlbumGridActivity.getHostContext(activity), activity.getString(R.string.error_etc));
				activity.startActivity(new Intent(AlbumGridActivity.getHostContext(activity), SplashActivity.class));
			} catch(Exception e) {
				Logger.logError(AlbumGridActivity.TAG, Logger.logTag, ExceptionUtil.getStackTraceString(e));
			}
    	} else {
    		// activity.loading is cleared only on this path, that is, when the session is logged
    		// in and content is non-null.
    		if (content != null) {
    			try {
    				activity.totalCount = content.totalCount;
    				
    				// The list is replaced, not appended to, when there is no adapter, the adapter
    				// is empty, or this is the first page.
    				if(AlbumGridActivity.gridAdapter == null || AlbumGridActivity.gridAdapter.getCount() == 0 || activity.offset == 0) {
    					AlbumGridActivity.gridAdapter = new AlbumGridAdapter(activity.getApplicationContext(), content.contents);
    					activity.gridView.setAdapter(AlbumGridActivity.gridAdapter);
    				} else {

    					String[] mediaType = new String[content.contents.size()];
    					for(int i=0; i<mediaType.length; i++) {
							mediaType[i] = ((DrawerContentVO) content.contents.get(i)).fileInfo.type;
    					}
    					
    					for(DrawerContentVO o : (ArrayList<DrawerContentVO>) content.contents) {
    						AlbumGridActivity.gridAdapter.add(o);
    					}
    					
    					AlbumGridActivity.gridAdapter.notifyDataSetChanged();
    				}
    			} catch (Exception e) {
    				Logger.logError(AlbumGridActivity.TAG, Logger.logTag, ExceptionUtil.getStackTraceString(e));
    			} finally {
    				// The finally block resets the loading state even if binding the adapter
    				// throws.
    				activity.hideLoading();
    				activity.loading = false;
    			}
    		}//end if content null
    	}//end if isLoggedIn
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
        
        // The first page shows a blocking dialog. Later pages show only the inline loading view,
        // so the grid stays usable.
        if(activity.offset == 0) {
        	activity.progressDialog = DialogUtil.createDialog(AlbumGridActivity.getHostContext(activity), "", "Loading...", true);
        	if(activity.progressDialog != null) {
        		activity.progressDialog.show();
        	}
        } else {
        	if(activity.loadingView != null) {
        		activity.loadingView.setVisibility(View.VISIBLE);
        	}
        }
    }
    
}
