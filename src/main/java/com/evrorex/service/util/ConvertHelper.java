/*
 * Converts strings to numbers, booleans, colors, enum values and characters, and converts
 * dimension values to pixels. The parsing methods catch their own exceptions and return a default
 * value, or the input, instead of throwing.
 */
package com.evrorex.service.util;

import android.graphics.Color;
import android.util.TypedValue;

import com.evrorex.service.config.transfer.Modules;
import com.evrorex.service.config.transfer.enums.SLModuleType;
import com.evrorex.ui.framework.BaseActivity;

/**
 * Helper class used to convert data elements.
 * 
 */
public class ConvertHelper {

	public static float stringToFloat( String floatValue ) {
		return stringToFloat( floatValue, 0.0f );
	}
	public static boolean isEmpty(String data){
		return data == null || data.length() == 0;
	}
	
	/**
	 * Any exception, including one from null input, yields floatDefault; Float.valueOf also
	 * accepts surrounding whitespace and forms such as "1e3".
	 */
	public static float stringToFloat( String floatValue, float floatDefault ) {
		float result = floatDefault;
		try {
			result = Float.valueOf( floatValue  );
		} catch( Exception ex ) { ; }
		
		return result;
	}	
	
	public static double stringToDouble( String doubleValue, double doubleDefault ) {
		double result = doubleDefault;
		try {
			result = Double.valueOf( doubleValue  );
		} catch( Exception ex ) { ; }
		
		return result;
	}	
	
	/**
	 * Integer.parseInt rejects surrounding spaces and values beyond the int range, so " 5" or
	 * "3000000000" both return intDefault.
	 */
	public static int stringToInt( String intValue, int intDefault ) {
		int result = intDefault;
		try {
			result = Integer.parseInt( intValue );
		} catch( Exception ex ) { ; }
		
		return result;
	}

    /**
     * Parses the same way as stringToInt, but boxes the result, which is never null.
     */
    public static Integer stringToInteger(String intValue, int intDefault ) {
        Integer result = intDefault;
        try {
            result = Integer.parseInt( intValue );
        } catch( Exception ex ) { ; }

        return result;
    }

    /**
     * Null, malformed or out-of-range input returns longDefault.
     */
    public static long stringToLong(String longValue, long longDefault) {
        long longResult = longDefault;

        try {
            longResult = Long.parseLong(longValue);
        } catch(Exception ex) {
            ;
        }

        return longResult;
    }

    public static int test(){
    	int result = 0x00FFFF00;
    	 // Sets the top byte: 0x00FFFF00 | 0xFF000000 is 0xFFFFFF00, which is -256 as a signed
    	 // int.
    	 result = result | 0xFF000000;
    	 return result;
    	
    }
    
    public static int hexToDecimal( String hexValue ) {
    	// The default when parsing fails is 0x00FFFFFF, whose alpha byte is zero.
    	return hexToDecimal( hexValue, 0x00FFFFFF );
    }
    
    public static int hexToDecimal( String hexValue, int defaultReturnValue ) {
	   	int decimalValue = defaultReturnValue;
	   	String decimalString = "";
	   	
	   	if( hexValue == null ) {
	   		return decimalValue;
	   	}
	   	
	   	try {
			// Removes every "#" and "0x" anywhere in the string, then trims it.
			decimalString = (hexValue.replace("#", "")).replace("0x", "").trim();
				
			int alpha = 0;
			int red = 0;
			int green = 0;
			int blue = 0;
			
			alpha = 0xFF;
			// Six digits are read as RRGGBB with alpha forced to 0xFF, so "#336699" gives
			// 0xFF336699.
			if( decimalString.length() == 6 ) {
				red = Integer.parseInt( decimalString.substring(0, 2), 16 );
				green = Integer.parseInt( decimalString.substring(2, 4), 16 );
				blue = Integer.parseInt( decimalString.substring(4, 6), 16 );
			} else if( decimalString.length() == 8 ) {
				red = Integer.parseInt( decimalString.substring(0, 2), 16 );
				green = Integer.parseInt( decimalString.substring(2, 4), 16 );
				blue = Integer.parseInt( decimalString.substring(4, 6), 16 );
				alpha = Integer.parseInt( decimalString.substring(6, 8), 16 );
			}	
			
			// Any other length arrives here with all colour channels at 0 and alpha at 0xFF,
			// giving opaque black rather than the default.
			decimalValue = Color.argb(alpha, red, green, blue);
	   	} catch( NumberFormatException ex ) {
	   		; // do nothing
	   	}
		
	   	return decimalValue;
    }
    
    public static boolean stringToBoolean( String booleanString, boolean booleanStringDefaultValue ) {
    	boolean booleanReturn = booleanStringDefaultValue;
    	
    	try {
    	    // Null or empty input keeps the default; the tokens below are compared ignoring case.
    	    if (booleanString == null || "".equals(booleanString)) {

            } else if("true".equalsIgnoreCase(booleanString)) {
                booleanReturn = true;
            } else if("false".equalsIgnoreCase(booleanString)) {
                booleanReturn = false;
            } else if("1".equalsIgnoreCase(booleanString)) {
                booleanReturn = true;
            } else if("0".equalsIgnoreCase(booleanString)) {
                booleanReturn = false;
            } else if("T".equalsIgnoreCase(booleanString)) {
                booleanReturn = true;
            } else if("F".equalsIgnoreCase(booleanString)) {
                booleanReturn = false;
            } else if("y".equalsIgnoreCase(booleanString)) {
                booleanReturn = true;
            } else if("n".equalsIgnoreCase(booleanString)) {
                booleanReturn = false;
            } else if("yes".equalsIgnoreCase(booleanString)) {
                booleanReturn = true;
            } else if("no".equalsIgnoreCase(booleanString)) {
                booleanReturn = false;
            } else {
                // Boolean.parseBoolean returns true only for "true", which is already handled
                // above, so an unrecognised string such as "maybe" gives false rather than the
                // default.
                booleanReturn = Boolean.parseBoolean( booleanString );
            }
    	} catch( Exception ex ) {
    		; // do nothing
    	}
    	
    	return booleanReturn;
    }

    /**
     * Converts en entered dip value to its equivalent pixel size for the device display.
     *
     * @param dip
     * @param baseActivity
     * @return
     */
    public static int pixelsFromDip(float dip, BaseActivity baseActivity) {

        // The cast truncates toward zero, so 10.3 dip at density 1.5 is 15.45 and becomes 15.
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dip, baseActivity.getResources().getDisplayMetrics());

        return px;
    }

    public static int pixelsFromSp(float dip, BaseActivity baseActivity) {

        // The parameter is treated as a scaled-pixel value here.
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                dip, baseActivity.getResources().getDisplayMetrics());

        return px;
    }

    public static int pixelsFromPt(float dip, BaseActivity baseActivity) {

        // The parameter is treated as a point value here.
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PT,
                dip, baseActivity.getResources().getDisplayMetrics());

        return px;
    }

    public static SLModuleType getModuleType( Modules module ){
    	SLModuleType result = SLModuleType.unknown;
    	
    	try{
    		// The module type string must equal a constant's name exactly, case included; unknown
    		// names, null or a null module give SLModuleType.unknown.
    		result = SLModuleType.valueOf(module.getModuleType());
    	}catch(Throwable t){
    		 
    	}
    	
    	return result;
    }
    
    public static String decodeHexString( String hexString ){
        String result = hexString;

        try{

            StringBuilder sb = new StringBuilder();

            // Reads two hex digits per character, so "4869" gives "Hi". An odd length or a non-hex
            // pair throws, and the original string is returned unchanged; null input returns null.
            for( int i = 0; i < hexString.length(); i += 2 ){
                sb.append( (char) Integer.parseInt( hexString.substring(i, (i + 2)), 16 ) );
            }

            result = sb.toString();
        }catch(Exception ex){

        }

        return result;
    }

}
