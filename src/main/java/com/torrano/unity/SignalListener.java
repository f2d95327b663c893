/*
 * Forwards each GSM signal strength change to Unity as an OnSignalChange message carrying the
 * value as a string. listenerState(true) subscribes through the TelephonyManager taken from
 * MainActivity at construction, and listenerState(false) unsubscribes.
 */
package com.torrano.unity;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

public class SignalListener extends PhoneStateListener{

	TelephonyManager m_tel = null;
		
	public SignalListener(){
		m_tel = (TelephonyManager)MainActivity.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
	}
	
	public void listenerState(boolean value){
		if(value)
			m_tel.listen(this, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
		else
			m_tel.listen(this, PhoneStateListener.LISTEN_NONE);
	}
	
	@Override
	public void onSignalStrengthsChanged(SignalStrength signalStrength){		
		MainActivity.getInstance().callUnity(UnityMethod.OnSignalChange,String.valueOf(signalStrength.getGsmSignalStrength()));
	}
	
}
