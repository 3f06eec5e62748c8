/*
 * Defines a login call that takes a device id, name, type, password and a CraneClientInterface
 * callback, and returns a LoginInfo. This LoginInfo has the same fields, constructors and
 * serialVersionUID as the one in CraneLoginAndroid, but holds a CraneServiceInterface reference
 * instead. Extending CraneLoginException brings in the nested login exception classes.
 */
package asa.server.crane.android;

import java.io.Serializable;

public interface CraneLoginInterface extends CraneLoginException {

    public static class LoginInfo  implements Serializable
    {
    	/**
		 * serialVersionUID.
		 */
		static final long serialVersionUID = -7710624078812425146L;

		/**
		 * Neither constructor sets this, so it stays 0 unless assigned directly.
		 */
		public int presentNum;
		public String machineType="";
		private CraneServiceInterface service = null;
		public int userCoin;
		public int stmOffset;
		public int cameraEnable;
		public int play1;
		public int coinTo1Play;
		public int userIDNum;
		public int controlMode;
		public int decideTimeX;
		public int decideTimeY;
		public int opMode;
		public int BGMThema;
		
		public CraneServiceInterface getService()
		{
			return service;
		}
		
		public LoginInfo(CraneServiceInterface service) 
		{
			super();
			this.service = service;
		}

		/**
		 * Argument order differs from the assignment order, so callers must match this list; for
		 * example cameraEnable comes before userCoin.
		 */
		public LoginInfo(CraneServiceInterface service, int stmOffset, int cameraEnable, int userCoin, int play1, int coinTo1Play, int userIDNum, String machineType, int controlMode, int decideTimeX, int decideTimeY, int opMode, int bGMThema, String version) {
			super();
			this.service = service;
			this.userCoin = userCoin;
			this.stmOffset = stmOffset;
			this.cameraEnable = cameraEnable;
			this.play1 = play1;
			this.coinTo1Play = coinTo1Play;
			this.userIDNum = userIDNum;
			this.machineType = machineType;
			this.controlMode = controlMode;
			this.decideTimeX = decideTimeX;
			this.decideTimeY =  decideTimeY;
			this.opMode = opMode;
			this.BGMThema = bGMThema;
		}
		public void setService(CraneServiceInterface service) {
			this.service = service;
		}
    }
	public LoginInfo androidLogin(
			int deviceId,
			String name,
			int type,
			String password,
			CraneClientInterface callback
			);
}
