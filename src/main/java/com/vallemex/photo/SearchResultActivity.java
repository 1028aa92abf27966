/*
 * Shows search results for the intent's "phrase" in a grid that loads 24 items per page.
 * SearchListTask fetches a page, and onScroll asks for the next one near the end of the grid, with
 * `pagingInProgress` blocking overlapping requests. A select mode, toggled from the options menu,
 * tracks picked items in `selectedPositions` and `selectedHolders`. The bottom share, tag, move
 * and delete buttons act on those picks. The static `resultAdapter` and `reloadPending` are shared
 * with other classes, and a pending reload restarts the search in onStart.
 */
package com.vallemex.photo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.vallemex.photo.adapter.SearchResultGridAdapter;
import com.vallemex.photo.adapter.holder.SearchResultHolder;
import com.vallemex.photo.model.AlbumVO;
import com.vallemex.photo.model.SearchVO;
import com.vallemex.photo.model.ShareActionVO;
import com.vallemex.photo.task.ImageSaveTask;
import com.vallemex.photo.task.TagPhotosByIdsTask;
import com.vallemex.photo.ui2.DialogUtil;
import com.vallemex.photo.ui2.ToastUtil;
import com.vallemex.photo.util.AppConfig;
import com.vallemex.photo.util.ExceptionUtil;
import com.vallemex.photo.util.Logger;
import com.vallemex.photo.util.SessionTimer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

@SuppressWarnings("deprecation")
public class SearchResultActivity extends Activity implements OnScrollListener {
	
	static String TAG = SearchResultActivity.class.getSimpleName(); 
	
	Context context;
	
	// Description Edit Dialog related //
	EditText descriptorEditBox;
	EditText tagInput;
	RadioGroup descriptorRadioGroup;
	Button descriptorOkButton;
	Button descriptorCancelButton;
	Dialog moveDialog;
	private Dialog taggingDialog;
	
	boolean selectMode = false;
	private LinearLayout bottomActionLayout;
	private TextView countView;
	private TextView selectedCountView;
	ImageButton shareButton;
	private ImageButton tagButton;
	private ImageButton moveButton;
	private ImageButton deleteButton;
	
	private SearchResultShareThread shareThread;
	ProgressDialog progressDialog;
	ArrayList<ShareActionVO> shareActions = new ArrayList<ShareActionVO>();
	
	String phrase;
	
	AlbumVO selectedAlbum;
	ArrayList radioButtons;
	HashMap buttonToAlbum;
	/**
	 * Holds Integer adapter positions. selectedHolders lists the holders whose check marks are
	 * hidden when selection ends.
	 */
	ArrayList selectedPositions = new ArrayList();
	ArrayList selectedHolders = new ArrayList();
	
	public static SearchResultGridAdapter resultAdapter;

	LinearLayout progressBar;
	GridView gridView;
	Handler uiHandler = new ResultHandler(this);
	
	public static boolean reloadPending = false;
	
	/**
	 * Leaving select mode undoes every trace of selection only when resultAdapter is set. It hides
	 * the check marks, empties both lists, disables the buttons through setSelectedCount(0) and
	 * clears each item's `selected` flag, so rebound cells show no marks.
	 */
	private void toggleSelectMode() {
		selectMode = !selectMode;
		
		if(selectMode) {
			bottomActionLayout.setVisibility(View.VISIBLE);
		} else {
			bottomActionLayout.setVisibility(View.GONE);
			if(resultAdapter != null) {
				for(Iterator i=selectedHolders.iterator(); i.hasNext();) {
					SearchResultHolder holder = (SearchResultHolder)i.next();
					holder.checkImage.setVisibility(View.GONE);
				}
				selectedPositions.clear();
				selectedHolders.clear();
				setSelectedCount(0);
				
				int count = resultAdapter.getCount();
				for(int i=0;i<count;i++) {
					SearchVO vo = (SearchVO)resultAdapter.getItem(i);
					vo.selected = false;
				}
			}
		}
	}
	
	/**
	 * Leaves select mode directly instead of calling toggleSelectMode. The items' `selected` flags
	 * are not cleared here because resultAdapter is dropped below.
	 */
	final void resetSearch() {
		
		if(selectMode) {
			selectMode = !selectMode;
		}
		
		for(Iterator i=selectedHolders.iterator(); i.hasNext();) {
			SearchResultHolder holder = (SearchResultHolder)i.next();
			holder.checkImage.setVisibility(View.GONE);
		}
		setSelectedCount(0);
		selectedPositions.clear();
		selectedHolders.clear();

		bottomActionLayout.setVisibility(View.GONE);
		
		// 새로고침은 검색결과의 첫페이지부터다.
		page = 0;
    	loadedCount = 0;
    	totalCount = 0;

    	// Dropping the adapter makes updateResultCount show 0/0 until the new first page arrives.
    	resultAdapter = null;
    	
    	// 재검색
    	new SearchListTask(this, page).execute("");
	}
	
	
	/**
	 * Example: phrase "cat" with 24 of 30 loaded gives "Results for cat(24/30)", with no space
	 * before the parenthesis. The zero case leaves the visibility unchanged, so the label stays
	 * invisible until a non-zero total arrives.
	 */
	public final void updateResultCount() {
		if(countView == null) return;
		
		if(resultAdapter == null || totalCount == 0) {
			countView.setText("Results for " + phrase + "(0/0)");
		} else {
			countView.setVisibility(View.VISIBLE);
			countView.setText("Results for " + phrase + "(" + resultAdapter.getCount() + "/" + totalCount + ")");
		}
	} // End of updateResultCount() //
	
	
	/**
	 * All four action buttons are enabled or disabled together: any count above 0 enables them and
	 * 0 disables them.
	 */
	public final void setSelectedCount(int count) {
		if(selectedCountView == null) return;
		selectedCountView.setText(String.valueOf(count));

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
	
	/**
	 * `page` is the index passed to SearchListTask, starting at 0.
	 */
	int page = 0;
	int loadedCount = 0;
	int pageSize = 24;
	int totalCount = 0;
	
	/**
	 * Set in onScroll before a page request. While it is true, no further page is requested.
	 */
	boolean pagingInProgress = false;
	
	
	/*************************************************************
	 * Activity Lifecycle
	 *************************************************************/
	
	@SuppressWarnings("unchecked")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// A custom title must be requested before setContentView, and its layout is set afterwards
		// with setFeatureInt.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_search_result);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.custom_title);
		
		ActivityStack.push(this);
		
		phrase = getIntent().getStringExtra("phrase");
		if(AppConfig.DEBUG) Logger.logDebug(TAG,Logger.logTag,"SEARCH PHRASE : " + phrase);
		
		// Set total count //
		countView = (TextView)findViewById(R.id.activity_search_result_textview);
		countView.setVisibility(View.INVISIBLE);
		updateResultCount();
		
		gridView = (GridView) findViewById(R.id.activity_search_result_gridview);
		gridView.setOnScrollListener(this);
		gridView.setOnItemClickListener(new SearchResultItemClickListener(this));
		
		progressBar = (LinearLayout)findViewById(R.id.activity_search_result_loading_container);
		progressBar.setVisibility(View.GONE);
		
		// Bottom action bar //
		bottomActionLayout = (LinearLayout)findViewById(R.id.activity_search_result_bottom_action_layout);
		bottomActionLayout.setVisibility(View.GONE);

		selectedCountView = (TextView)findViewById(R.id.activity_search_result_grid_selected_count);
		shareButton = (ImageButton)findViewById(R.id.activity_search_result_grid_share_button);
		tagButton = (ImageButton)findViewById(R.id.activity_search_result_grid_tag_button);
		moveButton = (ImageButton)findViewById(R.id.activity_search_result_grid_move_button);
		deleteButton = (ImageButton)findViewById(R.id.activity_search_result_grid_delete_button);
		
		// The first page is requested with the phrase. Later page requests and the reset pass an
		// empty string instead.
		new SearchListTask(this, page).execute(phrase);
		
	} // End of onCreate() //
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// The menu is rebuilt every time it opens, so item 0 reads "select" or "cancel" to match
		// the current mode. Ids 0 and 2 match the switch in onOptionsItemSelected.
		menu.clear();
		
		if(selectMode == false) {
			menu.add(0, 0, 0, getString(R.string.label_option_menu_select)).setIcon(R.drawable.select_icon);
		} else {
			menu.add(0, 0, 0, getString(R.string.label_option_menu_cancel)).setIcon(R.drawable.cancel_icon);
		}
		
		menu.add(0, 2, 1, getString(R.string.label_option_menu_refresh)).setIcon(R.drawable.refresh);
		
		return super.onPrepareOptionsMenu(menu);
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// The flag is cleared before resetting, so one request causes exactly one reload.
		if(reloadPending) {
			reloadPending = false;
			
			resetSearch();
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		
		if(shareThread != null) {
			// Stops the running share thread through its `stopped` flag when the screen is left.
			shareThread.stopped = true;
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		SessionTimer.updateLastActivity();
		MainTabActivity.hideTitle();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	
		switch (item.getItemId()) {
		
			case 0:
				toggleSelectMode();
				break;
				
			case 2:
				resetSearch();
				break;
				
			default:
				break;
		}
		
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		if(shareThread != null) {
			shareThread.stopped = true;
		}
		
		// In select mode, back only leaves select mode. A second back leaves the activity.
		if(selectMode) {
			toggleSelectMode();
			return;
		}
		
		super.onBackPressed();
	}
	
	/**
	 * paging 요청을 처리한다.paging 요청은 반드시 하나의 요청만 처리될수 있도록 동기화 되어야 한다
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// loadedCount is the start of the last page asked for, so this pages while the next page
		// starts below the total: after the first page of 30, 0 + 24 < 30.
		if(loadedCount + pageSize < totalCount) {
			// Triggers when the first visible cell reaches the last screenful: with 24 items and
			// 12 visible, first visible 12 gives 12 >= 12. The non-zero check stops an empty grid,
			// where 0 >= 0 - 0, from paging.
			if(firstVisibleItem >= (totalItemCount - visibleItemCount) && totalItemCount != 0 && pagingInProgress == false) {
				pagingInProgress = true;
				
				if(AppConfig.DEBUG) Logger.logDebug(TAG,Logger.logTag,"paging is called "+firstVisibleItem+", "+visibleItemCount+", "+totalItemCount);
				
				new SearchListTask(this, page+1).execute("");
			} // End of if(paging) //
		} // End of if(페이징을 시도한다.) //
	} // End of onScroll() //
	
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {}
	

	/*************************************************************
	 * Custom event listeners 
	 *************************************************************/
	
	public void onMoveClick(View v) {
		// Refuses to open the dialog when nothing is selected.
		if(selectedPositions != null && selectedPositions.size() == 0) {
			ToastUtil.showShort(getContext(),getString(R.string.no_select_photo));
			return;
		}
		
		selectedAlbum = null;
		moveDialog = new Dialog(this);
		moveDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		moveDialog.setContentView(R.layout.dialog_album_descriptor);
		
		descriptorEditBox = (EditText) moveDialog.findViewById(R.id.dialog_drawer_descriptor_editbox);
		descriptorRadioGroup = (RadioGroup) moveDialog.findViewById(R.id.dialog_drawer_radio_group);
		descriptorOkButton = (Button) moveDialog.findViewById(R.id.dialog_drawer_descriptor_ok_btn);
		descriptorCancelButton = (Button) moveDialog.findViewById(R.id.dialog_drawer_descriptor_cancel_btn);
		
		// Cancel button click //
		descriptorCancelButton.setOnClickListener(new SearchResultMoveCancelListener(this));
		
		// EditBox touch event //
		descriptorEditBox.setOnTouchListener(new ClearCheckTouchListener(this));
		
		// Radio group check change //
		descriptorRadioGroup.setOnCheckedChangeListener(new SearchResultAlbumCheckedListener(this));
		
		// OK button click //
		descriptorOkButton.setOnClickListener(new SearchResultSubmitListener(this));
		
		if(descriptorRadioGroup != null) {
			// Album names are loaded in the background into the dialog's radio group while it is
			// showing.
			SearchResultAlbumListTask task = new SearchResultAlbumListTask(this,descriptorRadioGroup);
			task.execute("");
		}
		
		moveDialog.show();
		
	} // End of onMoveClick() //
	
	
	public void onShareClick(View v) {
		
		// Clears the previous round so the list only holds this share's actions.
		shareActions.clear();
		
		if(selectedPositions == null || selectedPositions.size() == 0) {
			ToastUtil.showShort(getContext(),getString(R.string.photo_not_select));
			return;
		} else if(selectedPositions.size() > 5) {
			ToastUtil.showShort(getContext(),getString(R.string.max_share_count));
			return;
		}
		
		for(int i=0;i<selectedPositions.size();i++) {
			ShareActionVO action = new ShareActionVO();
			action.fileId = ((SearchVO)resultAdapter.getItem((Integer)(selectedPositions.get(i)))).id;
			shareActions.add(action);
			
			// Each selected photo gets its own ShareActionVO and an ImageSaveTask with the value
			// 800 that receives that action.
			new ImageSaveTask(this,800,action).execute(action.fileId);
		}
		
		progressDialog = DialogUtil.createLoadingDialog(this,true);
		progressDialog.show();
		
		// The loading dialog and the share thread start only after every save task has been
		// started.
		shareThread = new SearchResultShareThread(this);
		shareThread.start();
		
	} // End of onShareClick() //
	
	
	public void onDeleteClick(View v) {
		
		if(selectedPositions == null || selectedPositions.size() == 0) {
			ToastUtil.showShort(getContext(),getString(R.string.no_select_photo));
			return;
		}
		
		String message = "Do you want to remove a photo?\nYour photo in the selected album won't be deleted from the cloud.";
		// The message switches to the plural wording when two or more photos are selected.
		if(selectedPositions.size() > 1) {
			message = "Do you want to remove photos?\nYour photos in the selected album won't be deleted from the cloud.";
		}
		
		new AlertDialog.Builder(this).setTitle("Delete")
			.setMessage(message)
			.setPositiveButton("OK", new SearchResultConfirmListener(this))
			.setNegativeButton("Cancel", new SearchResultDismissListener(this))
			.create()
			.show();
	}
	
	
	public void onTaggingClick(View v) {
		
		if(selectedPositions != null && selectedPositions.size() == 0) {
			ToastUtil.showShort(getContext(),getString(R.string.no_select_photo));
			return;
		}
		
		taggingDialog = new SearchResultTaggingDialog(this,this);
		taggingDialog.show();
	}
	
	
	public void onTagSubmit(View v) {
		String input = tagInput.getText().toString();
		// Whitespace-only input is rejected before the selection is checked. These early returns
		// happen before the try, so they leave the tagging dialog open.
		if(input == null || input.trim().length() == 0) {
			ToastUtil.showShort(SearchResultActivity.this,getString(R.string.dialog_tagging_box_empty));
			return;
		}
		
		int size = selectedPositions.size();
		if(size == 0) return;
		
		try {
			String[] fileArray = new String[size];
			for(int i=0;i<size;i++) {
				// Ids follow the order of selection: positions [3, 7] give the ids of adapter
				// items 3 and 7.
				fileArray[i] = ((SearchVO)resultAdapter.getItem((Integer)(selectedPositions.get(i)))).id;
			}	
			TagPhotosByIdsTask tagTask = new TagPhotosByIdsTask(this,fileArray,getString(R.string.msg_tagging));
			tagTask.execute(input);
		} finally {
			if(taggingDialog != null) {
				// Once the ids are being built, the dialog is dismissed even if building the array
				// or starting the task throws.
				taggingDialog.dismiss();
			}
		}	
	}
	
	
	public void onAddTagClick(View v) {
		if(tagInput == null) return;
		
		// Appends the clicked tag after the trimmed current text, separated by one space, and
		// moves the cursor to the end.
		String input = ((TextView)v).getText().toString();
		String currentInput = tagInput.getText().toString().trim();
		
		if(currentInput.length() > 0) {
			input = currentInput + " " + input;
		}
		
		try {
			tagInput.setText(input);
			tagInput.setSelection(input.length());
		} catch (Exception e) {
			Logger.logError(TAG,Logger.logTag,ExceptionUtil.toStackTrace(e));
		}
	}
	
	public final Context getContext() {
		// Returns the activity itself. The toasts here use it as their context.
		return SearchResultActivity.this;
	}
	
}
