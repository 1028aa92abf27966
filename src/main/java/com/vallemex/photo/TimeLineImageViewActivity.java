/*
 * Shows the timeline's photos full screen in a swipeable gallery and offers delete, move to album,
 * share, tag and file-info actions for the photo at position. At creation it copies
 * TimeLineActivity's shared adapter into its own list, but every action still looks up the current
 * item in the shared adapter, so position must index both alike. Each action builds its dialog and
 * helper objects on demand and passes this activity to them.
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

import com.gartatro.android.ImageItemAdapter;
import com.gartatro.android.OneFlingViewGallery;
import com.vallemex.photo.model.AlbumVO;
import com.vallemex.photo.model.SearchVO;
import com.vallemex.photo.task.TagPhotoTask;
import com.vallemex.photo.ui.Refreshable;
import com.vallemex.photo.ui2.ToastUtil;
import com.vallemex.photo.util.AppConfig;
import com.vallemex.photo.util.DiskCache;
import com.vallemex.photo.util.ExceptionUtil;
import com.vallemex.photo.util.Logger;
import com.vallemex.photo.util.NetworkUtils;
import com.vallemex.photo.util.SessionTimer;
import com.vallemex.photo.util.StringUtils;
import com.vallemex.photo.viewer.ViewTouchImage;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;

public class TimeLineImageViewActivity extends Activity implements Refreshable
{
	static String TAG = TimeLineImageViewActivity.class.getSimpleName();

	Context appContext;
	/**
	 * Index of the shown photo; it starts from the intent extra and is written back into the
	 * intent on pause.
	 */
	int position = 0;
	/**
	 * Total photo count shown in the title; only updateCount fills it.
	 */
	int count = 0;
	AlbumVO selectedAlbum;
	private TextView titleView;
	private LinearLayout topLayout;
	LinearLayout fileInfoLayout;
	RelativeLayout bottomBar;
	Dialog moveDialog;
	TimeLineViewerFileInfoDialog fileInfoDialog;
	Context context;
	ProgressDialog progressDialog;
	ArrayList items;
	ArrayList albumButtons;
	HashMap albumButtonMap;
	ViewTouchImage imageView;
	
	TextView fileNameText;
	TextView modifiedText;
	TextView locationText;
	
	EditText descriptorEditBox;
	EditText tagsEdit;
	EditText albumsEdit;
	EditText tagInput;
	
	RadioGroup drawerGroup;
	
	Button okButton;
	Button cancelButton;
	
	private Dialog tagDialog;

	/**
	 * Set when a file-info request starts; while it is true, onViewFileInfo ignores further taps.
	 */
	boolean fetchingInfo = false;

	Handler handler = new TimeLineViewerRemoveItemHandler(this);
	ImageItemAdapter viewerAdapter;
	
	final void updateCount()
	{
		if(TimeLineActivity.adapter != null)
		{
			this.count = TimeLineActivity.adapter.getCount();
		}
	}
	
	public final void updatePositionTitle()
	{					
		if(titleView != null)
		{
			// Shows a one-based position: position 4 with count 12 reads as 5/12.
			titleView.setText(((this.position + 1) + "/" + (this.count)));
		}
	}
	
	@Override
	public final void refresh()
	{
		if(bottomBar != null)
		{
			// Toggles only between GONE and VISIBLE; an INVISIBLE bar is left as it is.
			int vis = bottomBar.getVisibility();
			if (View.GONE == vis)
			{
				bottomBar.setVisibility(View.VISIBLE);
			}
			else if (vis == View.VISIBLE)
			{
				bottomBar.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Append text to the input text tag
	 * 
	 * @param View v
	 *              
	 */
	public void onAddTagClick(View v)
	{
		if (null != tagInput)
		{
			String tag = ((TextView) v).getText().toString();
			String temp = tagInput.getText().toString();
			temp = temp.trim();
			// The existing text, trimmed, comes first with one space before the tapped tag: typing
			// beach and then tapping sunset yields beach sunset.
			if (temp.length() > 0)
			{
				tag = temp + " " + tag;
			}
			
			try
			{
				tagInput.setText(tag);
				// Places the cursor after the last character, so typing continues at the end.
				tagInput.setSelection(tag.length());
			}catch (Exception e)
			{
				Logger.logError(TAG, Logger.logTag, ExceptionUtil.getStackTrace(e));
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_image_view);
		
		// A new instance always has position 0 here, so the intent extra decides the start index
		// and defaults to 0.
		if(position == 0)
		{
			position = this.getIntent().getIntExtra(BaseActivity.extraPosition, 0);			
		}
		
		if (AppConfig.DEBUG)
		{
			Logger.logDebug(TAG, Logger.logTag, "ImageView position is " + position);
		}
				
		this.topLayout = (LinearLayout) findViewById(R.id.activity_image_view_top_layout);
		this.topLayout.bringToFront();
		this.titleView = (TextView) findViewById(R.id.activity_image_view_title);
		this.bottomBar = (RelativeLayout) findViewById(R.id.activity_image_view_bottom_bar);
		// The action bar starts hidden; the menu key or refresh shows it.
		this.bottomBar.setVisibility(View.GONE);
		
		OneFlingViewGallery gallery = (OneFlingViewGallery) findViewById(R.id.gallery);
		gallery.setClickListener(this);

		// Item references are copied into a separate list, so adding or removing entries in the
		// shared adapter afterwards does not change what the gallery holds.
		items = new ArrayList();
		for ( int i = 0; i < TimeLineActivity.adapter.getCount(); i++ )
		{
			items.add(TimeLineActivity.adapter.getItem(i));
		}
		viewerAdapter = new ImageItemAdapter(this , items );
		
		gallery.setAdapter(viewerAdapter);
		// Set after the adapter, so the gallery opens on the photo at the starting index.
		gallery.setSelection(position);
		
		gallery.setOnItemSelectedListener( new TimeLineViewerItemSelectedListener(this) );
		
		updateCount();
		updatePositionTitle();
	}

	/**
	 * Delete selected
	 * 
	 * @param View v
	 *        
	 */
	public void onDeleteClick(View v)
	{
		// confirm first
		if( TimeLineActivity.adapter != null && TimeLineActivity.adapter.getItem(position) != null )
		{
			// Captured before the dialog opens, so confirmation acts on this id rather than on
			// whatever position holds later.
			final String fileId = TimeLineActivity.adapter.getItem(position).id;
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
			alertDialog.setTitle("Delete");
			alertDialog.setMessage("Are you sure you want to permanently delete the selected photos from the cloud?");
			alertDialog.setPositiveButton("OK", new ConfirmDeleteListener(this, fileId));
	
			alertDialog.setNegativeButton("Cancel", new TimeLineViewerDismissListener(this));
			AlertDialog dialog = alertDialog.create();
			dialog.show();
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		boolean result = false;
		// The menu key toggles the bottom bar and consumes the event; all other keys take the
		// default path.
		if (keyCode == KeyEvent.KEYCODE_MENU)
		{
			this.refresh();
			result = true;
		}
		else
		{
			result = super.onKeyUp(keyCode, event);
		}
		return result;
	}

	/**
	 * Show the album selection dialog.
	 * 
	 * @param View v
	 *              
	 */
	public void onMoveClick(View v)
	{
		// Cleared so that a choice from an earlier dialog cannot carry into this one.
		selectedAlbum = null;
		// Each click builds a new dialog with new views, and the fields point at the latest ones.
		moveDialog = new Dialog(this);
		moveDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		moveDialog.setContentView(R.layout.dialog_album_descriptor);
		descriptorEditBox = (EditText)moveDialog.findViewById(R.id.dialog_drawer_descriptor_editbox);
		drawerGroup = (RadioGroup)moveDialog.findViewById(R.id.dialog_drawer_radio_group);
		okButton = (Button)moveDialog.findViewById(R.id.dialog_drawer_descriptor_ok_btn);
		cancelButton = (Button)moveDialog.findViewById(R.id.dialog_drawer_descriptor_cancel_btn);
		cancelButton.setOnClickListener( new CloseClickListener(this) );
		descriptorEditBox.setOnTouchListener(new TimeLineViewerClearAlbumTouchListener(this));
		drawerGroup.setOnCheckedChangeListener(new AlbumSelectListener(this));
		okButton.setOnClickListener( new TimeLineViewerCopyClickListener(this) );
		
		if(drawerGroup != null)
		{
			// The task runs in the background, so the dialog is shown without waiting for the
			// album list.
			new TimeLineViewerAlbumListTask(this, drawerGroup).execute(new String[]{""});			
		}

		moveDialog.show();
	}

	@Override
	public void onPause()
	{
		super.onPause();
		// Stores the current index in the activity's intent, under the same key that onCreate
		// reads.
		this.getIntent().putExtra(BaseActivity.extraPosition, position);
	}

	@Override
	public void onResume()
	{
		super.onResume();
		MainTabActivity.hideTitle();
		SessionTimer.updateLastActivity();
	}

	/**
	 * Share the selected photo
	 * 
	 * @param View v
	 *              
	 */
	public void onShareClick(View v)
	{
		if(TimeLineActivity.adapter != null && TimeLineActivity.adapter.getItem(position) != null )
		{
			SearchVO item = TimeLineActivity.adapter.getItem(position);
			File f = null;
			String fn = item.id + ".jpg";
			// A cached full photo, named by the id plus .jpg, is shared as it is; otherwise the
			// fallback below writes the picture on screen to a file.
			if( DiskCache.existsInCache(fn) )
			{
				try
				{
					f = DiskCache.getCacheFile(fn);
				}catch(Exception e)
				{
					Logger.logError(TAG, Logger.logTag, ExceptionUtil.getStackTrace(e));
				}
				if( f != null )
				{
					Intent share = new Intent(Intent.ACTION_SEND);
					share.setType("image/jpeg");
					share.putExtra(Intent.EXTRA_TEXT, item.name + " ");
					share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(f));
					startActivity(Intent.createChooser(share, getString(R.string.label_share_photo_title)));
					return;
				}
			}
			try
			{
				File tempFile = DiskCache.getCacheFile("share_" + item.id + ".jpg");
				// Uses a 64 KiB write buffer; the bitmap is compressed as JPEG at quality 80.
				BufferedOutputStream os = new BufferedOutputStream(new FileOutputStream(tempFile), 65536);
				// Not cached yet: the picture the gallery shows is written to a share file, not to the
				// photo's cache entry (the full photo still arrives there), and shared.
				imageView = (ViewTouchImage) ((OneFlingViewGallery) findViewById(R.id.gallery)).getSelectedView();
				((BitmapDrawable) imageView.getDrawable()).getBitmap().compress(Bitmap.CompressFormat.JPEG, 80, os);
				// Closed before sharing, so the buffered bytes are on disk when the receiving app
				// reads the file.
				os.close();
				
				if(AppConfig.DEBUG)
				{
					Logger.logDebug(TAG, Logger.logTag, tempFile.getAbsolutePath());
				}
				Intent share = new Intent(Intent.ACTION_SEND);
				share.setType("image/jpeg");
				share.putExtra(Intent.EXTRA_TEXT, item.name + " ");
				share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(tempFile));
				startActivity(Intent.createChooser(share, this.getString(R.string.label_share_photo_title)));
			}
			catch(Exception e)
			{
				Logger.logError(TAG, Logger.logTag, ExceptionUtil.getStackTrace(e));
			}
		}
	}

	/**
	 * Submit a tag request for selected pic
	 * 
	 * @param View v
	 *              
	 */
	public void onTagSubmit(View v)
	{
		if( TimeLineActivity.adapter != null && TimeLineActivity.adapter.getItem(position) != null )
		{
			// A missing or blank tag box stops here with a message, before any task starts.
			if (null == tagInput || StringUtils.isBlank(tagInput.getText().toString()))
			{
				ToastUtil.showShort(this, getString(R.string.dialog_tagging_box_empty));
				return;
			}
			final String fileId = TimeLineActivity.adapter.getItem(position).id;
			String tag = tagInput.getText().toString();
			if (StringUtils.isBlank(tag))
			{
				ToastUtil.showShort(this, getString(R.string.dialog_tagging_box_empty));
			}
			else
			{
				try
				{
					// The task receives the file id and the raw tag text, in that order.
					new TagPhotoTask(this, getString(R.string.msg_tagging)).execute(new String[]{fileId, tag});
				}
				finally
				{
					// Runs even if starting the task throws, so the tagging dialog closes once a
					// non-blank tag has been submitted.
					if (tagDialog != null)
					{
						tagDialog.dismiss();
					}
				}
			}
		}
	}

	/**
	 * Call the tagging dialog.
	 * 
	 * @param View v
	 *              
	 */
	public void onTaggingClick(View v)
	{
		// Each click creates a fresh dialog; onTagSubmit dismisses the latest one.
		tagDialog = new TimeLineViewerTaggingDialog(this, this);
		tagDialog.show();
	}

	/**
	 * Consumes every touch that reaches the activity itself, so none goes to the default handling.
	 */
	@Override
	public boolean onTouchEvent( MotionEvent event )
	{
		// don't do anything here other than return
		return true;
	}

	/**
	 * When click View File Information, then A file info dialog will be shown.
	 *
	 * 
	 * 画像をクリックした時 「File Info」を選択すると、アップロードされたファイルのファイル情報を表示する。
	 *
	 * @param View v
	 *              
	 */
	public void onViewFileInfo(View v)
	{
		if(!NetworkUtils.isAnyNetworkConnected(this))
		{
			ToastUtil.showShort(this, this.getString(R.string.error_network));
			return;
		}
		
		// Stops a second info dialog and request from opening while one is pending; within this
		// class, only this method sets the flag.
		if(!fetchingInfo)
		{
			fetchingInfo = true;
			
			fileInfoDialog = new TimeLineViewerFileInfoDialog( this, this );
			
			SearchVO item = TimeLineActivity.adapter.getItem(position);
			
			// The request runs in the background while the dialog shows at once.
			new TimeLineViewerFileInfoTask(this).execute(new String[]{item.id});
			if(fileInfoDialog != null)
			{
				fileInfoDialog.show();
			}
		}
	}

}
