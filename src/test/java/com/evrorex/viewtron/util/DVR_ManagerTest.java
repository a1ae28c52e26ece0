package com.evrorex.viewtron.util;

import com.evrorex.ui.ABActivity;
import com.evrorex.ui.ABApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.DataInputStream;
import java.io.FileInputStream;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class DVR_ManagerTest {

	private static DVR_Manager.DVRItem item(String name, String ip, int port, String id, String pw) {
		DVR_Manager.DVRItem item = new DVR_Manager.DVRItem();
		item.m_strName = name;
		item.m_strIP = ip;
		item.m_iPort = port;
		item.m_strID = id;
		item.m_strPW = pw;
		return item;
	}

	private static String describe(DVR_Manager.DVRItem item) {
		return item.m_strName + "|" + item.m_strIP + "|" + item.m_iPort + "|" + item.m_strID + "|" + item.m_strPW;
	}

	/** dvrinfo.dat keeps every DVR (a name in any script, host, port, login) across a restart, in order. */
	@Test
	public void dvrInfoRoundTrip() throws Exception {
		ABActivity main = Robolectric.buildActivity(ABActivity.class).get();
		ABApplication.setMainActivity(main);
		DVR_Manager.m_vecDVR.clear();
		DVR_Manager.AddDVR(item("Shop", "127.0.0.1", 18090, "admin", "1234"));
		DVR_Manager.AddDVR(item("Büro 東京", "dvr.example.org", 65535, "", "p w"));
		DVR_Manager.ModifyDVR(item("Shop 2", "10.0.0.2", 80, "guest", "x"), 0);

		DVR_Manager.m_vecDVR.clear();
		DVR_Manager.Initialize();

		assertEquals(2, DVR_Manager.GetSize());
		assertEquals("Shop 2|10.0.0.2|80|guest|x", describe(DVR_Manager.GetDVR(0)));
		assertEquals("Büro 東京|dvr.example.org|65535||p w", describe(DVR_Manager.GetDVR(1)));
		try (DataInputStream in = new DataInputStream(new FileInputStream(main.getFileStreamPath("dvrinfo.dat")))) {
			assertEquals(2, in.readInt());
			assertEquals(12, in.readUnsignedByte()); // "Shop 2" in UTF-16LE
		}

		DVR_Manager.DeleteDVR(0);
		DVR_Manager.m_vecDVR.clear();
		DVR_Manager.Initialize();
		assertEquals(1, DVR_Manager.GetSize());
		assertEquals("Büro 東京", DVR_Manager.GetDVR(0).m_strName);
	}
}
