/*
 * Makes an ItemData Parcelable so it can be passed through Android parcels and the service binder.
 * writeToParcel stores the wrapped item with Java serialization, and the CREATOR rebuilds a
 * wrapper through the private Parcel constructor, which reads it back in the same way.
 */
package com.solnovik.toreba.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import ocg.database.data.ItemData;

/**
 * アイテム情報クラスのシリアライズ用ラッパークラス
 * @see ItemData
 */
public class SItemData implements Parcelable
{
	/**
	 * パーセルクリエーター
	 */
	public static final Parcelable.Creator<SItemData>	CREATOR = new Creator<SItemData>() {

		// Both overrides go through create and createArray, so a Parcel is only turned back into a
		// wrapper by the private constructor.
		@Override
		public SItemData createFromParcel(Parcel oIn)
		{
			return create( oIn );
		}

		@Override
		public SItemData[] newArray(int nSize)
		{
			return createArray( nSize );
		}

		public SItemData create(Parcel oIn)
		{
			return new SItemData( oIn );
		}

		public SItemData[] createArray(int nSize)
		{
			return new SItemData[ nSize ];
		}
	};
	
	/* 情報アイテム */
	private ItemData m_oItemData;
	
	/**
	 * コンストラクタ
	 * @param oItemData	情報アイテム
	 */
	public SItemData(ItemData oItemData)
	{
		m_oItemData = oItemData;
	}
	
	/**
	 * パーセルコンストラクタ
	 * @param oIn	パーセル
	 */
	private SItemData(Parcel oIn)
	{
		readFromParcel( oIn );
	}

	/**
	 * 情報アイテムを取得
	 * @return 情報アイテム
	 */
	public ItemData getItemData()
	{
		return m_oItemData;
	}
	
	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel oOut, int nFlags)
	{
		// Writes the item as a single Serializable value, so readFromParcel must read exactly one
		// value with readSerializable to stay aligned.
		oOut.writeSerializable( m_oItemData );
	}
	
	private void readFromParcel(Parcel oIn)
	{
		// The cast assumes the parcel was written by writeToParcel above. Any other object in that
		// slot throws ClassCastException.
		m_oItemData = (ItemData)oIn.readSerializable();
	}
}
