/*
 * Collects the integer codes that name socket events, HTTP GET view commands and UI updates, plus
 * a holder type for socket messages. Codes are grouped by base value: 1 to 9 for socket events, 11
 * to 26 as offsets from DF_HTTP_GET_FIRST, 50 for the live connection, 60 and 61 for resizing, 70
 * for the progress bar and 0 for a layout change. Every value is distinct, so a receiver can
 * switch on a single int.
 */
package com.evrorex.viewtron.util;

public class UserDefineMessage {
	
	// JASocket messages
	public static final int DF_JASOCKET_CONNECT = 1;
	public static final int DF_JASOCKET_DISCONNECT = 2;
	public static final int DF_JASOCKET_RECVACK = 3;
	public static final int DF_JASOCKET_RECVBIN_VIDEO = 4;
	public static final int DF_JASOCKET_RECVBIN_AUDIO = 5;
	public static final int DF_JASOCKET_RECVNAK = 6;
	public static final int DF_JASOCKET_RECVEVT = 7;
	public static final int DF_JASOCKET_ERROR = 8;
	public static final int DF_JASOCKET_RECVBYE = 9;

	// Http-Get 전송 메세지
	public static final int DF_HTTP_GET_FIRST = 10;

	// VIEW Commands
	public static final int DF_SET_CHANNEL = DF_HTTP_GET_FIRST + 1;
	/**
	 * Derived codes: DF_SET_CHANNEL is 11, this one is 12, and the list runs to DF_VOD_GETSECTIONS
	 * at 26; changing the base shifts them all.
	 */
	public static final int DF_SET_DATATIME = DF_HTTP_GET_FIRST + 2;
	public static final int DF_SET_LAYOUTMODE = DF_HTTP_GET_FIRST + 3;
	public static final int DF_MOVE_NEXTVIEW = DF_HTTP_GET_FIRST + 4;
	public static final int DF_MOVE_PREVIOUSEVIEW = DF_HTTP_GET_FIRST + 5;
	public static final int DF_SCREEN_TOUCH_SINGLE = DF_HTTP_GET_FIRST + 6;
	public static final int DF_SCREEN_TOUCH_DOUBLE = DF_HTTP_GET_FIRST + 7;
	public static final int DF_ACTIVE_VOD_START = DF_HTTP_GET_FIRST + 8;
	public static final int DF_ACTIVE_VOD_EXIT = DF_HTTP_GET_FIRST + 9;
	public static final int DF_VOD_GOTO_FIRST = DF_HTTP_GET_FIRST + 10;
	public static final int DF_VOD_GOTO_LAST = DF_HTTP_GET_FIRST + 11;
	public static final int DF_VOD_GOTO = DF_HTTP_GET_FIRST + 12;
	public static final int DF_VOD_GETDATES = DF_HTTP_GET_FIRST + 13;
	public static final int DF_VOD_GETHOURS = DF_HTTP_GET_FIRST + 14;
	public static final int DF_VOD_GETMINUTES = DF_HTTP_GET_FIRST + 15;
	public static final int DF_VOD_GETSECTIONS = DF_HTTP_GET_FIRST + 16;
	
	// 라이브 방송 연결 요청
	public static final int DF_LIVE_CONNECTED = DF_HTTP_GET_FIRST + 40;

	// UI 처리용
	public static final int DF_VIEW_RESIZE = 60;
	/**
	 * Equals 61, one above DF_VIEW_RESIZE.
	 */
	public static final int DF_BITMAP_RESIZE = DF_VIEW_RESIZE + 1;
	
	// ProgressBar
	public static final int DF_PROGRESSBAR_SHOW = 70;	
	
	// Layout 변경 요청
	public static final int DF_SETLAYOUT = 0;	
	
	/**
	 * Bundles a JASocket, an int message code, a byte array and an int size into one object; the
	 * fields are public and set directly.
	 */
	public static class JASocket_Message
	{
		public JASocket		m_Socket;
		public int			m_nMessage;
		public byte[]		m_byData;
		public int			m_nSize;
		
	}	
}
