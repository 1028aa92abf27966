/*
 * Full-screen pager over the photos of the current search result. It reads them from the static
 * SearchResultActivity.resultAdapter, both to build its own gallery adapter and, through the index
 * in position, to pick the photo that the delete, share, tag and file-info actions work on.
 * onCreate copies the result items into a GalleryAdapter, selects the start index from the intent
 * and sets the "n/total" title, and onPause writes the index back into the intent. Delete, move,
 * tagging and file info first check for any network and only show a toast when there is none. The
 * move and tagging dialogs keep their widgets in fields of this activity, which the listener and
 * task classes receive as a shared object.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gartatro.android.GalleryAdapter;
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

public class SearchResultImageViewActivity extends Activity implements Refreshable {
	static String TAG = SearchResultImageViewActivity.class.getSimpleName();
	/**
	 * Index of the shown photo within SearchResultActivity.resultAdapter. The item at this index
	 * is the one every action below reads, and updateTitle shows it one-based.
	 */
	int position = 0;
	AlbumVO selectedAlbum;
	int photoCount = 0;
	Button cancelButton;
	EditText albumNameEdit;
	RadioGroup drawerRadioGroup;
    EditText tagEditText;
	Button okButton;
	Dialog moveDialog;
	EditText tagsEdit;
    EditText albumsEdit;
    HashMap<RadioButton, AlbumVO> albumButtonMap;
    private Dialog taggingDialog;
	boolean fileInfoLoading = false;
	SearchViewerFileInfoDialog fileInfoDialog;
	TextView fileNameText;
	TextView locationText;
	TextView modifiedText;
	ArrayList<RadioButton> albumButtons;
    RelativeLayout bottomBar;
    ViewTouchImage imageView;
    private TextView titleView;
    private LinearLayout topLayout;
    LinearLayout fileInfoLayout;
    Handler handler = new DeleteHandler(this);
    ProgressDialog progressDialog;
    Context context;
    Context taggingContext;
    Context fileInfoContext;
    GalleryAdapter adapter;

    final void loadPhotoCount(){
        // photo count taken from the search result adapter
        if (SearchResultActivity.resultAdapter != null) {
            photoCount = SearchResultActivity.resultAdapter.getCount();
        }
    }

    /**
     * Concatenation runs left to right, so position + 1 is added as numbers first: position 0 with
     * 12 photos gives "1/12". Nothing is shown until onCreate has set titleView.
     */
    public final void updateTitle(){
        if(titleView != null) {
            titleView.setText(position + 1 + "/" + photoCount);
        }

    }

    /**
     * Shows or hides the bottom menu bar
     */
    @Override
    public final void refresh() {
        // Only GONE and VISIBLE are swapped, so a bar set to INVISIBLE stays as it is. The menu
        // key in onKeyUp calls this.
        if(bottomBar != null) {
            int visibility = bottomBar.getVisibility();

            if (View.GONE == visibility) {
                bottomBar.setVisibility(View.VISIBLE);
            } else if (View.VISIBLE == visibility) {
                bottomBar.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Add keyword into the tagging dialog
     */
    public void onAddTagClick(View view){
        // Tapping a keyword view appends its text to the tag box after a single space. A box
        // holding " beach " plus a tap on "sunset" gives "beach sunset", because the box is
        // trimmed first; an empty or blank box just becomes "sunset".
        if(tagEditText != null) {
            String appendingString = ((TextView) view).getText().toString();

            String currentString = tagEditText.getText().toString().trim();

            if(currentString.length() > 0) {
                appendingString = currentString + " " + appendingString;
            }

            try{
                // The cursor is moved to the end so typing continues after the appended keyword; a
                // failure here is only logged.
                tagEditText.setText(appendingString);
                tagEditText.setSelection(appendingString.length());
            }catch(Exception e){
                Logger.logError(TAG, Logger.logTag, ExceptionUtil.stackTraceToString(e));
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        this.setContentView( R.layout.activity_image_view );
        context = this;

        // The field starts at 0, so the start index comes from the intent extra, and it defaults
        // to the first photo when the extra is absent.
        if(position == 0) {
            position = getIntent().getIntExtra( BaseActivity.extraPosition, 0 );
        }

        if(AppConfig.DEBUG) {
            Logger.logDebug(TAG, Logger.logTag, "ImageView position is " + position);
        }

        // top and bottom bar initialization
        topLayout = (LinearLayout)findViewById(R.id.activity_image_view_top_layout);
        // Keeps the title bar drawn above the gallery.
        topLayout.bringToFront();
        titleView = (TextView)findViewById(R.id.activity_image_view_title);
        bottomBar=(RelativeLayout)findViewById(R.id.activity_image_view_bottom_bar);
        // hidden bottom bar at the very beginning
        bottomBar.setVisibility(View.GONE);

        // image loading
        OneFlingViewGallery galleryView = (OneFlingViewGallery)findViewById(R.id.gallery);

        galleryView.setClickListener(this);

        final ArrayList images = new ArrayList();

        // This loop reads resultAdapter without a null check, so the search result must already be
        // set when this screen starts. The gallery gets the items the result holds at this moment,
        // in a new list.
        for (int i = 0; i < SearchResultActivity.resultAdapter.getCount(); i++) {
            images.add (SearchResultActivity.resultAdapter.getItem( i ));
        }

        adapter = new GalleryAdapter(this, images);
        galleryView.setAdapter(adapter);
        galleryView.setOnItemSelectedListener(new SearchViewerItemSelectedListener(this));
        // Jumps to the start index before the count and title are computed.
        galleryView.setSelection(position);

        // photoCount must be loaded before updateTitle runs, or the title would show a total of 0.
        loadPhotoCount();

        updateTitle();

	}

    /**
     * Action for removing remote photo
     */
	public void onDeleteClick(View v) {
        if(!NetworkUtils.isAnyNetworkConnected( this )){
            ToastUtil.showShort(this, getString(R.string.error_network));
        }else {
            // The id of the photo at position is captured now and handed to the OK listener, so
            // confirming acts on this photo. Nothing is shown if the adapter or the item is
            // missing.
            if(SearchResultActivity.resultAdapter != null && SearchResultActivity.resultAdapter.getItem( position ) != null) {
                String fileId = ((SearchVO) SearchResultActivity.resultAdapter.getItem( position )).id;

                String title = getString( R.string.label_remove );
                String message = getString( R.string.message_remove_photo_from_album );

                Dialog dialog = new AlertDialog.Builder( this ).setTitle( title )
                        .setMessage( message )
                        .setPositiveButton( "OK", new ConfirmClickListener(this, fileId) )
                        .setNegativeButton( "Cancel", new SearchViewerDeleteCancelListener(this) ).create();
                dialog.show();
            }
        }
	}

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent msg) {
        boolean handled = false;

        // The menu key toggles the bottom bar and is reported as handled; every other key goes to
        // the default handling.
        switch(keyCode) {
            case KeyEvent.KEYCODE_MENU:
                this.refresh();
                handled = true;
                break;
            default:
                // Should always call through to super to handle all defaults
                handled = super.onKeyUp(keyCode, msg);
                break;
        }

        return handled;
    }

	public void onMoveClick(View v) {
        if(!NetworkUtils.isAnyNetworkConnected( this )){
            ToastUtil.showShort(this, getString(R.string.error_network));
        }else {
            // Clearing selectedAlbum first means no album from an earlier move dialog stays
            // selected.
            selectedAlbum = null;
            moveDialog = new Dialog(this);
            moveDialog.requestWindowFeature( Window.FEATURE_NO_TITLE );
            moveDialog.setContentView( R.layout.dialog_album_descriptor );
            // The dialog's widgets are stored in activity fields, which are shared with the
            // listener classes that are given this activity.
            albumNameEdit = (EditText) moveDialog.findViewById( R.id.dialog_drawer_descriptor_editbox );
            drawerRadioGroup = (RadioGroup) moveDialog.findViewById( R.id.dialog_drawer_radio_group );
            okButton = (Button) moveDialog.findViewById( R.id.dialog_drawer_descriptor_ok_btn );
            cancelButton = (Button) moveDialog.findViewById( R.id.dialog_drawer_descriptor_cancel_btn );
            cancelButton.setOnClickListener( new SearchViewerMoveCancelListener(this) );
            albumNameEdit.setOnTouchListener( new SearchViewerClearCheckTouchListener(this) );
            drawerRadioGroup.setOnCheckedChangeListener( new SearchViewerAlbumCheckedListener(this) );
            okButton.setOnClickListener( new SearchViewerCopyClickListener(this) );
            if (drawerRadioGroup != null) {
                // The album list task is given the radio group to fill, and the dialog is shown
                // right after the task is started.
                new SearchViewerAlbumListTask( this, drawerRadioGroup ).execute();
            }

            moveDialog.show();
        }
	}

	@Override
	public void onPause() {
		super.onPause();
        // Stores the current index in this activity's intent, the same extra that onCreate reads.
        getIntent().putExtra( BaseActivity.extraPosition, position );
	}

	@Override
	public void onResume() {
		super.onResume();
        // Records user activity for the session timer each time the screen returns.
        SessionTimer.updateLastActivity();
	}

	public void onShareClick(View v) {
        if(SearchResultActivity.resultAdapter != null && SearchResultActivity.resultAdapter.getItem( position ) != null) {
            SearchVO item = (SearchVO) SearchResultActivity.resultAdapter.getItem(position);

            File cacheFile = null;

            // Cached full photos are stored under the item id plus ".jpg". Id "a1" is looked up as
            // "a1.jpg" and, if that file is absent, shared through "share_a1.jpg".
            String fileName = item.id + ".jpg";

            if(DiskCache.existsInCache(fileName)) {
                try {
                    // If fetching the cached file throws, cacheFile stays null and the code falls
                    // through to writing the share copy below.
                    cacheFile = DiskCache.getCacheFile(fileName);
                } catch (Exception e) {
                    Logger.logError(TAG, Logger.logTag, ExceptionUtil.stackTraceToString(e));
                }

                if(cacheFile != null){
                    Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                    shareIntent.setType("image/jpeg");
                    // The photo name plus a space is sent as text, and the file is sent as the
                    // stream.
                    shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, item.name + " ");
                    shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(cacheFile));

                    startActivity(Intent.createChooser(shareIntent, getString(R.string.label_share_photo_title)));

                    // Returning here keeps the path below from writing and sharing a second copy.
                    return;
                }
            }

            try {
                cacheFile = DiskCache.getCacheFile("share_" + fileName);
                FileOutputStream fos = new FileOutputStream(cacheFile);
                // 64 KB buffer for the JPEG written below at quality 80. The selected gallery view
                // must be an ImageView holding a BitmapDrawable; otherwise the cast throws and
                // only a log entry results.
                BufferedOutputStream bos = new BufferedOutputStream(fos, 64*1024);
                // Not cached yet: the picture the gallery shows is written to a share file, not to the
                // photo's cache entry (the full photo still arrives there), and shared.
                ((BitmapDrawable) ((ImageView) ((OneFlingViewGallery) findViewById(R.id.gallery)).getSelectedView()).getDrawable()).getBitmap().compress(Bitmap.CompressFormat.JPEG, 80, bos);
                // Closing flushes the buffered bytes to the file before the file is shared.
                bos.close();

                if(AppConfig.DEBUG) {
                    Logger.logDebug(TAG, Logger.logTag, "FILE_PATH : " + cacheFile.getAbsolutePath());
                }

                final Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                shareIntent.setType("image/jpeg");
                shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, item.name + " ");
                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(cacheFile));

                startActivity(Intent.createChooser(shareIntent, getString(R.string.label_share_photo_title)));
            } catch (Exception e) {
                Logger.logError(TAG, Logger.logTag, ExceptionUtil.stackTraceToString(e));
            }
        }
	}

    /**
     * Submitting a tagging request
     */
    public void onTagSubmit(View v){
        String tag;

        // Blank input shows the empty-box toast. With text, the id of the photo at position and
        // the raw text go to TagPhotoTask as a two-element array.
        if(tagEditText != null && !StringUtils.isBlank( tagEditText.getText().toString() )) {
            if(SearchResultActivity.resultAdapter != null && SearchResultActivity.resultAdapter.getItem( position ) != null) {
                String id = ((SearchVO) SearchResultActivity.resultAdapter.getItem(position)).id;

                tag = tagEditText.getText().toString();

                if (StringUtils.isBlank( tag )) {
                    ToastUtil.showShort(this,getString(R.string.dialog_tagging_album_empty));
                } else {
                    try {
                        TagPhotoTask tagTask = new TagPhotoTask(this, getString(R.string.msg_tagging));
                        tagTask.execute(new String[]{id, tag});
                    } finally {
                        if (taggingDialog != null) {
                            taggingDialog.dismiss();
                        }
                    }
                }
            }
        }else{
            ToastUtil.showShort( this, getString(R.string.dialog_tagging_box_empty) );
        }
    }

    public void onTaggingClick(View v) {
        if (!NetworkUtils.isAnyNetworkConnected(this)) {
            ToastUtil.showShort(this, getString(R.string.error_network));
        } else {
            // The dialog is kept in taggingDialog so that onTagSubmit can dismiss it.
            taggingDialog = new SearchViewerTaggingDialog(this, this);
            taggingDialog.show();
        }
    }

	@Override
    public boolean onTouchEvent(MotionEvent event) {
		// Consumes every touch event that reaches the activity, so none fall through to the
		// default handling.
		return true;
	}

    /**
     * Called when the file-info load ends, so that onViewFileInfo accepts a new request.
     */
    final void onFileInfoLoaded() {
        fileInfoLoading = false;
    }

    /**
     * Lets helper classes that hold this activity get it as a Context.
     */
    public final Context getContext() {
        return this;
    }

    /**
     * Loading remote photo info using a new AsyncTask
     */
	public void onViewFileInfo(View v) {
        if(!NetworkUtils.isAnyNetworkConnected( this )){
            ToastUtil.showShort(this, getString(R.string.error_network));
        }else {
            // This blocks repeated requests while one is pending. FileInfoLoadTask clears the
            // flag through onFileInfoLoaded when it ends.
            if (!fileInfoLoading) {
                fileInfoLoading = true;

                // The dialog is created and stored before the task starts and is shown at once,
                // while the request for the item's id is still pending.
                fileInfoDialog = new SearchViewerFileInfoDialog( this, this );

                SearchVO item = (SearchVO) SearchResultActivity.resultAdapter.getItem( position );

                new FileInfoLoadTask(this).execute(new String[]{item.id});

                if (fileInfoDialog != null) {
                    fileInfoDialog.show();
                }
            }
        }
	}

}
