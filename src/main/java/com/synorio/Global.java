/*
 * Gathers process-wide statics: a static initializer loads the native library behind the native
 * methods declared here, alongside numeric code tables, mutable static fields any caller can read
 * and overwrite, and plain holder classes with public fields. Crush_Rect and isPortrait are the
 * only static methods with Java bodies, and neither touches the shared fields. Static initializers
 * run in text order when Global is initialized, so the library load comes first and the array
 * buffers allocated further down come after it.
 */
package com.synorio;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.evrorex.ui.ABApplication;

public class Global {     
	static { 
		// Runs once when Global is initialized; an Exception thrown by the load is logged under
		// the tag "libcodecmgr" and initialization carries on.
		try {
			System.loadLibrary("codecmgr");
		} catch( Exception e ) {
			Log.e("libcodecmgr", e.getMessage(), e);
		}
	}
	/**
	 * Native declarations with no Java body; each call binds to the library loaded above, and if
	 * that load failed the call throws UnsatisfiedLinkError at that point rather than when Global
	 * was initialized.
	 */
	public static native void CodecMGRInitialize();
	public static native boolean CodecMGRCreate(int iVoutputWidth,int iCodecFormat);
	public static native boolean CodecMGRDecodeVideo(int iWidth, int[] aiBuffer, byte[] abyteEncodedData,int iEncodingDataSize,int iWidthMB,int iHeightMB,int iPLaneSize,int iCbPlaneStartOffsetMB,int iCrPlaneStartOffsetMB,int iReason,boolean bIncludeCodecFrame,boolean bPal);
	public static native void Initialize();
	public static native int GetYear(long iTimeStampMS);
	public static native int GetMonth(long iTimeStampMS);
	public static native int GetDay(long iTimeStampMS);
	public static native int GetHour(long iTimeStampMS);
	public static native int GetMinute(long iTimeStampMS);
	public static native int GetSec(long iTimeStampMS);
	public static native long LocalTime(long iTimeStampMS);
	public static native void SetTimeZone(String strTimezone);
	public static native void prn(int prnCh);
	public static native String getMsgFromJni();


	/**
	 * Tests whether two rectangles, each given as start and size on x and y, overlap on both axes;
	 * comparisons are inclusive, so edges that only touch count. Example: left (0,0,10,10) and
	 * right (10,0,5,5): 0+10 >= 0, 0 <= 0+5, 0+10 >= 10 and 0 <= 10+5, so the result is true.
	 */
	public static boolean Crush_Rect(int startLx, int startLy, int sizeLx, int sizeLy, int startRx, int startRy, int sizeRx,int sizeRy)	{
		return (((startLy + sizeLy) >= startRy)&&
				(startLy <= (startRy + sizeRy))&&
				((startLx + sizeLx) >= startRx)&&
				(startLx <= (startRx + sizeRx)))?true:false;
	}
	/**
	 * The answer comes entirely from ABApplication; the DF_ORIENTATION_* codes below are not
	 * consulted here.
	 */
	public static boolean isPortrait(){
		return ABApplication.isPortrait();
	}
	/**
	 * Mutable statics that start at 0 and are never assigned within Global, so a reader that
	 * divides by one of them must handle zero until they are set.
	 */
	public static int m_nAntenaHeight = 0;
	public static int m_iDisplayWidth = 0;
	public static int m_iDisplayHeight = 0;
	public static int m_iRealDisplayWidth = 0;
	public static int m_iRealDisplayHeight = 0;

	public final static short CODEC_AUDIO_G726 = 1;
	/*
     * Screen divide
     */
	public final static short MAX_DIV = 4;
	/**
	 * Zero-based layout codes, while the SCREEN_* values below count cells per side from 1, so
	 * each SCREEN_NxN equals DIV_NxN + 1 (DIV_3X3 is 2, SCREEN_3X3 is 3); MAX_DIV equals the
	 * number of DIV_* codes.
	 */
	public final static short DIV_1X1 = 0;
	public final static short DIV_2X2 = 1;
	public final static short DIV_3X3 = 2;
	public final static short DIV_4X4 = 3;

	public final static int SCREEN_1X1 = 1;
	public final static int SCREEN_2X2 = 2;
	public final static int SCREEN_3X3 = 3;
	public final static int SCREEN_4X4 = 4;

	public static final short STREAMTYPE_NETWORK = 0;
	public static final short STREAMTYPE_RECORDING = 1;

	public final static short SCREEN_TYPE_LIVE = 1;
	public final static short SCREEN_TYPE_VOD = 2;




	/**
	 * One Options object shared by every caller, so a field set on it for one decode stays set for
	 * the next caller that passes it.
	 */
	public static BitmapFactory.Options       m_BitmapOption    = new BitmapFactory.Options();
	/**
	 * Two slots, both null until something stores a Bitmap, so readers must check for null.
	 */
	public static Bitmap[]    m_abitmapMain      = new Bitmap[2];

	/**
	 * Unlike the final short codes, these int codes, and the other non-final statics below such as
	 * VM_PICTURE_RESOL_*, VM_PACKET_TYPE_* and the DF_XMLPARSER_ and DF_XMLPARSE_ codes, can be
	 * reassigned at run time and, not being compile-time constants, cannot serve as switch case
	 * labels.
	 */
	public static int CODEC_VIDEO_NONE = 0;
	public static int CODEC_VIDEO_MPEG4 = 1;
	public static int CODEC_VIDEO_H264 = 2;

	public static int DXS_IMG_RGB = 1;

	/**
	 * RECORD_REASON_COUNT is one past the last reason, so it equals the number of reasons (0 to 3)
	 * and can size an array indexed by them.
	 */
	public static final short RECORD_REASON_OFF = 0;
	public static final short RECORD_REASON_NORMAL = 1;
	public static final short RECORD_REASON_EVENT = 2;
	public static final short RECORD_REASON_PANIC = 3;
	public static final short RECORD_REASON_COUNT = 4;

	/**
	 * Shares values 0 to 2 with VM_PACKET_TYPE_VIDEO, _AUDIO and _EVENT further down, which add
	 * META as 3; nothing ties the two families together, so the equal values hold only by
	 * declaration.
	 */
	public static final short VM_FRAME_TYPE_VIDEO = 0;
	public static final short VM_FRAME_TYPE_AUDIO = 1;
	public static final short VM_FRAME_TYPE_EVENT = 2;


	/**
	 * Ordered codes 0 to 8 with four below PS_1 and four above it, so PS_1 is 4 and stepping a
	 * code by one reaches the neighbouring entry, e.g. PS_2 (5) minus 1 is PS_1.
	 */
	public static final short PS_1_16 = 0;
	public static final short PS_1_8 = 1;
	public static final short PS_1_4 = 2;
	public static final short PS_1_2 = 3;
	public static final short PS_1 = 4;
	public static final short PS_2 = 5;
	public static final short PS_4 = 6;
	public static final short PS_8 = 7;
	public static final short PS_16 = 8;

	public static final short PC_BackwardPlay = 0;
	public static final short PC_FastBackwardPlay = 1;
	public static final short PC_FastForwardPlay = 2;
	public static final short PC_ForwardPlay = 3;
	public static final short PC_First = 4;
	public static final short PC_Previous = 5;
	public static final short PC_Pause = 6;
	public static final short PC_Next = 7;
	public static final short PC_Last = 8;



	public static int VM_PTZSPEED_DEFAULT = 7;

	/**
	 * DIRECTION_NONE is 0; codes 1 to 8 walk counter-clockwise starting up-left (left-up, left,
	 * left-down, down, right-down, right, right-up, up), so neighbouring codes are neighbouring
	 * directions and UP (8) sits next to LEFTUP (1).
	 */
	public static final short DIRECTION_NONE     = 0;

	public static final short DIRECTION_LEFTUP   = 1;
	public static final short DIRECTION_LEFT     = 2;
	public static final short DIRECTION_LEFTDOWN = 3;


	public static final short DIRECTION_DOWN	= 4;
	public static final short DIRECTION_RIGHTDOWN = 5;
	public static final short DIRECTION_RIGHT    = 6;
	public static final short DIRECTION_RIGHTUP  = 7;
	public static final short DIRECTION_UP       = 8;

	public final static short SIZE_AUDIO_SLICE = 84;

	/**
	 * MAX_CAMERA_COUNT sizes VMSystemInfo.aCameraInfo and m_aiGOPID, so camera indices into those
	 * arrays run 0 to 15.
	 */
	public final static short MAX_CAMERA_COUNT = 16;
	public final static short MAX_SENSOR_COUNT = 16;
	public final static short MAX_ALARM_COUNT = 16;


	/**
	 * Nine entries, matching VM_PICTURE_RESOL_COUNT, so the VM_PICTURE_RESOL_* codes 0 to 8 line
	 * up with positions here and in each RESOL2HEIGHT row, whose row index picks one of the two
	 * commented standards. Example: VM_PICTURE_RESOL_D1 (3) gives width 704 and height 480 from
	 * row 0 or 576 from row 1.
	 */
	public static final int RESOL2WIDTH[] = {
	176,  352, 704, 704, 960, 1280, 1280, 1920, 1920};
	public static final int RESOL2HEIGHT[][] = {
		{120, 240, 240, 480, 480, 720, 1024, 1080, 1080}, // for NTSC
		{144, 288, 288, 576, 576, 720, 1024, 1080, 1080}  // for PAL
	};

	/*
	 * Network
	 * Result
	 */
	public static final int NETWORK_OK = 0;
	/**
	 * Result codes are not in declaration order: OK is 0, VOD 1, LIVE 2, HOSTNOTFOUND to
	 * UNKNOWNERROR take 3 to 5 and VOD_PAUSE 6, so compare by name rather than by range.
	 */
	public static final int NETWORK_LIVE = 2;
	public static final int NETWORK_VOD= 1;
	public static final int NETWORK_VOD_PAUSE = 6;
	public static final int NETWORK_HOSTNOTFOUND = 3;
	public static final int NETWORK_AUTHENTICATION = 4;
	public static final int NETWORK_UNKNOWNERROR = 5;
	public static int VM_PICTURE_RESOL_QCIF = 0;
	public static int VM_PICTURE_RESOL_CIF = 1;
	public static int VM_PICTURE_RESOL_HD1 = 2;
	public static int VM_PICTURE_RESOL_D1 = 3;
	public static int VM_PICTURE_RESOL_960H = 4;
	public static int VM_PICTURE_RESOL_720P = 5;
	public static int VM_PICTURE_RESOL_SXGA = 6;
	public static int VM_PICTURE_RESOL_1080I = 7;
	public static int VM_PICTURE_RESOL_1080P = 8;
	public static int VM_PICTURE_RESOL_COUNT = 9;

	public static int VM_PACKET_TYPE_VIDEO = 0;
	public static int VM_PACKET_TYPE_AUDIO = 1;
	public static int VM_PACKET_TYPE_EVENT = 2;
	public static int VM_PACKET_TYPE_META = 3;
	public static int E_RECORD_STATE_OFF = 0;
	public static int E_RECORD_STATE_NORMAL = 1;
	public static int E_RECORD_STATE_RECORD = 2;

	/************************************************************************/
	/* E_REQ_MODE	                                                                     */
	/************************************************************************/
	public static final int E_REQ_MODE_VER = 0;
	public static final int E_REQ_MODE_CON = 1;
	public static final int E_REQ_MODE_LGN = 2;
	public static final int E_REQ_MODE_SRL = 3;
	public static final int E_REQ_MODE_PLY = 4;
	public static final int E_REQ_MODE_STP = 5;

	/************************************************************************/
	/* VM_PACKET                              */
	/************************************************************************/
	public static final int PACKET_ACK = 0x4B4341;	//ACK
	public static final int PACKET_NAK = 0x4B414E;	//NAK
	public static final int PACKET_BYE = 0x455942;	//BYE
	public static final int PACKET_INF = 0x464E49;	//INF
	public static final int PACKET_NOP = 0x504F4E;	//NOP
	public static final int PACKET_EVT = 0x545645;	//EVT
	public static final int PACKET_BIN = 0x4E4942;	//BIN

	/************************************************************************/
	/* engine config                                                                     */
	/************************************************************************/
	public final static String VM_CRYPT_KEY = "*qlwjsakfn!!)!*";

	// Activity Style
	public static int DF_ORIENTATION_PORTRAIT = 0;
	public static int DF_ORIENTATION_LANDSCAPE = 1;
	
	/**
	 * Here OK is 1 and CANCEL 0, the reverse of NETWORK_OK being 0, so a test written for one
	 * family does not work for the other.
	 */
	public static final int DF_OK = 1;
	public static final int DF_CANCEL = 0;

	public static final int DF_BOTTOM_BAR_HEIGHT = 80;
	public static final int DF_BOTTOM_PAGECONTROL_HEIGHT = 20;
	/**
	 * Folded at compile time: 80 + 20 gives 100, and DF_TOP_TOTAL_HEIGHT likewise gives 90 + 30 =
	 * 120; changing a part changes the total, but classes compiled against the old value keep it
	 * until recompiled.
	 */
	public static final int DF_BOTTOM_TOTAL_HEIGHT =DF_BOTTOM_BAR_HEIGHT+DF_BOTTOM_PAGECONTROL_HEIGHT;
	public static final int DF_TOP_NAVIGATEBAR_HEIGHT = 90;
	public static final int DF_TOP_DATETIME_LABEL_HEIGHT = 30;
	public static final int DF_TOP_TOTAL_HEIGHT =DF_TOP_NAVIGATEBAR_HEIGHT+DF_TOP_DATETIME_LABEL_HEIGHT;
	
	public static final int DF_LISTVIEWITEM_HEIGHT = 90;

	//engine
	public static int DF_XMLPARSER_CONFIG = 0;
	public static int DF_XMLPARSER_RECORD = 1;
	public static int DF_XMLPARSER_SYSTEM = 2;
	public static int DF_XMLPARSER_EVT = 3;

	public static int DF_XMLPARSE_GET_FIRST = 0;
	public static int DF_XMLPARSE_GET_LAST = 1;
	public static int DF_XMLPARSE_GET_DATES = 2;
	public static int DF_XMLPARSE_ALLSECTION = 3;
	public static int DF_XMLPARSE_CURRENTSECTION = 4;
	public static int DF_XMLPARSE_GET_HOURS = 5;
	public static int DF_XMLPARSE_GET_MINUTE = 6;
	public static int DF_XMLPARSE_GET_SECTION = 7;

	public static int DF_SOCKET_TYPE_LIVE = 0;
	public static int DF_SOCKET_TYPE_PLAY = 1;


	/**
	 * Non-null from the start, so string methods can be called on it before any session value is
	 * stored.
	 */
	public static String m_strSessionID = "";

	public static class WaitMessage {
		public int iWaitPlayStatus;
		public WaitMessage(int iWaitCode){
			iWaitPlayStatus = iWaitCode; 
		}
	}

	public static class Handler_Date {
		public int    iSection;
		public String strDate;
		public int iCameraMask;

		public Handler_Date(){
			iSection    = 0;
			strDate     = "";
			iCameraMask = 0;
		}

		/**
		 * Takes the date before the section, the reverse of the field order above; Handler_Hour
		 * does the same, while Handler_Minute takes the section first.
		 */
		public Handler_Date(String strParamDate, int iParamSection, int iParamCameraMask){
			iSection    = iParamSection;
			strDate     = strParamDate;
			iCameraMask = iParamCameraMask;
		} 
	}

	public static class Handler_Hour {
		public int    iSection;
		public String strDate;
		public int    iHour;
		public int iCameraMask;
		public int iDST;
		public Handler_Hour(){
			iSection    = 0;
			strDate     = "";
			iHour       = 0;
			iCameraMask = 0;
			iDST = 0;
		}

		public Handler_Hour(String strParamDate, int iParamSection,  int iParamHour, int iParamCameraMask, int iParamDST){
			iSection    = iParamSection;
			strDate     = strParamDate;
			iHour       = iParamHour;
			iCameraMask = iParamCameraMask;
			iDST = iParamDST;
		} 
	}

	public static class Handler_Minute {
		public int    iSection;
		public String strDate;
		public int    iHour;
		public int    iMinute;
		/**
		 * A long here, while Handler_Date and Handler_Hour keep the mask in an int, so copying
		 * this mask into either of them needs a cast that drops bits above 31.
		 */
		public long iCameraMask;
		public int iDST;
		public int iRID;
		public int iFID;
		public int iIID;

		/**
		 * Resets all nine fields, leaving the same state a new Handler_Minute() has since that
		 * constructor calls this, so one instance can be cleared and refilled through SetData.
		 */
		public void Clear(){
			iSection    = 0;
			strDate     = "";
			iHour       = 0;
			iMinute     = 0;
			iCameraMask = 0;
			iDST = 0;
			iRID     = 0;
			iFID     = 0;
			iIID     = 0;
		}

		public Handler_Minute(){
			Clear();
		}
		
		/**
		 * Assigns the same nine fields in the same order as SetData, so a field added to the class
		 * must be added to both, and to Clear.
		 */
		public Handler_Minute (int iParamSection, 
				String  strParamDate, 
				int 	iParamHour, 
				int 	iParamMinute, 
				long 	iParamCameraMask,
				int     iParamDST,
				int     iParamRID,
				int     iParamFID,
				int     iParamIID){ 
			iSection    = iParamSection;
			strDate     = strParamDate;
			iHour       = iParamHour;
			iMinute     = iParamMinute;
			iCameraMask = iParamCameraMask;
			iDST        = iParamDST;
			iRID        = iParamRID;
			iFID        = iParamFID;
			iIID        = iParamIID;
		} 

		public void SetData(int iParamSection, 
				String  strParamDate, 
				int 	iParamHour, 
				int 	iParamMinute,
				long 	iParamCameraMask, 
				int     iParamDST,
				int     iParamRID,
				int     iParamFID,
				int     iParamIID){
			iSection    = iParamSection;
			strDate     = strParamDate;
			iHour       = iParamHour;
			iMinute     = iParamMinute;
			iCameraMask = iParamCameraMask;
			iDST        = iParamDST;
			iRID        = iParamRID;
			iFID        = iParamFID;
			iIID        = iParamIID;
		} 
	}

	/**
	 * PAN_LEFT_START repeats CGIMessage.PAN_LEFT_START with the same value 0, but the two are
	 * independent constants.
	 */
	public static class TouchMessage {
		public final static short PAN_LEFT_START = 0;
		public int iAction = 0;
		public int iTouchX = 0;
		public int iTouchY = 0;
		public long lTouchTime = 0;
	}

	public static class CGIMessage {
		public int  iAction = 0;
		public int  iChannel = 0;
		public int  iSection = 0;
		/**
		 * Starts null, unlike the Handler_* classes, which default strDate to an empty string, so
		 * readers must null-check it.
		 */
		public String strDate = null;
		public int  iSpeed = 0;
		public int  iPresetID;

		/**
		 * Each stop code pairs with two start codes below by stop = 10 + start / 2 in integer
		 * division, e.g. TILT_DOWN_START (3) gives 10 + 1 = 11, TILT_STOP.
		 */
		public final static short PAN_STOP = 10;
		public final static short TILT_STOP = 11;
		public final static short FOCUS_STOP = 12;
		public final static short ZOOM_STOP = 13;
		public final static short IRIS_STOP = 14;

		/**
		 * PTZ_MAX (17) is one above every pan, tilt, focus, zoom, iris and preset code (0 to 16),
		 * while MINUTESOFDAY (18) and MINUTESOFDAY_AND_GOFIRST (19) lie above it.
		 */
		public final static short PTZ_MAX = 17;
		public final static short MINUTESOFDAY = 18;
		public final static short MINUTESOFDAY_AND_GOFIRST = 19;

		public final static short PAN_LEFT_START      = 0;
		public final static short PAN_RIGHT_START     = 1;
		public final static short TILT_UP_START       = 2;
		public final static short TILT_DOWN_START     = 3;

		public final static short FOCUS_NEAR_START    = 4;
		public final static short FOCUS_FAR_START     = 5;
		public final static short ZOOM_IN_START       = 6;
		public final static short ZOOM_OUT_START      = 7;
		public final static short IRIS_OPEN_START     = 8;
		public final static short IRIS_CLOSE_START    = 9;
		public final static short PRESET_SET    = 15;
		public final static short PRESET_RUN    = 16;

	}

	public static class VMSystemInfo {
		public	boolean	bIsNTSC;
		public	int 	iSetPTZ;
		public	int 	iCameraCount;
		public	int 	iSensorCount;
		public	int 	iAlarmCount;
		public	int   	iAudioCount;
		public	int 	iVLossMask;
		public	int 	iMotionMask;
		public	int    	iSensorMask;
		public	int 	iAlarmMask;
		public	int 	iPanicMask;
		public  int     iAudioEnableMask;
		/**
		 * iRecordMask is a long while every other mask here is an int, so it alone can hold bits
		 * above 31.
		 */
		public	long 	iRecordMask;
		public	int 	iHidden;
		public	String	strTimezone;
		public	VMTimeZoneInfo	timezoneInfo;
		public	VMCameraInfo aCameraInfo[];

		/**
		 * Pre-fills timezoneInfo and all MAX_CAMERA_COUNT camera slots, so aCameraInfo[0] to
		 * aCameraInfo[15] are non-null from construction; iCameraCount is a separate field, not
		 * tied to the array length.
		 */
		public VMSystemInfo (){
			strTimezone="" ;
			timezoneInfo=new VMTimeZoneInfo() ;
			aCameraInfo=new VMCameraInfo[MAX_CAMERA_COUNT] ;
			for (int i=0;i<MAX_CAMERA_COUNT;++i) {
				aCameraInfo[i]=new VMCameraInfo () ;
			}
		}
	};

	public static class VMCameraInfo {

		public int	iCamera = 0;
		public String	strTitle = "";
		public String	strPTZProtocal = "";
		public boolean	bPTZEnable = false;
		public int	iAudioMapping = 0;
		public int	iPTZAddress = 0;
		public int	iPTZBaud = 0;
		public int	iDataBit = 0;
		public int	iStopBit = 0;
		public int	iParity = 0;
		public int	iPTZCapability = 0;
	};

	/**
	 * The fields are package-private, so only code in com.synorio can read or write them.
	 */
	public static class VMTimeZoneInfo {
		boolean bIsDST;
		int iBias;
		int iDSTBias;
		TIMESTRUCT stDSTStartDateTime;
		TIMESTRUCT stDSTEndDateTime;
		long iTimeStart;
		long iTimeEnd;

		/**
		 * Allocates both TIMESTRUCT values so a new instance holds non-null ones; every other
		 * field keeps its Java default (false or 0).
		 */
		public VMTimeZoneInfo (){
			stDSTStartDateTime=new TIMESTRUCT () ;
			stDSTEndDateTime=new TIMESTRUCT () ;
		}
	};

	/**
	 * No constructor, so every field of a new instance is 0; like VMTimeZoneInfo, its fields are
	 * package-private.
	 */
	public static class TIMESTRUCT {
		int wYear;
		int wMonth;
		int wDay;
		int wDayOfWeek;
		int wHour;
		int wMinute;
		int wSecond;
		int wMilliseconds;
	};

	public static class VMVODPlayPosition{
		public int	iSectinID;
		public int 	iIID;
		public short sRID;
		public short sFID; 
		public short sGOPID;
		public short sReserved1;
	};
	
	public static class VMVideoStreamInfo{
		public int iChannel;
		public int iDataSize;
		public long iSec;
		public int iUSec;
		public int iReason;
		/**
		 * bCodecFrameInclude and bIsPal are ints even though CodecMGRDecodeVideo takes the
		 * matching flags as booleans, so a caller must convert, e.g. bIsPal != 0.
		 */
		public int bCodecFrameInclude;
		public int bIsPal;
		public int iFPS;
		public int iWidth;
		public int iHeight;
		public int iGOPID;
		/**
		 * Allocated at construction with a fixed length whatever the stream, so every instance
		 * pays for the whole array up front; iDataSize is a separate field, and nothing here
		 * bounds it by byteData.length.
		 */
		public byte[] byteData = new byte[8294432];
		public int iQuality;
		public int iResol;
		public int iOpset;
		public int CodecFormat;
	};

	public static class VMAudioStreamInfo{
		public int iChannel;
		public int iDataSize;
		public long iSec;
		public int iUSec;
		public int link_camera;
		/**
		 * Same eager fixed-length allocation as the video holder, made for every instance.
		 */
		public byte[] byteData = new byte[8294432];
		public int CodecFormat;
		public int iSliceSize;
		public int iSliceCount;
	};


	/**
	 * Created during Global's static initialization together with its sixteen camera entries, and
	 * shared by all callers.
	 */
	public static VMSystemInfo m_SystemInfo = new VMSystemInfo ();

	/**
	 * Both holders, and so both byteData arrays, are allocated when Global is initialized, before
	 * any caller asks for a stream, followed by m_aiBuffer below.
	 */
	public static VMVideoStreamInfo m_VideoStreamInfo = new VMVideoStreamInfo ();
	public static VMAudioStreamInfo m_AudioStreamInfo = new VMAudioStreamInfo ();


	/**
	 * One slot per camera, sized by MAX_CAMERA_COUNT so indices run 0 to 15, each starting at 0.
	 */
	public static int[] m_aiGOPID = new int[MAX_CAMERA_COUNT]; 


	//Decoding
	public static int[] m_aiBuffer = new int[2073632]; 
}
