/*
 * Picks a localized string. A String param is returned as is. A Map param is looked up by the
 * default locale's language code, then by "en", and otherwise yields the empty string.
 */
package com.samskivert.mustache.encode;

import java.util.Locale;
import java.util.Map;

public class LocalizeOperator extends StringOperator {
	public LocalizeOperator(Object ctx){
		super(ctx);
	}

	@Override
	public String operate(Object param) {
		String s = "";
		try{
			if( param instanceof String ){
				s = ""+param;
			}else if( param instanceof Map ){
				Map<String, Object> hm = (Map<String, Object>) param;
				// A found value is stringified, so a key mapped to null yields the text "null".
				if( hm.containsKey(Locale.getDefault().getLanguage())) return ""+hm.get(Locale.getDefault().getLanguage());
				else if( hm.containsKey("en")) return ""+hm.get("en");
				else {
					s = "";
				}
			}else if( param == null && this.getContext() != null && this.getContext() instanceof Map ){
				Map<String, Object> hm = (Map<String, Object>) this.getContext();
				if( hm.containsKey(Locale.getDefault().getLanguage())) return ""+hm.get(Locale.getDefault().getLanguage());
				else if( hm.containsKey("en")) return ""+hm.get("en");
				else {
					s = "";
				}
			}else{
				s = "";
			}
		}catch(Exception e){

		}
		return s;
	}

	public String toString(){
		return "";
	}

}
