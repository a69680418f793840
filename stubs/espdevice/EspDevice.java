package espdevice;

import com.brasalix.esptouchandroid.task.DataCode;
import com.brasalix.esptouchandroid.task.EsptouchGenerator;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * A plain stand-in for the ESP device that ESP-Touch configures (the device is hardware). It
 * listens on 127.0.0.1, reads the lengths of the packets it gets back into the data the phone
 * sends, prints the SSID and password, and answers the sender as a configured device does: the
 * SSID and password lengths added, its BSSID (6 bytes) and its IPv4 address (4 bytes). A guide
 * code after its answer starts a new setup.
 *
 *   java -cp target/classes:ANDROID_ALL_JAR espdevice.EspDevice [port] [bssid]
 */
public class EspDevice {
	private final DatagramSocket socket;
	private final byte[] bssid;
	private int[] data = new int[256];
	private int previous = -1;
	private int pendingIndex = -1;
	private int pendingHigh = -1;
	private boolean answered = false;
	/** What the device read last, once the whole data code was in. */
	public volatile String ssid = null;
	public volatile String password = null;

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 7001;
		EspDevice device = new EspDevice(port, args.length > 1 ? args[1] : "18fe34a1b2c3");
		System.out.println("ESP device stand-in listening on 127.0.0.1:" + device.socket.getLocalPort());
		device.serve();
	}

	public EspDevice(int port, String bssid) throws Exception {
		socket = new DatagramSocket(port, InetAddress.getByName("127.0.0.1"));
		this.bssid = new byte[6];
		for (int i = 0; i < 6; i++)
			this.bssid[i] = (byte) Integer.parseInt(bssid.substring(i * 2, i * 2 + 2), 16);
		Arrays.fill(data, -1);
	}

	public static EspDevice start(int port, String bssid) throws Exception {
		final EspDevice device = new EspDevice(port, bssid);
		Thread thread = new Thread(new Runnable() {
			public void run() {
				device.serve();
			}
		}, "esp-device");
		thread.setDaemon(true);
		thread.start();
		return device;
	}

	public void close() {
		socket.close();
	}

	public void serve() {
		byte[] buf = new byte[1600];
		while (!socket.isClosed()) {
			DatagramPacket packet = new DatagramPacket(buf, buf.length);
			try {
				socket.receive(packet);
				if (read(packet.getLength()))
					answer(packet.getSocketAddress());
			} catch (Exception e) {
				return;
			}
		}
	}

	/** Takes one packet length; true once the whole data code has been read and checked. */
	public boolean read(int length) {
		if (length >= 512) {
			previous = -1;
			if (answered) {
				// a guide code after an answer: a new setup begins
				Arrays.fill(data, -1);
				pendingIndex = -1;
				answered = false;
			}
			return false;
		}
		int value = length - EsptouchGenerator.EXTRA_LEN;
		if (value >= 0x100) {
			pendingIndex = value & 0xff;
			pendingHigh = previous;
		} else if (pendingIndex >= 0 && pendingHigh >= 0 && value >= 0) {
			int b = ((pendingHigh & 0x0f) << 4) | (value & 0x0f);
			int crc = (pendingHigh & 0xf0) | (value >> 4);
			if (DataCode.crc(b, pendingIndex) == crc)
				data[pendingIndex] = b;
			pendingIndex = -1;
		}
		previous = value;
		if (data[0] < EsptouchGenerator.HEADER_LEN)
			return false;
		for (int i = 0; i < data[0]; i++)
			if (data[i] < 0)
				return false;
		byte[] bytes = new byte[data[0]];
		for (int i = 0; i < bytes.length; i++)
			bytes[i] = (byte) data[i];
		int pwdLen = data[1], ssidLen = data[2];
		int offset = EsptouchGenerator.HEADER_LEN;
		password = new String(bytes, offset, pwdLen, StandardCharsets.UTF_8);
		ssid = new String(bytes, offset + pwdLen, ssidLen, StandardCharsets.UTF_8);
		return true;
	}

	private void answer(SocketAddress to) throws Exception {
		if (!answered) {
			System.out.println("ESP device: SSID \"" + ssid + "\", password \"" + password + "\"");
			answered = true;
		}
		byte[] reply = new byte[11];
		reply[0] = (byte) (data[1] + data[2]);
		System.arraycopy(bssid, 0, reply, 1, 6);
		System.arraycopy(InetAddress.getByName("127.0.0.1").getAddress(), 0, reply, 7, 4);
		socket.send(new DatagramPacket(reply, reply.length, to));
	}
}
