/*
 * Shows a grid of photos with a vertical seek bar of year-month positions, pages more photos in as
 * the grid nears its end, and offers a select mode for sharing, tagging, moving or deleting chosen
 * photos. onResume runs FilterDatesTask when there is no year and month yet, the session has
 * expired, MainTabActivity.sessionFlag is set or the adapter is empty; refresh clears everything
 * and loads page 0 through LoadPhotosTask. onScroll asks for the next page while startIndex +
 * pageSize is below totalCount, and keeps the seek bar in step with the photos on screen through
 * keyPositions. Selection state lives in selectedPositions and selectedHolders, and the action
 * buttons follow its size through updateSelectedCount.
 */
package com.vallemex.photo;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.vallemex.photo.adapter.RecentAdapter;
import com.vallemex.photo.adapter.holder.PhotoHolder;
import com.vallemex.photo.model.AlbumVO;
import com.vallemex.photo.model.SearchVO;
import com.vallemex.photo.model.ShareActionVO;
import com.vallemex.photo.model.TimeVO;
import com.vallemex.photo.task.ImageSaveTask;
import com.vallemex.photo.task.TagPhotosByIdsTask;
import com.vallemex.photo.util.AppConfig;
import com.vallemex.photo.util.DateUtils;
import com.vallemex.photo.util.ExceptionUtil;
import com.vallemex.photo.util.Logger;
import com.vallemex.photo.util.NetworkUtils;
import com.vallemex.photo.util.SessionTimer;
import com.vallemex.photo.util.StringUtils;
import com.vallemex.photo.ui2.DialogUtil;
import com.vallemex.photo.ui2.ToastUtil;
import com.vallemex.photo.ui2.VerticalSeekBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class RecentActivity extends BaseActivity implements AbsListView.OnScrollListener {

	static String TAG = RecentActivity.class.getSimpleName();
	
	/**
	 * Static, so it outlives this instance; onResume reloads when it is null or empty.
	 */
	public static RecentAdapter photoAdapter;
	
	public static boolean listChanged = false;
	
	ImageButton shareButton;
	private ImageButton tagButton;
	private ImageButton moveButton;
	private ImageButton deleteButton;

	private TextView selectedCountText;

	Dialog moveDialog;
	EditText albumNameInput;
	RadioGroup albumGroup;
	Button albumOkButton;
	Button albumCancelButton;
	
	/**
	 * Flipped by the menu item, by back and by refresh; it decides whether the bottom action bar
	 * shows and which label the select menu item gets.
	 */
	boolean selectMode = false;
	
	/**
	 * Raw list of adapter positions; the tag and share handlers read each entry as an Integer.
	 */
	ArrayList selectedPositions = new ArrayList();
	
	/**
	 * Holders whose check image must be hidden again when select mode ends or the list is
	 * refreshed.
	 */
	ArrayList selectedHolders = new ArrayList();
	
	/**
	 * Index into timeList and the seek bar; the up and down buttons step it by one.
	 */
	int currentPosition = 0;
	
	long lastMoveTime = System.currentTimeMillis();
	
	/**
	 * One entry per seek bar position; while null, showPhoto and the up and down buttons do
	 * nothing.
	 */
	ArrayList<TimeVO> timeList;

	Context dialogContext;
	
	LinearLayout loadingView;
	
	private LinearLayout bottomActionLayout;
	
	private IdleCheckThread idleCheckThread;
	
	String year;
	
	/**
	 * One-based with two digits, as setYearMonth stores it.
	 */
	String month;
	
	boolean reloadWhenIdle = false;
	
	/**
	 * Maps a year-month stamp from DateUtils.formatYearMonthMillis to an Integer seek bar
	 * position, read in onScroll.
	 */
	Map keyPositions = new HashMap();
	
	private Dialog tagDialog;
	
	EditText tagEditText;
	
	GridView photoGrid;
	
	VerticalSeekBar scrollBar;
	
	ArrayList radioButtons;
	
	AlbumVO selectedAlbum;
	
	HashMap buttonAlbumMap;
	
	ArrayList<ShareActionVO> sharedItems = new ArrayList<ShareActionVO>();

	/**
	 * Used both as the menu item id and as the case label in onOptionsItemSelected.
	 */
	private static final int MENU_ITEM_REFRESH = 2;

	private static final int MENU_ITEM_SELECT = 0;

    ProgressDialog progressDialog;
    
    Dialog refreshDialog;
    
    Handler handler = new RecentHandler(this);
    
    /**
     * Index of the page last asked for; refresh resets it to 0 and onScroll asks for page + 1.
     */
    int page = 0;
    
    int startIndex = 0;
    
    /**
     * Paging stops once startIndex + pageSize reaches totalCount: with pageSize 20 and totalCount
     * 75, start 40 gives 60 and loads more, start 60 gives 80 and stops.
     */
    int pageSize = BaseActivity.defaultPageSize;
    
    int totalCount = 0;
    
    /**
     * Set before a page request so repeated scroll events do not start a second one.
     */
    boolean loading = false;
    
    int fetchCount = 0;
    
    /**
     * Stopped through its stopped flag on back and on pause.
     */
    RecentShareThread shareThread;
 
    /**
     * month is zero-based; it is stored one-based with two digits
     */
    void setYearMonth(int year, int month) {
        // Example: a zero-based month of 0 is stored as "01", 9 as "10" and 11 as "12".
        this.year = year + "";
        month = month + 1;
        if(month < 10) {
        	this.month = "0" + month;
        } else {
        	this.month = month + "";
        }
    }

	void showPhoto(int position, boolean reloadWhenIdle) {
		if(timeList == null) {
			return;
		}
		// Only positions from 0 to the seek bar's maximum are accepted, so onDownClick at position
		// 0 (asking for -1) does nothing.
		if(position > scrollBar.getMaxPosition() || position < 0) {
			return;
		}
		Object obj = timeList.get(position);
		if(obj == null) {
			return;
		}
		if(AppConfig.DEBUG) {
			Logger.logDebug(TAG, Logger.logTag, "POSITION : " + position);
		}
		try {
			scrollBar.setPosition(position);
			currentPosition = position;
			TimeVO item = timeList.get(position);
			setYearMonth(item.year, item.month);
			// The time of the move and the reloadWhenIdle flag are recorded only after the seek bar and
			// month were updated.
			lastMoveTime = System.currentTimeMillis();
			this.reloadWhenIdle = reloadWhenIdle;
		} catch(Exception e) {
			Logger.logError(TAG, Logger.logTag, ExceptionUtil.stackTraceToString(e));
		}
	}

	/**
	 * Entering select mode only shows the action bar; leaving it hides the bar, hides every
	 * checked mark, empties both selection lists, zeroes the count and clears selected on each
	 * adapter item, but only while an adapter exists.
	 */
	private void toggleSelectMode() {
		
		selectMode = !selectMode;
		
		if(AppConfig.DEBUG) {
			Logger.logDebug(TAG, Logger.logTag, "select mode --> " + selectMode);
		}
		
		if(selectMode) {
			
			bottomActionLayout.setVisibility(View.VISIBLE);
			
		} else {
			
			bottomActionLayout.setVisibility(View.GONE);
			
			if(photoAdapter != null) {
				
				for(Iterator iter = selectedHolders.iterator(); iter.hasNext(); ) {
					PhotoHolder holder = (PhotoHolder)iter.next();
					holder.checkImage.setVisibility(View.GONE);
				}
				
				selectedPositions.clear();
				selectedHolders.clear();
				
				updateSelectedCount(0);
				
				int count = photoAdapter.getCount();
				
				for(int i = 0; i < count; i++) {
					SearchVO photo = (SearchVO)photoAdapter.getItem(i);
					photo.selected = false;
				}
			}
		}
	}
	
	/**
	 * reload photos
	 */
	final void refresh() {
		
        // Offline, any open loading dialog is closed so it does not stay on screen, and the idle
        // reload is switched off so the toast is not repeated. This return happens before the
        // try, so the seek bar is not re-enabled on this path.
        if (! NetworkUtils.isAnyNetworkConnected(this)) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            reloadWhenIdle = false;
            ToastUtil.showShort(this, getString(R.string.error_network));
    		return;
        }

        // Resets selection and paging before asking for page 0; the finally block re-enables the
        // seek bar even when something here throws.
        try {
			
			reloadWhenIdle = false;
			
			if(photoAdapter != null) {
				photoAdapter.clear();	
			}
			
			// Select mode is cleared directly rather than through toggleSelectMode, so the bar is
			// hidden by hand below.
			if(selectMode) {
				selectMode = !selectMode;
			}
	
			for(Iterator iter = selectedHolders.iterator(); iter.hasNext(); ) {
				PhotoHolder holder = (PhotoHolder)iter.next();
				holder.checkImage.setVisibility(View.GONE);
			}
	
			updateSelectedCount(0);
			
			selectedPositions.clear();
			selectedHolders.clear();
	
			bottomActionLayout.setVisibility(View.GONE);
	
			page = 0;
			new LoadPhotosTask(this, page).execute("");
				
		} finally {
			scrollBar.setEnabled(true);
		}
	}

	public final Context getContext() {
		return this;
	}

	/**
	 * A count of zero disables all four action buttons and any other count enables them; before
	 * onCreate has found the count text, nothing changes.
	 */
	public final void updateSelectedCount(int count) {
		
		if(selectedCountText != null) {
			
			selectedCountText.setText(String.valueOf(count));

			if(count == 0) {
				shareButton.setEnabled(false);
				tagButton.setEnabled(false);
				moveButton.setEnabled(false);
				deleteButton.setEnabled(false);
			} else {
				shareButton.setEnabled(true);
				tagButton.setEnabled(true);
				moveButton.setEnabled(true);
				deleteButton.setEnabled(true);
			}
		}
	}
	
	/**
	 * Appends the tapped view's text to the tag box with one space between: "sun  " trims to
	 * "sun", and tapping "beach" gives "sun beach" with the cursor moved to the end.
	 */
	public void onAddTagClick(View view) {
		
		if(tagEditText != null) {
			String text = ((TextView)view).getText().toString();
			
			String origin = tagEditText.getText().toString().trim();
			if(origin.length() > 0) {
				origin += " ";
			}
			text =  origin + text;
			try {
				tagEditText.setText(text);
				tagEditText.setSelection(text.length());
			} catch(Exception e) {
				Logger.logError(TAG, Logger.logTag, ExceptionUtil.stackTraceToString(e));
			}
		}
	}

	/**
	 * leaves select mode instead of closing the screen while it is active
	 */
	@Override
	public void onBackPressed() {

		if(AppConfig.DEBUG) {
			Logger.logDebug(TAG, Logger.logTag, TAG + " onBackPressed()");
		}

		// Any loading dialog is closed and a running share thread is told to stop before back
		// either leaves select mode or closes the screen.
		if(progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();	
		}
		
		if(shareThread != null) {
			shareThread.stopped = true;
		}
		
		if(selectMode) {
			
			toggleSelectMode();
            
		} else {
			
			super.onBackPressed();
		}
	}

	@Override
	public void onCreate(Bundle icicle) {
		
		super.onCreate(icicle);

		// The instance is pushed onto ActivityStack before its layout is set.
		ActivityStack.push(this);

		setContentView(R.layout.activity_recent);

		scrollBar = (VerticalSeekBar)findViewById(R.id.activity_recent_seekbar);
		
		scrollBar.setListener(new SeekBarChangeHandler(this, (byte) 0));
		
		photoGrid = (GridView)findViewById(R.id.activity_recent_gridview);
		photoGrid.setOnScrollListener(this);
	    photoGrid.setOnItemClickListener(new RecentItemClickListener(this));
	 
		// The loading dialog is shown only when a network is up, since loading is only started
		// online.
		if(NetworkUtils.isAnyNetworkConnected(this)) {
			progressDialog = DialogUtil.createLoadingDialog(this, false);
		    progressDialog.show();    
		}

		loadingView = (LinearLayout)findViewById(R.id.activity_recent_loading_layout);
		loadingView.setVisibility(View.GONE);

		bottomActionLayout = (LinearLayout)findViewById(R.id.activity_recent_bottom_action_layout);
		bottomActionLayout.setVisibility(View.GONE);
		// Keeps the action bar drawn above the grid it overlaps.
		bottomActionLayout.bringToFront();

		selectedCountText = (TextView)findViewById(R.id.activity_recent_selected_count);

		shareButton = (ImageButton)findViewById(R.id.activity_recent_share_button);
		tagButton = (ImageButton)findViewById(R.id.activity_recent_tag_button);
		moveButton = (ImageButton)findViewById(R.id.activity_recent_move_button);
		deleteButton = (ImageButton)findViewById(R.id.activity_recent_delete_button);
	}

	/**
	 * delete photo(s)
	 */
	public void onDeleteClick(View view) {
		
		// With no selected photo a toast is shown; otherwise the confirm dialog leaves the outcome
		// to the two listeners.
		if(selectedPositions != null && selectedPositions.size() == 0) {
			
			ToastUtil.showShort(RecentActivity.this, getString(R.string.photo_not_select));
			
		} else {
			
			DialogInterface.OnClickListener positiveListener = new RecentDeleteConfirmListener(RecentActivity.this);
	        DialogInterface.OnClickListener negativeListener = new RecentDeleteCancelListener(RecentActivity.this);
	        
	        new AlertDialog.Builder(RecentActivity.this)
	        	.setTitle("Delete")
	        	.setMessage("Are you sure you want to permanently delete the selected photos from the cloud?")
	        	.setPositiveButton("OK", positiveListener)
	        	.setNegativeButton("Cancel", negativeListener)
	        	.create()
	        	.show();
		}
    }

	public void onDownClick(View view) {

		if(scrollBar == null) return;
		if(timeList == null) return;
		// A disabled seek bar blocks the step, as it does in onUpClick.
		if(!scrollBar.isEnabled()) return;
		
		showPhoto(currentPosition - 1, true);
	}

    /**
     * move photo(s)
     */
	public void onMoveClick(View view) {
		
		if(selectedPositions != null && selectedPositions.size() == 0) {
			
			ToastUtil.showShort(RecentActivity.this, getString(R.string.photo_not_select));
			
		} else {
						
			// A new dialog and new view fields are built on each click; albums are filled into the
			// radio group by LoadAlbumsTask after the dialog appears, and OK is handled by
			// CopyClickListener.
			moveDialog = new Dialog(RecentActivity.this);
			moveDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			moveDialog.setContentView(R.layout.dialog_album_descriptor);
			albumNameInput = (EditText)moveDialog.findViewById(R.id.dialog_drawer_descriptor_editbox);
			albumGroup = (RadioGroup)moveDialog.findViewById(R.id.dialog_drawer_radio_group);
			albumOkButton = (Button)moveDialog.findViewById(R.id.dialog_drawer_descriptor_ok_btn);
			albumCancelButton = (Button)moveDialog.findViewById(R.id.dialog_drawer_descriptor_cancel_btn);
	
			albumCancelButton.setOnClickListener(new RecentHideKeyboardListener(this));
	
			albumNameInput.setOnTouchListener(new RecentTouchListener(this));
	
			albumGroup.setOnCheckedChangeListener(new AlbumCheckedListener(this));
	
			albumOkButton.setOnClickListener(new CopyClickListener(this));
	
			if(albumGroup != null) {
				new LoadAlbumsTask(this, albumGroup).execute("");
			}
	
			moveDialog.show();	
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch(item.getItemId()) {

			case MENU_ITEM_SELECT: {

				toggleSelectMode();
				
		        break;
			}
		    
			case MENU_ITEM_REFRESH: {

				refresh();
				
				break;
			}
		}

		// Both handled items still fall through to the superclass call and its return value.
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onPause() {
		
		// The threads are stopped through their flags; onResume creates a fresh idle thread each
		// time.
		if(idleCheckThread != null) {
			idleCheckThread.stopped = true;
		}
		
		if(shareThread != null) {
			shareThread.stopped = true;
		}
		
		// The dialog is dropped as well as dismissed, so later null checks see no dialog.
		if(progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		
		super.onPause();
	}
	
	/**
	 * create option menu
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		
		// The menu is rebuilt each time it is shown so the first item's label and icon follow
		// selectMode; refresh gets order 1 to sit after it.
		menu.clear();
		
		String optionMenu = null;
		
		if (! selectMode) {
			optionMenu = getString(R.string.label_option_menu_select);
			menu.add(0, MENU_ITEM_SELECT, 0, optionMenu).setIcon(R.drawable.select_icon);
		} else {
			optionMenu = getString(R.string.label_option_menu_cancel);
			menu.add(0, MENU_ITEM_SELECT, 0, optionMenu).setIcon(R.drawable.cancel_icon);
		}
		
		optionMenu = getString(R.string.label_option_menu_refresh);
		
		menu.add(0, MENU_ITEM_REFRESH, 1, optionMenu).setIcon(R.drawable.refresh);
		
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public void onResume() {
		
		super.onResume();
		
        Logger.logInfo(TAG, Logger.logTag, "adapter 1 : " + photoAdapter);
        if(photoAdapter != null) {
        	Logger.logInfo(TAG, Logger.logTag, "adapter 1 count : " + photoAdapter.getCount());
        }
		
		try {
			
			// Started before the network check, so it runs even offline.
			idleCheckThread = new IdleCheckThread(this);
			idleCheckThread.start();
	        
	        // The page info is updated before the network check, so it shows the stored year and
	        // month even offline.
	        MainTabActivity.updatePageInfo(year, month);
	        
	        if (! NetworkUtils.isAnyNetworkConnected(this)) {
	        	ToastUtil.showShort(this, getString(R.string.error_network));
	    		return;
	        }
	        
			// Dates are loaded again when year or month is not yet set or the session has expired.
			if(StringUtils.isBlank(year) || StringUtils.isBlank(month) || SessionTimer.isSessionExpired()) {
				new FilterDatesTask(this, (byte) 0).execute("");
				return;
			}
			
			// The flag is consumed here so the next resume does not reload again.
			if(MainTabActivity.sessionFlag) {
				new FilterDatesTask(this, (byte) 0).execute("");
				MainTabActivity.sessionFlag = false;
				return;
			}
			
			if(AppConfig.DEBUG) {
                Logger.logDebug(TAG, Logger.logTag, "adapter 2: " + photoAdapter);
			}
			
			// Reached only with a stored year and month; dates are reloaded when no photos are
			// held.
			if(photoAdapter == null || photoAdapter.getCount() == 0) {
		        new FilterDatesTask(this, (byte) 0).execute("");
	        }
			
		} catch(Exception e) {
			Logger.logError(TAG, Logger.logTag, ExceptionUtil.stackTraceToString(e));
		} finally {
			// Runs on every path, including the early returns above.
			SessionTimer.updateLastActivity();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		
        // Example: with firstVisibleItem 12 and visibleItemCount 9, index is 21, the first item
        // past the visible range; its modified time drives the page info and, through
        // keyPositions, the seek bar.
        int index = firstVisibleItem + visibleItemCount;
        if(photoAdapter != null && photoAdapter.getCount() > index) {
        	SearchVO photo = (SearchVO)photoAdapter.getItem(index);
        	if(photo != null) {
        		String stamp = DateUtils.formatYearMonthMillis(photo.modified);
				MainTabActivity.showPageInfo(photo.modified);
				if(keyPositions != null && keyPositions.get(stamp) != null) {
					currentPosition = (Integer)keyPositions.get(stamp);
					if(scrollBar != null) {
						scrollBar.setPosition(currentPosition);
					}
				}
        	}
        }
		if(startIndex + pageSize < totalCount) {
			if(AppConfig.DEBUG) {
				Logger.logDebug(TAG, Logger.logTag, "page : " + page + ", start : " + startIndex
						+ ", count : " + pageSize + ", total count : "+ totalItemCount);
			}
			// The end is reached when the first visible item is at or past totalItemCount -
			// visibleItemCount, e.g. 31 or more with 40 items and 9 visible; an empty grid never
			// triggers paging.
			if (firstVisibleItem >= totalItemCount - visibleItemCount && totalItemCount != 0 && !loading) {
				// end of the list reached: load the next page
				loading = true;

				if(AppConfig.DEBUG) {
					Logger.logDebug(TAG, Logger.logTag, "paging is called "
							+ firstVisibleItem + ", " + visibleItemCount + ", " + totalItemCount);				
				}
				
		        if (! NetworkUtils.isAnyNetworkConnected(this)) {
					ToastUtil.showShort(this, getString(R.string.error_network));
					// Reset here because no task was started to reset it.
					loading = false;
		    		return;
		        }
		        
				new LoadPhotosTask(this, page + 1).execute("");
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
	}

	/**
	 * share photo(s)
	 */
	public void onShareClick(View view) {
		
		// Cleared first so items from an earlier share are not sent again.
		sharedItems.clear();
		
		if(selectedPositions == null || selectedPositions.size() == 0) {
			
			ToastUtil.showShort(this, getString(R.string.photo_not_select));
			
		} else if (selectedPositions.size() > 5) {
			
			ToastUtil.showShort(this, getString(R.string.max_share_count));
			
		} else {
		
			// Each selected photo gets a ShareActionVO in sharedItems and its own ImageSaveTask. The
			// share thread is started only after all of these were queued.
			for (int i = 0; i < selectedPositions.size(); i++) {
				
	            ShareActionVO vo = new ShareActionVO();
	            SearchVO item = (SearchVO)photoAdapter.getItem((Integer)selectedPositions.get(i));
	            vo.fileId = item.id;
	            
	            sharedItems.add(vo);
	            
	            new ImageSaveTask(this, 1024, vo).execute(vo.fileId);
			}
				
            // The loading dialog can be cancelled by the user; RecentCancelListener handles that.
            progressDialog = DialogUtil.createLoadingDialog(this, true);
            progressDialog.setCancelable(true);
            progressDialog.setOnCancelListener(new RecentCancelListener(this));
            progressDialog.show();			
			
            shareThread = new RecentShareThread(this, (byte) 0);
            shareThread.start();
		}
	}

	@Override
	public void onStart() {
		
		super.onStart();
	}

	/**
	 * tag photos
	 */
	public void onTagSubmit(View view) {
		
		// Without an adapter no ids can be looked up, so the tap does nothing.
		if(photoAdapter == null) {
			return;
		}
		
		// A blank tag box is refused before the selection is checked.
		if(tagEditText == null || StringUtils.isBlank(tagEditText.getText().toString())) {
			
			ToastUtil.showShort(RecentActivity.this, getString(R.string.dialog_tagging_box_empty));
			
			return;
		}
		
		int count = selectedPositions.size();

		if(count == 0) {
			
			ToastUtil.showShort(RecentActivity.this, getString(R.string.photo_not_select));
			
		} else {
			
			String inputTag = tagEditText.getText().toString();
			
			if(inputTag == null || inputTag.trim().length() == 0) {
				ToastUtil.showShort(RecentActivity.this, getString(R.string.dialog_tagging_box_empty));
				return;
			}
			
			try {
				
				// Ids are collected in the order the photos were selected.
				String[] ids = new String[count];
	
				int position;
				
				SearchVO item;
				
				for(int i = 0; i < count; i++) {
					
					position = (Integer)selectedPositions.get(i);
					
					item = (SearchVO)photoAdapter.getItem(position);
					
					ids[i] = item.id;
					
				}
			
				new TagPhotosByIdsTask(this, ids, getString(R.string.msg_tagging)).execute(inputTag);
		
			} finally {
				
				// The tag dialog is dismissed even if building or starting the task throws.
				if(tagDialog != null) tagDialog.dismiss();
			}
		}
	}

	/**
	 * tagging photo(s)
	 */
	public void onTaggingClick(View view) {
		
		// A new tagging dialog is created on each tap.
		tagDialog = new RecentTaggingDialog(RecentActivity.this, this);

		tagDialog.show();
	}

	public void onUpClick(View view) {
		
		if(scrollBar == null) return;
		if(timeList == null) return;
		if(!scrollBar.isEnabled()) return;
		
		// showPhoto rejects positions past the seek bar's maximum, so stepping up at the top does
		// nothing.
		showPhoto(currentPosition + 1, true);
	}
}
