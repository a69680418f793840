package com.brasalix.myxhome;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: runs the app as its host does here (Robolectric), from the launcher, against the
 * gateway stand-in started on a free loopback port (or the one at gateway.port if that is set),
 * and prints each screen it shows. Then it reads commands, one a line, and prints the screen
 * after each:
 *   type ID TEXT | click ID | pick ID ROW | longpress ID | menu LABEL | button LABEL | back |
 *   notification | wait MS | show | quit
 * Started by ./start.sh, which passes standard input through.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	@Test
	public void run() throws Exception {
		Host host = new Host();
		if (System.getProperty("gateway.port") == null)
			host.withGateway();
		host.launch();
		String last = show(host, "");
		host.run(1000);
		last = show(host, last);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
		String line;
		while ((line = in.readLine()) != null) {
			String[] w = line.trim().split("\\s+", 3);
			if (w[0].isEmpty() || w[0].startsWith("#"))
				continue;
			System.out.println("> " + line.trim());
			try {
				switch (w[0]) {
				case "type":
					host.type(w[1], w.length > 2 ? w[2] : "");
					break;
				case "click":
					host.click(w[1]);
					break;
				case "pick":
					host.pick(w[1], Integer.parseInt(w[2]));
					break;
				case "longpress":
					host.longPress(w[1]);
					break;
				case "menu":
					host.menu(w[1]);
					break;
				case "button":
					host.dialogButton(line.trim().substring(7).trim());
					break;
				case "notification":
					host.openNotification();
					break;
				case "back":
					host.back();
					break;
				case "wait":
					host.run(Long.parseLong(w[1]));
					break;
				case "quit":
					return;
				}
			} catch (Exception e) {
				System.out.println("! " + e);
			}
			host.run(1500);
			last = show(host, "");
		}
	}

	private String show(Host host, String last) {
		String screen = host.screen();
		String toast = Host.toast();
		if (toast != null)
			screen += "  [toast] " + toast + "\n";
		if (!screen.equals(last))
			System.out.print(screen);
		return screen;
	}
}
