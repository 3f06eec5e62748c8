/*
 * Declares the operations reached through the service reference in CraneLoginAndroid.LoginInfo.
 * Only getPrizeList, ufoCredit1, purchaseStart, reserveStart and startReceiveSpectate return a
 * value, the last as a two-dimensional String array; every other method is void.
 */
package asa.server.crane.android;

import java.util.ArrayList;

import ocg.database.data.ItemData;

public interface CraneServiceAndroid
{

	public void updateLogin( );
	
	public ArrayList<ItemData> getPrizeList( );
	
	public int ufoCredit1( );
	
	public int purchaseStart( );
	
	public void setUseTicket( String plrNum, int tktdNum );
	
	public boolean reserveStart(int userIdNum);

	public void cancelReserve();
	
	public void ufoButtonUp();
	
	public void ufoLeft();
	
	public void ufoRight();
	
	public void ufoMoveX(int mode);
	
	public void ufoBack();
	
	public void ufoFront();
	
	public void ufoMoveY(int mode);
	
	public void ufoDecide();
	
	public void setPrizeID(int tkdId);
	
	public void notifyPlay();
	
	public String[][] startReceiveSpectate( );
	
	public void stopReceiveSpectate( );
}
