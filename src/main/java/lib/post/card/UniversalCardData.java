package lib.post.card;

/** A link's card, as the server describes the page: type (topic, youtube ...), texts, preview image. */
public class UniversalCardData {
    public String type;
    public String url;
    public String linkUrl;
    public String title;
    public String summary;
    public String prefix;
    public String siteName;
    public PreviewInfo previewInfo;

    /** The card's image: its type (image, video), URL and size. */
    public static class PreviewInfo {
        public String type;
        public String originUrl;
        public int originImgWidth;
        public int originImgHeight;

        public String getType() {
            return type;
        }

        public String getOriginUrl() {
            return originUrl;
        }

        public int getOriginImgWidth() {
            return originImgWidth;
        }

        public int getOriginImgHeight() {
            return originImgHeight;
        }
    }

    public String getType() {
        return type;
    }
}
