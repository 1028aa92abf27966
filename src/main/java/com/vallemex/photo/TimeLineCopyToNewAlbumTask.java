/*
 * Runs the first half of a copy into a freshly created album. onPreExecute replaces
 * activity.progressDialog with a new dialog, the background step creates the album, and
 * onPostExecute either chains into TimeLineCopyToAlbumTask or ends the flow. On the chained path
 * the dialog is left showing, because the copy task reuses it and dismisses it itself. Every other
 * ending path dismisses the dialog here.
 */
package com.vallemex.photo;

import android.content.Intent;
import android.os.AsyncTask;

import com.vallemex.photo.api.AuthSession;
import com.vallemex.photo.api.DrawerApi;
import com.vallemex.photo.model.AlbumVO;
import com.vallemex.photo.util.AppConfig;
import com.vallemex.photo.util.ExceptionUtil;
import com.vallemex.photo.util.Logger;
import com.vallemex.photo.util.NetworkUtils;
import com.vallemex.photo.util.StringUtils;
import com.vallemex.photo.ui2.DialogUtil;
import com.vallemex.photo.ui2.ToastUtil;

/**
 * Creates an album named params[0] and, on success, hands it to TimeLineCopyToAlbumTask as the copy
 * target.
 */
class TimeLineCopyToNewAlbumTask extends AsyncTask<String, Object, AlbumVO> {
	
    final TimeLineActivity activity;
    
    TimeLineCopyToNewAlbumTask( TimeLineActivity _activity ) {
        activity = _activity;
    }	

	private AlbumVO createDrawer( String... params ) {
		
		if( !NetworkUtils.isAnyNetworkConnected( activity.getContext() ) ) {
			ToastUtil.showShort( activity.getContext(), activity.getString( R.string.error_network ) );
			return null;
		}
		
		AlbumVO result = null;
		
		// A blank name skips the server call and yields null. onPostExecute then stops without a
		// toast and dismisses the dialog.
		if( !StringUtils.isBlank( params[0] ) ) {
			
			try {
				result = DrawerApi.getInstance().createAlbum( activity.getContext(), params[0] );
			} catch( Exception e ) {
				if( activity.progressDialog != null && activity.progressDialog.isShowing() ) {
					activity.progressDialog.dismiss();
				}
				Logger.logError( TimeLineActivity.TAG, Logger.logTag, ExceptionUtil.getStackTraceString( e ) );
			}
			
		}
		
		return result;
	}
	
	@Override
	protected AlbumVO doInBackground( String... params ) {
		return createDrawer( params );
	}
	
    @Override
    public void onPreExecute() {
    	activity.progressDialog = DialogUtil.createDialog( activity.getContext(), "", activity.getString( R.string.message_copy_to_album ), false );
    	if( activity.progressDialog != null ) {
    		activity.progressDialog.show();
    	}
    }
    
    @Override
    protected void onPostExecute( AlbumVO result ) {
    	
    	if( AppConfig.DEBUG ) {
    		Logger.logDebug( TimeLineActivity.TAG, Logger.logTag, "CreateAndAddDrawerTask result : " + result );
    	}
    	
    	// The session check comes before the result check, so an expired session sends the user to
    	// SplashActivity even if the album was created.
    	if( !AuthSession.restoreSession( activity.getContext() ) ) {
    		try {
    			ToastUtil.showShort( activity.getContext(), activity.getString( R.string.error_etc ) );
    		
    			Intent logout = new Intent( activity.getContext(), SplashActivity.class );
    			activity.startActivity( logout );
    		} catch( Exception e ) {
    			Logger.logError( TimeLineActivity.TAG, Logger.logTag, ExceptionUtil.getStackTraceString( e ) );
    		} finally {
    			if( activity.progressDialog != null && activity.progressDialog.isShowing() ) {
    				activity.progressDialog.dismiss();
    			}
    		}
    		return;
    	}
		
		if( result == null ) {
    		if( activity.progressDialog != null && activity.progressDialog.isShowing() ) {
    			activity.progressDialog.dismiss();
    		}
    		
    		return;
		}
		
		// An album whose albumId is 0 counts as not created and gets the copy-failure toast
		// instead of the copy.
		if( result.albumId != 0 ) {
			// targetAlbum must be set before the copy task runs, because its background step reads
			// it.
			activity.targetAlbum = result;
			
			// The empty string argument is ignored, since TimeLineCopyToAlbumTask's doInBackground
			// does not read its params.
			new TimeLineCopyToAlbumTask( activity ).execute( "" );
		} else {
    		if( activity.progressDialog != null && activity.progressDialog.isShowing() ) {
    			activity.progressDialog.dismiss();
    		}
    		
    		ToastUtil.showLong( activity.getContext(), activity.getString( R.string.album_copy_fail ) );
		}
    }

}
