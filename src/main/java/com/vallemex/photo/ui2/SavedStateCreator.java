/*
 * Parcelable.Creator that rebuilds VerticalProgressBar.SavedState from a Parcel and allocates
 * arrays of it of the requested size.
 */
package com.vallemex.photo.ui2;

import android.os.Parcel;
import android.os.Parcelable;

final class SavedStateCreator implements Parcelable.Creator {
	@Override
	public final Object createFromParcel(Parcel parcel) {
		return new VerticalProgressBar.SavedState(parcel);
	}

	@Override
	public final Object[] newArray(int size) {
		return new VerticalProgressBar.SavedState[size];
	}
}
