package com.tapatalk.postlib.model;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Splits a post's BBCode into the elements the body is built from: text and links. */
public class BBcodeUtil {

    private static final Pattern URL = Pattern.compile("\\[url(?:=([^\\]]*))?\\](.*?)\\[/url\\]",
            Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

    /** A piece of a post body: text, or a link (url) with its text. */
    public static class BBElement {
        public final String type;
        public final String value;
        public final String url;

        public BBElement(String type, String value, String url) {
            this.type = type;
            this.value = value;
            this.url = url;
        }
    }

    public static ArrayList<BBElement> parse(String bbcode) {
        ArrayList<BBElement> elements = new ArrayList<>();
        Matcher matcher = URL.matcher(bbcode);
        int start = 0;
        while (matcher.find()) {
            if (matcher.start() > start) {
                elements.add(new BBElement("text", bbcode.substring(start, matcher.start()), null));
            }
            String url = matcher.group(1) != null ? matcher.group(1) : matcher.group(2);
            elements.add(new BBElement("url", matcher.group(2), url));
            start = matcher.end();
        }
        if (start < bbcode.length()) {
            elements.add(new BBElement("text", bbcode.substring(start), null));
        }
        return elements;
    }
}
