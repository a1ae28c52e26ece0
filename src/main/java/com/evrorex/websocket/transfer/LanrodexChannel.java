package com.evrorex.websocket.transfer;

/**
 * A voice channel and the account that joins it.
 */
public class LanrodexChannel {

	private String channelUrl;
	private String title;
	private String server;
	private String userName;
	private String password;

	public LanrodexChannel(String channelUrl, String title, String server, String userName, String password) {
		this.channelUrl = channelUrl;
		this.title = title;
		this.server = server;
		this.userName = userName;
		this.password = password;
	}

	public String getChannelUrl() {
		return channelUrl;
	}

	public String getTitle() {
		return title;
	}

	public String getServer() {
		return server;
	}

	public String getUserName() {
		return userName;
	}

	public String getPassword() {
		return password;
	}
}
