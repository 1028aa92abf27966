package com.vallemex.photo;

import android.content.DialogInterface;

/**
 * <p>
 * ClearCacheCancelListener class.
 * </p>
 */
final class ClearCacheCancelListener implements DialogInterface.OnClickListener {

  /**
   * <p>
   * Constructor for ClearCacheCancelListener.
   * </p>
   *
   * @param adapter a {@link ClearCacheClickListener} object.
   */
  ClearCacheCancelListener(final ClearCacheClickListener adapter) {
    this.parent = adapter;
  }

  @Override
  public void onClick(final DialogInterface dialog, @SuppressWarnings("unused") final int which) {
    // Dismisses only. Nothing is cleared, and the MainTabActivity flags keep their values.
    dialog.dismiss();
  }

  /** The parent. */
  final ClearCacheClickListener parent;
}
