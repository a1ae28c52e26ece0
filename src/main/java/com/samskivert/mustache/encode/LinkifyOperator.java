package com.samskivert.mustache.encode;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LinkifyOperator extends StringOperator {
	/**
	 * Links and other tags are kept as they are; bare URLs (http, https or www.) and e-mail
	 * addresses in the text between them become links.
	 */
	private static final Pattern LINKS = Pattern.compile(
			"(<a\\b.*?</a>|<[^>]*>)|((?:https?://|www\\.)[^\\s<>\"']*[^\\s<>\"'.,;:!?)])|([\\w.+-]+@[\\w-]+(?:\\.[\\w-]+)+)",
			Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

	public LinkifyOperator(Object ctx){
		super(ctx);
	}

	@Override
	public String operate(Object param) {
		if (param == null) return "";
		Matcher m = LINKS.matcher(""+param);
		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			String link = m.group(1) != null ? m.group(1) :
				m.group(2) != null ? "<a href=\"" + (m.group(2).startsWith("www.") || m.group(2).startsWith("WWW.") ? "http://" : "") + m.group(2) + "\">" + m.group(2) + "</a>" :
				"<a href=\"mailto:" + m.group(3) + "\">" + m.group(3) + "</a>";
			m.appendReplacement(sb, Matcher.quoteReplacement(link));
		}
		m.appendTail(sb);
		return sb.toString();
	}

}
