/*
 * Contract for resolving a key to a value, by context name or by index, and for reporting a key's
 * size and path.
 */
package com.samskivert.mustache;

public interface OnKeyLookupListener {
	public Object lookup( String key, String ctx_name );
	public Object lookup( String key, int idx );
	public Object lookup( String key );
	public int size( String key );
	public String getKeyPath( String key );
}
