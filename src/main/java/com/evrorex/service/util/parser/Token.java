package com.evrorex.service.util.parser;

import java.io.Serializable;

/**
 * The Token class represents a single item inside the supported language. 
 * Tokens are returned from
 * {@link com.evrorex.service.util.parser.TokenParser#NextToken()}.
 * 
 * <p>
 * Tokens contain the identifier, string representation, and position information.
 * </p>
 */
public class Token implements Cloneable, Serializable {

	/**
	 * For the Serializable interface.
	 */
	private static final long serialVersionUID = 7666287081533376330L;
	
	/**
	 * The TokenId identifier for the token.
	 */
	public TokenId id;
	
	/**
	 * The String which represents the token.
	 */
	public String text;
	
	/**
	 * The integer representing the position of the token character.
	 */
	public int pos;
	
	/**
	 * Simple clone method that calls Object clone.
	 *
	 * @return Token object which represents the cloned value of the current token
	 * @throws CloneNotSupportedException thrown upon error
	 */
	@Override
	public Token clone() throws CloneNotSupportedException {
		// This is a shallow copy. It is enough because id and text are immutable references, and
		// pos is a primitive.
		return (Token)super.clone();
	}
	
}
