package gateway;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

/**
 * A plain stand-in for the home gateway, the server that commands the locks. It listens on
 * 127.0.0.1, reads one JSON text per line and answers as the app expects (shared notes,
 * protocol part 3c), from and into a small home loaded from a data file (home.json beside this
 * file) and kept for its run. An unlock adds a record to the lock, pushes the lock open and a
 * warning, and closes the lock again a few seconds later; repeated wrong passwords raise a
 * warning. Each warning is kept as a message text too, and warning_clock is answered with the
 * warnings it holds. It prints each request it gets.
 *
 *   java -cp target/classes:ANDROID_ALL_JAR gateway.Gateway [port] [data file]
 */
public class Gateway {
	private final JSONObject home;
	private final ServerSocket server;
	private final List<Connection> connections = new ArrayList<Connection>();
	private final List<JSONObject> warnings = new ArrayList<JSONObject>();
	/** How long an unlocked lock stays open before it closes again, in ms. */
	public static final long OPEN_MS = 3000;
	/** Every request received, in order. */
	public final List<JSONObject> requests = new ArrayList<JSONObject>();

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 60001;
		String data = args.length > 1 ? args[1] : "stubs/gateway/home.json";
		Gateway gateway = new Gateway(port, data);
		System.out.println("gateway stand-in listening on 127.0.0.1:" + gateway.port());
		gateway.serve();
	}

	public Gateway(int port, String dataFile) throws IOException, JSONException {
		home = new JSONObject(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8));
		server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
	}

	/** Starts a gateway on a free port, serving on a background thread. */
	public static Gateway start(String dataFile) throws IOException, JSONException {
		final Gateway gateway = new Gateway(0, dataFile);
		background("gateway", new Runnable() {
			public void run() {
				gateway.serve();
			}
		});
		return gateway;
	}

	public int port() {
		return server.getLocalPort();
	}

	public void serve() {
		while (!server.isClosed()) {
			try {
				final Connection connection = new Connection(server.accept());
				synchronized (this) {
					connections.add(connection);
				}
				background("gateway-connection", new Runnable() {
					public void run() {
						connection.run();
					}
				});
			} catch (IOException e) {
				return;
			}
		}
	}

	/** Stops listening and drops every connection, as a gateway going off line does. */
	public synchronized void close() throws IOException {
		server.close();
		for (Connection connection : connections)
			connection.socket.close();
	}

	public synchronized JSONObject home() {
		return home;
	}

	private class Connection {
		final Socket socket;
		JSONObject account = null;
		int wrongPasswords = 0;

		Connection(Socket socket) {
			this.socket = socket;
		}

		void run() {
			try {
				BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
				String line;
				while ((line = in.readLine()) != null) {
					if (line.trim().isEmpty())
						continue;
					System.out.println("gateway <- " + line);
					try {
						JSONObject request = new JSONObject(line);
						synchronized (Gateway.this) {
							requests.add(request);
							handle(request);
						}
					} catch (JSONException e) {
						System.out.println("gateway: not understood: " + e.getMessage());
					}
				}
			} catch (IOException e) {
				// the app closed the connection
			}
			synchronized (Gateway.this) {
				connections.remove(this);
			}
		}

		void send(JSONObject reply) {
			try {
				OutputStream out = socket.getOutputStream();
				out.write((reply.toString() + "\n").getBytes(StandardCharsets.UTF_8));
				out.flush();
			} catch (IOException e) {
				System.out.println("gateway: send failed: " + e.getMessage());
			}
		}

		void handle(JSONObject r) throws JSONException {
			String type = r.getString("Type");
			if (type.equals("login")) {
				login(r);
			} else if (type.equals("warning_clock")) {
				JSONObject found = find(r.getString("Name"), r.getString("Pwd"));
				if (found != null) {
					for (JSONObject warning : warnings)
						send(warning.put("Type", "warning_clock"));
					warnings.clear();
				}
			} else if (account == null) {
				System.out.println("gateway: not logged in, " + type + " ignored");
			} else if (type.equals("areacontorl")) {
				areaControl(r);
			} else if (type.equals("lock_data")) {
				lockData(r);
			} else if (type.equals("getupdateinfo")) {
				getUpdateInfo(r);
			} else if (type.equals("updateinfo")) {
				updateInfo(r);
			} else if (type.equals("scenecontorl")) {
				JSONObject scene = byId(home.getJSONArray("Scenes"), "SceneId", r.getInt("SceneId"));
				if (scene != null) {
					JSONArray dvs = scene.getJSONArray("Devices");
					for (int i = 0; i < dvs.length(); i++)
						setData(device(dvs.getJSONObject(i)), dvs.getJSONObject(i).getInt("DeviceAct"));
				}
				send(new JSONObject().put("Type", "scenecontorl").put("SceneId", r.getInt("SceneId")));
			} else if (type.equals("remote")) {
				send(new JSONObject().put("Type", "remote").put("Flag", device(r) != null ? 1 : 0).put("Error_Type", 0));
			} else if (type.equals("updatepwd")) {
				int flag = 0;
				JSONArray accounts = home.getJSONArray("Accounts");
				for (int i = 0; i < accounts.length(); i++) {
					JSONObject a = accounts.getJSONObject(i);
					if (a.getString("Name").equals(r.getString("Username")) && a.getInt("Admin") == r.getInt("Admin")) {
						a.put("Pwd", r.getString("Pwd"));
						flag = 1;
					}
				}
				send(new JSONObject().put("Type", "updatepwd").put("Flag", flag).put("Error_Type", 0));
			} else if (type.equals("senddevicename")) {
				JSONObject dv = device(r);
				if (dv != null) {
					dv.put("Device_name", r.getString("Name"));
					home.put("Version", home.getInt("Version") + 1);
				}
				send(new JSONObject().put("Type", "devicename").put("Flag", dv != null ? 1 : 0).put("Error_Type", 0));
				if (dv != null)
					send(ids(new JSONObject().put("Type", "updatedevicename").put("Version", home.getInt("Version")), dv)
							.put("Name", dv.getString("Device_name")));
			} else if (type.equals("res_message")) {
				int register = r.getInt("Register");
				boolean token = r.getString("Token").length() > 0;
				if (token)
					account.put("Token", register == 1 ? r.getString("Token") : "");
				send(new JSONObject().put("Type", register == 1 ? "res_message" : "res_message1").put("Flag", token ? 1 : 0).put("Error", 0));
			} else if (type.equals("wifipwd")) {
				home.put("Wifi", new JSONObject().put("Wifi", r.getString("Wifi")).put("Pwd", r.getString("Pwd")));
			} else if (type.equals("innet")) {
				home.put("InNet", true);
			}
		}

		JSONObject find(String name, String pwd) throws JSONException {
			JSONArray accounts = home.getJSONArray("Accounts");
			for (int i = 0; i < accounts.length(); i++) {
				JSONObject a = accounts.getJSONObject(i);
				if (a.getString("Name").equals(name) && a.getString("Pwd").equals(pwd))
					return a;
			}
			return null;
		}

		void login(JSONObject r) throws JSONException {
			JSONObject found = find(r.getString("Name"), r.getString("Pwd"));
			if (found == null) {
				if (account == null) {
					send(new JSONObject().put("Type", "loginerror"));
				} else {
					// a logged-in user switching role with a wrong password: flag 2, reason 2
					send(new JSONObject().put("Type", "login").put("Flag", 2).put("Admin", 2).put("Androin_version", home.getInt("Version")));
				}
				return;
			}
			account = found;
			JSONArray dvs = home.getJSONArray("Devices");
			for (int i = 0; i < dvs.length(); i++) {
				JSONObject dv = dvs.getJSONObject(i);
				JSONObject push = ids(new JSONObject().put("Type", "deviceall"), dv).put("Status", dv.getInt("Status"))
						.put("Data", dv.getInt("Data")).put("Value", 0).put("Hardware", 0)
						.put("Device_name", dv.getString("Device_name")).put("Sensor", dv.getInt("Sensor"));
				for (String t : new String[] { "", "1", "1_2", "2", "2_2", "3", "3_2", "4", "4_2" })
					push.put("Hour" + t, 0).put("Minute" + t, 0).put("Second" + t, 0);
				send(push);
			}
			JSONArray scenes = home.getJSONArray("Scenes");
			for (int i = 0; i < scenes.length(); i++) {
				JSONObject s = scenes.getJSONObject(i);
				send(new JSONObject().put("Type", "sceneconfig").put("SceneId", s.getInt("SceneId")).put("SceneName", s.getString("SceneName"))
						.put("DeviceNumber", s.getJSONArray("Devices").length()).put("Devices", s.getJSONArray("Devices")));
			}
			JSONArray areas = home.getJSONArray("Areas");
			for (int i = 0; i < areas.length(); i++) {
				JSONObject a = areas.getJSONObject(i);
				send(new JSONObject().put("Type", "areaconfig").put("AreaId", a.getInt("AreaId")).put("AreaName", a.getString("AreaName"))
						.put("DeviceNumber", a.getJSONArray("Devices").length()).put("Devices", a.getJSONArray("Devices")));
			}
			send(new JSONObject().put("Type", "login").put("Flag", 1).put("Admin", found.getInt("Admin")).put("Androin_version", home.getInt("Version")));
		}

		void areaControl(JSONObject r) throws JSONException {
			JSONObject dv = device(r);
			int timeType = r.getInt("TimeType");
			long data = r.getLong("Data");
			if (dv == null) {
				send(new JSONObject().put("Type", "areacontorl").put("Flag", 0).put("AreaContorlType", timeType).put("Msg", 0));
				return;
			}
			switch (timeType) {
			case 0:
				setData(dv, (int) data);
				break;
			case 4:
				send(ids(new JSONObject().put("Type", "signal"), dv).put("Strength", dv.getInt("Strength")));
				break;
			case 5:
				dv.put("Sensor", (int) data);
				send(ids(new JSONObject().put("Type", "lock_gateway").put("Flag", 1).put("Option", data == 1 ? 7 : 6), dv));
				break;
			case 6: {
				boolean ok = dv.has("Password") && Long.parseLong(dv.getString("Password")) == data;
				send(new JSONObject().put("Type", "areacontorl").put("Flag", 1).put("AreaContorlType", 6).put("Msg", ok ? 1 : 0));
				unlocked(dv, ok);
				break;
			}
			case 7: {
				boolean ok = dv.has("Password") && Long.parseLong(dv.getString("Password")) == (data & 0xffff);
				if (ok)
					dv.put("Password", String.format("%04d", (data >> 16) & 0xffff));
				send(new JSONObject().put("Type", "areacontorl").put("Flag", 1).put("AreaContorlType", 7).put("Msg", ok ? 1 : 0));
				break;
			}
			case 8: {
				JSONArray v = home.getJSONArray("GatewayVersion");
				send(new JSONObject().put("Type", "gateway_version").put("version1", v.getInt(0)).put("version2", v.getInt(1)));
				break;
			}
			case 48: {
				// lock set (1) and cancel (2): setting a set lock or cancelling an unset one fails
				boolean ok = (data == 1) != dv.optBoolean("Set");
				if (ok)
					dv.put("Set", data == 1);
				send(new JSONObject().put("Type", "remote").put("Flag", ok ? 1 : 0).put("Error_Type", 0));
				break;
			}
			default:
				send(new JSONObject().put("Type", "areacontorl").put("Flag", 1).put("AreaContorlType", timeType).put("Msg", 1));
			}
		}

		void lockData(JSONObject r) throws JSONException {
			JSONObject dv = device(r);
			int apptype = r.getInt("Apptype");
			if (apptype == 1) {
				JSONObject user = dv == null ? null : byId(dv.getJSONArray("Users"), "UserId", r.getInt("UserId"));
				if (user != null)
					user.put("UserName", r.getString("UserName"));
				send(new JSONObject().put("Type", "lock_user").put("Flag", user != null ? 1 : 0));
			} else if (apptype == 2 && dv != null) {
				boolean ok = r.getString("PWD").equals(dv.optString("LongPassword"));
				send(ids(new JSONObject().put("Type", "lock_gateway").put("Flag", ok ? 1 : 0).put("Option", 3), dv));
				unlocked(dv, ok);
			} else if (apptype == 3 && dv != null) {
				dv.put("TempPassword", new JSONObject().put("Pwd", r.getString("TEMPPWD")).put("Count", r.getInt("COUNT")).put("Time", r.getInt("TIME")));
				send(ids(new JSONObject().put("Type", "lock_gateway").put("Flag", 1).put("Option", 4), dv));
			}
		}

		void getUpdateInfo(JSONObject r) throws JSONException {
			int apptype = r.getInt("Apptype");
			if (apptype == 20 || apptype == 21) {
				JSONObject dv = device(r);
				if (dv == null)
					return;
				JSONArray list = dv.getJSONArray(apptype == 20 ? "Records" : "Users");
				for (int i = 0; i < list.length(); i++) {
					JSONObject item = list.getJSONObject(i);
					JSONObject reply = ids(new JSONObject().put("Type", "getupdateinfo").put("Apptype", apptype == 20 ? 32 : 33), dv)
							.put("UserId", item.getInt("UserId")).put("UserType", item.getInt("UserType")).put("UserName", item.getString("UserName"));
					if (apptype == 20)
						reply.put("Time", item.getString("Time"));
					send(reply);
				}
			} else if (apptype == 34) {
				JSONArray messages = home.getJSONArray("Messages");
				for (int i = 0; i < messages.length(); i++)
					send(new JSONObject().put("Type", "getupdateinfo").put("Apptype", 34).put("Msg", messages.getString(i)));
			}
		}

		void updateInfo(JSONObject r) throws JSONException {
			int apptype = r.getInt("Apptype");
			JSONArray areas = home.getJSONArray("Areas");
			if ((apptype == 4 || apptype == 5) && byId(areas, "AreaId", r.getInt("AreaId")) == null) {
				send(new JSONObject().put("Type", "updateinfo").put("Flag", 0).put("Apptype", apptype));
				return;
			}
			home.put("Version", home.getInt("Version") + 1);
			JSONObject reply = new JSONObject().put("Type", "reupdateinfo").put("Apptype", apptype).put("Version", home.getInt("Version"));
			if (apptype == 4) {
				byId(areas, "AreaId", r.getInt("AreaId")).put("AreaName", r.getString("AreaName"));
				send(reply.put("AreaId", r.getInt("AreaId")).put("AreaName", r.getString("AreaName")));
			} else if (apptype == 5) {
				for (int i = 0; i < areas.length(); i++)
					if (areas.getJSONObject(i).getInt("AreaId") == r.getInt("AreaId"))
						areas.remove(i);
				send(reply.put("AreaId", r.getInt("AreaId")));
			} else if (apptype == 9) {
				JSONObject area = new JSONObject().put("AreaId", r.getInt("AreaId")).put("AreaName", r.getString("AreaName")).put("Devices", r.getJSONArray("Devices"));
				areas.put(area);
				send(reply.put("AreaId", area.getInt("AreaId")).put("AreaName", area.getString("AreaName"))
						.put("DeviceNumber", area.getJSONArray("Devices").length()).put("Devices", area.getJSONArray("Devices")));
			} else {
				send(new JSONObject().put("Type", "updateinfo").put("Flag", 1).put("Apptype", apptype));
			}
		}

		/** After an unlock attempt: the lock's new state and a warning, or a warning after three wrong passwords. */
		void unlocked(JSONObject dv, boolean ok) throws JSONException {
			if (ok) {
				wrongPasswords = 0;
				dv.getJSONArray("Records").put(new JSONObject().put("UserId", 0).put("UserType", 1).put("UserName", account.getString("Name"))
						.put("Time", time(Calendar.getInstance())));
				setData(dv, 1);
				warning(dv, 14);
				closeLater(dv);
			} else if (++wrongPasswords >= 3) {
				wrongPasswords = 0;
				warning(dv, 10);
			}
		}

		/** The lock closes by itself OPEN_MS after an unlock. */
		void closeLater(final JSONObject dv) {
			background("gateway-lock", new Runnable() {
				public void run() {
					try {
						Thread.sleep(OPEN_MS);
						synchronized (Gateway.this) {
							setData(dv, 0);
						}
					} catch (Exception e) {
						System.out.println("gateway: close failed: " + e.getMessage());
					}
				}
			});
		}

		void setData(JSONObject dv, int data) throws JSONException {
			if (dv == null)
				return;
			dv.put("Data", data);
			broadcast(ids(new JSONObject().put("Type", "updatedevice"), dv).put("Data", data));
		}

		void warning(JSONObject dv, int alertType) throws JSONException {
			Calendar now = Calendar.getInstance();
			JSONObject warning = ids(new JSONObject().put("Type", "warning").put("Alert_type", alertType), dv)
					.put("Year", now.get(Calendar.YEAR) % 100).put("Moth", now.get(Calendar.MONTH) + 1).put("Day", now.get(Calendar.DAY_OF_MONTH))
					.put("Hour", now.get(Calendar.HOUR_OF_DAY)).put("Minute", now.get(Calendar.MINUTE)).put("Second", now.get(Calendar.SECOND))
					.put("Device_name", dv.getString("Device_name"));
			warnings.add(new JSONObject(warning.toString()));
			home.getJSONArray("Messages").put(time(now) + " " + dv.getString("Device_name")
					+ (alertType == 14 ? "开锁" : "多次密码错误"));
			broadcast(warning);
		}

		void broadcast(JSONObject push) {
			for (Connection c : connections)
				if (c.account != null)
					c.send(push);
		}

		JSONObject device(JSONObject r) throws JSONException {
			JSONArray dvs = home.getJSONArray("Devices");
			for (int i = 0; i < dvs.length(); i++) {
				JSONObject dv = dvs.getJSONObject(i);
				if (dv.getInt("DeviceType") == r.getInt("DeviceType") && dv.getLong("DeviceId") == r.getLong("DeviceId")
						&& dv.getInt("DeviceSid") == r.getInt("DeviceSid"))
					return dv;
			}
			return null;
		}
	}

	/** Runs work on a daemon thread, so it never keeps the program alive. */
	static void background(String name, Runnable work) {
		Thread thread = new Thread(work, name);
		thread.setDaemon(true);
		thread.start();
	}

	/** A record's or message's time, as the home data writes it. */
	static String time(Calendar when) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(when.getTime());
	}

	static JSONObject ids(JSONObject message, JSONObject dv) throws JSONException {
		return message.put("DeviceType", dv.getInt("DeviceType")).put("DeviceId", dv.getLong("DeviceId")).put("DeviceSid", dv.getInt("DeviceSid"));
	}

	static JSONObject byId(JSONArray list, String key, int id) throws JSONException {
		for (int i = 0; i < list.length(); i++)
			if (list.getJSONObject(i).getInt(key) == id)
				return list.getJSONObject(i);
		return null;
	}
}
