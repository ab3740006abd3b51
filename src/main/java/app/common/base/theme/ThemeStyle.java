package app.common.base.theme;

/** The app's theme. */
public class ThemeStyle {

    public static class Holder {
        public static final ThemeStyle INSTANCE = new ThemeStyle();
    }
}
