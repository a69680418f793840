/*
 * Reads the connected Wi-Fi's SSID, BSSID and IPv4 address when the screen is created. When the
 * button is tapped, it takes the password, the hidden flag and the wanted device count from the
 * form and runs an EsptouchTask on a background thread. Each device that answers is toasted
 * through the task's listener, which hops to the UI thread. When the task returns, the results are
 * shown in a dialog. The progress dialog's negative button and the back key both interrupt the
 * running task.
 */
package com.brasalix.esptouchandroid.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.brasalix.esptouchandroid.EsptouchTask;
import com.brasalix.esptouchandroid.IEsptouchListener;
import com.brasalix.esptouchandroid.IEsptouchResult;
import com.brasalix.esptouchandroid.IEsptouchTask;
import com.brasalix.myxhome.LoginActivity;
import com.brasalix.myxhome.R;

import java.util.List;

/**
 * Wi-Fi setup of the gateway: sends the Wi-Fi the phone is on, with the password typed here, to
 * the devices that listen for ESP-Touch, and shows those that answered.
 */
public class EsptouchDemoActivity extends Activity {
	private TextView tvApSsid;
	private EditText edtApPassword;
	private Switch switchIsSsidHidden;
	private Spinner spinnerTaskResultCount;
	private Button btnConfirm;
	private String apBssid = "";
	private byte[] localAddress = new byte[4];
	/**
	 * The last task started, kept so the cancel button and onBackPressed can interrupt it.
	 */
	private IEsptouchTask task = null;
	private ProgressDialog progress = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.esptouch_demo_activity);
		tvApSsid = (TextView) findViewById(R.id.tvApSssidConnected);
		edtApPassword = (EditText) findViewById(R.id.edtApPassword);
		switchIsSsidHidden = (Switch) findViewById(R.id.switchIsSsidHidden);
		spinnerTaskResultCount = (Spinner) findViewById(R.id.spinnerTaskResultCount);
		btnConfirm = (Button) findViewById(R.id.btnConfirm);
		spinnerTaskResultCount.setAdapter(ArrayAdapter.createFromResource(this, R.array.taskResultCount,
				android.R.layout.simple_spinner_item));

		WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifiManager.getConnectionInfo();
		String ssid = info.getSSID();
		// getSSID can return the name inside double quotes; they are stripped so the generator
		// encodes the bare name.
		if (ssid != null && ssid.startsWith("\"") && ssid.endsWith("\"")) {
			ssid = ssid.substring(1, ssid.length() - 1);
		}
		tvApSsid.setText(ssid);
		apBssid = info.getBSSID();
		int ip = info.getIpAddress();
		localAddress = new byte[] { (byte) ip, (byte) (ip >> 8), (byte) (ip >> 16), (byte) (ip >> 24) };

		btnConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				start();
			}
		});
	}

	private void start() {
		// Each spinner item must read as an integer, or parseInt throws here on the UI thread.
		final int count = Integer.parseInt(spinnerTaskResultCount.getSelectedItem().toString());
		task = new EsptouchTask(tvApSsid.getText().toString(), apBssid, edtApPassword.getText().toString(),
				switchIsSsidHidden.isChecked(), localAddress);
		task.setEsptouchListener(new IEsptouchListener() {
			@Override
			public void onEsptouchResultAdded(final IEsptouchResult result) {
				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(EsptouchDemoActivity.this, result.getBssid() + " 已连接", Toast.LENGTH_SHORT).show();
					}
				});
			}
		});
		progress = new ProgressDialog(this);
		progress.setMessage("正在配置设备，请稍候...");
		// Not cancelable by back or an outside touch, so while the task runs, only its button, the
		// reached count or the timeout ends it.
		progress.setCancelable(false);
		progress.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				task.interrupt();
			}
		});
		progress.show();
		btnConfirm.setEnabled(false);
		// A final copy for the thread, so a later start that replaces task does not change which
		// task this thread runs.
		final IEsptouchTask running = task;
		new Thread(new Runnable() {
			public void run() {
				// Blocks this background thread until the task ends; executeForResults refuses the
				// main thread.
				final List<IEsptouchResult> results = running.executeForResults(count);
				runOnUiThread(new Runnable() {
					public void run() {
						showResults(results);
					}
				});
			}
		}).start();
	}

	private void showResults(List<IEsptouchResult> results) {
		progress.dismiss();
		btnConfirm.setEnabled(true);
		// The list always holds at least one element; a failure is a single unsuccessful result.
		IEsptouchResult first = results.get(0);
		// Nothing is shown after a cancel, or once the activity is finishing, for example after
		// back.
		if (first.isCancelled() || isFinishing()) {
			return;
		}
		StringBuilder message = new StringBuilder();
		if (first.isSuc()) {
			for (IEsptouchResult result : results) {
				message.append("配置成功, BSSID = ").append(result.getBssid()).append(", IP = ")
						.append(result.getInetAddress().getHostAddress()).append("\n");
			}
		} else {
			message.append("配置失败，没有设备响应");
		}
		new AlertDialog.Builder(this).setTitle("WIFI配置").setMessage(message.toString().trim())
				.setPositiveButton("确定", null).show();
	}

	@Override
	public void onBackPressed() {
		// Interrupts before leaving, so the task's sending stops and its socket closes instead of
		// running to the timeout.
		if (task != null) {
			task.interrupt();
		}
		Intent intent = new Intent();
		intent.setClass(this, LoginActivity.class);
		startActivity(intent);
		finish();
	}
}
