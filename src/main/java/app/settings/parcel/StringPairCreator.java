/*
 * Rebuilds a StringPair from safe-parcel data by reading field headers until the end offset from
 * validateObjectHeader, taking field 1 as first and field 2 as second and skipping any other id.
 */
package app.settings.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class StringPairCreator
  implements Parcelable.Creator<StringPair>
{
  @Override
  public final StringPair createFromParcel(Parcel parcel)
  {
    int end = SafeParcelReader.validateObjectHeader(parcel);
    String first = null;
    String second = null;
    while (parcel.dataPosition() < end)
    {
      int header = SafeParcelReader.readHeader(parcel);
      switch (SafeParcelReader.getFieldId(header))
      {
      default: 
        SafeParcelReader.skipUnknownField(parcel, header);
        break;
      case 1: 
        first = SafeParcelReader.createString(parcel, header);
        break;
      case 2: 
        second = SafeParcelReader.createString(parcel, header);
      }
    }
    // ensureAtEnd throws when the read position has moved past the recorded end.
    SafeParcelReader.ensureAtEnd(parcel, end);
    return new StringPair(first, second);
  }
  
  @Override
  public final StringPair[] newArray(int size)
  {
    return new StringPair[size];
  }
}
