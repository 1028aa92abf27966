package com.vallemex.photo;

import android.content.DialogInterface;

/**
 * <p>
 * VersionCloseListener class.
 * </p>
 */
final class VersionCloseListener implements DialogInterface.OnClickListener {

  /**
   * <p>
   * Constructor for VersionCloseListener.
   * </p>
   *
   * @param versionClickListener a {@link VersionClickListener} object.
   */
  VersionCloseListener(final VersionClickListener versionClickListener) {
    this.parent = versionClickListener;
  }

  @Override
  public void onClick(final DialogInterface dialog, @SuppressWarnings("unused") final int which) {
    // Close is the only way out of the version dialog, since it is built as non-cancelable.
    dialog.dismiss();
  }

  /** The parent. */
  final VersionClickListener parent;
}
