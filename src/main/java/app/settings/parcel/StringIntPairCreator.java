/*
 * Rebuilds a StringIntPair from safe-parcel data by walking field headers up to the end offset
 * from validateObjectHeader, keeping field 1 as the key and field 2 as the count and skipping any
 * other id.
 */
package app.settings.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class StringIntPairCreator
  implements Parcelable.Creator<StringIntPair>
{
  @Override
  public final StringIntPair createFromParcel(Parcel parcel)
  {
    int end = SafeParcelReader.validateObjectHeader(parcel);
    // A field that is absent leaves key null and count 0 in the result.
    String key = null;
    int count = 0;
    while (parcel.dataPosition() < end)
    {
      int header = SafeParcelReader.readHeader(parcel);
      switch (SafeParcelReader.getFieldId(header))
      {
      default: 
        SafeParcelReader.skipUnknownField(parcel, header);
        break;
      case 1: 
        key = SafeParcelReader.createString(parcel, header);
        break;
      case 2: 
        count = SafeParcelReader.readInt(parcel, header);
      }
    }
    SafeParcelReader.ensureAtEnd(parcel, end);
    return new StringIntPair(key, count);
  }
  
  @Override
  public final StringIntPair[] newArray(int size)
  {
    return new StringIntPair[size];
  }
}
