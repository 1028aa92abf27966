package com.vallemex.photo;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallemex.photo.model.AlbumVO;
import com.vallemex.photo.ui2.ToastUtil;

/**
* Rename album name dialog
*/
public final class RenameAlbumDialog extends Dialog {
    
	final AlbumActivity activity;
	
    private Button cancelButton;
    
    /**
     * Constructor 
     * @param activity owning activity
     * @param context dialog context
     */
    public RenameAlbumDialog(AlbumActivity activity, Context context) {
        super(context);
        this.activity = activity;
    	// The context is stored on the activity, because onCreate inflates the layout from
    	// activity.context.
    	activity.context = context;
    }
    
    /**
     * On create dialog
     * @param savedInstanceState saved instance state
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // 제목을 없앤다.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        LinearLayout contentView = (LinearLayout)LayoutInflater.from(activity.context).inflate(R.layout.dialog_album_rename, null);
        setContentView(contentView);
      
        // dialog에 표시된 album name textview
        activity.albumTitle = (TextView)findViewById(R.id.dialog_album_name_textview);
        
        // dialog에 표시될 rename textbox
        activity.albumNameInput = (EditText)findViewById(R.id.dialog_album_rename_editbox);
        
        // cancel button
        cancelButton = (Button)findViewById(R.id.dialog_album_rename_cancel_btn);
        // Cancel only closes this dialog; the activity's selection is left as it is.
        cancelButton.setOnClickListener(new RenameDialogCancelListener(this));
        
        // target textview setting
        if (AlbumActivity.adapter == null || activity.selectedPositions.size() == 0) {
            // With nothing selected, the toast is shown but the dialog stays open and the name
            // label keeps its layout text.
            ToastUtil.showShort(activity, activity.getString(R.string.album_not_select));
        } else {
            // target index
            AlbumVO targetAlbum = (AlbumVO)AlbumActivity.adapter.getItem(((Integer)activity.selectedPositions.get(0)).intValue());
            // Only the first selected position is used; any further selected albums are ignored.
            activity.albumTitle.setText(targetAlbum.drawerName);
        }
    }
}
