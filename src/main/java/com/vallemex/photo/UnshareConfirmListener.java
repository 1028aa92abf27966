/*
 * OK handler of the unshare dialog that starts an UnshareTask for the confirmed row.
 */
package com.vallemex.photo;

import android.content.DialogInterface;

import com.vallemex.photo.model.ShareVO;

final class UnshareConfirmListener implements DialogInterface.OnClickListener {
    final UnshareClickListener owner;

    UnshareConfirmListener(UnshareClickListener owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        UnshareTask task = new UnshareTask(owner.adapter);
        // shareId and position go to the task as strings; the item is looked up by the position
        // stored at bind time, which must still index that row.
        task.execute(new String[]{String.valueOf(((ShareVO) owner.adapter.items.get(owner.position)).shareId), String.valueOf(owner.position)});
    }
}
