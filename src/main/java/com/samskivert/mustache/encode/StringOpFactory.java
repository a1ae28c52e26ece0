/*
 * Maps an operator name to a new StringOperator bound to the given context. The name is matched
 * case-insensitively and must include its leading hyphen; an unknown name returns null.
 */
package com.samskivert.mustache.encode;

public class StringOpFactory {
	protected static final String LOCALIZEDATA  = "-localizeData".intern();
	protected static final String TOJSON  = "-toJson".intern();
	protected static final String URLENCODE  = "-urlEncode".intern();
	protected static final String URLDECODE  = "-urlDecode".intern();

	protected static final String HTMLENCODE = "-htmlEncode".intern();
	protected static final String HTMLDECODE = "-htmlDecode".intern();

	protected static final String LOWERCASE = "-lowercase".intern();
	protected static final String UPPERCASE = "-uppercase".intern();

	protected static final String LINKIFY = "-makeLinks".intern();

	protected static final String UNIXTIMEFORMAT = "-unixElapsedToDHM".intern();

	protected static final String TWO_DECIMALS = "-twoDecimals".intern();

	/**
	 * Names are tested in the order written, and the first match wins. Each call creates a new
	 * instance, so operators are never shared between calls. A null name matches nothing, because
	 * equalsIgnoreCase returns false for null, so the result is null. For example, "-HTMLENCODE"
	 * yields an HtmlEncodeOperator, while "htmlEncode" without the hyphen yields null.
	 */
	public static StringOperator getOperator( Object ctx, String name ){
		return LOCALIZEDATA.equalsIgnoreCase(name) ? new LocalizeOperator(ctx) :
			TOJSON.equalsIgnoreCase(name) ? new ToJsonOperator(ctx) :
			URLENCODE.equalsIgnoreCase(name) ? new UrlEncodeOperator(ctx) :
			URLDECODE.equalsIgnoreCase(name) ? new UrlDecodeOperator(ctx) :
			HTMLENCODE.equalsIgnoreCase(name) ? new HtmlEncodeOperator(ctx) :
			HTMLDECODE.equalsIgnoreCase(name) ? new HtmlDecodeOperator(ctx) :

			LOWERCASE.equalsIgnoreCase(name) ? new LowercaseOperator(ctx) :
			UPPERCASE.equalsIgnoreCase(name) ? new UppercaseOperator(ctx) :
			LINKIFY.equalsIgnoreCase(name) ? new LinkifyOperator(ctx) :
			UNIXTIMEFORMAT.equalsIgnoreCase(name) ? new UnixTimeFormatOperator(ctx) :
				TWO_DECIMALS.equalsIgnoreCase(name) ? new TwoDecimalsOperator(ctx) :
					null;
	}
}
