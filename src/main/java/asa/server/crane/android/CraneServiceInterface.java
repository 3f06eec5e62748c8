/*
 * Matches CraneServiceAndroid method for method, except that it adds getUfoState and replaces the
 * boolean reserveStart with reserve, which returns an int. It is the service type held by
 * CraneLoginInterface.LoginInfo.
 */
package asa.server.crane.android;

import java.util.ArrayList;

import ocg.database.data.ItemData;

public interface CraneServiceInterface
{

	public void updateLogin( );
	
	public int getUfoState( );
	
	public ArrayList<ItemData> getPrizeList( );
	
	public int ufoCredit1( );
	
	public int purchaseStart( );
	
	public void setUseTicket( String plrNum, int tktdNum );
	
	public int reserve(int userIdNum);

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
