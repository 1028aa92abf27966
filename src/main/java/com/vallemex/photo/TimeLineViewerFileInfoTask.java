/*
 * Fetches one file's details from FileClient and fills the file-info dialog with them. The caller
 * passes the file id as the only parameter. onPostExecute either closes the dialog with a toast,
 * or shows it and sets the name, location, modified time, tags and albums. On every outcome it
 * clears the activity's fetchingInfo flag.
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

public final class TimeLineViewerFileInfoTask extends AsyncTask
{

    public TimeLineViewerFileInfoTask(TimeLineImageViewActivity timelineimageviewactivity)
    {
        activity = timelineimageviewactivity;
    }

    /**
     * Returns null for a blank id or when the request throws; both cases end in the toast branch
     * of onPostExecute.
     */
    private FileInfoVO fetchFileInfo(String ids[])
    {
        FileInfoVO fileinfovo;
        if(StringUtils.isBlank(ids[0]))
            fileinfovo = null;
        else
        try
        {
            fileinfovo = FileClient.create().getFileInfo(activity, ids[0]);
            return fileinfovo;
        }
        catch(Exception exception)
        {
            Logger.logError(TimeLineImageViewActivity.TAG, Logger.logTag, ExceptionUtil.toLogString(exception));
        }
        fileinfovo = null;
        return fileinfovo;
    }

    protected final Object doInBackground(Object aobj[])
    {
        return fetchFileInfo((String[])aobj);
    }

    protected final void onPostExecute(Object obj)
    {
        String path;
        int i;
        FileInfoVO fileinfovo = (FileInfoVO)obj;
        try
        {
            if(fileinfovo == null)
            {
                if(activity.fileInfoDialog != null)
                    activity.fileInfoDialog.dismiss();
                ToastUtil.showShort(activity, "Oops. We can't seem to find your photo.\n\nIt may be because the service where this photo resides has been disconnected. Please try again.");
                return;
            }

            // On the dialog's first show this also creates its views, so the fields written below
            // exist by then.
            if(activity.fileInfoDialog != null)
                activity.fileInfoDialog.show();
            path = fileinfovo.path;
            // Splits at the last "/". For example, "/Photos/2013/a.jpg" gives i = 12, name "a.jpg"
            // and folder "/Photos/2013".
            i = path.lastIndexOf("/");
            String name = path.substring(i + 1);
            activity.fileNameText.setText(name);
            // The built-in storage source is shown under the service's display name
            String source;
            // The match ignores case, so "MyStorage" or "MYSTORAGE" also map to the display name.
            if(fileinfovo.source.toLowerCase().equals("mystorage"))
                source = "Snapvault";
            else
                source = fileinfovo.source;
            // The folder follows the source name with its leading "/", giving "Snapvault/Photos/2013".
            String location = (new StringBuilder()).append(source).append(fileinfovo.path.substring(0, i)).toString();
            activity.locationText.setText(location);
            activity.modifiedText.setText(fileinfovo.modified);
            activity.tagsEdit.setText(fileinfovo.tags);
            activity.albumsEdit.setText(fileinfovo.albums);
            activity.fileInfoLayout.setVisibility(View.VISIBLE);
        }
        finally
        {
            // Runs even after the early return or an exception, so the flag does not stay set once
            // this step ends.
            activity.fetchingInfo = false;
        }
    }

    final TimeLineImageViewActivity activity;
}
