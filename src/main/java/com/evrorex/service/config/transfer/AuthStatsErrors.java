/*
 * Serializable pair of collections, a CompactMap from string to Boolean and a list of message
 * strings, both created empty by the constructor so a new instance never returns null from its
 * getters.
 */
package com.evrorex.service.config.transfer;

import com.evrorex.service.util.CompactMap;

import java.io.Serializable;
import java.util.ArrayList;

public class AuthStatsErrors implements Serializable {

	private static final long serialVersionUID = -1187774438022287882L;
	
	private CompactMap<String, Boolean>	user;
	private ArrayList<String> 			messages;
	
	public AuthStatsErrors() {
		user = new CompactMap<String, Boolean>();
		messages = new ArrayList<String>();
	}
	
	public CompactMap<String, Boolean> getUser() {
		return user;
	}
	
	public void setUser(CompactMap<String, Boolean> user) {
		this.user = user;
	}
	
	public ArrayList<String> getMessages() {
		return messages;
	}
	
	public void setMessages(ArrayList<String> messages) {
		this.messages = messages;
	}

}
