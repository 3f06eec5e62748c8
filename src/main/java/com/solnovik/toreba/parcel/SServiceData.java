/*
 * Parcelable wrapper around a ServiceData, used by the service binder to send and receive service
 * details. writeToParcel stores the whole object with Java serialization, and the CREATOR's
 * private Parcel constructor restores it with readSerializable.
 */
package com.solnovik.toreba.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.solnovik.toreba.data.ServiceData;

/**
 * サービス情報クラスのシリアライズ用ラッパークラス
 */
public class SServiceData implements Parcelable
{
	/**
	 * パーセルクリエーター
	 */
	public static final Parcelable.Creator<SServiceData>	CREATOR = new Creator<SServiceData>() {

		@Override
		public SServiceData createFromParcel(Parcel oIn)
		{
			return create( oIn );
		}

		@Override
		public SServiceData[] newArray(int nSize)
		{
			return createArray( nSize );
		}

		// Parcel-based construction goes only through the private constructor, so a restored
		// wrapper always holds a deserialized copy and not the sender's instance.
		public SServiceData create(Parcel oIn)
		{
			return new SServiceData( oIn );
		}

		public SServiceData[] createArray(int nSize)
		{
			return new SServiceData[ nSize ];
		}
	};
	
	/* サービスデータ */
	private ServiceData serviceData;
	
	/**
	 * コンストラクタ
	 * @param serviceData	サービスデータ
	 */
	public SServiceData(ServiceData serviceData)
	{
		this.serviceData = serviceData;
	}
	
	/**
	 * パーセルコンストラクタ
	 * @param oIn	パーセル
	 */
	private SServiceData(Parcel oIn)
	{
		readFromParcel( oIn );
	}
	
	public ServiceData getServiceData()
	{
		return serviceData;
	}
	
	@Override
	public int describeContents()
	{
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel oOut, int nFlags)
	{
		// All ServiceData fields travel, including the parsed server address and port, because the
		// object is written as one Serializable value.
		oOut.writeSerializable( serviceData );
	}
	
	private void readFromParcel(Parcel oIn)
	{
		// The cast requires the slot to hold a ServiceData written by writeToParcel. Anything else
		// throws ClassCastException.
		serviceData = (ServiceData)oIn.readSerializable();
	}
}
