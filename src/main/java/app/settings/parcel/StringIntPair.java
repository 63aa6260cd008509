/*
 * Holds an immutable string key and integer count that cross process boundaries as a safe-parcel
 * object; CREATOR, a StringIntPairCreator, rebuilds it from what writeToParcel writes.
 */
package app.settings.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public final class StringIntPair
  extends AbstractSafeParcelable
{
  public static final Parcelable.Creator<StringIntPair> CREATOR = new StringIntPairCreator();
  private final int count;
  private final String key;
  
  public StringIntPair(String keyValue, int countValue)
  {
    key = keyValue;
    count = countValue;
  }
  
  public final int getCount()
  {
    return count;
  }
  
  public final String getKey()
  {
    return key;
  }
  
  @Override
  public final void writeToParcel(Parcel parcel, int flags)
  {
    // Field id 1 for the key and 2 for the count must match the ids the creator switches on.
    int headerStart = SafeParcelWriter.beginObjectHeader(parcel);
    SafeParcelWriter.writeString(parcel, 1, key, false);
    SafeParcelWriter.writeInt(parcel, 2, count);
    SafeParcelWriter.finishObjectHeader(parcel, headerStart);
  }
}
