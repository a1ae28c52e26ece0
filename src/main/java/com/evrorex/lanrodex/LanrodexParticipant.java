package com.evrorex.lanrodex;

/**
 * One member of the current voice channel, keyed by its participant URI.
 */
public class LanrodexParticipant {

	private String id;
	private String name;
	private boolean speaking;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isSpeaking() {
		return speaking;
	}

	public void setSpeaking(boolean speaking) {
		this.speaking = speaking;
	}
}
