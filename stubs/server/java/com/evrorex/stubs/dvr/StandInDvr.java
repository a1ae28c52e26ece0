/*
 * Stand-in for the DVR (a networked video recorder) that the app's viewtron screens reach through JASocket at a
 * user-typed host:port. It checks the login, describes its cameras (4 by default, or as many as it is made with),
 * sends live frames it draws for the cameras asked for, moves its PTZ cameras, and keeps computed recordings (the
 * last DAYS days, on and off every five minutes) that can be searched and played. It keeps every command it
 * receives (commands). Not part of the app.
 *
 * Protocol (the stand-in JASocket's): one message per line, words separated by a space and URL-encoded (UTF-8).
 *   client                                   DVR
 *   LOGIN LIVE|VOD id pw                     ACK LOGIN, then (a moment later) SYS timezone count (ptz0|1 title)*
 *                                            or NAK AUTH / NAK MODE, then closes
 *   VIDEO mask streamtype | PLAY | STOP      (live frames for the cameras in mask while playing)
 *   PTZ camera command speed arg             ACK PTZ camera command | NAK PTZ camera command
 *   CHANNEL ch                               (selects the played channel, paused at its first recording)
 *   FIRST ch | LAST ch                       FIRST seconds | FIRST -   (LAST alike)
 *   DATES ch                                 DATES yyyy-MM-dd*
 *   HOURS ch date                            HOURS hour*
 *   MINUTES ch date HH:00:00                 MINUTES (hour:minute:section)*
 *   CTRL code (Global.PC_ play controls)     STATUS code playstatus   (and the frame the control shows)
 *   SEEK date HH:mm:ss section (0 = any)     STATUS SEEK playstatus   (and the frame found)
 *                                            STATUS - playstatus      (playback stopped at the end)
 *   Frames: BIN channel sec usec width height gopid size, then size bytes: a big-endian u16 width and height,
 *   then width*height RGB triples (a small picture that the decoder scales; width/height in the line are the
 *   stream's nominal size).
 */
package com.evrorex.stubs.dvr;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class StandInDvr implements Closeable {

	public static final int PORT = 18090;
	public static final String USER = "admin";
	public static final String PASSWORD = "1234";
	public static final String TIMEZONE = "Asia/Seoul";

	static final String[] TITLES = { "Front door", "Parking lot", "Lobby", "Back yard" };
	static final boolean[] PTZ = { true, false, true, false };
	static final int[] COLOURS = { 0xD05050, 0x5090D0, 0x50B060, 0xD0B040 };
	/** This camera's recording is switched off, so it has no recordings. */
	static final int NOT_RECORDING = 3;
	static final int DAYS = 3;
	static final int FRAME_MS = 200;
	static final int GOP = 10;
	/** A DVR takes a moment to gather its system information after a login. */
	static final int SYSINFO_MS = 300;

	// Global.PC_ play codes
	static final int BACKWARD = 0, FAST_BACKWARD = 1, FAST_FORWARD = 2, FORWARD = 3, FIRST = 4, PAUSE = 6, NEXT = 7,
			LAST = 8;

	private final String user;
	private final String password;
	private final ZoneId zone;
	private final ServerSocket server;
	private final int cameras;
	private final Ptz[] ptz;
	private final Set<Session> sessions = ConcurrentHashMap.newKeySet();
	/** Every command received, in order: its words joined by a space. */
	public final List<String> commands = Collections.synchronizedList(new ArrayList<>());

	public StandInDvr(int port, String user, String password, String timezone) throws IOException {
		this(port, user, password, timezone, TITLES.length);
	}

	/** A DVR with this many cameras: the first ones as in TITLES and PTZ, then "Camera n" without PTZ. */
	public StandInDvr(int port, String user, String password, String timezone, int cameras) throws IOException {
		this.cameras = cameras;
		this.ptz = new Ptz[cameras];
		this.user = user;
		this.password = password;
		this.zone = ZoneId.of(timezone);
		for (int i = 0; i < ptz.length; i++) {
			ptz[i] = new Ptz();
		}
		server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		Thread accept = new Thread(this::accept, "dvr-accept");
		accept.setDaemon(true);
		accept.start();
	}

	static String title(int ch) {
		return ch < TITLES.length ? TITLES[ch] : "Camera " + (ch + 1);
	}

	/** The RGB colour of a camera's pictures (its dark squares are half as bright). */
	public static int colour(int ch) {
		return COLOURS[ch % COLOURS.length];
	}

	static boolean ptzEnabled(int ch) {
		return ch < PTZ.length && PTZ[ch];
	}

	public int getPort() {
		return server.getLocalPort();
	}

	@Override
	public void close() throws IOException {
		server.close();
		for (Session s : sessions) {
			s.close();
		}
	}

	/** Runs the DVR on 127.0.0.1: [port [user [password [timezone]]]]. */
	public static void main(String[] args) throws Exception {
		StandInDvr dvr = new StandInDvr(args.length > 0 ? Integer.parseInt(args[0]) : PORT,
				args.length > 1 ? args[1] : USER, args.length > 2 ? args[2] : PASSWORD,
				args.length > 3 ? args[3] : TIMEZONE);
		System.out.println("DVR stand-in on 127.0.0.1:" + dvr.getPort());
		Thread.currentThread().join();
	}

	private void accept() {
		while (!server.isClosed()) {
			try {
				Session s = new Session(server.accept());
				sessions.add(s);
				Thread t = new Thread(s::run, "dvr-session");
				t.setDaemon(true);
				t.start();
			} catch (IOException e) {
				return;
			}
		}
	}

	// ------------------------------------------------------------------ recordings (times in seconds, DVR zone)

	private long now() {
		return System.currentTimeMillis() / 1000;
	}

	private long windowStart() {
		return LocalDate.now(zone).minusDays(DAYS - 1).atStartOfDay(zone).toEpochSecond();
	}

	/** A second is recorded when it lies in the last DAYS days and its minute's last digit is 0 to 4. */
	boolean recorded(int ch, long sec) {
		if (ch < 0 || ch >= cameras || ch == NOT_RECORDING || sec < windowStart() || sec > now()) {
			return false;
		}
		return Instant.ofEpochSecond(sec).atZone(zone).getMinute() % 10 < 5;
	}

	/** The recorded second nearest to sec in the direction dir (+1 or -1), or -1 when there is none. */
	long nextRecorded(int ch, long sec, int dir) {
		long start = windowStart();
		long end = now();
		sec = dir > 0 ? Math.max(sec, start) : Math.min(sec, end);
		while (sec >= start && sec <= end) {
			if (recorded(ch, sec)) {
				return sec;
			}
			long minute = sec - Math.floorMod(sec, 60);
			sec = dir > 0 ? minute + 60 : minute - 1;
		}
		return -1;
	}

	long first(int ch) {
		return nextRecorded(ch, windowStart(), 1);
	}

	long last(int ch) {
		return nextRecorded(ch, now(), -1);
	}

	List<String> dates(int ch) {
		List<String> dates = new ArrayList<>();
		LocalDate today = LocalDate.now(zone);
		for (int d = DAYS - 1; d >= 0; d--) {
			LocalDate date = today.minusDays(d);
			if (recorded(ch, date.atStartOfDay(zone).toEpochSecond())) {
				dates.add(date.toString());
			}
		}
		return dates;
	}

	List<String> hours(int ch, LocalDate date) {
		List<String> hours = new ArrayList<>();
		for (int h = 0; h < 24; h++) {
			if (recorded(ch, date.atTime(h, 0).atZone(zone).toEpochSecond())) {
				hours.add(Integer.toString(h));
			}
		}
		return hours;
	}

	/** Minute 30 of every hour holds two sections: the recorder restarted at :30:30. */
	static int[] sectionStarts(int minute) {
		return minute == 30 ? new int[] { 0, 30 } : new int[] { 0 };
	}

	List<String> minutes(int ch, LocalDate date, int hour) {
		List<String> minutes = new ArrayList<>();
		for (int m = 0; m < 60; m++) {
			long minuteStart = date.atTime(hour, m).atZone(zone).toEpochSecond();
			int[] starts = sectionStarts(m);
			for (int s = 0; s < starts.length; s++) {
				if (recorded(ch, minuteStart + starts[s])) {
					minutes.add(hour + ":" + m + ":" + (s + 1));
				}
			}
		}
		return minutes;
	}

	// ------------------------------------------------------------------ pictures and PTZ

	/** Draws a w*h picture: the camera's colour, a checkerboard moved by pan/tilt and sized by zoom, a time bar. */
	static byte[] render(int ch, long timeMs, double[] ptz, int w, int h) {
		byte[] data = new byte[4 + w * h * 3];
		data[0] = (byte) (w >> 8);
		data[1] = (byte) w;
		data[2] = (byte) (h >> 8);
		data[3] = (byte) h;
		int colour = colour(ch);
		int cell = (int) Math.round(4 * ptz[2]);
		int bar = (int) ((timeMs / 100) % w);
		int p = 4;
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				int px = (int) Math.floor(x + ptz[0]);
				int py = (int) Math.floor(y + ptz[1]);
				boolean dark = (Math.floorDiv(px, cell) + Math.floorDiv(py, cell)) % 2 != 0;
				int rgb = x == bar ? 0xFFFFFF : dark ? (colour >> 1) & 0x7F7F7F : colour;
				data[p++] = (byte) (rgb >> 16);
				data[p++] = (byte) (rgb >> 8);
				data[p++] = (byte) rgb;
			}
		}
		return data;
	}

	/** One PTZ camera: moves while a pan, tilt or zoom is started, at speed units a second. */
	static final class Ptz {
		private double pan, tilt, zoom = 1;
		private int panDir, tiltDir, zoomDir;
		private double speed;
		private long since;

		synchronized boolean command(int cmd, int speed, int arg, long nowMs) {
			settle(nowMs);
			switch (cmd) {
			case 0: panDir = -1; break;
			case 1: panDir = 1; break;
			case 2: tiltDir = -1; break;
			case 3: tiltDir = 1; break;
			case 6: zoomDir = 1; break;
			case 7: zoomDir = -1; break;
			case 10: panDir = 0; break;
			case 11: tiltDir = 0; break;
			case 13: zoomDir = 0; break;
			case 16:
				// preset n: a fixed position per preset
				panDir = tiltDir = zoomDir = 0;
				pan = arg * 8;
				tilt = arg * 4;
				zoom = 1;
				break;
			default:
				return false;
			}
			this.speed = Math.max(1, speed);
			return true;
		}

		synchronized double[] at(long nowMs) {
			settle(nowMs);
			return new double[] { pan, tilt, zoom };
		}

		private void settle(long nowMs) {
			double s = since == 0 ? 0 : (nowMs - since) / 1000.0;
			pan += panDir * speed * s;
			tilt += tiltDir * speed * s;
			zoom = Math.max(1, Math.min(4, zoom + zoomDir * speed * s / 8));
			since = nowMs;
		}
	}

	// ------------------------------------------------------------------ a connection

	private final class Session {
		private final Socket socket;
		private OutputStream out;
		private boolean vod;
		// live
		private int mask;
		private int streamType;
		private boolean playing;
		private final int[] gop = new int[cameras];
		// vod
		private int channel;
		private long positionMs = -1;
		private int status = PAUSE;
		private int vodGop = -1;

		Session(Socket socket) {
			this.socket = socket;
		}

		void run() {
			try (Socket s = socket) {
				InputStream in = new BufferedInputStream(s.getInputStream());
				out = s.getOutputStream();
				String[] login = read(in);
				commands.add(String.join(" ", login));
				if (!"LOGIN".equals(login[0]) || login.length < 4) {
					send("NAK", "MODE");
					return;
				}
				if (!user.equals(login[2]) || !password.equals(login[3])) {
					send("NAK", "AUTH");
					return;
				}
				if (!"LIVE".equals(login[1]) && !"VOD".equals(login[1])) {
					send("NAK", "MODE");
					return;
				}
				vod = "VOD".equals(login[1]);
				send("ACK", "LOGIN");
				Thread.sleep(SYSINFO_MS);
				List<String> sys = new ArrayList<>(List.of("SYS", zone.getId(), Integer.toString(cameras)));
				for (int i = 0; i < cameras; i++) {
					sys.add(ptzEnabled(i) ? "1" : "0");
					sys.add(title(i));
				}
				send(sys.toArray(new String[0]));
				Thread stream = new Thread(this::stream, "dvr-stream");
				stream.setDaemon(true);
				stream.start();
				while (true) {
					String[] cmd = read(in);
					commands.add(String.join(" ", cmd));
					handle(cmd);
				}
			} catch (IOException | RuntimeException | InterruptedException e) {
				// the client went away or sent garbage: drop the connection
			} finally {
				close();
				sessions.remove(this);
			}
		}

		void close() {
			try {
				socket.close();
			} catch (IOException e) {
				// already closed
			}
		}

		private synchronized void handle(String[] cmd) throws IOException {
			switch (cmd[0]) {
			case "VIDEO":
				mask = Integer.parseInt(cmd[1]);
				streamType = Integer.parseInt(cmd[2]);
				break;
			case "PLAY":
				playing = true;
				break;
			case "STOP":
				playing = false;
				break;
			case "PTZ": {
				int cam = Integer.parseInt(cmd[1]);
				boolean ok = cam >= 0 && cam < cameras && ptzEnabled(cam) && ptz[cam].command(Integer.parseInt(cmd[2]),
						Integer.parseInt(cmd[3]), Integer.parseInt(cmd[4]), System.currentTimeMillis());
				send(ok ? "ACK" : "NAK", "PTZ", cmd[1], cmd[2]);
				break;
			}
			case "CHANNEL":
				channel = Integer.parseInt(cmd[1]);
				status = PAUSE;
				long first = first(channel);
				positionMs = first < 0 ? -1 : first * 1000;
				break;
			case "FIRST":
			case "LAST": {
				long t = "FIRST".equals(cmd[0]) ? first(Integer.parseInt(cmd[1])) : last(Integer.parseInt(cmd[1]));
				send(cmd[0], t < 0 ? "-" : Long.toString(t));
				break;
			}
			case "DATES":
				send("DATES", dates(Integer.parseInt(cmd[1])));
				break;
			case "HOURS":
				send("HOURS", hours(Integer.parseInt(cmd[1]), LocalDate.parse(cmd[2])));
				break;
			case "MINUTES":
				send("MINUTES", minutes(Integer.parseInt(cmd[1]), LocalDate.parse(cmd[2]),
						LocalTime.parse(cmd[3]).getHour()));
				break;
			case "CTRL":
				control(Integer.parseInt(cmd[1]));
				break;
			case "SEEK":
				seek(LocalDate.parse(cmd[1]), LocalTime.parse(cmd[2]), Integer.parseInt(cmd[3]));
				break;
			default:
				throw new IOException("unknown command " + cmd[0]);
			}
		}

		private void control(int code) throws IOException {
			long shown = -1;
			switch (code) {
			case BACKWARD:
			case FAST_BACKWARD:
			case FORWARD:
			case FAST_FORWARD:
				status = positionMs < 0 ? PAUSE : code;
				vodGop = -1;
				break;
			case FIRST:
			case LAST:
				status = PAUSE;
				shown = code == FIRST ? first(channel) : last(channel);
				break;
			case NEXT:
				status = PAUSE;
				shown = positionMs < 0 ? -1 : nextRecorded(channel, (positionMs + FRAME_MS) / 1000, 1);
				break;
			default:
				status = PAUSE;
				break;
			}
			send("STATUS", Integer.toString(code), Integer.toString(status));
			if (shown >= 0) {
				positionMs = code == NEXT ? Math.max(positionMs + FRAME_MS, shown * 1000) : shown * 1000;
				sendVodFrame(0);
			}
		}

		private void seek(LocalDate date, LocalTime time, int section) throws IOException {
			long target = date.atTime(time).atZone(zone).toEpochSecond();
			int[] starts = sectionStarts(time.getMinute());
			if (section >= 1 && section <= starts.length) {
				target += starts[section - 1];
			}
			long found = nextRecorded(channel, target, 1);
			if (found < 0) {
				found = last(channel);
			}
			status = PAUSE;
			send("STATUS", "SEEK", Integer.toString(status));
			if (found >= 0) {
				positionMs = found * 1000;
				sendVodFrame(0);
			}
		}

		/** Sends the frames: live ones for the asked cameras, or the next played recording frame. */
		private void stream() {
			try {
				while (!socket.isClosed()) {
					long tick = System.currentTimeMillis();
					synchronized (this) {
						if (vod) {
							playTick();
						} else if (playing) {
							for (int ch = 0; ch < cameras; ch++) {
								if ((mask & (1 << ch)) != 0) {
									sendLiveFrame(ch);
								}
							}
						}
					}
					Thread.sleep(Math.max(1, FRAME_MS - (System.currentTimeMillis() - tick)));
				}
			} catch (IOException | InterruptedException e) {
				close();
			}
		}

		private void sendLiveFrame(int ch) throws IOException {
			long nowMs = System.currentTimeMillis();
			int w = streamType == 1 ? 704 : 352;
			int h = streamType == 1 ? 480 : 240;
			byte[] data = render(ch, nowMs, ptzEnabled(ch) ? ptz[ch].at(nowMs) : new double[] { 0, 0, 1 }, w / 8, h / 8);
			sendFrame(ch, nowMs, w, h, gop[ch], data);
			gop[ch] = (gop[ch] + 1) % GOP;
		}

		private void playTick() throws IOException {
			if (status > FORWARD || positionMs < 0) {
				return;
			}
			int dir = status == FORWARD || status == FAST_FORWARD ? 1 : -1;
			int speed = status == FAST_FORWARD || status == FAST_BACKWARD ? 4 : 1;
			long next = positionMs + dir * speed * FRAME_MS;
			long sec = nextRecorded(channel, Math.floorDiv(next, 1000), dir);
			if (sec < 0) {
				status = PAUSE;
				send("STATUS", "-", Integer.toString(status));
				return;
			}
			if (sec != Math.floorDiv(next, 1000)) {
				// jumped over a gap: a new GOP starts
				next = dir > 0 ? sec * 1000 : sec * 1000 + 1000 - FRAME_MS;
				vodGop = -1;
			}
			positionMs = next;
			// backward play sends key frames only
			vodGop = dir > 0 ? (vodGop + 1) % GOP : 0;
			sendVodFrame(vodGop);
		}

		private void sendVodFrame(int gopId) throws IOException {
			if (gopId == 0) {
				vodGop = 0;
			}
			sendFrame(channel, positionMs, 704, 480, gopId, render(channel, positionMs, new double[] { 0, 0, 1 }, 88, 60));
		}

		private void sendFrame(int ch, long timeMs, int w, int h, int gopId, byte[] data) throws IOException {
			String line = "BIN " + ch + " " + timeMs / 1000 + " " + (timeMs % 1000) * 1000 + " " + w + " " + h + " "
					+ gopId + " " + data.length + "\n";
			synchronized (out) {
				out.write(line.getBytes(StandardCharsets.US_ASCII));
				out.write(data);
				out.flush();
			}
		}

		private void send(String first, List<String> rest) throws IOException {
			List<String> words = new ArrayList<>(rest);
			words.add(0, first);
			send(words.toArray(new String[0]));
		}

		private void send(String... words) throws IOException {
			StringBuilder line = new StringBuilder();
			for (String w : words) {
				if (line.length() > 0) {
					line.append(' ');
				}
				line.append(URLEncoder.encode(w, StandardCharsets.UTF_8));
			}
			line.append('\n');
			synchronized (out) {
				out.write(line.toString().getBytes(StandardCharsets.UTF_8));
				out.flush();
			}
		}

		private String[] read(InputStream in) throws IOException {
			ByteArrayOutputStream line = new ByteArrayOutputStream();
			int c;
			while ((c = in.read()) != '\n') {
				if (c < 0) {
					throw new EOFException();
				}
				line.write(c);
			}
			String[] words = line.toString(StandardCharsets.UTF_8).split(" ", -1);
			for (int i = 0; i < words.length; i++) {
				words[i] = URLDecoder.decode(words[i], StandardCharsets.UTF_8);
			}
			return words;
		}
	}
}
