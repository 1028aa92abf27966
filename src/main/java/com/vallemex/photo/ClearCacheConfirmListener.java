package com.vallemex.photo;

import android.content.DialogInterface;

/**
 * <p>
 * ClearCacheConfirmListener class.
 * </p>
 */
final class ClearCacheConfirmListener implements DialogInterface.OnClickListener {

  /**
   * <p>
   * Constructor for ClearCacheConfirmListener.
   * </p>
   *
   * @param adapter a {@link ClearCacheClickListener} object.
   */
  ClearCacheConfirmListener(final ClearCacheClickListener adapter) {
    this.parent = adapter;
  }

  @Override
  public void onClick(@SuppressWarnings("unused") final DialogInterface dialog, @SuppressWarnings("unused") final int which) {
    // Both flags are set before the clear task starts, so they are already true while it runs.
    MainTabActivity.sessionFlag = true;
    MainTabActivity.syncFlag = true;

    new ClearCacheTask(parent.activity).execute(new String[] {""});
  }

  /** The parent. */
  final ClearCacheClickListener parent;
}
