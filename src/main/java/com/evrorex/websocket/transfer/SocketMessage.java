package com.evrorex.websocket.transfer;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * The fields of a web socket message that every message is checked for; the rest, such as a vchat
 * payload, is read from the raw message.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SocketMessage {

	private String service;
	private String type;
	private String online;
	private String characterIds;
	private Object characters;
	private String errorMessage;
	private String error;

	public String getService() {
		return service;
	}

	public void setService(String service) {
		this.service = service;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getOnline() {
		return online;
	}

	public void setOnline(String online) {
		this.online = online;
	}

	public String getCharacterIds() {
		return characterIds;
	}

	public void setCharacterIds(String characterIds) {
		this.characterIds = characterIds;
	}

	public Object getCharacters() {
		return characters;
	}

	public void setCharacters(Object characters) {
		this.characters = characters;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public String getError() {
		return error;
	}

	public void setError(String error) {
		this.error = error;
	}
}
