/*
 * Removes one quick share on the server off the UI thread and, on success, drops its row from
 * SharedListAdapter. execute takes the share id and the row position as strings; doInBackground
 * parses both and calls QuickShareClient. onPostExecute shows a success or failure toast and, on
 * success, removes the item at the saved position.
 */
package com.vallemex.photo;

import android.os.AsyncTask;

import com.vallemex.photo.api.QuickShareClient;
import com.vallemex.photo.ui2.ToastUtil;
import com.vallemex.photo.util.ExceptionUtil;
import com.vallemex.photo.util.Logger;
import com.vallemex.photo.util.NetworkUtils;

final class UnshareTask extends AsyncTask {
    final SharedListAdapter adapter;

    private int itemId;
    private int position;

    UnshareTask(SharedListAdapter adapter) {
        super();

        this.adapter = adapter;
    }

    private Boolean unshare(String... params) {
        // false is returned for no network, an unparsable argument or a request exception, and
        // onPostExecute shows each as the unshare failure toast.
        Boolean result = false;

        // ネットワークが有効かどう！
        if (!NetworkUtils.isAnyNetworkConnected(adapter.activity)) {
            ToastUtil.showShort(adapter.activity, adapter.activity.getString(R.string.error_network));
            result = false;
            return result;
        }

        try {
            this.itemId = Integer.parseInt(params[0]);
            // position is kept in a field because onPostExecute needs it after the background call
            // returns.
            this.position = Integer.parseInt(params[1]);
            result = QuickShareClient.create().removeQuickShare(adapter.activity, this.itemId);
        } catch (Exception e) {
            Logger.logError(SharedListActivity.TAG, Logger.logTag, ExceptionUtil.getStackTrace(e));
        }

        return result;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        return unshare((String[]) params);
    }

    @Override
    protected final void onPostExecute(Object result) {
        Boolean isRemoved = (Boolean) result;
        if (!isRemoved) {
            // 削除失敗
            ToastUtil.showShort(adapter.activity, adapter.activity.getString(R.string.unshare_fail));
        } else {
            // 削除成功
            ToastUtil.showShort(adapter.activity, adapter.activity.getString(R.string.unshare_success));
            // The item is fetched at the stored position and removed from the list the adapter
            // shares with its items field, so every later row's index drops by one.
            adapter.remove(adapter.getItem(position));
            // Redrawing rebinds the visible rows, which gives each button a listener with its new
            // position.
            adapter.notifyDataSetChanged();
        }
    }
}
