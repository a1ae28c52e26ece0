package com.evrorex.service.util.parser;

/**
 * The kinds of {@link Token} in the feed filter language.
 */
public enum TokenId {
	/** . joins a key and a sub key */
	Dot,
	/** | */
	Bar,
	/** || */
	DoubleBar,
	/** & */
	Amphersand,
	/** && */
	DoubleAmphersand,
	/** = */
	Equal,
	/** == */
	DoubleEqual,
	/** != */
	ExclamationEqual,
	/** ~ starts with */
	StartsWith,
	/** $ contains */
	Contains,
	/** # matches a regular expression */
	RegexMatch,
	/** ` is tagged */
	Tagged,
	/** a key or an unquoted value */
	Identifier,
	/** a value in single or double quotes, quotes included */
	StringLiteral,
	/** the end of the text */
	End
}
