/*
 * Reads and flips the mobile data setting through non-public ConnectivityManager members reached
 * by reflection. isMobileDataEnabled calls a hidden getter and reports false on any failure.
 * toggleMobileData inverts that reading through setMobileData, which on API 21 and later only
 * opens the system data usage screen and changes nothing itself. isSimPresent is separate and only
 * inspects the SIM state.
 */
package com.prilevex.settings.helpers;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class MobileDataHelper {


    public static boolean isMobileDataEnabled(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        try {
            Method method = Class.forName(connectivityManager.getClass().getName()).getDeclaredMethod("getMobileDataEnabled");
            method.setAccessible(true); // Make the method callable
            // get the setting for "mobile data"
            return (Boolean) method.invoke(connectivityManager);
        } catch (Exception ex) {
            // Any reflective failure, including a null result being unboxed, is reported as
            // disabled, so toggleMobileData would then attempt to enable data.
            return false;
        }
    }

	public static boolean toggleMobileData(Context context){  
		try {
			if(!isMobileDataEnabled(context)){
				setMobileData( context, true);
			} else {
				setMobileData( context, false);
			}
			
			
			// A true result means only that no exception escaped. On API 21 and later it means the
			// settings screen was launched, not that data changed.
			return true;
		} catch (Exception e) {
			
			return false;
		}
    }

	private static void setMobileData(Context context, boolean enabled) throws java.lang.ClassNotFoundException, java.lang.IllegalAccessException,java.lang.NoSuchFieldException, java.lang.NoSuchMethodException, InvocationTargetException {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            // Open the system data usage screen instead
            Intent intent = new Intent();
    		intent.setComponent(new ComponentName("com.android.settings", "com.android.settings.Settings$DataUsageSummaryActivity"));
    		// This flag is required because the context may not be an Activity, and starting an
    		// activity from a non-Activity context needs a new task.
    		intent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
            context.startActivity(intent);
            
        }
        else
        {
            ConnectivityManager conman = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
            Class conmanClass = Class.forName(conman.getClass().getName());
            // On older releases, the manager's private mService field holds the object whose
            // setMobileDataEnabled(boolean) performs the actual change.
            Field connectivityManagerField = conmanClass.getDeclaredField("mService");
            connectivityManagerField.setAccessible(true);
            Object connectivityManager = connectivityManagerField.get(conman);
            Class connectivityManagerClass =  Class.forName(connectivityManager.getClass().getName());
            Method setMobileDataEnabledMethod = connectivityManagerClass.getDeclaredMethod("setMobileDataEnabled", Boolean.TYPE);
            setMobileDataEnabledMethod.setAccessible(true);

            setMobileDataEnabledMethod.invoke(connectivityManager, enabled);
        }
    }
	
	public static boolean isSimPresent(Context context){
		TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		int simState = manager.getSimState();
		// Every state other than absent, including unknown or locked, counts as present.
		if(simState == TelephonyManager.SIM_STATE_ABSENT){    		
			return false;
		} else {    		
			return true;
		}
	}
	
}
