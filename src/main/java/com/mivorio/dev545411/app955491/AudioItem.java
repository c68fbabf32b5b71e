/*
 * A Parcelable with no state: writing puts nothing in the parcel and reading builds a new empty
 * instance, so only the type survives the trip.
 */
package com.mivorio.dev545411.app955491;

import android.os.Parcel;
import android.os.Parcelable;

public final class AudioItem implements Parcelable {

	private AudioItem() {
	}

	// Parcelable implementation

	@Override
	public final int describeContents() {
		return 0;
	}

	@Override
	public final void writeToParcel(Parcel dest, int flags) {
		// NO-OP
	}

	/**
	 * The raw Creator returns Object, but newArray still builds a typed AudioItem array.
	 */
	public static final Parcelable.Creator<AudioItem> CREATOR = new Parcelable.Creator() {

		@Override
		public final Object createFromParcel(Parcel in) {
			return new AudioItem();
		}

		@Override
		public final Object[] newArray(int size) {
			return new AudioItem[size];
		}
	};
}
