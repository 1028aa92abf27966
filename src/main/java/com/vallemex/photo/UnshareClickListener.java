/*
 * Click handler for a shared-list row's unshare button that asks for confirmation in an
 * AlertDialog that cannot be cancelled with back. OK hands off to UnshareConfirmListener and
 * Cancel to UnshareCancelListener, and both are given this listener so they can reach the adapter
 * and the row position.
 */
package com.vallemex.photo;

import android.app.AlertDialog;
import android.view.View;

final class UnshareClickListener implements View.OnClickListener {

    final SharedListAdapter adapter;
    final int position;

    UnshareClickListener(SharedListAdapter adapter, int position) {
        this.adapter = adapter;

        this.position = position;
    }

    @Override
    public final void onClick(View v) {
        // 共有解除の確認ダイアログを表示
        AlertDialog.Builder builder = new AlertDialog.Builder(this.adapter.activity);
        builder.setTitle("Unshare");
        builder.setMessage("Are you sure you want to cancel the shared photos?").setCancelable(false).setPositiveButton("OK", new UnshareConfirmListener(this)).setNegativeButton("Cancel", new UnshareCancelListener(this));
        builder.create().show();
    }
}
