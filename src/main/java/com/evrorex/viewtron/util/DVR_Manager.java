/*
 * Keeps the saved DVR connection list in one static Vector and persists it to the app-private file
 * "dvrinfo.dat" through the main activity. Initialize must run first to load the file, and every
 * add, delete and modify then rewrites the whole file through Save. The file holds a 4-byte
 * big-endian count, then per entry a one-byte length and UTF-16LE name, a length-prefixed IP, a
 * 4-byte port, and a length-prefixed ID and password in the default charset. I/O errors are only
 * logged.
 */
package com.evrorex.viewtron.util;

import android.app.Activity;
import android.util.Log;

import com.evrorex.ui.ABApplication;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Vector;

public class DVR_Manager
{
	static public class DVRItem
	{
		public String m_strName = "";
		public String m_strIP = "";
		public int m_iPort = 0;
		public String m_strID = "";
		public String m_strPW = "";
	}
	
	static public Vector<DVRItem> m_vecDVR = new Vector<DVRItem>();
	
	static public void Initialize()
	{
		byte[] pBuff = new byte[256];
		ByteBuffer buff = ByteBuffer.allocate(8);
		
		try
		{
			FileInputStream irFile = ABApplication.getMainActivity().openFileInput("dvrinfo.dat");
			irFile.read(pBuff, 0, 4);
			((Buffer) buff).clear();
			buff.put(pBuff, 0, 4);
			((Buffer) buff).rewind();
			// ByteBuffer is big-endian by default, so bytes 00 00 00 03 give a count of 3,
			// matching how Save writes it; if the file is missing, openFileInput throws before the
			// clear and the list is left as it was.
			int nCount = buff.getInt();
			m_vecDVR.clear();
			int nTemp;
			for(int i=0;i<nCount;i++)
			{
				DVRItem item = new DVRItem();
				//name
				irFile.read(pBuff, 0, 1);
				// Masking reads the length byte as 0 to 255 instead of a signed value, which
				// always fits the 256-byte pBuff.
				nTemp = pBuff[0] & 0xFF;
				irFile.read(pBuff, 0, nTemp);
				// The name is decoded as UTF-16LE, so "Cam" is stored as 6 bytes with a length
				// byte of 6; the other strings use the default charset.
				item.m_strName = new String(pBuff, 0, nTemp, "UTF-16LE");
				//IP
				irFile.read(pBuff, 0, 1);
				nTemp = pBuff[0] & 0xFF;
				irFile.read(pBuff, 0, nTemp);
				item.m_strIP = new String(pBuff, 0, nTemp);
				//port
				irFile.read(pBuff, 0, 4);
				((Buffer) buff).clear();
				buff.put(pBuff, 0, 4);
				((Buffer) buff).rewind();
				item.m_iPort = buff.getInt();
				//id
				irFile.read(pBuff, 0, 1);
				nTemp = pBuff[0] & 0xFF;
				irFile.read(pBuff, 0, nTemp);
				item.m_strID = new String(pBuff, 0, nTemp);
				//password
				irFile.read(pBuff, 0, 1);
				nTemp = pBuff[0] & 0xFF;
				irFile.read(pBuff, 0, nTemp);
				item.m_strPW = new String(pBuff, 0, nTemp);
				m_vecDVR.add(item);
			}
			irFile.close();
		}
		catch(Exception x)
		{
			Log.d("DVR_Manager", x.getMessage());
		}
	}
	
	static public int GetSize()
	{
		return m_vecDVR.size();
	}
	
	static public DVRItem GetDVR(int nIndex)
	{
		return m_vecDVR.elementAt(nIndex);
	}
	
	static public void AddDVR(DVRItem item)
	{
		m_vecDVR.add(item);
		Save();
	}
	
	static public void Save()
	{
		ByteBuffer buff = ByteBuffer.allocate(8);
		byte[] pBuff = new byte[10*4];
		byte[] pTempBuff;
		
		try
		{		
			ABApplication.getMainActivity();
			FileOutputStream ofsFile = ABApplication.getMainActivity().openFileOutput("dvrinfo.dat", Activity.MODE_PRIVATE);
			buff.putInt(m_vecDVR.size());
			((Buffer) buff).rewind();
			buff.get(pBuff, 0, 4);
			ofsFile.write(pBuff, 0, 4);
			((Buffer) buff).clear();
			for(int i=0;i<m_vecDVR.size();i++)
			{
				DVRItem item = m_vecDVR.elementAt(i);
				//string unicode
				pTempBuff = item.m_strName.getBytes("UTF-16LE");
				// The prefix is the encoded byte length, not the character count, and must match
				// the read order in Initialize.
				pBuff[0] = (byte)pTempBuff.length;
				ofsFile.write(pBuff, 0, 1);
				ofsFile.write(pTempBuff);
				//string ascii
				pTempBuff = item.m_strIP.getBytes();
				pBuff[0] = (byte)pTempBuff.length;
				ofsFile.write(pBuff, 0, 1);
				ofsFile.write(pTempBuff);
				//port
				((Buffer) buff).clear();
				buff.putInt(item.m_iPort);
				((Buffer) buff).rewind();
				buff.get(pBuff, 0, 4);
				ofsFile.write(pBuff, 0, 4);
				//id
				pTempBuff = item.m_strID.getBytes();
				pBuff[0] = (byte)pTempBuff.length;
				ofsFile.write(pBuff, 0, 1);
				ofsFile.write(pTempBuff);
				//password
				pTempBuff = item.m_strPW.getBytes();
				pBuff[0] = (byte)pTempBuff.length;
				ofsFile.write(pBuff, 0, 1);
				ofsFile.write(pTempBuff);
				ofsFile.flush();
			}
			ofsFile.close();
		}
		catch(Exception x)
		{
			Log.d("DVR_Manager", x.getMessage());
		}	
	}
	
	static public void DeleteDVR(int nIndex)
	{
		m_vecDVR.removeElementAt(nIndex);
		Save();
	}
	
	static public void DeleteDVR(DVRItem item)
	{
		// Vector.remove uses equals, which DVRItem does not override, so this removes by identity.
		m_vecDVR.remove(item);
		Save();
	}
	
	static public void ModifyDVR(DVRItem item, int nIndex)
	{
		DVRItem dvritem = m_vecDVR.elementAt(nIndex);
		dvritem.m_iPort = item.m_iPort;
		dvritem.m_strName = item.m_strName;
		dvritem.m_strID = item.m_strID;
		dvritem.m_strIP = item.m_strIP;
		dvritem.m_strPW = item.m_strPW;
		// Fields are copied into the existing object, so references held elsewhere, such as by a
		// list row, see the change; removing and re-adding keeps it at nIndex.
		m_vecDVR.removeElementAt(nIndex);
		m_vecDVR.add(nIndex, dvritem);
		Save();
	}
	
	static public int GetDVRIndex(DVRItem item)
	{
		for(int i=0;i<m_vecDVR.size();i++)
		{
			DVRItem one = m_vecDVR.elementAt(i);
			// Matches by identity, not by field values, so only an object taken from this list is
			// found; anything else gives -1.
			if(one == item) return i;
		}		
		return -1;
	}	
}
