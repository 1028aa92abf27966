/*
 * Runs a search for one phrase off the main thread and opens the result screen if anything
 * matched. onPreExecute shows a progress dialog kept on SearchActivity, and doInBackground calls
 * FileSearchClient.searchByPhrase and remembers the phrase. onPostExecute dismisses the dialog and
 * checks the session, then starts SearchResultActivity with the phrase or shows a toast. When the
 * session cannot be restored, SplashActivity is started instead.
 */
package com.vallemex.photo;

import android.content.Intent;
import android.os.AsyncTask;

import com.vallemex.photo.api.AuthSession;
import com.vallemex.photo.api.FileSearchClient;
import com.vallemex.photo.model.SearchVOBox;
import com.vallemex.photo.ui2.DialogUtil;
import com.vallemex.photo.ui2.ToastUtil;
import com.vallemex.photo.util.AppConfig;
import com.vallemex.photo.util.ExceptionUtil;
import com.vallemex.photo.util.Logger;

final class SearchTask extends AsyncTask
{
    final SearchActivity activity;
    /**
     * searchPhrase writes this in the background and onPostExecute reads it; AsyncTask runs
     * onPostExecute after doInBackground returns, so the read sees the searched phrase.
     */
    private String phrase;

    SearchTask(SearchActivity activity)
    {
        super();
        phrase = "";
        this.activity = activity;
    }

    private SearchVOBox searchPhrase(String[] params)
    {
        SearchVOBox searchvobox;
        if(AppConfig.DEBUG)
            Logger.logDebug(SearchActivity.TAG, Logger.logTag, (new StringBuilder()).append("GetSearchListTask's phrase=").append(params[0]).toString());
        phrase = params[0];
        try
        {
            // A thrown exception is logged and turned into null, which onPostExecute reports with
            // the generic error toast.
            searchvobox = FileSearchClient.create().searchByPhrase(activity.getApplicationContext(), params[0], 0, 1);
        }
        catch(Exception exception)
        {
        	searchvobox = null;
            Logger.logError(SearchActivity.TAG, Logger.logTag, ExceptionUtil.stackTraceOf(exception));
        }
        return searchvobox;
    }

    protected final Object doInBackground(Object[] params)
    {
        return searchPhrase((String[])params);
    }

    protected final void onPostExecute(Object result)
    {
        SearchVOBox searchvobox = (SearchVOBox)result;
        if(activity.progressDialog != null && activity.progressDialog.isShowing())
            activity.progressDialog.dismiss();
        // On false, the search result is ignored whatever it holds.
        if(!AuthSession.restoreSession(activity))
        {
            try
            {
                ToastUtil.showShort(activity, activity.getString(R.string.error_etc));
                activity.startActivity(new Intent(activity, SplashActivity.class));
                return;
            }
            catch(Exception exception)
            {
                Logger.logError(SearchActivity.TAG, Logger.logTag, ExceptionUtil.stackTraceOf(exception));
            }
            
        } else
        {
            try
            {
                if(searchvobox != null)
                {
                    if(AppConfig.DEBUG)
                        Logger.logDebug(SearchActivity.TAG, Logger.logTag, (new StringBuilder()).append("list size=").append(searchvobox.items.size()).toString());
                    // An empty list gets its own not-found toast instead of the generic error.
                    if(searchvobox.items.size() <= 0)
                    {
                        ToastUtil.showShort(activity, activity.getString(R.string.search_not_found_photo));
                        return;
                    }
                    Intent intent = new Intent(activity, SearchResultActivity.class);
                    // Only the phrase goes into the intent, under the key "phrase"; the fetched
                    // items are not passed.
                    intent.putExtra("phrase", phrase);
                    activity.startActivity(intent);
                    return;
                }
                // Reached only when the search returned null.
                ToastUtil.showShort(activity, activity.getString(R.string.error_etc));
            }
            catch(Exception exception1)
            {
                Logger.logError(SearchActivity.TAG, Logger.logTag, ExceptionUtil.stackTraceOf(exception1));
            }
        }
    }

    public final void onPreExecute()
    {
        super.onPreExecute();
        // Stored on the activity so that onPostExecute can dismiss the same dialog.
        activity.progressDialog = DialogUtil.createDialog(activity, "", activity.getString(R.string.message_searching), true);
        if(activity.progressDialog != null)
            activity.progressDialog.show();
    }
}
