package com.evrorex.service.util.parser;

/**
 * Splits a feed filter such as <code>type=='news' && title $ apple</code> into tokens, one at a
 * time: the constructor reads the first token and each {@link #NextToken()} call replaces it with
 * the next one. Whitespace around tokens is skipped, so {@link #textPos} reaches {@link #textLen}
 * as soon as the last token has been read.
 *
 * <p>
 * Tokens are the operators <code>. | || & && = == != ~ $ # `</code>, string literals in single or
 * double quotes (the text keeps the quotes), identifiers (any other run of characters that are not
 * whitespace, so values like 2012-01-01 need no quotes; a number keeps its decimal point) and End.
 * </p>
 */
public class TokenParser {

	private static final String OPERATOR_CHARS = ".|&=~$#`'\"";

	/**
	 * The current token. The same object is updated by every NextToken call.
	 */
	public Token token;

	/**
	 * Position in the text just after the current token and any whitespace after it.
	 */
	public int textPos;

	/**
	 * Length of the text.
	 */
	public int textLen;

	private final String text;

	public TokenParser(String text) {
		this.text = text == null ? "" : text;
		this.textLen = this.text.length();
		this.textPos = 0;
		this.token = new Token();
		NextToken();
	}

	/**
	 * Reads the next token into {@link #token}. At the end of the text the token is End with an
	 * empty text.
	 */
	public void NextToken() {
		skipWhitespace();
		int start = textPos;
		TokenId id;
		if (textPos >= textLen) {
			id = TokenId.End;
		} else {
			char ch = text.charAt(textPos);
			switch (ch) {
			case '.':
				textPos++;
				id = TokenId.Dot;
				break;
			case '|':
				id = pair('|', TokenId.Bar, TokenId.DoubleBar);
				break;
			case '&':
				id = pair('&', TokenId.Amphersand, TokenId.DoubleAmphersand);
				break;
			case '=':
				id = pair('=', TokenId.Equal, TokenId.DoubleEqual);
				break;
			case '~':
				textPos++;
				id = TokenId.StartsWith;
				break;
			case '$':
				textPos++;
				id = TokenId.Contains;
				break;
			case '#':
				textPos++;
				id = TokenId.RegexMatch;
				break;
			case '`':
				textPos++;
				id = TokenId.Tagged;
				break;
			case '\'':
			case '"':
				// An unterminated literal runs to the end of the text.
				int close = text.indexOf(ch, textPos + 1);
				textPos = close < 0 ? textLen : close + 1;
				id = TokenId.StringLiteral;
				break;
			default:
				if (ch == '!' && peek() == '=') {
					textPos += 2;
					id = TokenId.ExclamationEqual;
				} else {
					readIdentifier();
					id = TokenId.Identifier;
				}
				break;
			}
		}
		token.id = id;
		token.text = text.substring(start, textPos);
		token.pos = start;
		skipWhitespace();
	}

	private TokenId pair(char second, TokenId single, TokenId doubled) {
		if (peek() == second) {
			textPos += 2;
			return doubled;
		}
		textPos++;
		return single;
	}

	private void readIdentifier() {
		int start = textPos;
		while (textPos < textLen) {
			char ch = text.charAt(textPos);
			if (Character.isWhitespace(ch) || (ch == '!' && peek() == '=')) {
				break;
			}
			if (ch == '.' && isNumber(start, textPos) && Character.isDigit(peek())) {
				// The decimal point of a number such as 1.5 is part of the value.
			} else if (OPERATOR_CHARS.indexOf(ch) >= 0) {
				break;
			}
			textPos++;
		}
	}

	private boolean isNumber(int start, int end) {
		if (start == end) {
			return false;
		}
		for (int i = start; i < end; i++) {
			if (!Character.isDigit(text.charAt(i))) {
				return false;
			}
		}
		return true;
	}

	private char peek() {
		return textPos + 1 < textLen ? text.charAt(textPos + 1) : '\0';
	}

	private void skipWhitespace() {
		while (textPos < textLen && Character.isWhitespace(text.charAt(textPos))) {
			textPos++;
		}
	}

}
