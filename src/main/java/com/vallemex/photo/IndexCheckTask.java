/*
 * Decides off the UI thread whether the picture index is ready, then opens the matching screen.
 * onPreExecute stores a loading dialog in activity.progressDialog and shows it. doInBackground
 * runs checkIndexed. onPostExecute closes that dialog and starts CollectionScreenActivity for true
 * or CollectionBlockActivity for false.
 */
package com.vallemex.photo;

import android.content.Intent;
import android.os.AsyncTask;

import com.vallemex.photo.api.IndexingClient;
import com.vallemex.photo.api.ServiceClient;
import com.vallemex.photo.ui2.DialogUtil;
import com.vallemex.photo.util.AppConfig;
import com.vallemex.photo.util.ExceptionUtil;
import com.vallemex.photo.util.Logger;

final class IndexCheckTask extends AsyncTask {

    final SyncOptionActivity activity;

    IndexCheckTask(SyncOptionActivity activity) {
        this.activity = activity;
    }

    /**
     * Compares the number of connected PICTURE services with the number of completed index
     * entries. The result is true when more than one entry is complete, or when the completed
     * count reaches the service count. For example, 1 service with 1 complete gives true, and 3
     * services with 0 complete gives false. Any exception gives false.
     */
    private Boolean checkIndexed() {
        try {
            ServiceClient.create();

            int serviceCount = ServiceClient.countConnected(activity, "PICTURE");

            IndexingClient indexingClient = IndexingClient.create();

            int indexedCount = indexingClient.countComplete(activity);

            if (AppConfig.DEBUG) {
                Logger.logInfo(SyncOptionActivity.TAG, Logger.logTag, (new StringBuilder("SERVICE COUNT : ")).append(serviceCount).toString());
                Logger.logInfo(SyncOptionActivity.TAG, Logger.logTag, (new StringBuilder("INDEXED COUNT : ")).append(indexedCount).toString());
            }

            if (indexedCount > 1)
                return Boolean.valueOf(true);

            if (indexedCount >= serviceCount)
                return Boolean.valueOf(true);
        } catch (Exception exception) {
            if (activity.progressDialog != null && activity.progressDialog.isShowing())
                activity.progressDialog.dismiss();

            Logger.logError(SyncOptionActivity.TAG, Logger.logTag, ExceptionUtil.stackTraceOf(exception));

            return Boolean.valueOf(false);
        } 

        return Boolean.valueOf(false);
    }

    protected final Object doInBackground(Object[] params) {
        return checkIndexed();
    }

    protected final void onPostExecute(Object result) {
        Boolean indexed = (Boolean) result;

        if (activity.progressDialog != null && activity.progressDialog.isShowing())
            activity.progressDialog.dismiss();

        // checkIndexed always returns a non-null Boolean, so one of the two screens always opens.
        // A false caused by an exception also lands on CollectionBlockActivity.
        if (indexed != null)
            if (indexed.booleanValue()) {
                Intent intent = new Intent(activity, CollectionScreenActivity.class);
                activity.startActivity(intent);
            } else {
                Intent intent = new Intent(activity, CollectionBlockActivity.class);
                activity.startActivity(intent);
            }
    }

    public final void onPreExecute() {
        activity.progressDialog = DialogUtil.createLoadingDialog(activity, false);
        if (activity.progressDialog != null)
            activity.progressDialog.show();
    }
}
