/*
 * Parcelable wrapper around a PurchaseData, so purchase lists such as getPurchaseDataList can
 * cross the service binder. The object is written and read as one Serializable value, and the
 * CREATOR builds instances through the public Parcel constructor.
 */
package com.solnovik.toreba.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.solnovik.toreba.data.PurchaseData;

public class SPurchaseData implements Parcelable
{

	/**
	 * The only constructor. It fills purchaseData from a parcel, so every instance comes from a
	 * Parcel.
	 */
	public SPurchaseData(Parcel oIn) 
	{
		readFromParcel(oIn);
	}
	
    public static final Parcelable.Creator<SPurchaseData>	CREATOR = new Creator<SPurchaseData>() {

		@Override
		public SPurchaseData createFromParcel(Parcel oIn)
		{
			return create( oIn );
		}

		@Override
		public SPurchaseData[] newArray(int nSize)
		{
			return createArray( nSize );
		}

		public SPurchaseData create(Parcel oIn)
		{
			return new SPurchaseData( oIn );
		}

		public SPurchaseData[] createArray(int nSize)
		{
			return new SPurchaseData[ nSize ];
		}
	};
	
	
	private PurchaseData purchaseData;

	@Override
	public int describeContents() 
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel oOut, int nFlags) 
	{
		// Writes exactly the one value that readFromParcel casts back to PurchaseData.
		oOut.writeSerializable( purchaseData );
	}

	private void readFromParcel(Parcel oIn)
	{
		purchaseData = (PurchaseData)oIn.readSerializable();
	}
	
	public PurchaseData getPurchaseData()
	{
		return purchaseData;
	}
}
