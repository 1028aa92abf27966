/*
 * Shows one drawer's photos as a paged grid and lets the user select several of them to share,
 * tag, move or delete. onCreate reads drawerId and drawerName from the intent and starts the first
 * AlbumGridPageLoadTask, and onScroll starts the next page when the user reaches the bottom.
 * photoAdapter is static, so AlbumGridImageViewActivity reads the same items. selectionMode,
 * selectedPositions and selectedViews together make up the selection, and toggleSelectionMode and
 * reloadAlbum clear all three. updateSelectedCount enables the four action buttons only while the
 * count is above zero.
 */
package com.vallemex.photo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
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

import com.vallemex.photo.adapter.AlbumGridAdapter;
import com.vallemex.photo.adapter.holder.GridHolder;
import com.vallemex.photo.model.AlbumVO;
import com.vallemex.photo.model.DrawerContentVO;
import com.vallemex.photo.model.ShareActionVO;
import com.vallemex.photo.task.ImageSaveTask;
import com.vallemex.photo.task.TagPhotosByIdsTask;
import com.vallemex.photo.ui2.DialogUtil;
import com.vallemex.photo.ui2.ToastUtil;
import com.vallemex.photo.util.AppConfig;
import com.vallemex.photo.util.ExceptionUtil;
import com.vallemex.photo.util.Logger;
import com.vallemex.photo.util.NetworkUtils;
import com.vallemex.photo.util.SessionTimer;
import com.vallemex.photo.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class AlbumGridActivity extends Activity implements
		AbsListView.OnScrollListener {

	static String logTag = AlbumGridActivity.class.getSimpleName();
	/**
	 * Static, so other screens can set it. onStart clears it and reloads the grid when it is set.
	 */
	public static boolean refreshNeeded = false;
	
	Context context;
	private Dialog taggingDialog;
	
	ShareThread shareThread;
	
	EditText tagEditText, descriptorEditText;
	Button okButton, cancelButton;
	RadioGroup descriptorRadioGroup;
	Dialog	moveDialog, progressDialog;

	ArrayList albumButtons;
	HashMap albumMap;
	
	/**
	 * pageNumber is the last page requested, and offset, pageSize and totalCount decide in
	 * onScroll whether another page exists. reloadAlbum resets pageNumber, offset and totalCount
	 * to 0, and pageSize stays 24.
	 */
	int pageNumber, offset, pageSize = 24, totalCount;
	/**
	 * Set to true before a next-page load starts, so that while it stays true, further scroll
	 * events start no second load.
	 */
	boolean loadingPage = false;

	AlbumVO targetAlbum;
	
	private String drawerName;
	public static AlbumGridAdapter photoAdapter;
	private TextView titleTextView;
	GridView photoGridView;
	LinearLayout loadingContainer;
	private LinearLayout bottomActionLayout;
	private TextView selectedCountTextView;

	ImageButton shareButton;
	private ImageButton tagButton;
	private ImageButton moveButton;
	private ImageButton deleteButton;
	boolean selectionMode = false;
	
	/**
	 * Adapter positions of the selected photos, stored as Integer and cast back when items are
	 * read from photoAdapter.
	 */
	ArrayList selectedPositions = new ArrayList();
	/**
	 * GridHolder rows whose checkImage is hidden again when the selection is cleared.
	 */
	ArrayList selectedViews = new ArrayList();
	/**
	 * One ShareActionVO per photo in the current share, the same objects that are handed to the
	 * ImageSaveTasks.
	 */
	ArrayList shareActions = new ArrayList();
	int drawerId = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The platform requires window features to be requested before setContentView adds
		// content, so this call must come first.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_album_grid);
		
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.custom_title);

		// Registers this screen with ActivityStack, whose finishAll is what the second back press
		// in BaseActivity calls.
		ActivityStack.push(this);
		this.drawerId = getIntent().getIntExtra("drawerId", 0);
		this.drawerName = getIntent().getStringExtra("drawerName");
		
		if(AppConfig.DEBUG) Logger.logDebug(logTag, Logger.logTag, "drawer id : "+ this.drawerId);
		
		titleTextView = (TextView) findViewById(R.id.activity_album_textview);
		// The title shows "(0/0)" until updateTitleCount runs with real counts.
		titleTextView.setText(drawerName + "(0/0)");

		photoGridView = (GridView) findViewById(R.id.activity_album_gridview);
		photoGridView.setOnScrollListener(this);
		photoGridView.setOnItemClickListener(new AlbumGridItemClickListener(this));
		loadingContainer = (LinearLayout) findViewById(R.id.activity_album_grid_loading_container);
		loadingContainer.setVisibility(View.GONE);

		bottomActionLayout = (LinearLayout) findViewById(R.id.activity_album_grid_bottom_action_layout);
		bottomActionLayout.setVisibility(View.GONE);

		selectedCountTextView = (TextView) findViewById(R.id.activity_album_grid_selected_count);
		
		shareButton = (ImageButton) findViewById(R.id.activity_album_grid_share_button);
		tagButton = (ImageButton) findViewById(R.id.activity_album_grid_tag_button);
		moveButton = (ImageButton) findViewById(R.id.activity_album_grid_move_button);
		deleteButton = (ImageButton) findViewById(R.id.activity_album_grid_delete_button);

		// Without a network only a toast appears, and the grid stays empty until a refresh.
		if(!NetworkUtils.isAnyNetworkConnected(this)) {
			ToastUtil.showShort(this, getString(R.string.error_network));
		} else {
			new AlbumGridPageLoadTask(this, 0).execute(new String[] {});
		}
	}
		
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		SessionTimer.updateLastActivity();
		
		MainTabActivity.hideTitle();
	}

	@Override
	public void onStart() {
		super.onStart();
		
		if(titleTextView != null) {
			updateTitleCount();
		}
		
		if(refreshNeeded) {
			refreshNeeded = false;
			reloadAlbum();
		}

	}
	
	@Override
	public void onPause() {
		super.onPause();

		// Stops the share through the thread's stopped field instead of interrupting it.
		if(shareThread != null) {
			shareThread.stopped = true;
		}
		
	}
	
	@Override
	public void onBackPressed() {
		if(shareThread != null) {
			shareThread.stopped = true;
		}
		
		// While photos are being selected, back only leaves selection mode, and a later press
		// leaves the screen.
		if(selectionMode) {
			toggleSelectionMode();
		} else {
			super.onBackPressed();
		}
	}
	
	public void onScroll(AbsListView view, int first, int visible, int total) {
		// Example: offset 0, pageSize 24 and totalCount 50 give 24 < 50, so more pages exist. Then
		// first 16, visible 8 and total 24 give 16 >= 16, which starts page pageNumber + 1. The
		// total != 0 check skips the empty grid.
		if((offset+pageSize) < totalCount) {
			if ((first >= total - visible) && total != 0 && loadingPage == false) {
				loadingPage = true;
				if(AppConfig.DEBUG) Logger.logDebug(logTag, Logger.logTag, "paging is called "+ first + ", " + visible + ", "+ total);

				new AlbumGridPageLoadTask(this, pageNumber + 1).execute(new String[] { "" });
			}
		}
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// The menu is rebuilt on each prepare so that item 0 reads "select" or "cancel" to match
		// selectionMode. Ids 0 and 2 are the cases in onOptionsItemSelected.
		menu.clear();
		if(!selectionMode) {
			menu.add(Menu.NONE, 0, 0, getString(R.string.label_option_menu_select)).setIcon(R.drawable.select_icon);
		} else {
			menu.add(Menu.NONE, 0, 0, getString(R.string.label_option_menu_cancel)).setIcon(R.drawable.cancel_icon);
		}
		menu.add(Menu.NONE, 2, 1, getString(R.string.label_option_menu_refresh)).setIcon(R.drawable.refresh);
		return super.onPrepareOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		switch(item.getItemId()) {
			case 0 :
				toggleSelectionMode();
				break;
			case 2 :
				reloadAlbum();
				break;
			default :
				break;
		}
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Flips selectionMode. When it turns off, this hides every stored check mark, empties both
	 * selection lists, sets the count to 0 (which disables the buttons) and clears the checked
	 * flag on every DrawerContentVO in the adapter.
	 */
	private void toggleSelectionMode() 	{

		this.selectionMode = !this.selectionMode;

		if (this.selectionMode) {
			this.bottomActionLayout.setVisibility(View.VISIBLE);
		} else {
			this.bottomActionLayout.setVisibility(View.GONE);
			if(photoAdapter != null) {

				Iterator it = this.selectedViews.iterator();
				GridHolder viewHolder = null;

				while (it.hasNext()) {

					viewHolder = (GridHolder) it.next();
					viewHolder.checkImage.setVisibility(View.GONE);
				}
				
				this.selectedPositions.clear();
				this.selectedViews.clear();
				
				this.updateSelectedCount(0);
				
				int count = photoAdapter.getCount();
				for(int idx = 0; idx < count; idx++) {
					((DrawerContentVO)photoAdapter.getItem(idx)).checked = false;
				}
			}

		}
	}
	
	/**
	 * Leaves selection mode by setting the flag directly and hides the bottom bar. It clears the
	 * selection, resets paging to page 0 and empties the adapter before the new first page is
	 * requested.
	 */
	final void reloadAlbum() {
		if(this.selectionMode) this.selectionMode = !this.selectionMode;

		Iterator it = this.selectedViews.iterator();
		GridHolder viewHolder = null;

		while (it.hasNext()) {
			viewHolder = (GridHolder) it.next();
			viewHolder.checkImage.setVisibility(View.GONE);
		}
		
		this.updateSelectedCount(0);

		this.selectedPositions.clear();
		this.selectedViews.clear();

		this.bottomActionLayout.setVisibility(View.GONE);

		this.pageNumber = 0;
		this.offset = 0;
		this.totalCount = 0;

		if(photoAdapter != null) {
			photoAdapter.clear();
		}

		if(!NetworkUtils.isAnyNetworkConnected(this)) {
			ToastUtil.showShort(this, getString(R.string.error_network));
		} else {
			new AlbumGridPageLoadTask(this, this.pageNumber).execute(new String[] { "" });
		}

	}

	/**
	 * Example: drawerName "Trip" with 24 loaded items and totalCount 50 gives "Trip(24/50)". A
	 * null adapter counts as 0 loaded.
	 */
	final void updateTitleCount() {
		int loadedCount = 0;
		if(photoAdapter != null) {
			loadedCount = photoAdapter.getCount();
		}
		titleTextView.setText(this.drawerName +"("+ loadedCount +"/"+ this.totalCount +")");
	}

	/**
	 * Shows the count and enables share, tag, move and delete only for a non-zero count. Nothing
	 * changes if the count view was not found.
	 */
	public final void updateSelectedCount(int count) 
	{
		if(this.selectedCountTextView != null) {
			this.selectedCountTextView.setText(String.valueOf(count));
			
			if(count == 0) {
				
				this.shareButton.setEnabled(false);
				this.tagButton.setEnabled(false);
				this.moveButton.setEnabled(false);
				this.deleteButton.setEnabled(false);
				
			} else {
				this.shareButton.setEnabled(true);
				this.tagButton.setEnabled(true);
				this.moveButton.setEnabled(true);
				this.deleteButton.setEnabled(true);
			}
		}
	}

	public void onTaggingClick(View v) 
	{
		// With nothing selected this returns silently. The dialog is built only after the network
		// check passes.
		if(this.selectedPositions != null) {
			if(this.selectedPositions.size() == 0) {
				return;
			}

		}
				
		if(!NetworkUtils.isAnyNetworkConnected(this)) {
			ToastUtil.showShort(this, getString(R.string.error_network));
			return;
		}
		
		taggingDialog = new AlbumGridTaggingDialog(this, this);
		taggingDialog.show();
		
	}
	
	public void onAddTagClick(View v) 
	{
		if(this.tagEditText != null) {
			
			// Example: box text "beach" and a clicked word "sunset" give "beach sunset", and the
			// cursor moves to index 12, the end of the text.
			String addWord = ((TextView)v).getText().toString();
			
			String orig = this.tagEditText.getText().toString().trim();
			if(orig.length() > 0) {
				addWord = orig + " " + addWord;
			} 		

			try {
				this.tagEditText.setText(addWord);
				this.tagEditText.setSelection(addWord.length());
			} catch(Exception ex) {
				Logger.logError(this.logTag, Logger.logTag, ExceptionUtil.getStackTrace(ex));
			}
		}		
	}

	public void onTagSubmit(View v) 
	{
		// A blank box shows a toast and returns before the try, so the tagging dialog stays open
		// for another attempt.
		if(this.tagEditText == null || StringUtils.isBlank(this.tagEditText.getText().toString())) {
			ToastUtil.showShort(this, getString(R.string.dialog_tagging_box_empty));
			return;
		}
				
		if(!NetworkUtils.isAnyNetworkConnected(this)) {
			ToastUtil.showShort(this, getString(R.string.error_network));
			return;
		}

		String tag = this.tagEditText.getText().toString();
		
		if(tag == null || tag.trim().length() == 0) {
			ToastUtil.showShort(this, getString(R.string.dialog_tagging_album_empty));
			return;
		}

		// check selected photos
		int count = this.selectedPositions.size();

		if(count == 0) {
			return;
		}
		
		try {
			
			// fileIds follow the order of selectedPositions, one id per selected photo.
			String[] fileIds = new String[count];
			DrawerContentVO content;
			for(int idx = 0; idx < count; idx++){
				
				content = (DrawerContentVO)photoAdapter.getItem((Integer)this.selectedPositions.get(idx));
				fileIds[idx] = content.fileInfo.fileId;
							 
			}
			
			TagPhotosByIdsTask task = new TagPhotosByIdsTask(this, fileIds, getString(R.string.msg_tagging));
			task.execute(new String[] { tag });
		} finally {
			// Dismisses the dialog even when reading an item or starting the task throws.
			if(this.taggingDialog != null) {
				this.taggingDialog.dismiss();
			}
		}
	}
	
	/**
	 * Opens the album picker. AlbumGridTargetAlbumsTask fills the radio group, and OK is handled by
	 * CopyButtonClickListener.
	 */
	public void onMoveClick(View v) 
	{
		if(this.selectedPositions != null) {

			if(this.selectedPositions.size() == 0) {
				return;
			}

		}
		
		if(!NetworkUtils.isAnyNetworkConnected(this)) {
			ToastUtil.showShort(this, getString(R.string.error_network));
			return;
		}
		
		// Cleared so that an album picked in an earlier dialog does not carry over.
		this.targetAlbum = null;
		this.moveDialog = new Dialog(this);
		this.moveDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.moveDialog.setContentView(R.layout.dialog_album_descriptor);
		
		this.descriptorEditText = (EditText) this.moveDialog.findViewById(R.id.dialog_drawer_descriptor_editbox);
		this.descriptorRadioGroup = (RadioGroup) this.moveDialog.findViewById(R.id.dialog_drawer_radio_group);
		this.okButton = (Button) this.moveDialog.findViewById(R.id.dialog_drawer_descriptor_ok_btn);
		this.cancelButton = (Button) this.moveDialog.findViewById(R.id.dialog_drawer_descriptor_cancel_btn);

		this.cancelButton.setOnClickListener(new AlbumGridMoveCancelListener(this));
		this.descriptorEditText.setOnTouchListener(new RadioClearTouchListener(this));
		this.descriptorRadioGroup.setOnCheckedChangeListener(new RadioCheckedChangeListener(this));
		this.okButton.setOnClickListener(new CopyButtonClickListener(this));
		
		if(this.descriptorRadioGroup != null) {
			AlbumGridTargetAlbumsTask task = new AlbumGridTargetAlbumsTask(this, this.descriptorRadioGroup);
			task.execute(new String[] { "" });
		}

		// The dialog is shown at once, while the task is still filling the radio group.
		this.moveDialog.show();		
		
	}

	public void onDeleteClick(View v) 
	{		
		if(this.selectedPositions != null) {
			// Unlike tag and move, an empty selection here shows a toast.
			if(this.selectedPositions.size() == 0) {
				ToastUtil.showShort(this, getString(R.string.photo_not_select));
				return;
			}			
		}

		String message = getString(R.string.message_remove_photo_from_album);
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		AlertDialog deleteConfirmDialog = builder.setTitle("Delete").setMessage(
				message).setPositiveButton("OK", new RemoveConfirmListener(this))
				.setNegativeButton("Cancel",
						new AlbumGridDeleteCancelListener(this)).create();
		
		deleteConfirmDialog.show();
	}
	
	/**
	 * At most five photos per share. Each gets its own ShareActionVO and ImageSaveTask started
	 * with 1024. shareActions holds the same VO instances passed to the tasks.
	 */
	public void onShareClick(View v) 
	{
		if(!NetworkUtils.isAnyNetworkConnected(this)) {
			ToastUtil.showShort(this, getString(R.string.error_network));
			return;
		}

		// Cleared before the selection checks, so a rejected share leaves the list empty.
		this.shareActions.clear();
		
		if(this.selectedPositions == null || this.selectedPositions.size() == 0) {
			ToastUtil.showShort(this, getString(R.string.photo_not_select));
			return;
		}	
		
		// Example: six selected photos give the max-count toast, and no task starts.
		if(this.selectedPositions.size() > 5) {
			ToastUtil.showShort(this, getString(R.string.max_share_count));
			return;
		}	

		int selectedCount = this.selectedPositions.size();
				
		DrawerContentVO drawerContentVO = null;
		String fileId = null;
		ShareActionVO shareAction = null;
		for (int idx = 0; idx < selectedCount; idx++) {

			shareAction = new ShareActionVO();
			
			drawerContentVO = (DrawerContentVO) photoAdapter.getItem((Integer) this.selectedPositions.get(idx));
			
			fileId = drawerContentVO.fileInfo.fileId;
			shareAction.fileId = fileId;
			
			shareActions.add(shareAction);
			
			ImageSaveTask task = new ImageSaveTask(this, 1024, shareAction);
			task.execute(new String[] { fileId });

		}

		// show dialog box
		this.progressDialog = DialogUtil.createLoadingDialog(this, true);
		// Backing out of the loading dialog runs ShareCancelListener.
		this.progressDialog.setCancelable(true);
		this.progressDialog.setOnCancelListener(new ShareCancelListener(this));

		this.progressDialog.show();
		
		
		// Started only after every save task has been launched, and kept in shareThread so that
		// onPause and onBackPressed can stop it.
		this.shareThread = new ShareThread(this);
		this.shareThread.start();
		
	}// end of onShareClick()
	
}
