package com.vallemex.photo;

import android.content.DialogInterface;

/**
 * <p>
 * LogoutCancelListener class.
 * </p>
 */
final class LogoutCancelListener implements DialogInterface.OnClickListener {

  /**
   * <p>
   * Constructor for LogoutCancelListener.
   * </p>
   *
   * @param setting a {@link LogoutClickListener} object.
   */
  LogoutCancelListener(final LogoutClickListener setting) {
    this.parent = setting;
  }

  @Override
  public void onClick(final DialogInterface dialog, final int which) {
    // Dismisses only. No state is reset and no logout task runs.
    dialog.dismiss();
  }

  /** The parent. */
  final LogoutClickListener parent;
}
