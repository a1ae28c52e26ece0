/*
 * Converts HTML to text with Android's Html class, reparses that text with Jsoup, and returns the
 * body text followed by three newlines.
 */
package com.evrorex.service.util;

import android.text.Html;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

public class HtmlHelper
{
    public static String cleanup(String data)
    {
        Document doc = Jsoup.parse(Html.fromHtml(data).toString());

        Elements body = doc.getElementsByTag("body");

        Elements p = doc.select("br");
        // The markers are literal backslash-n text that survives text() collapsing whitespace, and
        // the final replaceAll turns them into real newlines.
        p.append("\\n");

        p = doc.select("p");
        p.prepend("\\n\\n");

        return (body == null) ? "" : body.text().replaceAll("\\\\n", "\n") + "\n\n\n";
    }
}
