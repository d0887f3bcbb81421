package app.core;

import android.webkit.WebSettings;

/**
 * The settings every web page of the app starts from; each page then turns on only what it needs
 * (DOM storage, file access).
 */
public final class WebSettingsHelper {
    private WebSettingsHelper() {
    }

    /**
     * Safe base: no mixed content, no universal access from file URLs, no saved form data.
     *
     * @param settings the web view's settings
     */
    public static void applySecuritySettings(WebSettings settings) {
        if (settings == null) {
            return;
        }
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        settings.setAllowUniversalAccessFromFileURLs(false);
        settings.setSaveFormData(false);
    }

    /**
     * The safe base plus JavaScript, for the help pages.
     *
     * @param settings the web view's settings
     */
    public static void initSettings(WebSettings settings) {
        if (settings == null) {
            return;
        }
        applySecuritySettings(settings);
        settings.setJavaScriptEnabled(true);
    }

    /**
     * The help page settings fitted to the screen width, for the preferences page.
     *
     * @param settings the web view's settings
     */
    public static void applySettings(WebSettings settings) {
        if (settings == null) {
            return;
        }
        initSettings(settings);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
    }
}
