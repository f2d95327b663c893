/*
 * Turns each battery-changed broadcast into one "&"-joined string of status code, level, voltage
 * and temperature, and passes it to the game through callUnity as "OnBatteryChange".
 */
package com.torrano.unity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

public class BatteryReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String act = intent.getAction();
		if (Intent.ACTION_BATTERY_CHANGED.equals(act)) {
			StringBuilder sb = new StringBuilder();
			// The status maps to a code: charging 2, not charging 1, full 3, discharging 4, and
			// anything else or a missing extra 0. For example, charging at level 80, 4000 mV and
			// 300 (tenths of a degree) gives "2&80&4000&300".
			int status = intent.getIntExtra("status",
					BatteryManager.BATTERY_STATUS_UNKNOWN);
			switch (status) {
			case BatteryManager.BATTERY_STATUS_CHARGING:
				sb.append("2");// 充电
				break;
			case BatteryManager.BATTERY_STATUS_DISCHARGING:
				sb.append("4");// 未充电
				break;
			case BatteryManager.BATTERY_STATUS_FULL:
				sb.append("3");// 电量充满
				break;
			case BatteryManager.BATTERY_STATUS_NOT_CHARGING:
				sb.append("1");// 不能充电
				break;
			default:
				sb.append("0");// 未知
				break;
			}

			sb.append("&");
			sb.append(intent.getIntExtra("level", 0));

			// 电池电压
			sb.append("&");
			sb.append(intent.getIntExtra("voltage", 0));

			// 电池温度
			sb.append("&");
			sb.append(intent.getIntExtra("temperature", 0));

			MainActivity.getInstance().callUnity("OnBatteryChange",
					sb.toString());
		}
	}
}
