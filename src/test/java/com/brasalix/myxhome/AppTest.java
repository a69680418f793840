package com.brasalix.myxhome;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A test of the app against the gateway stand-in, on a free loopback port for each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected Host host;

	@Before
	public void startHost() throws Exception {
		host = new Host().withGateway();
	}

	@After
	public void stopGateway() throws Exception {
		host.gateway.close();
		// the app's notice of the lost link is shown within this test, not at the next one's start
		host.run(300);
	}
}
