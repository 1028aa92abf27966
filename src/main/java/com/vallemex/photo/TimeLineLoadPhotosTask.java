/*
 * Loads one page of timeline photos for the range from the first toc entry's month to the end of
 * activity.year/month. The constructor sets activity.page and activity.offset and prepares a
 * loading dialog for the first page. onPreExecute shows that dialog when offset is 0 and the
 * paging spinner otherwise. onPostExecute hides both, checks the session, starts QuotaCheckTask,
 * and then either replaces the static adapter or appends to it. activity.isLoading is cleared at
 * the end.
 */
package com.vallemex.photo;

import android.content.Intent;
import android.os.AsyncTask;
import android.widget.ProgressBar;

import com.vallemex.photo.adapter.PhotoLoader;
import com.vallemex.photo.adapter.TimelineAdapter;
import com.vallemex.photo.api.AuthSession;
import com.vallemex.photo.api.FileSearchClient;
import com.vallemex.photo.model.SearchVO;
import com.vallemex.photo.model.SearchVOBox;
import com.vallemex.photo.util.AppConfig;
import com.vallemex.photo.util.DateUtils;
import com.vallemex.photo.util.ExceptionUtil;
import com.vallemex.photo.util.Logger;
import com.vallemex.photo.util.MonthUtils;
import com.vallemex.photo.ui2.DialogUtil;
import com.vallemex.photo.ui2.ToastUtil;

import java.util.ArrayList;

class TimeLineLoadPhotosTask extends AsyncTask<Object, Object, SearchVOBox> {
	
    final TimeLineActivity activity;
    
    public TimeLineLoadPhotosTask( TimeLineActivity _activity, int tpage ) {
        activity = _activity;
        // This is the message for the first-page dialog, built from the current month abbreviation
        // and the year.
        String s = "Loading  " + MonthUtils.getMonthAbbreviation( ( activity.month ) )  + "/" + activity.year + "..";
        MainTabActivity.updatePageInfo( activity.year,  activity.month );
    	activity.page  = tpage;
    	// Page numbers start at zero. With pageSize 30, page 2 gives offset 60. Page 0 resets
    	// offset to 0 and reuses or creates the blocking dialog.
    	if( activity.page > 0 ) {
    		activity.offset = activity.page * activity.pageSize;
    	} else {
    		if( activity.progressDialog != null ) 
    			activity.progressDialog.setMessage( s );
    		else 
    			activity.progressDialog = DialogUtil.createDialog( activity.getContext(), "", s, true );
    		
    		activity.offset = 0;
    	}
    }
    
    private SearchVOBox loadPhotos() {
    	
    	SearchVOBox result = null;
    	// Without a toc there is no start date, so no search is made and onPostExecute stops after
    	// the session check.
    	if( activity.tocList == null || activity.tocList.size() == 0 ) {
    		return null;
    	}
		
		try {
			long fromOnDate, toOnDate;
			// The range starts at the first day of the month of tocList's first entry and ends at
			// the last day of the currently selected month.
			fromOnDate = DateUtils.parseFirstOfMonth( String.valueOf( activity.tocList.get( 0 ).year ), String.valueOf( activity.tocList.get( 0 ).month ) );
			toOnDate = DateUtils.parseLastOfMonth( activity.year, activity.month );
			
			result = FileSearchClient.create().searchByDate( activity.getContext(), fromOnDate, toOnDate, activity.offset, activity.pageSize );
		} catch( Exception e ) {
			// On failure a nonzero page counter steps back by one.
			if( activity.page != 0 ) {
				activity.page--;
			}
    		if( activity.progressDialog != null && activity.progressDialog.isShowing() ) {
    			activity.progressDialog.dismiss();
    		}
			Logger.logError( TimeLineActivity.TAG, Logger.logTag, ExceptionUtil.getStackTraceString( e ) );
		}
		
		return result;
	}
	
	@Override
	protected SearchVOBox doInBackground( Object... params ) {
		return loadPhotos();
	}
	
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        
        if( activity.offset == 0 ) {
        	if( activity.progressDialog != null && !activity.progressDialog.isShowing() ) {
        		// Pending photo loads are cleared only on a first-page load whose dialog is not
        		// already showing.
        		PhotoLoader.clearQueue();
        		activity.progressDialog.show();
        	}
        } else {
        	// paging
        	if( activity.pagingProgress != null ) {
        		activity.pagingProgress.setVisibility( ProgressBar.VISIBLE );
        	}
        }
    }
    
    @Override
    protected void onPostExecute( SearchVOBox sbox ) {
    	
		try {
			if( AppConfig.DEBUG && sbox != null ) {
				Logger.logDebug( TimeLineActivity.TAG, Logger.logTag, "RESULT : " + sbox.toString() );
			}
			
    		if( activity.progressDialog != null && activity.progressDialog.isShowing() ) {
    			activity.progressDialog.dismiss();
    		}
    		
    		// The seek bar is re-enabled before the session and result checks, so it comes back
    		// even when nothing loads.
    		activity.seekBar.setEnabled( true );
    		if( activity.pagingProgress != null ) {
    			activity.pagingProgress.setVisibility( ProgressBar.GONE );
    		}
    		
    		if( !AuthSession.restoreSession( activity.getContext() ) ) {
				ToastUtil.showShort( activity.getContext(), activity.getString( R.string.error_etc ) );
				Intent logout = new Intent( activity.getContext(), SplashActivity.class );
				activity.startActivity( logout );
				return;
			}
			
			if( sbox == null ) {
				return;
			}
			
			// check quota information for bandwidth
			new QuotaCheckTask( activity ).execute( "" );
			
			if( AppConfig.DEBUG && sbox != null ) {
				Logger.logDebug( TimeLineActivity.TAG, Logger.logTag, "list size=" + sbox.items.size() );
			}
		
			// total comes from the server's totalCount, not from the number of items received.
			activity.total = sbox.totalCount;
		
			// A missing or empty adapter, or offset 0, replaces the whole list with this page.
			// Otherwise the page's items are appended to the existing adapter and the grid is
			// notified.
			if( TimeLineActivity.adapter == null || TimeLineActivity.adapter.getCount() == 0 || activity.offset == 0 )  {
				
				TimeLineActivity.adapter = new TimelineAdapter( activity.getApplicationContext(), sbox.items );
				activity.gridView.setAdapter( TimeLineActivity.adapter );
			} else {
				
				String[] ids = new String[sbox.items.size()];					
				for( int i = 0; i < ids.length; i ++ ) {
					ids[i] = ((SearchVO)sbox.items.get( i )).id;
				}
				
				if( AppConfig.DEBUG && sbox != null ) {
					Logger.logDebug( TimeLineActivity.TAG, Logger.logTag, "list size=" + sbox.items.size() );
				}
				
				for( SearchVO vo : (ArrayList<SearchVO>) sbox.items ) {
					TimeLineActivity.adapter.add( vo );
				}
				TimeLineActivity.adapter.notifyDataSetChanged();
			}
		} catch( Exception e ) {
			Logger.logError( TimeLineActivity.TAG, Logger.logTag, ExceptionUtil.getStackTraceString( e ) );
		} finally {
			// isLoading is cleared on every path, including early returns and exceptions.
			activity.isLoading = false;
		}
    }

}
