/*
 * Declares static native methods that pass viewer settings to native code: text direction, fling
 * speed and distance, annotation visibility, selection and background colors, render quality and
 * dark mode.
 */
package com.radaee.pdf;

public class PDFVS
{
	public static native boolean textRtol( boolean rtol );
	public static native float setFlingSpeed( float speed );
	public static native float setFlingDis( float dis );
	public static native boolean showAnnots( boolean show );
	public static native int setSelColor( int argb );
	public static native int setBackColor( int argb );
	public static native int renderQuality( int percent );
	public static native boolean setDarkMode( boolean dark );
}
