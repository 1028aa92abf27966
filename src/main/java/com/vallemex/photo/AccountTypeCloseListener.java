package com.vallemex.photo;

import android.content.DialogInterface;

/**
 * <p>
 * AccountTypeCloseListener class.
 * </p>
 */
final class AccountTypeCloseListener implements DialogInterface.OnClickListener {

  /**
   * <p>
   * Constructor for AccountTypeCloseListener.
   * </p>
   *
   * @param accountTypeClickListener a {@link AccountTypeClickListener} object.
   */
  AccountTypeCloseListener(final AccountTypeClickListener accountTypeClickListener) {
    this.parent = accountTypeClickListener;
  }

  @Override
  public void onClick(final DialogInterface dialog, @SuppressWarnings("unused") final int which) {
    // Close is the only way out of the account dialog, since it is built as non-cancelable.
    dialog.dismiss();
  }

  /** The parent. */
  final AccountTypeClickListener parent;
}
