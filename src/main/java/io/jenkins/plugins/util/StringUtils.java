/*
 * Null-or-empty and http(s) URL checks.
 */
package io.jenkins.plugins.util;

import java.net.MalformedURLException;
import java.net.URL;

public class StringUtils {
    public static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }

    public static boolean isValidURL(String url) {
        try {
            String protocol = new URL(url).getProtocol();
            return protocol.equals("http") || protocol.equals("https");
        } catch (MalformedURLException e) {
            return false;
        }
    }
}
