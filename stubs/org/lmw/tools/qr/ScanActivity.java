package org.lmw.tools.qr;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.Toast;

import com.brasalix.myxhome.LoginActivity;
import com.brasalix.myxhome.SystemManageWhiteActivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

/**
 * Stand-in for the QR library's camera scanner. The camera is a device: here the picture file
 * named by the setting scan.picture stands in for its frame, and com.google.zxing decodes it. The
 * text goes back as the callers read it: jtype 1 opens LoginActivity with scan_res and jtype,
 * jtype 3 opens SystemManageWhiteActivity with scan_res. No picture or no code in it: a toast says
 * so and the caller opens again without a result.
 */
public class ScanActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int jtype = getIntent().getIntExtra("jtype", 0);
		Intent intent = new Intent();
		intent.setClass(this, jtype == 3 ? SystemManageWhiteActivity.class : LoginActivity.class);
		String text = null;
		String path = System.getProperty("scan.picture", "");
		Bitmap frame = path.equals("") ? null : BitmapFactory.decodeFile(path);
		if (frame == null) {
			Toast.makeText(this, "没有相机画面", Toast.LENGTH_SHORT).show();
		} else {
			int[] pixels = new int[frame.getWidth() * frame.getHeight()];
			frame.getPixels(pixels, 0, frame.getWidth(), 0, 0, frame.getWidth(), frame.getHeight());
			try {
				text = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
						new RGBLuminanceSource(frame.getWidth(), frame.getHeight(), pixels)))).getText();
			} catch (Exception e) {
				Toast.makeText(this, "没有识别到二维码", Toast.LENGTH_SHORT).show();
			}
		}
		if (text != null) {
			intent.putExtra("scan_res", text);
			if (jtype != 3)
				intent.putExtra("jtype", jtype);
		}
		startActivity(intent);
		finish();
	}
}
