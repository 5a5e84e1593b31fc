/*
 * Reads the device's active network from ConnectivityManager in three forms: whether one is
 * usable, its numeric type and its type name. All three methods treat a missing manager, a null
 * active network or a network that is not available as no network. They do not cache anything, so
 * each call reflects the network state at that moment.
 */
package com.norritia.missport.tools;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetTools {

	 /**
	  * Returns true only when a manager exists, it reports an active network, and that network
	  * says it is available.
	  */
	 public static boolean isConnect(Context context) {
		 boolean result = false;
	        ConnectivityManager connectManager = (ConnectivityManager) context            
	        		.getSystemService(Context.CONNECTIVITY_SERVICE);        
	        if (connectManager == null) {           
	        	result = false; 
	        } else {            
	        	NetworkInfo networkInfo = connectManager.getActiveNetworkInfo();            
	            if (networkInfo == null || !networkInfo.isAvailable()) { 
	            	result = false; 
	            } else {             
	            	result = true; 
	            }        
	        }
	        
	        return result; 
	    }
	 
	 /**
	  * 
	  * @param context
	  * @return -1：未连接网络；1：WIFI网络;0：MOBILE网络
	  */
	 public static int getNetworkType(Context context){
		 // -1 is kept when the manager or a usable network is absent.
		 int netType = -1;
		 
		 ConnectivityManager connectManager = (ConnectivityManager) context
				 .getSystemService(Context.CONNECTIVITY_SERVICE);        
	     if (connectManager == null) {           
	    	 netType = -1; 
	     } else {            
	    	 NetworkInfo networkInfo = connectManager.getActiveNetworkInfo();            
	         if (networkInfo == null || !networkInfo.isAvailable()) { 
	        	 netType = -1; 
	         } else {             
	        	 // The value is the NetworkInfo.getType constant. ConnectivityManager.TYPE_MOBILE
	        	 // is 0 and TYPE_WIFI is 1, matching the values above; other network kinds return
	        	 // their own constants.
	        	 netType = networkInfo.getType();
	         }        
	      }
	        
	    
		 return netType;
	 }
	 
	 public static String getNetworkTypeName(Context context){
		 
	     // "无网络" is returned when there is no usable network or when anything throws; otherwise the
	     // network's type name, such as "WIFI" or "MOBILE".
	     String netWorkType = "无网络";   
	     
	     // The manager is not null-checked here. A null manager makes the call inside the try
	     // throw, which is caught, so the default name is returned.
	     ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);   

	     try
	     {
		     NetworkInfo networkInfo = manager.getActiveNetworkInfo();

		     if(networkInfo != null && networkInfo.isAvailable())
		     {
		    	 netWorkType = networkInfo.getTypeName();
		     }
	     }
	     catch (Exception ex)
	     {
	    	 
	     }
	     
	     return netWorkType;
	 }   
}
