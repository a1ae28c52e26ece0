package com.evrorex.service.config.transfer;

import java.io.Serializable;

/**
 * The answer of the auth server to a login, registration or forgotten password request:
 * {"success","message","token","roles","errors":{"user":{},"messages":[]}}. roles is a comma
 * separated list. errors is never null unless a setter is given null.
 */
public class AuthStats implements Serializable {

	private static final long serialVersionUID = 5024936415236950471L;

	private boolean 					success;
	private String 						message;
	private String 						token;
	private String 						roles;
	private AuthStatsErrors 			errors 		= new AuthStatsErrors();

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getRoles() {
		return roles;
	}

	public void setRoles(String roles) {
		this.roles = roles;
	}

	public AuthStatsErrors getErrors() {
		return errors;
	}

	public void setErrors(AuthStatsErrors errors) {
		this.errors = errors;
	}

}
