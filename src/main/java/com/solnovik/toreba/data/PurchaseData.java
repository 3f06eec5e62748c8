/*
 * Holds one purchasable product read from a JSON object: its id, amount and price, plus a currency
 * code that defaults to JPY and can be changed afterwards. It is Serializable so SPurchaseData can
 * carry it through a Parcel.
 */
package com.solnovik.toreba.data;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class PurchaseData implements Serializable
{
    private static final long	serialVersionUID	= 1L;
	
    private String product_id;
    private int amount;
    private double price;
    
    /**
     * JSON parsing never sets this field, so it stays JPY until setPriceCurrencyCode is called.
     */
    private String price_currency_code = "JPY";
    
    public PurchaseData(JSONObject data)
    {
    	// A missing key leaves that field at its default (null, 0 or 0.0). A JSONException, such
    	// as a non-numeric amount, ends parsing at that key and keeps the fields already set, so
    	// the object is still built.
    	try
	    {
    		if(data.has("id"))
	    		product_id = data.getString( "id" );
	    	
	    	if(data.has("amount"))
	    		amount = data.getInt( "amount" );
	    	
	    	if(data.has("price"))
	    		price = data.getDouble( "price" );
	    } 
		catch (JSONException e){
			e.printStackTrace(); 
		}
    }
    
    public String getProductID()
    {
    	return product_id;
    }
    
    public int getAmount()
    {
    	return amount;
    }

	public double getPrice() {
		return price;
	}
	
	public void setPrice(double price) {
		this.price = price;
	}
	
	public String getPriceCurrencyCode() {
		return price_currency_code;
	}
	
	public void setPriceCurrencyCode(String currencyCode) {
		this.price_currency_code = currencyCode;
	}
}
