/*
 * Fetches one file's details in the background and shows them in the file info dialog's views,
 * which the host activity holds. A null result, from a blank id or a failed request, closes the
 * dialog and shows a toast. Otherwise the name, location, modified time, tags and albums are
 * written and the info block is made visible. The host's loading state is reset afterwards in
 * every case, even if filling the views throws.
 */
package com.vallemex.photo;

import android.os.AsyncTask;
import android.view.View;

import com.vallemex.photo.api.FileClient;
import com.vallemex.photo.util.ExceptionUtil;
import com.vallemex.photo.util.Logger;
import com.vallemex.photo.util.StringUtils;
import com.vallemex.photo.model.FileInfoVO;
import com.vallemex.photo.ui2.ToastUtil;

public final class FileInfoTask extends AsyncTask {
    final AlbumGridImageViewActivity activity;

    public FileInfoTask(AlbumGridImageViewActivity host) {
        this.activity = host;
    }

    /**
     * Only the first id is looked up; a thrown exception is logged and gives null.
     */
    private FileInfoVO fetchFileInfo(String[] fileInfoIds) {
        FileInfoVO vo = null;

        if (!StringUtils.isBlank(fileInfoIds[0])) {
            try {
                vo = FileClient.create().getFileInfo(activity, fileInfoIds[0]);

            } catch (Exception e) {
                Logger.logError(AlbumGridImageViewActivity.logTag, Logger.logTag, ExceptionUtil.toStackTraceString(e));
            }
        }

        return vo;
    }

    @Override
    protected final Object doInBackground(Object[] fileInfoIds) {
        // The cast needs execute to have been given a String array, such as new String[]{id}.
        return fetchFileInfo((String[]) fileInfoIds);
    }

    @Override
    protected final void onPostExecute(Object result) {
        FileInfoVO vo = (FileInfoVO) result;

        try {
            if (vo == null) {
                if (activity.fileInfoDialog != null) {
                    activity.fileInfoDialog.dismiss();
                }
                ToastUtil.showShort(activity,
                        "Oops. We can't seem to find your photo.\n\nIt may be because the service where this photo resides has been disconnected. Please try again.");

            } else {
                String fullPath = vo.path;
                // Example: "/Photos/Trip/a.jpg" gives name "a.jpg" and location
                // "SkyVault/Photos/Trip".
                int lastSlash = fullPath.lastIndexOf("/");
                String fileName = fullPath.substring(lastSlash + 1);

                activity.fileNameView.setText(fileName);

                String displayServiceName = vo.source;
                // The source name is compared after lowering its case, so "MyStorage" is also
                // shown under the app's display name.
                if (displayServiceName.toLowerCase().equals("mystorage")) {
                    displayServiceName = "SkyVault";
                }

                // The directory part keeps its leading slash, so the service name and path join
                // without an added separator.
                String dispPath = displayServiceName + vo.path.substring(0, lastSlash);

                activity.locationView.setText(dispPath);
                activity.modifiedView.setText(vo.modified);
                activity.tagsField.setText(vo.tags);
                activity.albumsField.setText(vo.albums);

                activity.infoLayout.setVisibility(View.VISIBLE);
            }
        } finally {
            AlbumGridImageViewActivity.resetFileInfoLoading(activity);
        }
    }
}
