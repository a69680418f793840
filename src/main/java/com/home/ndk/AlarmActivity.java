/*
 * Lets the user pick a time of day in a 24-hour dialog and schedules a one-shot wake-up broadcast
 * to AlarmReceiver at that time, or cancels it. Both buttons build the same PendingIntent (same
 * receiver class, request code 0, no extras), and that match is what lets the cancel button remove
 * the alarm the time button set. The shared calendar is set to now when the dialog opens, to
 * preload its hour and minute, and is rewritten in the callback.
 */
package com.home.ndk;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TimePicker;
import android.widget.Toast;

import com.brasalix.myxhome.R;
import com.brasalix.myxhome.components.AlarmReceiver;

import java.util.Calendar;

public class AlarmActivity extends Activity{
	private Button timeBtn = null;
	private Button cancelBtn = null;
	
	private Calendar calendar = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alarm);
		
		timeBtn = (Button)findViewById(R.id.button1);
		cancelBtn = (Button)findViewById(R.id.button2);
		
		calendar = Calendar.getInstance();
		
		timeBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// Refreshing here makes the dialog open on the current hour and minute, which are
				// read from this calendar at the end of the call.
				calendar.setTimeInMillis(System.currentTimeMillis());
				new TimePickerDialog(AlarmActivity.this, new TimePickerDialog.OnTimeSetListener() {
					
					@Override
					public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
						// Minutes are not zero-padded, so 9:05 shows as "9:5".
						timeBtn.setText(String.format("%d:%d", hourOfDay, minute));
						// Resetting to now before setting the fields puts the alarm on today's
						// date; a time already past today is moved to tomorrow below.
						calendar.setTimeInMillis(System.currentTimeMillis());
						
						calendar.set(Calendar.HOUR_OF_DAY,hourOfDay);
						calendar.set(Calendar.MINUTE,minute);
						calendar.set(Calendar.SECOND, 0);
						calendar.set(Calendar.MILLISECOND, 0);
						// Seconds and milliseconds are zeroed, so picking the current minute also
						// counts as past; for example, at 22:30 picking 07:00 gives today 07:00,
						// which is not after now, so the alarm moves to tomorrow 07:00.
						if (calendar.getTimeInMillis() <= System.currentTimeMillis())
							calendar.add(Calendar.DAY_OF_YEAR, 1);
						
						Intent intent = new Intent(AlarmActivity.this, AlarmReceiver.class);
						// This intent must stay equal to the one in the cancel handler, or cancel
						// will not find this alarm.
						PendingIntent sender = PendingIntent.getBroadcast(AlarmActivity.this, 0, intent, 0);
						AlarmManager am;
						am = (AlarmManager)getSystemService(ALARM_SERVICE);
						// AlarmManager first cancels any alarm already set for an equal
						// PendingIntent, so only one alarm is pending at a time.
						am.set(AlarmManager.RTC_WAKEUP,calendar.getTimeInMillis(),sender);

					}
				}, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true).show();
			}
		});
		
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(AlarmActivity.this, AlarmReceiver.class);
				PendingIntent sender = PendingIntent.getBroadcast(AlarmActivity.this, 0, intent, 0);
				
				AlarmManager am;
				am = (AlarmManager)getSystemService(ALARM_SERVICE);
				// Cancel matches by intent equality, so it removes the alarm set above, if any.
				am.cancel(sender);
				Toast.makeText(AlarmActivity.this, "闹钟已经取消！", Toast.LENGTH_SHORT).show();
			}
		});
		
	}

}
