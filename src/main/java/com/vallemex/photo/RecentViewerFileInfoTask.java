/*
 * Fetches the details of one file by id in the background and writes them into the views that
 * RecentViewerFileInfoDialog stored on the activity. doInBackground calls FileClient.getFileInfo.
 * onPostExecute either closes the dialog with a toast when nothing came back, or fills name,
 * location, modified date, tags and albums and then reveals the layout. endFileInfoLoading runs
 * after either outcome.
 */
package com.vallemex.photo;

import android.os.AsyncTask;
import android.view.View;

import com.vallemex.photo.api.FileClient;
import com.vallemex.photo.model.FileInfoVO;
import com.vallemex.photo.ui2.ToastUtil;
import com.vallemex.photo.util.ExceptionUtil;
import com.vallemex.photo.util.Logger;
import com.vallemex.photo.util.StringUtils;

public final class RecentViewerFileInfoTask extends AsyncTask
{
    final RecentImageViewActivity activity;

    public RecentViewerFileInfoTask(RecentImageViewActivity recentimageviewactivity)
    {
        super();
        activity = recentimageviewactivity;
    }

    /**
     * params[0] is the file id; a blank id or a failed request yields null.
     */
    private FileInfoVO loadFileInfo(String params[])
    {
        FileInfoVO fileinfovo = null;
        if(!StringUtils.isBlank(params[0]))
        {
            try
            {
                fileinfovo = FileClient.create().getFileInfo(RecentImageViewActivity.getAppContext(activity), params[0]);
            }
            catch(Exception exception)
            {
                Logger.logError(RecentImageViewActivity.TAG, Logger.logTag, ExceptionUtil.stackTraceOf(exception));
            }
        }
        return fileinfovo;
    }

    protected final Object doInBackground(Object params[])
    {
        return loadFileInfo((String[])params);
    }

    /**
     * This runs on the main thread, so the activity's views can be set here.
     */
    protected final void onPostExecute(Object obj)
    {
        FileInfoVO fileinfovo = (FileInfoVO)obj;
        try
        {
            // The finally block still calls endFileInfoLoading on this return.
            if(fileinfovo == null)
            {
                if(activity.fileInfoDialog != null)
                    activity.fileInfoDialog.dismiss();
                ToastUtil.showShort(RecentImageViewActivity.getAppContext(activity), "Oops. We can't seem to find your photo.\n\nIt may be because the service where this photo resides has been disconnected. Please try again.");
                return;
            }
            String path = fileinfovo.path;
            // pos is the index of the last slash; for "/trip/beach/a.jpg" it is 11, so the name is
            // "a.jpg" and the folder part is "/trip/beach".
            int pos = path.lastIndexOf("/");
            String name = path.substring(pos + 1);
            activity.fileNameView.setText(name);
            // The source label becomes the prefix of the location line.
            String source = fileinfovo.source;
            // the app's own storage is shown under the product label
            if(source.toLowerCase().equals("mystorage"))
                source = "PhotoCloud";
            // substring(0, pos) drops the file name and keeps the leading slash: "PhotoCloud/trip/beach".
            source += fileinfovo.path.substring(0, pos);
            activity.locationView.setText(source);
            activity.modifiedView.setText(fileinfovo.modified);
            activity.tagsEdit.setText(fileinfovo.tags);
            activity.albumsEdit.setText(fileinfovo.albums);
            // The layout shows only after every field is set.
            activity.fileInfoLayout.setVisibility(View.VISIBLE);
        }
        finally
        {
            // This also runs when any line in the try block throws.
            RecentImageViewActivity.endFileInfoLoading(activity);
        }
    }
}
