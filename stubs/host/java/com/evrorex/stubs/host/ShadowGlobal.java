/*
 * Stands in for libcodecmgr.so, the DVR SDK's native codec and time library behind com.synorio.Global's native
 * methods (not available). Robolectric routes Global's natives here (robolectric.properties: shadows= this class,
 * instrumentedPackages=com.synorio; Robolectric also turns Global's System.loadLibrary into a no-op). The video
 * it decodes is the stand-in DVR's frame format (com.evrorex.stubs.dvr.StandInDvr): a big-endian u16 width and
 * height, then width*height RGB triples, scaled to the asked size as ARGB pixels.
 */
package com.evrorex.stubs.host;

import com.synorio.Global;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

@Implements(Global.class)
public class ShadowGlobal {

	private static final TimeZone UTC = TimeZone.getTimeZone("UTC");
	private static volatile TimeZone timeZone = UTC;

	@Implementation
	protected static void CodecMGRInitialize() {
	}

	@Implementation
	protected static boolean CodecMGRCreate(int iOutputWidth, int iCodecFormat) {
		return true;
	}

	/**
	 * Called as (channel, out, data, 0, srcWidth, srcHeight, dstWidth, dstHeight, dataSize, codec, keyFrame, pal):
	 * writes dstWidth*dstHeight ARGB pixels, row by row, into out. False when the data is not a whole frame or out
	 * is too small.
	 */
	@Implementation
	protected static boolean CodecMGRDecodeVideo(int iChannel, int[] aiOut, byte[] abyteData, int iOffset,
			int iSrcWidth, int iSrcHeight, int iDstWidth, int iDstHeight, int iDataSize, int iCodec,
			boolean bKeyFrame, boolean bPal) {
		if (aiOut == null || abyteData == null || iDstWidth <= 0 || iDstHeight <= 0
				|| (long) iDstWidth * iDstHeight > aiOut.length || iDataSize < 4 || iOffset + iDataSize > abyteData.length) {
			return false;
		}
		int w = ((abyteData[iOffset] & 0xFF) << 8) | (abyteData[iOffset + 1] & 0xFF);
		int h = ((abyteData[iOffset + 2] & 0xFF) << 8) | (abyteData[iOffset + 3] & 0xFF);
		if (w == 0 || h == 0 || 4 + 3L * w * h > iDataSize) {
			return false;
		}
		for (int y = 0; y < iDstHeight; y++) {
			int row = iOffset + 4 + (int) ((long) y * h / iDstHeight) * w * 3;
			for (int x = 0; x < iDstWidth; x++) {
				int p = row + (int) ((long) x * w / iDstWidth) * 3;
				aiOut[y * iDstWidth + x] = 0xFF000000 | (abyteData[p] & 0xFF) << 16 | (abyteData[p + 1] & 0xFF) << 8
						| (abyteData[p + 2] & 0xFF);
			}
		}
		return true;
	}

	/** Sets the zone LocalTime converts to (a time zone id such as the DVR reports, e.g. "Asia/Seoul"). */
	@Implementation
	protected static void SetTimeZone(String strTimezone) {
		timeZone = strTimezone == null ? UTC : TimeZone.getTimeZone(strTimezone);
	}

	/** UTC seconds to local seconds of the zone set, which the Get* helpers then split into fields. */
	@Implementation
	protected static long LocalTime(long lSec) {
		return lSec + timeZone.getOffset(lSec * 1000) / 1000;
	}

	@Implementation
	protected static int GetYear(long lSec) {
		return field(lSec, Calendar.YEAR);
	}

	@Implementation
	protected static int GetMonth(long lSec) {
		return field(lSec, Calendar.MONTH) + 1;
	}

	@Implementation
	protected static int GetDay(long lSec) {
		return field(lSec, Calendar.DAY_OF_MONTH);
	}

	@Implementation
	protected static int GetHour(long lSec) {
		return field(lSec, Calendar.HOUR_OF_DAY);
	}

	@Implementation
	protected static int GetMinute(long lSec) {
		return field(lSec, Calendar.MINUTE);
	}

	@Implementation
	protected static int GetSec(long lSec) {
		return field(lSec, Calendar.SECOND);
	}

	private static int field(long lSec, int iField) {
		Calendar calendar = new GregorianCalendar(UTC);
		calendar.setTimeInMillis(lSec * 1000);
		return calendar.get(iField);
	}
}
