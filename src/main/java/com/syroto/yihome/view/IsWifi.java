/*
 * Checks whether any network the ConnectivityManager reports is in the CONNECTED state, of any
 * type, not only Wi-Fi.
 */
package com.syroto.yihome.view;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class IsWifi {
	public static boolean isNetworkAvailable(Activity activity) {  
	    Context context = activity.getApplicationContext();  
	    // 获取手机所有连接管理对象（包括对wi-fi,net等连接的管理）  
	    ConnectivityManager connectivityManager = (ConnectivityManager) context  
	            .getSystemService(Context.CONNECTIVITY_SERVICE);  
	    // With no connectivity service available, the device is treated as offline.
	    if (connectivityManager == null) {  
	    return false;  
	    } else {  
	        // 获取NetworkInfo对象  
	        NetworkInfo[] networkInfo = connectivityManager.getAllNetworkInfo();  
	        
	        if (networkInfo != null && networkInfo.length > 0) {
	            // Prints each entry's state and type to standard output, then returns true at the
	            // first connected entry, so later entries are neither checked nor printed.
	            for (int i = 0; i < networkInfo.length; i++) {  
	                System.out.println(i + "===状态===" + networkInfo[i].getState());  
	                System.out.println(i + "===类型===" + networkInfo[i].getTypeName());  
	                // 判断当前网络状态是否为连接状态  
	                if (networkInfo[i].getState() == NetworkInfo.State.CONNECTED) {  
	                 return true;  
	                }  
	            }  
	        }  
	    }  
	    // Reached when the array is null or empty, or when no entry is connected.
	    return false;  
	} 
}
