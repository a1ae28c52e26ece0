package com.evrorex;

public final class Manifest {
	/**
	 * These permission names use the app's own package prefix rather than com.evrorex.
	 */
	public static final class permission {
		public static final String C2D_MESSAGE="com.evrorex.mythyroid.permission.C2D_MESSAGE";
		public static final String RECEIVE_ADM_MESAGE="com.evrorex.mythyroid.permission.RECEIVE_ADM_MESAGE";
	}
}
