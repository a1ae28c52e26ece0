/*
 * Stands in for JASocket, the DVR client SDK's connection class (the vendor SDK and its protocol are not
 * available). It speaks a small protocol of its own over TCP with the stand-in DVR (stubs/server/java,
 * com.evrorex.stubs.dvr.StandInDvr): text lines of space-separated, URL-encoded words, and "BIN" lines that are
 * followed by a frame's bytes. Connect (until the login is answered) and the VOD Request/Get calls block; events
 * reach the listener on the socket's own reader thread, the connect event once the DVR's system information
 * follows the login. Also stands in for the SDK's nested JASocketListener and MyEvent.
 */
package com.evrorex.viewtron.util;

import com.synorio.Global;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class JASocket
{
	/** Receives every event of a socket, on the socket's reader thread. */
	public interface JASocketListener
	{
		void OnNetEventOccurred(MyEvent evt);
	}

	/**
	 * An event of a socket (the source). LIVE: 1 connected, 2 disconnected, 3 frame ready; VOD: 41, 42, 43 the
	 * same, 47 play status changed. A disconnect carries an error (Global.NETWORK_HOSTNOTFOUND, _AUTHENTICATION,
	 * _UNKNOWNERROR) or 0 when the socket was closed by its owner.
	 */
	public static class MyEvent extends EventObject
	{
		private final int m_iEventID;
		private final int m_iErrorMessage;
		private final int m_iPlayStatus;

		public MyEvent(JASocket source, int iEventID, int iErrorMessage, int iPlayStatus)
		{
			super(source);
			m_iEventID = iEventID;
			m_iErrorMessage = iErrorMessage;
			m_iPlayStatus = iPlayStatus;
		}

		public int GetEventID()
		{
			return m_iEventID;
		}

		public int GetErrorMessage()
		{
			return m_iErrorMessage;
		}

		public int GetPlayStatus()
		{
			return m_iPlayStatus;
		}
	}

	private static final int EVENT_CONNECT = 1;
	private static final int EVENT_DISCONNECT = 2;
	private static final int EVENT_VIDEO = 3;
	private static final int EVENT_VOD_BASE = 40;
	private static final int EVENT_VOD_PLAYSTATUS = 47;
	private static final int TIMEOUT_MS = 10000;
	private static final String[] CLOSED = { "" };

	private final JASocketListener m_Listener;
	private final Object m_SendLock = new Object();
	private final Object m_RequestLock = new Object();
	private final LinkedBlockingQueue<String[]> m_Replies = new LinkedBlockingQueue<String[]>();
	private final Global.VMSystemInfo m_SystemInfo = new Global.VMSystemInfo();
	private Global.VMVideoStreamInfo m_VideoStreamInfo;

	// guarded by this
	private Socket m_Socket;
	private OutputStream m_Out;
	private Thread m_Reader;
	private boolean m_bClosed;
	private boolean m_bDisconnectRaised;
	private int m_iError;
	private boolean m_bVOD;

	private volatile int m_iStreamMask;
	private volatile int m_iStreamType;

	private volatile int m_iPlayStatus = Global.PC_Pause;
	private final boolean[] m_abWaitPlayStatus = new boolean[Global.PC_Last + 1];
	private volatile int m_iSelectChannel;
	private volatile long m_lFirst = -1;
	private volatile long m_lLast = -1;
	private volatile List<Global.Handler_Date> m_Dates = new ArrayList<Global.Handler_Date>();
	private volatile List<Global.Handler_Hour> m_Hours = new ArrayList<Global.Handler_Hour>();
	private volatile List<Global.Handler_Minute> m_Minutes = new ArrayList<Global.Handler_Minute>();

	public JASocket(JASocketListener listener)
	{
		m_Listener = listener;
	}

	/**
	 * Connects and logs in; mode is "LIVE" or "VOD". Blocks until the DVR has answered the login; on success
	 * the reader thread raises the connect event when the system information arrives. On failure returns false
	 * and keeps the error for the disconnect event that Close raises.
	 */
	public boolean Connect(String ip, int port, String id, String pw, String mode)
	{
		Socket socket = new Socket();
		synchronized(this)
		{
			m_bVOD = "VOD".equals(mode);
			if(m_bClosed)
				return false;
			m_Socket = socket;
		}
		try
		{
			socket.connect(new InetSocketAddress(ip, port), TIMEOUT_MS);
		}
		catch(IOException e)
		{
			return Fail(socket, Global.NETWORK_HOSTNOTFOUND);
		}
		catch(RuntimeException e)
		{
			return Fail(socket, Global.NETWORK_HOSTNOTFOUND);
		}
		try
		{
			socket.setSoTimeout(TIMEOUT_MS);
			final InputStream in = new BufferedInputStream(socket.getInputStream());
			synchronized(this)
			{
				m_Out = socket.getOutputStream();
			}
			if(!Send("LOGIN", mode, id, pw))
				return Fail(socket, Global.NETWORK_UNKNOWNERROR);
			String[] reply = Split(ReadLine(in));
			if("NAK".equals(reply[0]) && reply.length > 1 && "AUTH".equals(reply[1]))
				return Fail(socket, Global.NETWORK_AUTHENTICATION);
			if(!"ACK".equals(reply[0]))
				return Fail(socket, Global.NETWORK_UNKNOWNERROR);
			socket.setSoTimeout(0);
			m_VideoStreamInfo = new Global.VMVideoStreamInfo();
			synchronized(this)
			{
				if(m_bClosed)
					return false;
				m_Reader = new Thread(new Runnable()
				{
					public void run()
					{
						ReadLoop(in);
					}
				}, "JASocket-reader");
				m_Reader.setDaemon(true);
				m_Reader.start();
			}
			return true;
		}
		catch(IOException e)
		{
			return Fail(socket, Global.NETWORK_UNKNOWNERROR);
		}
		catch(RuntimeException e)
		{
			return Fail(socket, Global.NETWORK_UNKNOWNERROR);
		}
	}

	/**
	 * Closes the connection. Only the first call has an effect: it raises the disconnect event, on the reader
	 * thread when connected, otherwise on the calling thread.
	 */
	public void Close()
	{
		Socket socket;
		Thread reader;
		synchronized(this)
		{
			if(m_bClosed)
				return;
			m_bClosed = true;
			socket = m_Socket;
			reader = m_Reader;
		}
		m_Replies.offer(CLOSED);
		CloseQuietly(socket);
		if(reader == null)
			RaiseDisconnect();
	}

	public Global.VMSystemInfo GetSystemInfo()
	{
		return m_SystemInfo;
	}

	/** The last received frame; valid while its frame event is handled. */
	public Global.VMVideoStreamInfo GetVideoStreamInfo()
	{
		return m_VideoStreamInfo;
	}

	// ---------------------------------------------------------------- LIVE

	/** Asks for the cameras in the mask (bit n = camera n) in stream type 0 (network) or 1 (recording). */
	public void LIVE_RequestVideo(int iMask, int iStreamType)
	{
		m_iStreamMask = iMask;
		m_iStreamType = iStreamType;
		Send("VIDEO", Integer.toString(iMask), Integer.toString(iStreamType));
	}

	public void LIVE_RequestPlay()
	{
		Send("PLAY");
	}

	public void LIVE_RequestStop()
	{
		Send("STOP");
	}

	public int LIVE_GetStreamType()
	{
		return m_iStreamType;
	}

	public int LIVE_GetVideoStreamMask()
	{
		return m_iStreamMask;
	}

	/** cmd: Global.CGIMessage action codes; arg is the preset number (index + 1) for PRESET_RUN. */
	public void LIVE_SendPTZControl(int iCamera, int iCommand, int iSpeed, int iArg)
	{
		Send("PTZ", Integer.toString(iCamera), Integer.toString(iCommand), Integer.toString(iSpeed), Integer.toString(iArg));
	}

	// ---------------------------------------------------------------- VOD

	/** True when VOD_GetFirst found a recording on the selected channel. */
	public boolean VOD_ExistData()
	{
		return m_lFirst >= 0;
	}

	/** The last play status the DVR reported (Global.PC_ values). */
	public int VOD_GetPlayStatus()
	{
		return m_iPlayStatus;
	}

	/** True while a play control with this code is sent and not yet answered. */
	public boolean VOD_GetWaitPlayStatus(int iPlayStatus)
	{
		synchronized(m_abWaitPlayStatus)
		{
			return iPlayStatus >= 0 && iPlayStatus < m_abWaitPlayStatus.length && m_abWaitPlayStatus[iPlayStatus];
		}
	}

	public void VOD_PlayPause()
	{
		Control(Global.PC_Pause);
	}

	/** Plays forward; when already playing forward, plays fast forward. */
	public void VOD_PlayForward()
	{
		Control(m_iPlayStatus == Global.PC_ForwardPlay ? Global.PC_FastForwardPlay : Global.PC_ForwardPlay);
	}

	/** Plays backward; when already playing backward, plays fast backward. */
	public void VOD_PlayBackward()
	{
		Control(m_iPlayStatus == Global.PC_BackwardPlay ? Global.PC_FastBackwardPlay : Global.PC_BackwardPlay);
	}

	public int VOD_GetSelectChannel()
	{
		return m_iSelectChannel;
	}

	/** Selects the channel that is searched and played; its first and last recordings are unknown again. */
	public void VOD_SetSelectChannel(int iChannel)
	{
		m_iSelectChannel = iChannel;
		m_lFirst = -1;
		m_lLast = -1;
		Send("CHANNEL", Integer.toString(iChannel));
	}

	/** Asks the DVR for the first recording of the selected channel. */
	public void VOD_GetFirst()
	{
		m_lFirst = RequestTime("FIRST");
	}

	/** Asks the DVR for the last recording of the selected channel. */
	public void VOD_GetLast()
	{
		m_lLast = RequestTime("LAST");
	}

	/** Shows the first recording; false when there is none or the DVR can't be reached. */
	public boolean VOD_GotoFirst()
	{
		return VOD_ExistData() && Control(Global.PC_First);
	}

	public void VOD_GotoLast()
	{
		if(VOD_ExistData())
			Control(Global.PC_Last);
	}

	/** Steps one frame forward and shows it. */
	public void VOD_GotoNext()
	{
		Control(Global.PC_Next);
	}

	/** Shows the recording nearest to a date "yyyy-MM-dd" and a time "HH:mm:ss" (DVR local time). */
	public void VOD_GotoNearPosition(String strDate, String strTime)
	{
		Send("SEEK", strDate, strTime, "0");
	}

	/** Shows the recording of one minute entry (its section). */
	public void VOD_GotoPosition(Global.Handler_Minute minute)
	{
		Send("SEEK", minute.strDate, String.format("%02d:%02d:00", minute.iHour, minute.iMinute), Integer.toString(minute.iSection));
	}

	public boolean VOD_RequestDatesInfo()
	{
		int iChannel = m_iSelectChannel;
		String[] reply = Request("DATES", Integer.toString(iChannel));
		if(reply == null)
			return false;
		List<Global.Handler_Date> dates = new ArrayList<Global.Handler_Date>();
		for(int i = 1; i < reply.length; i++)
			dates.add(new Global.Handler_Date(reply[i], 0, 1 << iChannel));
		m_Dates = dates;
		return true;
	}

	public int VOD_GetDatesInfoCount()
	{
		return m_Dates.size();
	}

	public Global.Handler_Date VOD_GetDatesInfo(int index)
	{
		return m_Dates.get(index);
	}

	/** Asks for the hours of a date "yyyy-MM-dd" that hold recordings. */
	public boolean VOD_RequestHoursInfo(String strDate)
	{
		int iChannel = m_iSelectChannel;
		String[] reply = Request("HOURS", Integer.toString(iChannel), strDate);
		if(reply == null)
			return false;
		List<Global.Handler_Hour> hours = new ArrayList<Global.Handler_Hour>();
		for(int i = 1; i < reply.length; i++)
			hours.add(new Global.Handler_Hour(strDate, 0, Integer.parseInt(reply[i]), 1 << iChannel, 0));
		m_Hours = hours;
		return true;
	}

	public int VOD_GetHoursInfoCount()
	{
		return m_Hours.size();
	}

	public Global.Handler_Hour VOD_GetHoursInfo(int index)
	{
		return m_Hours.get(index);
	}

	/** Asks for the recorded minutes (one entry per section) of a date and an hour "HH:00:00". */
	public boolean VOD_RequestMinutesInfo(String strDate, String strHour)
	{
		int iChannel = m_iSelectChannel;
		String[] reply = Request("MINUTES", Integer.toString(iChannel), strDate, strHour);
		if(reply == null)
			return false;
		List<Global.Handler_Minute> minutes = new ArrayList<Global.Handler_Minute>();
		for(int i = 1; i < reply.length; i++)
		{
			// hour:minute:section
			String[] entry = reply[i].split(":");
			minutes.add(new Global.Handler_Minute(Integer.parseInt(entry[2]), strDate, Integer.parseInt(entry[0]),
					Integer.parseInt(entry[1]), 1 << iChannel, 0, 0, 0, 0));
		}
		m_Minutes = minutes;
		return true;
	}

	public int VOD_GetMinutesInfoCount()
	{
		return m_Minutes.size();
	}

	public Global.Handler_Minute VOD_GetMinutesInfo(int index)
	{
		return m_Minutes.get(index);
	}

	// ---------------------------------------------------------------- internals

	private boolean Fail(Socket socket, int iError)
	{
		synchronized(this)
		{
			m_iError = iError;
			m_Out = null;
		}
		CloseQuietly(socket);
		return false;
	}

	/** SYS timezone count (ptz title)* */
	private void ReadSystemInfo(String[] reply)
	{
		m_SystemInfo.strTimezone = reply[1];
		m_SystemInfo.bIsNTSC = true;
		m_SystemInfo.iCameraCount = Math.min(Integer.parseInt(reply[2]), Global.MAX_CAMERA_COUNT);
		for(int i = 0; i < m_SystemInfo.iCameraCount; i++)
		{
			Global.VMCameraInfo camera = m_SystemInfo.aCameraInfo[i];
			camera.iCamera = i;
			camera.bPTZEnable = "1".equals(reply[3 + 2 * i]);
			camera.strTitle = reply[4 + 2 * i];
		}
	}

	private void ReadLoop(InputStream in)
	{
		try
		{
			while(true)
			{
				String[] words = Split(ReadLine(in));
				if("SYS".equals(words[0]))
				{
					ReadSystemInfo(words);
					Raise(EVENT_CONNECT, 0, 0);
				}
				else if("BIN".equals(words[0]))
				{
					ReadFrame(words, in);
					Raise(EVENT_VIDEO, 0, 0);
				}
				else if("STATUS".equals(words[0]))
				{
					int iStatus = Integer.parseInt(words[2]);
					if(!"-".equals(words[1]) && !"SEEK".equals(words[1]))
					{
						synchronized(m_abWaitPlayStatus)
						{
							m_abWaitPlayStatus[Integer.parseInt(words[1])] = false;
						}
					}
					m_iPlayStatus = iStatus;
					if(m_bVOD)
						Raise(EVENT_VOD_PLAYSTATUS, 0, iStatus);
				}
				else if(!"ACK".equals(words[0]) && !"NAK".equals(words[0]))
				{
					m_Replies.offer(words);
				}
			}
		}
		catch(IOException e)
		{
			// the connection ended; see finally
		}
		finally
		{
			Socket socket;
			synchronized(this)
			{
				if(!m_bClosed)
				{
					m_bClosed = true;
					m_iError = Global.NETWORK_UNKNOWNERROR;
				}
				socket = m_Socket;
			}
			m_Replies.offer(CLOSED);
			CloseQuietly(socket);
			RaiseDisconnect();
		}
	}

	/** BIN channel sec usec width height gopid size, then size bytes. */
	private void ReadFrame(String[] words, InputStream in) throws IOException
	{
		Global.VMVideoStreamInfo info = m_VideoStreamInfo;
		int iSize = Integer.parseInt(words[7]);
		if(iSize < 0 || iSize > info.byteData.length)
			throw new IOException("frame too large: " + iSize);
		int iRead = 0;
		while(iRead < iSize)
		{
			int n = in.read(info.byteData, iRead, iSize - iRead);
			if(n < 0)
				throw new EOFException();
			iRead += n;
		}
		info.iChannel = Integer.parseInt(words[1]);
		info.iSec = Long.parseLong(words[2]);
		info.iUSec = Integer.parseInt(words[3]);
		info.iWidth = Integer.parseInt(words[4]);
		info.iHeight = Integer.parseInt(words[5]);
		info.iGOPID = Integer.parseInt(words[6]);
		info.iDataSize = iSize;
		info.CodecFormat = Global.CODEC_VIDEO_H264;
	}

	private void Raise(int iEventID, int iError, int iPlayStatus)
	{
		if(m_bVOD && iEventID < EVENT_VOD_BASE)
			iEventID += EVENT_VOD_BASE;
		m_Listener.OnNetEventOccurred(new MyEvent(this, iEventID, iError, iPlayStatus));
	}

	private void RaiseDisconnect()
	{
		int iError;
		synchronized(this)
		{
			if(m_bDisconnectRaised)
				return;
			m_bDisconnectRaised = true;
			iError = m_iError;
		}
		Raise(EVENT_DISCONNECT, iError, 0);
	}

	/** Sends a play control and waits for its answer (see VOD_GetWaitPlayStatus). */
	private boolean Control(int iCode)
	{
		synchronized(m_abWaitPlayStatus)
		{
			m_abWaitPlayStatus[iCode] = true;
		}
		if(Send("CTRL", Integer.toString(iCode)))
			return true;
		synchronized(m_abWaitPlayStatus)
		{
			m_abWaitPlayStatus[iCode] = false;
		}
		return false;
	}

	/** FIRST|LAST channel: answers the recording's time in seconds, or -1 when there is none. */
	private long RequestTime(String strWhat)
	{
		String[] reply = Request(strWhat, Integer.toString(m_iSelectChannel));
		if(reply == null || reply.length < 2 || "-".equals(reply[1]))
			return -1;
		return Long.parseLong(reply[1]);
	}

	/** Sends a request and waits for the answer that starts with the same word; null when none comes. */
	private String[] Request(String... words)
	{
		synchronized(m_RequestLock)
		{
			m_Replies.clear();
			if(!Send(words))
				return null;
			long lDeadline = System.currentTimeMillis() + TIMEOUT_MS;
			try
			{
				while(true)
				{
					long lWait = lDeadline - System.currentTimeMillis();
					String[] reply = lWait > 0 ? m_Replies.poll(lWait, TimeUnit.MILLISECONDS) : null;
					if(reply == null || reply == CLOSED)
						return null;
					if(words[0].equals(reply[0]))
						return reply;
				}
			}
			catch(InterruptedException e)
			{
				Thread.currentThread().interrupt();
				return null;
			}
		}
	}

	private boolean Send(String... words)
	{
		StringBuilder line = new StringBuilder();
		try
		{
			for(String word : words)
			{
				if(line.length() > 0)
					line.append(' ');
				line.append(URLEncoder.encode(word == null ? "" : word, "UTF-8"));
			}
		}
		catch(UnsupportedEncodingException e)
		{
			return false;
		}
		line.append('\n');
		OutputStream out;
		synchronized(this)
		{
			out = m_Out;
			if(out == null || m_bClosed)
				return false;
		}
		synchronized(m_SendLock)
		{
			try
			{
				out.write(line.toString().getBytes("UTF-8"));
				out.flush();
				return true;
			}
			catch(IOException e)
			{
				return false;
			}
		}
	}

	private static String ReadLine(InputStream in) throws IOException
	{
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		while(true)
		{
			int c = in.read();
			if(c < 0)
				throw new EOFException();
			if(c == '\n')
				return line.toString("UTF-8");
			line.write(c);
		}
	}

	private static String[] Split(String line) throws IOException
	{
		String[] words = line.split(" ", -1);
		for(int i = 0; i < words.length; i++)
			words[i] = URLDecoder.decode(words[i], "UTF-8");
		return words;
	}

	private static void CloseQuietly(Socket socket)
	{
		if(socket == null)
			return;
		try
		{
			socket.close();
		}
		catch(IOException e)
		{
			// already closed
		}
	}
}
