/*
 * Creates a share link for one album and hands it to the system share chooser. Callers pass the
 * album id and the album name as strings, and the background step asks QuickShareClient for a
 * quick-share drawer. onPostExecute closes the progress dialog, checks the session, then acts on
 * the response code. On success the link is copied to the clipboard and put into a text message;
 * other outcomes end in a toast.
 */
package com.vallemex.photo;

import android.content.Intent;
import android.os.AsyncTask;
import android.text.ClipboardManager;

import com.vallemex.photo.api.AuthSession;
import com.vallemex.photo.api.QuickShareClient;
import com.vallemex.photo.model.AlbumShareVO;
import com.vallemex.photo.ui2.DialogUtil;
import com.vallemex.photo.ui2.ToastUtil;
import com.vallemex.photo.util.AppConfig;
import com.vallemex.photo.util.ExceptionUtil;
import com.vallemex.photo.util.Logger;
import com.vallemex.photo.util.StringUtils;

final class ShareLinkTask extends AsyncTask
{

    private ShareLinkTask(AlbumActivity activity)
    {
        this.activity = activity;
    }

    /**
     * The byte argument is ignored; this constructor only forwards to the private one.
     */
    ShareLinkTask(AlbumActivity activity, byte unused)
    {
        this(activity);
    }

    /**
     * Expects params[0] to hold the album id as decimal digits and params[1] the album name. If
     * either is blank, nothing is sent and null is returned.
     */
    private AlbumShareVO fetchShareLink(String[] params)
    {
        AlbumShareVO albumsharevo;
        if(StringUtils.isBlank(params[0]) || StringUtils.isBlank(params[1]))
            return null;
        // Stored before the request so that onPostExecute can put the name into its debug log and
        // the share text.
        albumName = params[1];
        try
        {
            QuickShareClient client = QuickShareClient.create();
            // A non-numeric id throws NumberFormatException here, and the catch below turns it
            // into a null result.
            int albumId = Integer.parseInt(params[0]);
            // The current time in milliseconds is passed as gmtExpires, which the client only logs.
            long gmtExpires = System.currentTimeMillis();
            albumsharevo = client.createQuickShareDrawer(activity, albumId, gmtExpires);
            return albumsharevo;
        }
        catch(Exception exception)
        {
            if(activity.progressDialog != null && activity.progressDialog.isShowing())
                activity.progressDialog.dismiss();
            Logger.logError(AlbumActivity.logTag, Logger.logTag, ExceptionUtil.toLogString(exception));
        }
        albumsharevo = null;
        return albumsharevo;
    }

    protected final Object doInBackground(Object aobj[])
    {
        return fetchShareLink((String[])aobj);
    }

    protected final void onPostExecute(Object obj)
    {
        AlbumShareVO albumsharevo = (AlbumShareVO)obj;
        if(AppConfig.DEBUG && albumsharevo != null)
        {
            Logger.logDebug(AlbumActivity.logTag, Logger.logTag, (new StringBuilder()).append("ALBUM NAME : ").append(albumName).toString());
            Logger.logDebug(AlbumActivity.logTag, Logger.logTag, (new StringBuilder()).append("RESULT : ").append(albumsharevo.toString()).toString());
        }
        if(activity.progressDialog != null && activity.progressDialog.isShowing())
            activity.progressDialog.dismiss();
        // As in the other tasks, a session that cannot be restored sends the user to
        // SplashActivity before the result is looked at.
        if(!AuthSession.restoreSession(activity))
            try
            {
                ToastUtil.showShort(activity, activity.getString(R.string.error_etc));
                activity.startActivity(new Intent(activity, SplashActivity.class));
                return;
            }
            catch(Exception exception)
            {
                Logger.logError(AlbumActivity.logTag, Logger.logTag, ExceptionUtil.toLogString(exception));
                return;
            }
        // A null result shows nothing beyond the closed dialog.
        if(albumsharevo != null)
        {
            try
            {
                // Only code "01.000" reaches the share path. Code "06.005" ends with a long toast,
                // and any other code drops through to the short toast below.
                if(!"01.000".equals(albumsharevo.code))
                {
                    if("06.005".equals(albumsharevo.code))
                    {
                        ToastUtil.showLong(activity, activity.getString(R.string.error_share_ablum_not_exist_content));
                        return;
                    }
                } else
                {
                    // Uses the android.text ClipboardManager, so the link is copied as plain text
                    // with setText.
                    ClipboardManager clipboardmanager = (ClipboardManager)activity.getSystemService("clipboard");
                    clipboardmanager.setText(albumsharevo.result);
                    if(AppConfig.DEBUG)
                        Logger.logDebug(AlbumActivity.logTag, Logger.logTag, (new StringBuilder()).append("ClipBoard : ").append(clipboardmanager.getText().toString()).toString());
                    String subject = (new StringBuilder()).append("Check out my photo album \"").append(albumName).append("\" on Snapvault").toString();
                    String text = (new StringBuilder()).append("Check out my photo album \"").append(albumName).append("\" on Snapvault.\n").append("Click here ").append(albumsharevo.result).append("\n").append("Via Snapvault - Collect & Manage Your Photo Moments.\n").append("Sync | Tag | Search | Virtual Album |Share & More!").toString();
                    Intent intent = new Intent("android.intent.action.SEND");
                    intent.setType("text/plain");
                    intent.putExtra("android.intent.extra.SUBJECT", subject);
                    intent.putExtra("android.intent.extra.TEXT", text);
                    activity.startActivity(Intent.createChooser(intent, "Share link using"));
                    return;
                }
            }
            catch(Exception exception1)
            {
                Logger.logError(AlbumActivity.logTag, Logger.logTag, ExceptionUtil.toLogString(exception1));
            }
            // Reached for codes other than the two handled above, and when the share path throws.
            // It shows the server's result text, or a stock message if that text is blank.
            if(StringUtils.isBlank(albumsharevo.result))
                ToastUtil.showShort(activity, activity.getString(R.string.code_01_001));
            else
                ToastUtil.showShort(activity, albumsharevo.result);
        }
    }

    public final void onPreExecute()
    {
        activity.progressDialog = DialogUtil.createDialog(activity, "", activity.getString(R.string.message_share_loading_url), false);
        if(activity.progressDialog != null)
            activity.progressDialog.show();
    }

    final AlbumActivity activity;
    String albumName;
}
