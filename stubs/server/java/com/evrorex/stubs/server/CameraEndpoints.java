/*
 * Stand-in for the IP cameras that the app's camera viewer (cameraviewer module) shows: a camera answers GET
 * /snapshot.cgi with a still picture it makes from the request, once the user and pwd it was given match its
 * login. The picture is the camera's own (its colour comes from the host:port it was reached at) at the time
 * asked for (the page's tmp parameter, or now): a checkerboard with a white bar that moves with the time, in
 * the size the resolution parameter asks for (default 160x120). Not part of the app.
 */
package com.evrorex.stubs.server;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

public class CameraEndpoints {

	public static final String USER = "admin";
	public static final String PASSWORD = "1234";

	static void register(StandInServer s) {
		s.handle("/snapshot.cgi", CameraEndpoints::snapshot);
	}

	/** GET /snapshot.cgi?user=..&pwd=..[&resolution=WxH][&tmp=ms&rnd=..]: a PNG, or 401 on a wrong login. */
	static StandInServer.Response snapshot(StandInServer.Request request) throws IOException {
		if (!USER.equals(request.params.get("user")) || !PASSWORD.equals(request.params.get("pwd"))) {
			StandInServer.Response denied = StandInServer.Response.text(401, "wrong user or pwd");
			denied.headers.put("WWW-Authenticate", "Basic realm=\"camera\"");
			return denied;
		}
		int w = 160, h = 120;
		String resolution = request.params.get("resolution");
		if (resolution != null && resolution.matches("\\d{1,4}x\\d{1,4}")) {
			w = Math.max(1, Math.min(1280, Integer.parseInt(resolution.split("x")[0])));
			h = Math.max(1, Math.min(960, Integer.parseInt(resolution.split("x")[1])));
		}
		String tmp = request.params.get("tmp");
		long time = tmp != null && tmp.matches("\\d{1,18}") ? Long.parseLong(tmp) : System.currentTimeMillis();
		String camera = String.valueOf(request.header("Host"));
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(picture(camera, time, w, h), "png", png);
		return new StandInServer.Response(200, "image/png", png.toByteArray());
	}

	static BufferedImage picture(String camera, long timeMs, int w, int h) {
		int colour = 0x404040 | (camera.hashCode() & 0xBFBFBF);
		int cell = Math.max(2, w / 8);
		int bar = (int) ((timeMs / 100) % w);
		BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				boolean dark = (x / cell + y / cell) % 2 != 0;
				image.setRGB(x, y, x == bar ? 0xFFFFFF : dark ? (colour >> 1) & 0x7F7F7F : colour);
			}
		}
		return image;
	}
}
