package com.vallemex.photo;

import android.content.DialogInterface;

import com.vallemex.photo.api.StorageQuotaChecker;
import com.vallemex.photo.task.LogoutTask;
import com.vallemex.photo.util.PrefsUtils;

/**
 * <p>
 * LogoutConfirmListener class.
 * </p>
 */
final class LogoutConfirmListener implements DialogInterface.OnClickListener {

  /** The parent. */
  final LogoutClickListener parent;

  /**
   * <p>
   * Constructor for LogoutConfirmListener.
   * </p>
   *
   * @param logoutClickListener a {@link LogoutClickListener} object.
   */
  LogoutConfirmListener(final LogoutClickListener logoutClickListener) {
    this.parent = logoutClickListener;
  }

  @Override
  public void onClick(final DialogInterface dialog, final int which) {
    // reset the stored sync state and cached screens before logging out
    PrefsUtils.putPrefString(parent.activity.context, "app_sync_time", "0");
    // Removed rather than set blank (putPrefString refuses blanks); without a toc time the next
    // fetchToc asks the server instead of returning the previous account's cached toc.
    PrefsUtils.removePrefString(parent.activity.context, "app_sync_timetoc_time");
    PrefsUtils.removePrefString(parent.activity.context, "app_last_activity");
    PrefsUtils.putPrefString(parent.activity.context, "app_tab_index", "1");
    // Quota check timestamps go back to 0, alongside the static screen caches below.
    StorageQuotaChecker.lastStorageCheck = 0l;
    StorageQuotaChecker.lastBandwidthCheck = 0l;
    TimeLineActivity.adapter = null;
    RecentActivity.photoAdapter = null;
    AlbumActivity.adapter = null;
    AlbumGridActivity.photoAdapter = null;
    SearchResultActivity.resultAdapter = null;
    // LogoutTask starts last, after all local state above is reset.
    new LogoutTask(parent.activity.context).execute(new String[] {""});
  }
}
