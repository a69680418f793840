package com.fenletro.lib_skiptomipc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import java.net.URLEncoder;
import java.security.MessageDigest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MipcCtrlTest {
	Application app = RuntimeEnvironment.getApplication();

	@Test
	public void opensTheCameraLinkWithTheMd5OfThePassword() throws Exception {
		// A Robolectric-built Activity, so the started intent is recorded on this screen's shadow.
		Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
		MipcCtrlCtx ctx = new MipcCtrlCtx(screen);
		ctx.user = "cam01";
		ctx.pass = "secret";
		ctx.sn = "SN1234";
		// The constructor alone starts the activity, and the object is not kept.
		new MipcCtrl(ctx);
		Intent opened = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		// The 16 raw digest bytes are read back as ISO-8859-1, so each byte becomes one char. The
		// one-argument URLEncoder.encode then escapes them in the platform default charset.
		String md5 = new String(MessageDigest.getInstance("MD5").digest("secret".getBytes("ISO-8859-1")), "ISO-8859-1");
		String link = opened.getDataString();
		// The trailing "&" fixes u, sn and pass as the first parameters in that order and requires
		// more to follow. The link itself is the failure message.
		assertTrue(link, link.startsWith("mipca://mipc?m=pc&u=cam01&sn=SN1234&pass=" + URLEncoder.encode(md5) + "&"));
		// settings.shopPackageName carries the running app's package name.
		assertEquals(app.getPackageName(), Uri.parse(link).getQueryParameter("settings.shopPackageName"));
		// A feature left on is absent from the link rather than sent as "0".
		assertEquals(null, Uri.parse(link).getQueryParameter("settings.disableVoice"));
	}

	@Test
	public void aFeatureSwitchedOffIsDisabledInTheLink() {
		Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
		MipcCtrlCtx ctx = new MipcCtrlCtx(screen);
		ctx.user = "cam01";
		ctx.pass = "secret";
		// sn is left unset here, so a missing serial must not stop the link.
		ctx.disableVoice = true;
		new MipcCtrl(ctx);
		Uri link = shadowOf(screen).getNextStartedActivity().getData();
		// A switched-off feature appears as "1", and other flags stay absent.
		assertEquals("1", link.getQueryParameter("settings.disableVoice"));
		assertEquals(null, link.getQueryParameter("settings.disableAll"));
	}

	@Test
	public void withNoUserItOpensTheCameraApp() {
		ComponentName launcher = new ComponentName("com.fenletro.app.mipca", "com.fenletro.app.mipca.Main");
		// Registers a MAIN/LAUNCHER activity for com.fenletro.app.mipca so that a launch intent
		// for that package can resolve in Robolectric.
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(launcher);
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(launcher, filter);
		// The context is built on the application with no user, so the intent is read from the
		// application's shadow.
		new MipcCtrl(new MipcCtrlCtx(app));
		assertEquals("com.fenletro.app.mipca", shadowOf(app).getNextStartedActivity().getComponent().getPackageName());
	}
}
