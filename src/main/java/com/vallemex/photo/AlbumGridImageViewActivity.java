/*
 * Full-screen pager over the photos the grid screen loaded, with share, delete, move, tag and
 * file-info actions for the photo on screen. onCreate copies the items of
 * AlbumGridActivity.photoAdapter into a list for a PhotoFileAdapter and opens the gallery at the
 * position passed in the intent. The delete, share, info and tag actions all look up
 * AlbumGridActivity.photoAdapter at position, so they depend on that static adapter still holding
 * the items in the same order. The menu key shows or hides the bottom action bar through refresh.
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
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gartatro.android.OneFlingViewGallery;
import com.gartatro.android.PhotoFileAdapter;
import com.vallemex.photo.model.AlbumVO;
import com.vallemex.photo.model.DrawerContentVO;
import com.vallemex.photo.task.TagPhotoTask;
import com.vallemex.photo.ui.Refreshable;
import com.vallemex.photo.ui2.ToastUtil;
import com.vallemex.photo.util.AppConfig;
import com.vallemex.photo.util.DiskCache;
import com.vallemex.photo.util.ExceptionUtil;
import com.vallemex.photo.util.Logger;
import com.vallemex.photo.util.NetworkUtils;
import com.vallemex.photo.util.StringUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;

public class AlbumGridImageViewActivity extends Activity implements Refreshable {

	static String logTag = AlbumGridImageViewActivity.class.getSimpleName();
	
	ProgressDialog loadingDialog;
	
	AlbumVO selectedAlbum;
	ArrayList albumButtons;
	HashMap albumMap;
	FileInfoDialog fileInfoDialog;
	
	EditText albumNameEditText;
	RadioGroup descriptorRadioGroup;
	Button okButton, cancelButton;
	Dialog moveDialog;
	
	private TextView positionTextView;
	RelativeLayout bottomBar;
	private LinearLayout topLayout;
	OneFlingViewGallery gallery;
	Context dialogContext;
	
	LinearLayout infoLayout;
	TextView fileNameView, locationView, modifiedView;
	EditText tagsField, albumsField;
	private Dialog taggingDialog;
	EditText tagEditText;
	Context taggingContext;
	
	/**
	 * drawerId is 0 when the intent has no extra. position is the index of the photo on screen,
	 * and onPause writes it back into the intent.
	 */
	int drawerId = 0, position = 0;

	/**
	 * Cached by updatePhotoCount, and it stays 0 if the shared adapter is null.
	 */
	int photoCount = 0;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_view);

		this.drawerId = getIntent().getIntExtra("drawerId", 0);
			
		if(this.position == 0) {
			
			this.position = getIntent().getIntExtra(BaseActivity.extraPosition, 0);
			
		}
		
		if(AppConfig.DEBUG) Logger.logDebug(logTag, Logger.logTag, "ImageView position is "+ this.position);

		this.topLayout = (LinearLayout) findViewById(R.id.activity_image_view_top_layout);
		// Moves the top layout to the front of its parent's drawing order, so it is drawn above
		// its siblings.
		this.topLayout.bringToFront();
		
		this.positionTextView = (TextView) findViewById(R.id.activity_image_view_title);

		this.bottomBar = (RelativeLayout) findViewById(R.id.activity_image_view_bottom_bar);
		this.bottomBar.setVisibility(View.GONE);
		
		ImageButton moveButton = (ImageButton)findViewById(R.id.activity_imageview_delete_button);
		moveButton.setVisibility(View.VISIBLE);

		gallery = (OneFlingViewGallery) findViewById(R.id.gallery);
		gallery.setClickListener(this);

		ArrayList photoList = new ArrayList();
		// The list is filled once here, so later additions to or removals from the shared adapter
		// do not change what the gallery shows.
		for(int idx = 0; idx < AlbumGridActivity.photoAdapter.getCount(); idx++) {
			photoList.add(AlbumGridActivity.photoAdapter.getItem(idx));
		}
		
		PhotoFileAdapter adapter = new PhotoFileAdapter(this, photoList);		
		gallery.setAdapter(adapter);
		gallery.setOnItemSelectedListener(new AlbumItemSelectListener(this));
		gallery.setSelection(this.position);

		updatePhotoCount();
		
		updatePositionText();

	}
	
	final void updatePhotoCount() {
		if(AlbumGridActivity.photoAdapter != null) {
			this.photoCount = AlbumGridActivity.photoAdapter.getCount();
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Stores the current position in this activity's intent, where onCreate reads the position
		// extra.
		getIntent().putExtra(BaseActivity.extraPosition, this.position);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MainTabActivity.hideTitle();
	}
	
	public final void updatePositionText() {
		if(this.positionTextView != null) {
			// Example: position 0 with photoCount 10 shows "1/10".
			this.positionTextView.setText((this.position+1) +"/"+ this.photoCount);
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Consumes every touch event that reaches the activity itself.
		return true;
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean processed = true;
		
		switch(keyCode) {
		
			// Menu key-up toggles the bottom bar and reports the key as handled. All other keys go
			// to the default handling.
			case KeyEvent.KEYCODE_MENU:
				refresh();
				break;
				
			default:
				processed = super.onKeyUp(keyCode, event);
		}	
		
		return processed;
	}
	
	@Override
	public final void refresh() {
		
		// toggle the bottom bar
		if(this.bottomBar != null) {
			
			// Only GONE and VISIBLE are switched, and an INVISIBLE bar is left as it is.
			int state = this.bottomBar.getVisibility();
			
			if(View.GONE == state) {
				this.bottomBar.setVisibility(View.VISIBLE);
			}
			else if(state == View.VISIBLE) {
				this.bottomBar.setVisibility(View.GONE);
			}
			
		}
		
	}

	@Override
    public void onBackPressed()
	{
		super.onBackPressed();
		finish();
	}

	public void onDeleteClick(View v) 
	{		
		// Returns without a dialog when the shared adapter is null or has no item at position.
		if(AlbumGridActivity.photoAdapter != null) {
			if(AlbumGridActivity.photoAdapter.getItem(position) == null) {
				return;
			}

		} else {
			return;
		}
		
		// OK runs RemovePhotoClickListener and Cancel runs ImageDialogDismissListener.
		AlertDialog removeConfirmDialog = new AlertDialog.Builder(this).setTitle("Delete").setMessage(
			"Are you sure you want to permanently delete the selected photos from the cloud?").setPositiveButton("OK", new RemovePhotoClickListener(this))
			.setNegativeButton("Cancel", new ImageDialogDismissListener(this)).create();
		removeConfirmDialog.show();
		
	}
		
	public void onViewFileInfo(View v) {
		if(!NetworkUtils.isAnyNetworkConnected(this)) {
			ToastUtil.showShort(this, getString(R.string.error_network));
			return;
		}
		
		// While fileInfoLoading is true, further taps start no second task or dialog.
		// resetFileInfoLoading clears it.
		if(this.fileInfoLoading == false) {
			
			this.fileInfoLoading = true;
			
			this.fileInfoDialog = new FileInfoDialog(this, this);
				
			DrawerContentVO content = (DrawerContentVO) AlbumGridActivity.photoAdapter.getItem(position);
			
			FileInfoTask task = new FileInfoTask(this);
			
			task.execute(new String[] { content.fileInfo.fileId });

			// The dialog is shown at once, while the task is still running.
			if (fileInfoDialog != null) {
				fileInfoDialog.show();
			}
			
		}

	}

	/**
	 * Static helper that clears the loading flag on the given activity and always returns false.
	 */
	static boolean resetFileInfoLoading(AlbumGridImageViewActivity mainActivity) {
		mainActivity.fileInfoLoading = false;
		return false;
	}
	
	boolean fileInfoLoading = false;
	/**
	 * Handler bound to this activity.
	 */
	Handler handler = new RemoveItemHandler(this);
	
	/**
	 * Shares the cached file named fileId + ".jpg" through the system chooser, with the
	 * file name plus a trailing space as text. Any exception is only logged.
	 */
	public void onShareClick(View v) {

		if (AlbumGridActivity.photoAdapter != null) {
			if (AlbumGridActivity.photoAdapter.getItem(position) == null) {
				return;
			}

			DrawerContentVO vo = (DrawerContentVO) AlbumGridActivity.photoAdapter.getItem(position);

			try {
				String fileName = vo.fileInfo.fileId + ".jpg";

				// An already cached full photo is shared directly from its cache file.
				if (DiskCache.existsInCache(fileName) == true) {
					File cacheFile = DiskCache.getCacheFile(fileName);
					Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
					shareIntent.setType("image/jpeg");
					shareIntent.putExtra(Intent.EXTRA_TEXT, vo.fileInfo.fileName + " ");
					shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(cacheFile));

					startActivity(Intent.createChooser( shareIntent, getString(R.string.label_share_photo_title)));
					
				} else {

					File cacheFile = DiskCache.getCacheFile("share_" + fileName);
					// Writes through a 64 KiB buffer. The JPEG below is compressed at quality 80.
					BufferedOutputStream fos = new BufferedOutputStream(new FileOutputStream(cacheFile), 65536);
					// Not cached yet: the picture the gallery shows is written to a share file, not to the
					// photo's cache entry (the full photo still arrives there), and shared.
					((BitmapDrawable) ((ImageView) gallery.getSelectedView()).getDrawable()).getBitmap().compress(Bitmap.CompressFormat.JPEG, 80, fos);
					// Closing flushes the buffered bytes before the chooser reads the file. If
					// compress throws, this is skipped and the catch only logs.
					fos.close();

					if (AppConfig.DEBUG)
						Logger.logDebug(logTag, Logger.logTag, "FILE_PATH : "
								+ cacheFile.getAbsolutePath());

					Intent shareIntent = new Intent(
							android.content.Intent.ACTION_SEND);
					shareIntent.setType("image/jpeg");
					shareIntent.putExtra(Intent.EXTRA_TEXT, vo.fileInfo.fileName + " ");
					shareIntent.putExtra(Intent.EXTRA_STREAM,
							Uri.fromFile(cacheFile));

					startActivity(Intent.createChooser(shareIntent,	getString(R.string.label_share_photo_title)));
					
				}

			} catch (Exception ex) {
				Logger.logError(logTag, Logger.logTag,
						ExceptionUtil.getStackTrace(ex));
			}

		}

	}

	public void onMoveClick(View v) {

		// Cleared so that an album picked in an earlier dialog does not carry over.
		this.selectedAlbum = null;
		this.moveDialog = new Dialog(this);
		this.moveDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.moveDialog.setContentView(R.layout.dialog_album_descriptor);

		this.albumNameEditText = (EditText) this.moveDialog
				.findViewById(R.id.dialog_drawer_descriptor_editbox);
		this.descriptorRadioGroup = (RadioGroup) this.moveDialog
				.findViewById(R.id.dialog_drawer_radio_group);
		this.okButton = (Button) this.moveDialog
				.findViewById(R.id.dialog_drawer_descriptor_ok_btn);
		this.cancelButton = (Button) this.moveDialog
				.findViewById(R.id.dialog_drawer_descriptor_cancel_btn);

		this.cancelButton.setOnClickListener(new CloseDialogClickListener(this));
		this.albumNameEditText.setOnTouchListener(new ClearSelectionTouchListener(this));
		this.descriptorRadioGroup
				.setOnCheckedChangeListener(new AlbumCheckedChangeListener(this));
		this.okButton.setOnClickListener(new CopyToAlbumClickListener(this));

		if (this.descriptorRadioGroup != null) {
			AlbumViewerTargetAlbumsTask task = new AlbumViewerTargetAlbumsTask(this,
					this.descriptorRadioGroup);
			task.execute(new String[] { "" });
		}

		// The dialog is shown at once, while the task is still filling the radio group.
		this.moveDialog.show();

	}

	public void onTagSubmit(View v) {
		if (tagEditText == null
				|| StringUtils.isBlank(tagEditText.getText().toString())) {
			ToastUtil.showShort(this, getString(R.string.dialog_tagging_box_empty));
			return;
		}

		// Returns when the shared adapter is null or has no item at position.
		if (AlbumGridActivity.photoAdapter != null) {
			if (AlbumGridActivity.photoAdapter.getItem(position) == null) {
				return;
			}
		} else {
			return;
		}

		DrawerContentVO content = (DrawerContentVO) AlbumGridActivity.photoAdapter
				.getItem(position);

		String tag = tagEditText.getText().toString();

		if (tag == null || tag.trim().length() == 0) {
			ToastUtil.showShort(this, getString(R.string.dialog_tagging_album_empty));
			return;
		}

		try {
			TagPhotoTask task = new TagPhotoTask(this,
					getString(R.string.msg_tagging));
			// TagPhotoTask receives the file id first and the tag text second.
			task.execute(new String[] { content.fileInfo.fileId, tag });
		} finally {
			// Dismisses the dialog even when creating or starting the task throws.
			if (this.taggingDialog != null) {
				this.taggingDialog.dismiss();
			}
		}

	}

	/**
	 * onTagSubmit and onAddTagClick read tagEditText. Both stop early while it is null.
	 */
	public void onTaggingClick(View v) {
		this.taggingDialog = new AlbumViewerTaggingDialog(this, this);
		this.taggingDialog.show();
	}

	public void onAddTagClick(View v) {
		if (this.tagEditText != null) {

			// Example: box text "beach" and a clicked word "sunset" give "beach sunset", with the
			// cursor at the end.
			String addWord = ((TextView) v).getText().toString();

			String orig = this.tagEditText.getText().toString().trim();
			if (orig.length() > 0) {
				addWord = orig + " " + addWord;
			}

			try {
				this.tagEditText.setText(addWord);
				this.tagEditText.setSelection(addWord.length());
			} catch (Exception ex) {
				Logger.logError(logTag, Logger.logTag, ExceptionUtil
						.getStackTrace(ex));
			}
		}

	}

}
