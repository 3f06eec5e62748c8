/*
 * Holds one game service and the hardware it runs on, filled from a JSON object or through the
 * string-taking setters. The server address arrives as one "host" or "host:port" string and
 * parseServerAddress splits it into address and port. The class is Serializable so SServiceData
 * can pass it through a Parcel.
 */
package com.solnovik.toreba.data;

import java.io.Serializable;

import app.util.DebugLog;

import org.json.JSONException;
import org.json.JSONObject;

public class ServiceData implements Serializable
{
    private static final long	serialVersionUID	= 1L;
	
    /**
     * Port used by parseServerAddress when the address string has no colon.
     */
    public static final int DEFAULT_PORT = 1935;
    
    private String serverAddress;
	private int serverPort;
    private int serviceID;
	private String serviceName;
	private String serviceInfo;
    private int hardwareID;
	private String hardwareName;
	private String hardwareInfo;
    private String hardwareState;
	private int getLimit;
	private int prizeID;
	private String thumbnail;

    public ServiceData()
    {
    	// NOTHING
    }
    
    public ServiceData(JSONObject data)
    {
    	// Logs the whole incoming JSON object before any field is read.
    	DebugLog.logDebug("service data : " + data );
    	
    	try {
            if(data.has("server_address"))
	    		parseServerAddress( data.getString( "server_address" ) );
	    	
            if(data.has("hardware_id"))
	    		hardwareID = data.getInt( "hardware_id" );
	   
	    	if(data.has("hardware_name"))
	    		hardwareName = data.getString( "hardware_name" );
	   
	    	if(data.has("hardware_info"))
	    		hardwareInfo = data.getString( "hardware_info" );
	    	
	    	if(data.has("hardware_state"))
	    		hardwareState = data.getString( "hardware_state" );
	    	
	    	// The order of these checks sets precedence. serviceName ends as service_name if
	    	// present, else name, else title, because each later key overwrites the earlier one.
	    	// serviceInfo likewise prefers service_info over info.
	    	if(data.has("title"))
	    		serviceName = data.getString( "title" );
	    	
	    	if(data.has("name"))
	    		serviceName = data.getString( "name" );
	    	
	    	if(data.has("info"))
	    		serviceInfo = data.getString( "info" );
	    	
	    	if(data.has("service_name"))
	    		serviceName = data.getString( "service_name" );
	    	
	    	if(data.has("service_info"))
	    		serviceInfo = data.getString( "service_info" );
	    	
	    	if(data.has("service_id"))
	    		serviceID = data.getInt( "service_id" );
	    	
	    	if(data.has("prize_id"))
	    		prizeID = data.getInt( "prize_id" );
	    	
	    	if(data.has("get_limit"))
	    		getLimit = data.getInt( "get_limit" );
	    	
	    	if(data.has("thumbnail"))
	    		thumbnail = data.getString( "thumbnail" );
	    } 
		catch (JSONException e){
			e.printStackTrace(); 
		}
    }
    
    public String getServerAddress()
    {
    	// A stored address that is the literal text "null" is reported as a null reference, so
    	// callers only need to test for null.
    	return "null".equals( serverAddress ) ? null : serverAddress;
    }
    
    public int getServerPort()
    {
    	return serverPort;
    }
    
    public int getServiceID()
    {
    	return serviceID;
    }
    
    public String getServiceName()
    {
    	return serviceName;
    }

    public String getServiceInfo()
    {
    	return serviceInfo;
    }
   
    public int getHardwareID()
   {
       return hardwareID;
   }
   
   public String getHardwareName()
   {
	   return hardwareName;
   }

   public String getHardwareInfo()
   {
	   return hardwareInfo;
   }
   
  	public String getHardwareState()
  	{
  		return hardwareState;
  	}

    public int getGetLimit() 
    {
		return getLimit;
	}
    
    public int getPrizeID()
    {
    	return prizeID;
    }
    
    public String getThumbnail()
    {
    	return thumbnail;
    }
    
    // "host:port" を分解する。ポートがなければ既定ポートを使う
    private void parseServerAddress( String address )
    {
    	int semicolon_index = address.indexOf(':');
		if( semicolon_index == -1 )
		{
			serverAddress = address;
			serverPort = DEFAULT_PORT;
		}
		else
		{
			serverAddress = address.substring( 0 , semicolon_index );
			// The text after the colon must be a decimal integer, or parseInt throws
			// NumberFormatException. That exception is not a JSONException, so the constructor's
			// catch does not handle it.
			serverPort = Integer.parseInt( address.substring( semicolon_index + 1 ) );
		}    	
    }
    
    public void setHardwareID( String id ) 
    {
    	// The string must parse as an int, or Integer.valueOf throws NumberFormatException. The
    	// result is unboxed into the int field.
    	hardwareID = Integer.valueOf( id );
	}
   
    public void setHardwareName( String name )
    {
    	hardwareName = name;
	}

	public void setHardwareInfo( String info ) 
	{
		hardwareInfo = info;
	}
   
	public void setHardwareState( String state )
	{
		hardwareState = state;
	}
	
	public void setServiceID( String id ) 
	{
		serviceID = Integer.valueOf( id );
	}

	public void setServiceName( String name ) 
	{
		serviceName = name;
	}

	public void setServiceInfo( String info ) 
	{
		serviceInfo = info;
	}
	
	/**
	 * Needs the same numeric string as setHardwareID, for example "3" gives a getLimit of 3.
	 */
	public void setGetLimit( String limit )
	{
		getLimit = Integer.valueOf( limit );
	}
	
	public void setPrizeID( int id )
	{
		prizeID = id;
	}
	
	/**
	 * Replaces the prize, hardware name and info, and the server address and port in one call. The
	 * service id, name and info are left as they were.
	 */
	public void setSelectData( int prize_id, String host_name, String host_info, String server_address )
	{
		prizeID = prize_id;
		hardwareName = host_name;
		hardwareInfo = host_info;
		parseServerAddress( server_address );
	}
}
