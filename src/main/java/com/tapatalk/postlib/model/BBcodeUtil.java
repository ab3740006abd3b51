package com.tapatalk.postlib.model;

import com.tapatalk.base.forum.ForumStatus;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Splits a post's BBCode into the elements the body is built from: text, links with their own
 * text ("url", shown inline) and bare links ("card", shown as link cards); a quote block is a
 * "quote" element (its value the quoted user's name) followed by its elements, all marked quote.
 */
public class BBcodeUtil {

    private static final Pattern URL = Pattern.compile("\\[url(?:=([^\\]]*))?\\](.*?)\\[/url\\]",
            Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
    private static final Pattern QUOTE = Pattern.compile("\\[quote(?:=([^\\]]*))?\\](.*?)\\[/quote\\]\\s*",
            Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
    private static final Pattern YOUTUBE = Pattern.compile("\\[url\\]https?://(?:www\\.)?youtube\\.com/watch\\?v=([\\w-]+)[^\\[]*\\[/url\\]",
            Pattern.CASE_INSENSITIVE);

    /** A piece of a post body: its type, its value (the text, or a link's URL) and a link's text. */
    public static class BBElement {
        public String type;
        public String value;
        public String description;
        public boolean quote;
        public String youtubeThumbnail;
        public ForumStatus forumStatus;

        public BBElement() {
        }

        public BBElement(String type, String value, String description) {
            this.type = type;
            this.value = value;
            this.description = description;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value, ForumStatus forumStatus) {
            this.value = value;
            this.forumStatus = forumStatus;
        }

        public String getDescription() {
            return description;
        }

        public boolean isQuote() {
            return quote;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setYoutubeThumbnail(String youtubeThumbnail) {
            this.youtubeThumbnail = youtubeThumbnail;
        }
    }

    public static ArrayList<BBElement> parse(String bbcode) {
        ArrayList<BBElement> elements = new ArrayList<>();
        Matcher matcher = QUOTE.matcher(bbcode);
        int start = 0;
        while (matcher.find()) {
            elements.addAll(parseLinks(bbcode.substring(start, matcher.start())));
            ArrayList<BBElement> quote = parseLinks(matcher.group(2));
            quote.add(0, new BBElement("quote", matcher.group(1), null));
            for (BBElement element : quote) {
                element.quote = true;
            }
            elements.addAll(quote);
            start = matcher.end();
        }
        elements.addAll(parseLinks(bbcode.substring(start)));
        return elements;
    }

    static ArrayList<BBElement> parseLinks(String bbcode) {
        ArrayList<BBElement> elements = new ArrayList<>();
        Matcher matcher = URL.matcher(bbcode);
        int start = 0;
        while (matcher.find()) {
            if (matcher.start() > start) {
                elements.add(new BBElement("text", bbcode.substring(start, matcher.start()), null));
            }
            if (matcher.group(1) != null) {
                elements.add(new BBElement("url", matcher.group(1), matcher.group(2)));
            } else {
                elements.add(new BBElement("card", matcher.group(2), matcher.group(2)));
            }
            start = matcher.end();
        }
        if (start < bbcode.length()) {
            elements.add(new BBElement("text", bbcode.substring(start), null));
        }
        return elements;
    }

    /** A YouTube link in URL tags becomes its video's thumbnail in IMG tags. */
    public static String dealWithYoutubeBBCode(String bbcode) {
        return YOUTUBE.matcher(bbcode).replaceAll("[img]http://img.youtube.com/vi/$1/0.jpg[/img]");
    }
}
