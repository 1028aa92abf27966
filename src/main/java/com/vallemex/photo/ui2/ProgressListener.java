/*
 * Callbacks that VerticalSeekBar sends on each thumb update and when a touch drag ends.
 */
package com.vallemex.photo.ui2;

public interface ProgressListener {

	public void onProgressChanged(int progress);

	public void onStopTrackingTouch(VerticalSeekBar seekBar);
}
