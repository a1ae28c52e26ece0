// Stand-in for the Radaee PDF SDK's Document (not served; no native renderer here). Open reads the file
// and takes the page count from the PDF itself: the /Count of the page tree, or failing that the number
// of /Type /Page objects, looking also inside compressed object streams.
package com.radaee.pdf;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

public class Document {

    private static final Pattern PAGES = Pattern.compile("/Type\\s*/Pages(?![A-Za-z])");
    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?![A-Za-z])");
    private static final Pattern COUNT = Pattern.compile("/Count\\s+(\\d+)");
    private static final Pattern STREAM = Pattern.compile("stream\\r?\\n");

    private int pageCount;

    /**
     * Returns 0 when opened, -10 when the file cannot be read, -3 when it is not a PDF or has no pages.
     */
    public int Open(String path, String password) {
        this.pageCount = 0;
        byte[] data;
        try {
            data = read(new File(path));
        } catch (IOException | RuntimeException e) {
            return -10;
        }
        String text = new String(data, StandardCharsets.ISO_8859_1);
        int header = text.indexOf("%PDF-");
        if (header < 0 || header > 1024) return -3;
        int count = countPages(text);
        if (count <= 0) {
            count = countPages(objectStreams(data, text));
        }
        if (count <= 0) return -3;
        this.pageCount = count;
        return 0;
    }

    public int GetPageCount() {
        return pageCount;
    }

    private static int countPages(String text) {
        int root = 0;
        Matcher pages = PAGES.matcher(text);
        while (pages.find()) {
            String dict = dictionaryAround(text, pages.start());
            Matcher count = COUNT.matcher(dict);
            if (count.find()) {
                root = Math.max(root, Integer.parseInt(count.group(1)));
            }
        }
        if (root > 0) return root;
        int leaves = 0;
        Matcher page = PAGE.matcher(text);
        while (page.find()) leaves++;
        return leaves;
    }

    /** The innermost << >> dictionary that holds the given offset. */
    private static String dictionaryAround(String text, int offset) {
        int depth = 0;
        int start = -1;
        for (int i = offset - 1; i > 0; i--) {
            if (text.charAt(i) == '>' && text.charAt(i - 1) == '>') {
                depth++;
                i--;
            } else if (text.charAt(i) == '<' && text.charAt(i - 1) == '<') {
                i--;
                if (depth == 0) {
                    start = i;
                    break;
                }
                depth--;
            }
        }
        if (start < 0) return "";
        depth = 0;
        for (int i = start; i < text.length() - 1; i++) {
            if (text.charAt(i) == '<' && text.charAt(i + 1) == '<') {
                depth++;
                i++;
            } else if (text.charAt(i) == '>' && text.charAt(i + 1) == '>') {
                depth--;
                i++;
                if (depth == 0) return text.substring(start, i + 1);
            }
        }
        return text.substring(start);
    }

    /** The inflated text of every Flate-compressed object stream (/Type /ObjStm). */
    private static String objectStreams(byte[] data, String text) {
        StringBuilder out = new StringBuilder();
        Matcher stream = STREAM.matcher(text);
        int from = 0;
        while (stream.find(from)) {
            int begin = stream.end();
            int end = text.indexOf("endstream", begin);
            if (end < 0) break;
            int dictStart = text.lastIndexOf(" obj", stream.start());
            String dict = dictStart < 0 ? "" : text.substring(dictStart, stream.start());
            if (dict.contains("/ObjStm") && dict.contains("/FlateDecode")) {
                out.append(inflate(data, begin, end - begin)).append('\n');
            }
            from = end + "endstream".length();
        }
        return out.toString();
    }

    private static String inflate(byte[] data, int offset, int length) {
        Inflater inflater = new Inflater();
        inflater.setInput(data, offset, length);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        try {
            while (!inflater.finished()) {
                int n = inflater.inflate(buffer);
                if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) break;
                out.write(buffer, 0, n);
            }
        } catch (DataFormatException e) {
            // keep what was inflated
        } finally {
            inflater.end();
        }
        return new String(out.toByteArray(), StandardCharsets.ISO_8859_1);
    }

    private static byte[] read(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) >= 0) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
