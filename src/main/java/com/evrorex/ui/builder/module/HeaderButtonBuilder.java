/*
 * Holds one eagerly created instance returned by getInstance and has no other state or behaviour.
 */
package com.evrorex.ui.builder.module;

public class HeaderButtonBuilder {

	private static HeaderButtonBuilder instance = new HeaderButtonBuilder();

    protected HeaderButtonBuilder() {
        // Singleton instance
    }
    public static HeaderButtonBuilder getInstance() {
        return instance;        
    }

}
