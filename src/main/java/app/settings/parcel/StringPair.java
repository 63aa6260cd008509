/*
 * Pairs two immutable strings and sends them through a Parcel as a safe-parcel object, first as
 * field 1 and second as field 2; CREATOR, a StringPairCreator, reads them back.
 */
package app.settings.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public final class StringPair
	extends AbstractSafeParcelable {
	public static final Parcelable.Creator<StringPair> CREATOR = new StringPairCreator();
	private final String first;
	private final String second;
	
	public StringPair(String firstValue, String secondValue) {
		first = firstValue;
		second = secondValue;
	}
	
	@Override
	public final void writeToParcel(Parcel parcel, int flags) {
		int headerStart = SafeParcelWriter.beginObjectHeader(parcel);
		// With writeNull false a null string writes no field at all, and StringPairCreator then
		// leaves that value null.
		SafeParcelWriter.writeString(parcel, 1, first, false);
		SafeParcelWriter.writeString(parcel, 2, second, false);
		SafeParcelWriter.finishObjectHeader(parcel, headerStart);
	}
}
