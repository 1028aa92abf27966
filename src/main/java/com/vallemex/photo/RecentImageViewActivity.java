/*
 * Shows the photos of RecentActivity.photoAdapter one at a time in a full-screen gallery and runs
 * actions on the photo at `position`: copy to an album, delete, share, show file info and tag.
 * onCreate reads the start position from the intent and gives the gallery a copied item list.
 * `position` and `totalCount` drive the "n/total" title. Every action reads the current item from
 * the shared adapter at `position`. Helper listeners, dialogs and tasks receive this activity and
 * use its package-visible fields, such as the dialog widgets, `tagInput` and `fileInfoLoading`.
 */
package com.vallemex.photo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gartatro.android.GalleryImageAdapter;
import com.gartatro.android.OneFlingViewGallery;
import com.vallemex.photo.model.AlbumVO;
import com.vallemex.photo.model.SearchVO;
import com.vallemex.photo.ui.Refreshable;
import com.vallemex.photo.util.AppConfig;
import com.vallemex.photo.util.DiskCache;
import com.vallemex.photo.util.ExceptionUtil;
import com.vallemex.photo.util.Logger;
import com.vallemex.photo.util.NetworkUtils;
import com.vallemex.photo.util.SessionTimer;
import com.vallemex.photo.util.StringUtils;
import com.vallemex.photo.task.TagPhotoTask;
import com.vallemex.photo.ui2.ToastUtil;
import com.vallemex.photo.viewer.ViewTouchImage;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;

public class RecentImageViewActivity extends Activity implements Refreshable {

	static String TAG = RecentImageViewActivity.class.getSimpleName(); 

	private TextView titleView;
	private LinearLayout topLayout;
	RelativeLayout bottomBar;
	LinearLayout fileInfoLayout;
	ViewTouchImage imageView;
	Context appContext;
	Context ownerContext;
	OneFlingViewGallery gallery;
	
	EditText tagInput;
	EditText tagsEdit;
	EditText albumsEdit;
	TextView fileNameView;
	TextView locationView;
	TextView modifiedView;
	
	AlbumVO selectedAlbum;
	
	ArrayList radioButtons;
	HashMap radioAlbumMap;
	
	int position = 0;
	int totalCount = 0;
	
	Dialog moveDialog;
	private Dialog taggingDialog;
	boolean fileInfoLoading = false;
	ProgressDialog progressDialog;
	
	RecentViewerFileInfoDialog fileInfoDialog;
	
	EditText descriptorEditBox;
	RadioGroup descriptorRadioGroup;
	Button descriptorOkButton;
	Button descriptorCancelButton;
	
	Handler deleteHandler = new DeleteItemHandler(this);
	
	/**
	 * Returns the activity itself as the Context for helper classes that only hold a reference to
	 * it.
	 */
	static Context getAppContext(RecentImageViewActivity activity) {
		return activity;
	}
	
	/**
	 * Called when RecentViewerFileInfoTask ends, so onViewFileInfo can start another fetch.
	 */
	static void endFileInfoLoading(RecentImageViewActivity activity) {
		activity.fileInfoLoading = false;
	}
	
	/**
	 * When the shared adapter is null, the previous count is kept.
	 */
	final void refreshTotalCount() {
		if(RecentActivity.photoAdapter != null) {
			totalCount = RecentActivity.photoAdapter.getCount();
		}
	}
	
	/**
	 * `position` is zero-based and the label is one-based. The addition runs before the string
	 * concatenation, so position 0 with 10 photos gives "1/10".
	 */
	public final void updatePositionLabel() {
		if(titleView != null) {
			titleView.setText(position + 1 + "/" + totalCount);
		}
		
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_view);
		
		// The field starts at 0, so a new instance always reads the extra. The extra defaults to 0
		// when the intent has none.
		if(position == 0) {
			position = getIntent().getIntExtra(BaseActivity.extraPosition,0);
		}
		
		if(AppConfig.DEBUG) Logger.logDebug(TAG,Logger.logTag,"ImageView position is "+position);
		
		topLayout = (LinearLayout) findViewById(R.id.activity_image_view_top_layout);
		// Keeps the top bar drawn above the gallery, which fills the same screen area.
		topLayout.bringToFront();
		
		titleView = (TextView) findViewById(R.id.activity_image_view_title);
		
		bottomBar = (RelativeLayout) findViewById(R.id.activity_image_view_bottom_bar);
		// The bottom action bar starts hidden. The menu key shows and hides it through refresh().
		bottomBar.setVisibility(View.GONE);
		
		gallery = (OneFlingViewGallery) findViewById(R.id.gallery);
		gallery.setClickListener(this);
		
		// The gallery gets its own list of the adapter items, so later changes to
		// RecentActivity.photoAdapter don't reach it. Without the adapter the list stays empty.
		ArrayList items = new ArrayList();
		for(int i=0;RecentActivity.photoAdapter != null && i<RecentActivity.photoAdapter.getCount();i++) {
			items.add(RecentActivity.photoAdapter.getItem(i));
		}
		gallery.setAdapter(new GalleryImageAdapter(this, items));
		
		// The listener is attached only after the initial selection has been set.
		gallery.setSelection(position);
		gallery.setOnItemSelectedListener(new ItemSelectedListener(this));
		
		refreshTotalCount();
		updatePositionLabel();
	} // End of onCreate() //

	@Override
	public void onPause() {
		super.onPause();
		
		// Writes the current position back into the same intent extra that onCreate reads.
		getIntent().putExtra(BaseActivity.extraPosition, position);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		SessionTimer.updateLastActivity();
		MainTabActivity.hideTitle();
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// The menu key does not open an options menu. It toggles the bottom bar, and returning
		// true consumes the key.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			refresh();
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Consumes every touch event that reaches the activity.
		return true;
	}
	
	@Override
	public void refresh() {
		if(bottomBar != null) {
			int visibility = bottomBar.getVisibility();
			// The bar only switches between GONE and VISIBLE. An INVISIBLE bar is left unchanged.
			if (View.GONE == visibility) {
				bottomBar.setVisibility(View.VISIBLE);
			} else if(visibility == View.VISIBLE) {
				bottomBar.setVisibility(View.GONE);
			}
		}
	}
	
	/*************************************************************
	 * Custom event listeners 
	 *************************************************************/
	
	public void onMoveClick(View v) {
		
		// Clears any album chosen in an earlier dialog, so a new dialog starts with no target.
		selectedAlbum = null;
		moveDialog = new Dialog(this);
		moveDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		moveDialog.setContentView(R.layout.dialog_album_descriptor);
		
		descriptorEditBox = (EditText) moveDialog.findViewById(R.id.dialog_drawer_descriptor_editbox);
		descriptorRadioGroup = (RadioGroup) moveDialog.findViewById(R.id.dialog_drawer_radio_group);
		descriptorOkButton = (Button) moveDialog.findViewById(R.id.dialog_drawer_descriptor_ok_btn);
		descriptorCancelButton = (Button) moveDialog.findViewById(R.id.dialog_drawer_descriptor_cancel_btn);
		
		// Cancel button click //
		descriptorCancelButton.setOnClickListener(new DismissDialogOnClickListener(this));
		
		// EditBox touch event //
		descriptorEditBox.setOnTouchListener(new ClearCheckOnTouchListener(this));
		
		// Radio group check change //
		descriptorRadioGroup.setOnCheckedChangeListener(new RecentViewerAlbumCheckedListener(this));
		
		// OK button click //
		descriptorOkButton.setOnClickListener(new RecentViewerCopyToAlbumClickListener(this));
		
		if(descriptorRadioGroup != null) {
			// Album names are loaded in the background and added to the radio group while the
			// dialog is already showing.
			RecentViewerAlbumListTask task = new RecentViewerAlbumListTask(this,descriptorRadioGroup);
			task.execute("");
		}
		
		moveDialog.show();
		
	} // End of onMoveClick() //
	
	
	public void onDeleteClick(View v) {
		// Returns silently when there is no adapter or no item at the current position.
		if(RecentActivity.photoAdapter == null || RecentActivity.photoAdapter.getItem(position) == null) return;
		String message = getString(R.string.photo_remove_one_photo);
		// The id is captured now and handed to the confirm listener. The deletion therefore
		// targets this photo even if the gallery moves before OK is pressed.
		String photoId = ((SearchVO)RecentActivity.photoAdapter.getItem(position)).id;
		
		new AlertDialog.Builder(this).setTitle("Delete")
			.setMessage(message)
			.setPositiveButton("OK", new RecentViewerDeleteConfirmListener(this,photoId))
			.setNegativeButton("Cancel", new RecentViewerDeleteCancelListener(this))
			.create()
			.show();
	}
	
	
	public void onShareClick(View v) {
		if(RecentActivity.photoAdapter == null || RecentActivity.photoAdapter.getItem(position) == null) return;
		SearchVO item = (SearchVO)RecentActivity.photoAdapter.getItem(position);
		try {
			// The cache key is the photo id plus ".jpg", so id "42" looks up "42.jpg" and, if it
			// is not cached, writes "share_42.jpg".
			String name = item.id + ".jpg";
			
			if(DiskCache.existsInCache(name)) {
				File file = DiskCache.getCacheFile(name);
				if(file != null) {
					Intent shareIntent = new Intent(Intent.ACTION_SEND); 
					shareIntent.setType("image/jpeg"); 
					shareIntent.putExtra(Intent.EXTRA_TEXT,item.name+" ");
					shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file)); 
					RecentImageViewActivity.this.startActivity(
						Intent.createChooser(shareIntent, getString(R.string.label_share_photo_title))
					);
					return;
				}
			}
			// Not cached yet: the picture the gallery shows is written to a share file, not to the
			// photo's cache entry (the full photo still arrives there), and shared.
			imageView = (ViewTouchImage) gallery.getSelectedView();
			// Assumes the selected gallery view is a ViewTouchImage showing a BitmapDrawable. A
			// failed cast or an I/O error ends in the catch below, which only logs it and starts
			// no share.
			Bitmap shown = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
			File file = DiskCache.getCacheFile("share_" + name);
			FileOutputStream fos;
			fos = new FileOutputStream(file);
			BufferedOutputStream out = new BufferedOutputStream(fos,65536);
			// Re-encodes the shown bitmap as JPEG at quality 80 through a 64 KiB buffer. Closing
			// the buffered stream flushes it and closes the file stream.
			shown.compress(Bitmap.CompressFormat.JPEG, 80, out);
			out.close();
			if(AppConfig.DEBUG) Logger.logDebug(TAG,Logger.logTag,"FILE_PATH : " + file.getAbsolutePath());
			
			Intent shareIntent = new Intent(Intent.ACTION_SEND); 
	        shareIntent.setType("image/jpeg"); 
	        shareIntent.putExtra(Intent.EXTRA_TEXT,item.name+" ");
	        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file)); 
	        RecentImageViewActivity.this.startActivity(
	        	Intent.createChooser(shareIntent, getString(R.string.label_share_photo_title))
	        );
		} catch (Exception e) {
			Logger.logError(TAG,Logger.logTag,ExceptionUtil.toStackTrace(e));
		}
	} // End of onShareClick() //
	
	
	public void onViewFileInfo(View v) {
		// The network check comes before the loading flag, so a failed check leaves the flag
		// untouched.
		if(NetworkUtils.isAnyNetworkConnected(this) == false) {
			ToastUtil.showShort(this,getString(R.string.error_network));
			return;
		}
		
		// Only one file-info fetch runs at a time. The flag stays true until endFileInfoLoading is
		// called.
		if(fileInfoLoading == true) return;
		
		fileInfoLoading = true;
		fileInfoDialog = new RecentViewerFileInfoDialog(this,this);
		
		SearchVO item = (SearchVO)RecentActivity.photoAdapter.getItem(position);
		new RecentViewerFileInfoTask(this).execute(new String[]{item.id});
		
		if(fileInfoDialog != null) {
			// The dialog is shown right away while the task is still fetching its data.
			fileInfoDialog.show();
		}
	}
	
	
	public void onTaggingClick(View v) {
		taggingDialog = new RecentViewerTaggingDialog(this,this);
		taggingDialog.show();
	}
	
	
	public void onTagSubmit(View v) {
		// Shows the empty-box toast when no tag input field has been assigned.
		if(tagInput == null) {
			ToastUtil.showShort(RecentImageViewActivity.this,getString(R.string.dialog_tagging_box_empty));
			return;
		}
		try {
			if(RecentActivity.photoAdapter == null || RecentActivity.photoAdapter.getItem(position) == null) return;
			String fileId = ((SearchVO)RecentActivity.photoAdapter.getItem(position)).id;
			String input = tagInput.getText().toString();
			
			// StringUtils.isBlank rejects input that is only whitespace before any task is
			// started.
			if(StringUtils.isBlank(input)) {
				ToastUtil.showShort(RecentImageViewActivity.this,getString(R.string.dialog_tagging_album_empty));
				return;
			}
			
			// The task receives the photo id and the raw input, untrimmed.
			new TagPhotoTask(this,getString(R.string.msg_tagging)).execute(fileId,input);
		} finally {
			// Runs on every path past the first check, including the blank-input and no-item
			// returns, so the tagging dialog always closes.
			if(taggingDialog != null) {
				taggingDialog.dismiss();
			}
		}
	}
	
	
	public void onAddTagClick(View v) {
		if(tagInput == null) return;
		
		// Appends the clicked tag to the trimmed current text with one space: current "sea " plus
		// clicked "beach" gives "sea beach".
		String input = ((TextView)v).getText().toString();
		String currentInput = tagInput.getText().toString().trim();
		if(currentInput.length() > 0) {
			input = currentInput + " " + input;
		}
		
		try {
			tagInput.setText(input);
			// Moves the cursor to the end of the combined text.
			tagInput.setSelection(input.length());
		} catch (Exception e) {
			Logger.logError(TAG,Logger.logTag,ExceptionUtil.toStackTrace(e));
		}
	}
	
}
