/*
 * Android bound service that hosts the game state. onCreate builds a TorebaController, a
 * GameService, a PurchaseClient and a SoundPlayer, and onBind returns one binder whose methods
 * forward to those objects. Settings such as order number, category and API version are stored in
 * the controller and read back when the binder's start runs a game. The controller, game service
 * and purchase client are static fields, so they are shared across the process and replaced each
 * time onCreate runs. Service data and login info are wrapped in Parcelable classes before they
 * are returned across the binder.
 */
package com.solnovik.toreba.service;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.solnovik.toreba.parcel.SLoginInfo;
import com.solnovik.toreba.parcel.SPurchaseData;
import com.solnovik.toreba.parcel.SServiceData;
import com.solnovik.toreba.sound.SoundPlayer;
import com.solnovik.toreba.util.DebugLog;
import com.solnovik.toreba.util.PurchaseClient;

import java.util.List;

public class TorebaService extends Service 
{
	/**
	 * These are static so getController can reach the controller without a binding. They stay null
	 * until the first onCreate.
	 */
	private static TorebaController controller;
	private static GameService gameService;
	private static PurchaseClient purchaseClient;
	private SoundPlayer	soundPlayer;
	
	/**
	 * Every binder method reads the static fields when it is called, so after a new onCreate it
	 * works with the newest instances.
	 */
	private final ITorebaService.ServiceBinder	binder = new ITorebaService.ServiceBinder()
	{
	    /************************************************************************
	     *	TorebaController
	     ************************************************************************/
		@Override public int getBonusMoneyType() { return controller.getBonusMoneyType(); }
		@Override public void setBonusMoneyType( int bonusMoneyType ) { controller.setBonusMoneyType( bonusMoneyType ); }
		@Override public int getOrderNumber() { return controller.getOrderNumber(); }
		@Override public void setOrderNumber( int orderNumber ) { controller.setOrderNumber( orderNumber ); }
		@Override public String getLongitude() { return controller.getLongitude(); }
		@Override public void setLongitude ( String longitude ) { controller.setLongitude( longitude ); }
		@Override public String getLatitude() { return controller.getLatitude(); }
		@Override public void setLatitude ( String latitude ) { controller.setLatitude( latitude ); }
		@Override public void setMessageMode( int orderNumber , String latLongitude ) { controller.setMessageMode( latLongitude ); }
        @Override public String getCategory() { return controller.getCategory(); }
        @Override public void setCategory( String category ) { controller.setCategory( category ); }
        @Override public String getApiVersion() { return controller.getApiVersion(); }
        @Override public void setApiVersion( String apiVersion ) { controller.setApiVersion( apiVersion ); }
        @Override public String getFlag() { return controller.getFlag(); }
        @Override public void setFlag( String flag ) { controller.setFlag( flag ); }
        @Override public String getPushtype() { return controller.getPushtype(); }
        @Override public void setPushtype( String pushtype ) { controller.setPushtype( pushtype ); }
        @Override public String getParameter() { return controller.getParameter(); }
        @Override public void setParameter( String parameter ) { controller.setParameter( parameter ); }
        @Override public String getSessionKey() { return controller.getSessionKey(); }
        @Override public boolean isWaiting() { return controller.isWaiting(); }
        @Override public void setWaiting( boolean waiting ) { controller.setWaiting( waiting ); }
        @Override public boolean isTutorial() { return controller.isTutorial(); }
        @Override public void setTutorial( boolean tutorial ) { controller.setTutorial( tutorial ); }
        @Override public boolean isLeave() { return controller.isLeave(); }
        @Override public void setLeave( boolean leave ) { controller.setLeave( leave ); }
        @Override public int getResultCode() { return controller.getResultCode(); }
        @Override public void setRegistId(String registId) { controller.setRegistId( registId ); }
        @Override public String getKeybordSetting() { return controller.getKeybordSetting(); }
        @Override public void setLimit( int limit ) { controller.setLimit( limit ); }

        /************************************************************************
         *	GameService
         ************************************************************************/
        // 上限金額モード中はゲームサービス側の値、それ以外はコントローラ側の値を返す
        @Override public int getLimit() { return getLimitMoneyMode() ? gameService.getLimit() : controller.getLimit(); }
        @Override public int getStreamID() { return gameService.getStreamID(); }
        @Override public int createStream( int selectedStreamID ) { return gameService.createStream( selectedStreamID ); }
        @Override public void setGameServiceStateListener( GameServiceStateListener listener ) { gameService.setGameServiceStateListener( listener ); }
        @Override public void setGameServiceErrorListener( GameServiceErrorListener listener ) { gameService.setGameServiceErrorListener( listener ); }
        @Override public void setServiceData( SServiceData serviceData ) { gameService.setServiceData( serviceData.getServiceData() ); }
        // start reads order number, category and API version from the controller at call time. Set
        // them through the binder before calling start, or the game starts with the controller's
        // current values.
        @Override public int start() { return gameService.start( controller.getOrderNumber() , controller.getCategory() , controller.getApiVersion() ); }
        @Override public void getLimitMoney( int getLimit ) { gameService.getLimitMoney(); }
        @Override public boolean getLimitMoneyMode() { return gameService.isLimitMoneyMode(); }
        @Override public int getGetPermit() { return gameService.getGetPermit(); }
        @Override public int getErrorCode() { return gameService.getErrorCode(); }
        // Each call makes a new wrapper around the game service's current data, so the caller gets
        // a snapshot.
        @Override public SServiceData getServiceData() { return new SServiceData( gameService.getServiceData() ); }
        @Override public String getGoodsState() { return gameService.getGoodsState(); }

        // 撤退系
        @Override public int getRetireCnt() { return gameService.getRetireCnt(); }		// 撤退ボタン回数取得
        @Override public SLoginInfo getLoginInfo() { return new SLoginInfo( gameService.getLogin().loginInfo ); }
        @Override public void update() { gameService.update(); }
        @Override public RetireMode getRetireMode() { return gameService.getRetireMode(); }
        @Override public int getBonus() { return gameService.getBonus(); }
        
        /**
         * アクションボタンのアセット種類ID
         * @return	アクションボタンのアセット種類ID
         */
		@Override
		public int getAssetType() {
			return gameService.getAssetType();
		}
		@Override
		public long getRetireTime() {
			return gameService.getRetireTime();
		}

		/* 
		 * 設定系 
		 */
		@Override
		public void sendSettings( int angle, int zoom ) 
		{
			gameService.sendSettings(angle, zoom);
		}
		
		/**
		 * ユーザネーム変更可否フラグを取得
		 */
		@Override
		public int getChangedAbleFlg() {
			return gameService.getChangedAbleFlg();
		}
		
		/**
		 * リトライフラグを取得
		 */
		@Override
		public int getRetryFlg() {
			return gameService.getRetryFlg();
		}
		
		/**
		 * サウンド再生
		 * @param i	サウンドID
		 */
		@Override
		public void soundPlay( int i ) {
			// Passes the service itself as the Context the player needs.
			soundPlayer.play( TorebaService.this , i );
		}
		
		/**
		 * サウンド停止
		 * <br>
		 * @param i	サウンドID
		 */
		@Override
		public void soundStop( int i ) {
			soundPlayer.stop( i );
		}
		
		/**
		 * 全てのサウンドを停止する
		 */
		@Override
		public void soundStopAll() {
			soundPlayer.stopAll();
		}

		/**************************
		 * 以下、課金処理系
		 **************************/
		/**
		 * 課金クライアントの接続
		 * @throws RemoteException 
		 */
		@Override
		public void connectPurchaseService() throws RemoteException {
			purchaseClient.connect();
		}
		
		/**
		 * 課金処理開始
		 * @param buyPos 商品の位置
		 */
		@Override
		public Bundle requestPruchaseProduct( int buyPos ) throws RemoteException 
		{
			// Builds the purchase payload from the order number and a one-based position. For
			// example, order number 42 and buyPos 0 give "toreba userID:42, rm_1".
			return purchaseClient.requestPurchase( buyPos , "toreba userID:" + controller.getOrderNumber() + ", rm_" + (buyPos + 1) );
		}

		/**
		 * 課金処理開始
		 * @param productID 商品ID
		 */
		@Override
		public Bundle requestPruchaseProduct( String productID ) throws RemoteException 
		{
			// The payload ends with the product id itself, so order number 42 and id "coin100"
			// give "toreba userID:42, rm_coin100".
			return purchaseClient.requestPurchase( productID , "toreba userID:" + controller.getOrderNumber() + ", rm_" + productID );
		}
		
		@Override
		public boolean isBillingSupported() throws RemoteException {
			return purchaseClient.isBillingSupported();
		}

		/**
		 * 追加アイテムのインベントリリスト取得
		 * @param productID	商品ID
		 * @return	インベントリアイテムリスト
		 */
		@Override
		public String[] queryInventoryItems( String productID ) throws RemoteException
		{
			return purchaseClient.queryInventoryItems( productID );
		}
		
		/**
		 * 追加アイテムのインベントリリスト取得
		 * @param productID	商品ID
		 */
		@Override
		public void queryInventoryItems( String deviceUidString , String productID )
		{
			// Only a result of 0 from the inventory query triggers the follow-up through the login
			// info's service. Any other result does nothing more here.
			if ( purchaseClient.queryInventoryItems( deviceUidString , productID ) == 0 )
			{
				gameService.getLogin().loginInfo.getService().updateLogin();		// 再度ログインリクエストを出す
			}
		}

		@Override
		public void processBuyingProducts(List<SPurchaseData> list)
		{
			purchaseClient.processBuyingProducts( list );
		}
		
		@Override
		public List<SPurchaseData> getPurchaseDataList()
		{
			return purchaseClient.getPurchaseDataList();
		}
	};
	
	public static TorebaController getController()
	{
		// Returns null if onCreate has not run yet in this process.
		return controller;
	}
	
	@Override
	public void onCreate()
	{
		super.onCreate();
		
	    // Android calls onCreate before onBind, so these objects exist before any client can use
	    // the binder.
	    controller 		= new TorebaController( this );
        gameService 	= new GameService();
        purchaseClient 	= new PurchaseClient( this );
        soundPlayer		= new SoundPlayer();
        
        DebugLog.info( "onCreate" );
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		
		// Releases the purchase client, runs one last game service update, and stops all sounds
		// before dropping the player. After this, the binder's sound methods have no player to
		// call.
		purchaseClient.dispose();
		gameService.update();
		soundPlayer.stopAll();
		soundPlayer = null;
		DebugLog.info( "onDestroy" );
	}
	
    @Override
    public IBinder onBind( Intent arg0 )
    {
        Log.i( "TorebaService" , "onBind" );
        // Every client that binds gets this same binder instance, so all clients share the same
        // state.
        return binder;
    }
}
