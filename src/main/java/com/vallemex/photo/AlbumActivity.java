/*
 * Shows the user's albums in a grid. The albums come from an AlbumTabLoadTask started in onCreate,
 * from the refresh menu item, and from onResume when reloadOnResume is set. An options item
 * toggles select mode, which shows a bottom action bar. Selected positions and their item holders
 * are kept in two lists that are cleared on leaving select mode. Share and rename act on the first
 * selected album, and delete asks for confirmation in a dialog first; each checks the network, and
 * share and rename start background tasks.
 */
package com.vallemex.photo;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallemex.photo.adapter.AlbumAdapter;
import com.vallemex.photo.adapter.holder.ListItemHolder;
import com.vallemex.photo.model.AlbumVO;
import com.vallemex.photo.util.AppConfig;
import com.vallemex.photo.util.Logger;
import com.vallemex.photo.util.NetworkUtils;
import com.vallemex.photo.util.SessionTimer;
import com.vallemex.photo.util.StringUtils;
import com.vallemex.photo.ui2.ToastUtil;

import java.util.ArrayList;
import java.util.Iterator;

public class AlbumActivity extends BaseActivity {

	GridView gridView;
	
	/**
	 * Static, so it outlives one instance. onResume attaches whatever adapter is present to the
	 * grid.
	 */
	public static AlbumAdapter adapter = null;
	
	/**
	 * When true, onResume reloads. loadAlbums clears it even if starting the task throws, but not
	 * when it returns early for lack of a network.
	 */
	public static boolean reloadOnResume = false;
	
	static String logTag = AlbumActivity.class.getSimpleName();
	
	Context context;
	
	ProgressDialog progressDialog;
	
	/**
	 * Holds Integer positions into adapter. Share and rename use only the first entry.
	 */
	ArrayList selectedPositions = new ArrayList();
	/**
	 * Holds ListItemHolder objects whose check marks are hidden on leaving select mode.
	 */
	ArrayList selectedViews = new ArrayList();
	/**
	 * Drives the menu labels and whether the bottom action bar shows.
	 */
	boolean selectMode = false;
	
	private LinearLayout bottomActionLayout;
	private ImageButton shareButton, moveButton, deleteButton; 
	
	Dialog renameDialog;
	
	/**
	 * Read by onRenameAlbumSubmit; a null value is treated like an empty name.
	 */
	EditText albumNameInput;
	
	TextView albumTitle;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_album);
		
		ActivityStack.push(this);
		
		if(MainTabActivity.titleView != null)
			MainTabActivity.titleView.setVisibility(View.INVISIBLE);
		
		gridView = (GridView)findViewById(R.id.activity_album_gridview);
		
		gridView.setOnItemClickListener(new AlbumItemClickListener(this));
	
		reloadOnResume = false;
		
		bottomActionLayout = (LinearLayout)findViewById(R.id.activity_album_bottom_action_layout);
		// The action bar stays hidden until select mode is entered.
		bottomActionLayout.setVisibility(View.GONE);
		
		shareButton = (ImageButton)findViewById(R.id.activity_album_share_button);
		
		moveButton = (ImageButton)findViewById(R.id.activity_album_move_button);
		
		deleteButton = (ImageButton)findViewById(R.id.activity_album_delete_button);
		
		loadAlbums();
		
	}
	
	/**
	 * Without a network, a toast is shown and no load starts.
	 */
	final void loadAlbums() {
		if(!NetworkUtils.isAnyNetworkConnected(this)) {
			ToastUtil.showShort(this, this.getString(R.string.error_network));
			return;
		}
		try {
			AlbumTabLoadTask task = new AlbumTabLoadTask(this);
			task.execute(new String[] { "" } );
		} finally {
			reloadOnResume = false;
		}
	}
	
	/**
	 * Entering select mode only shows the bar and returns. Leaving it hides the bar, clears check
	 * marks on held views, unchecks every AlbumVO and empties both lists. With no adapter it
	 * returns before any of that clearing, so the lists keep their contents.
	 */
	private void toggleSelectMode() {
		
		selectMode = !selectMode;
		
		if(AppConfig.DEBUG) {
			Logger.logDebug(logTag, Logger.logTag, "select mode --> " + selectMode);
		}
		
		if(selectMode) {
			bottomActionLayout.setVisibility(View.VISIBLE);
			return;
		} else {
			bottomActionLayout.setVisibility(View.GONE);
		}

		if(adapter == null) {
			return;
		}
		
		Iterator it = selectedViews.iterator();
		while(it.hasNext()) {
			ListItemHolder holder = (ListItemHolder)it.next();
			holder.checkImage.setVisibility(View.GONE);
		}
		for(int index=0; index < adapter.getCount(); index++ ) {
			AlbumVO albumVO = (AlbumVO)adapter.getItem(index);
			albumVO.checked = false;
		}

		selectedPositions.clear();
		selectedViews.clear();

	}
	
	/**
	 * A count of zero disables share, move and delete, and any other count enables all three.
	 */
	public final void updateButtons(int selectedItemCount) {
		if(selectedItemCount == 0) {
			shareButton.setEnabled(false);
			moveButton.setEnabled(false);
			deleteButton.setEnabled(false);
		} else {
			shareButton.setEnabled(true);
			moveButton.setEnabled(true);
			deleteButton.setEnabled(true);
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		if(adapter != null) {
			gridView.setAdapter(adapter);
		}
		SessionTimer.updateLastActivity();
		MainTabActivity.hideTitle();
		// This is checked after the adapter is reattached, so the old grid shows until the reload
		// finishes.
		if(reloadOnResume) {
			loadAlbums();
		}
	}
	
	@Override
	public void onBackPressed() {
		// Back first leaves select mode, and only a second press leaves the screen.
		if(selectMode) {
			toggleSelectMode();
		} else {
			super.onBackPressed();
		}
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// The menu is rebuilt each time it opens. Item 0 toggles select mode and its label follows
		// the current state, and item 2 reloads.
		menu.clear();
		
		if(!selectMode) {
			menu.add(0, 0, Menu.NONE, this.getString(R.string.label_option_menu_select)).setIcon(R.drawable.select_icon);	
		} else {
			menu.add(0, 0, Menu.NONE, this.getString(R.string.label_option_menu_cancel)).setIcon(R.drawable.cancel_icon);
		}
		menu.add(0, 2, 1, this.getString(R.string.label_option_menu_refresh)).setIcon(R.drawable.refresh);
		
		return super.onPrepareOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 0:
			toggleSelectMode();
			break;
		case 2:
			loadAlbums();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	public void onDeleteClick(View view) {
		
		if(!NetworkUtils.isAnyNetworkConnected(this)) {
			ToastUtil.showShort(this, this.getString(R.string.error_network));
			return;
		}
		
		// Only an empty selection is rejected here; the delete itself runs in
		// AlbumRemoveConfirmListener after the user confirms.
		if(selectedPositions != null && selectedPositions.size() == 0) {
			ToastUtil.showShort(this, this.getString(R.string.album_not_select));
			return;
		}
		
		String title = this.getString(R.string.label_remove);
		AlertDialog alertDialog = new AlertDialog.Builder(this)
				.setTitle(title)
				.setMessage(this.getString(R.string.album_remove))
				.setPositiveButton("OK", new AlbumRemoveConfirmListener(this))
				.setNegativeButton("Cancel", new AlbumDismissListener(this))
				.create();
		alertDialog.show();
	}
	
	public void onShareClick(View view) {
		
		if(!NetworkUtils.isAnyNetworkConnected(this)) {
			ToastUtil.showShort(this, this.getString(R.string.error_network));
			return;
		}
			
		// A missing adapter is treated like an empty selection, so getItem below is never called
		// on null.
		if((selectedPositions != null && selectedPositions.size() == 0) || adapter == null) {
			ToastUtil.showShort(this, this.getString(R.string.album_not_select));
			return;
		}
		
		// Entries must be Integer, or this cast throws.
		AlbumVO albumVO = (AlbumVO)adapter.getItem((Integer)selectedPositions.get(0));
		
		ShareLinkTask task = new ShareLinkTask(this, (byte)0);
		// The album id is sent as a string, followed by the album's drawerName.
		task.execute(new String[] {"" + albumVO.albumId, albumVO.drawerName});
		
	}
	
	public void onRenameClick(View view) {

		if(!NetworkUtils.isAnyNetworkConnected(this)) {
			ToastUtil.showShort(this, this.getString(R.string.error_network));
			return;
		}
		
		// Only an empty selection is rejected here; the adapter is checked later, on submit.
		if(selectedPositions != null && selectedPositions.size() == 0) {
			ToastUtil.showShort(this, this.getString(R.string.album_not_select));
			return;
		}
		
		renameDialog = new RenameAlbumDialog(this, this);
		renameDialog.show();
		
	}
	
	public void onRenameAlbumSubmit(View view) {

		if(!NetworkUtils.isAnyNetworkConnected(this)) {
			ToastUtil.showShort(this, this.getString(R.string.error_network));
			return;
		}
		
		// A blank or missing name is refused before any task starts.
		if(this.albumNameInput == null || StringUtils.isBlank(this.albumNameInput.getText().toString())) {
			ToastUtil.showShort(this, this.getString(R.string.dialog_album_box_empty));
			return;
		}
		
		if(adapter == null || selectedPositions.size() == 0) {
			ToastUtil.showShort(this, this.getString(R.string.album_not_select));
			return;
		}
		
		AlbumVO albumVO = (AlbumVO)adapter.getItem((Integer)selectedPositions.get(0));
	
		RenameAlbumNameTask task = new RenameAlbumNameTask(this, (byte)0);
		// The entered text is sent as typed, without trimming.
		task.execute(new String[] {"" + albumVO.albumId, (this.albumNameInput.getText().toString())});
	}

}
