/*
 * Maps the clicked radio button to activity.syncOption: option_network_full gives 2,
 * option_network_wifi gives 1, and option_not_sync gives 0. Any other id leaves the value
 * unchanged, and the clicked view must be a RadioButton.
 */
package com.vallemex.photo;

import android.view.View;
import android.widget.RadioButton;

final class SyncOptionClickListener implements View.OnClickListener
{
  final SyncOptionActivity activity;

  SyncOptionClickListener(SyncOptionActivity activity)
  {
    this.activity = activity;
  }

  public final void onClick(View view) {
    int id = ((RadioButton) view).getId();

    if (id == R.id.option_network_full) {
      this.activity.syncOption = 2;
    }

    if (id == R.id.option_network_wifi) {
      this.activity.syncOption = 1;
    }

    if (id == R.id.option_not_sync) {
      this.activity.syncOption = 0;
    }
  }
}
