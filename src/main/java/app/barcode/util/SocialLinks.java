/*
 * Turns a handle, id or phone number into a link for a social or payment service. A value that
 * already looks like a full web URL is passed through unchanged.
 */
package app.barcode.util;

public class SocialLinks {

    public static String facebookUrl(String url) {
        if (AppUtils.isWebUrl(url) && url.startsWith("http") && url.contains("://")) {
            return url;
        }
        String str = "https://www.facebook.com/";
        String out = str + url;
        return out;
    }

    public static String instagramUrl(String url) {
        if (AppUtils.isWebUrl(url) && url.startsWith("http") && url.contains("://")) {
            return url;
        }
        String str = "https://www.instagram.com/";
        String out = str + url;
        return out;
    }

    public static String paypalUrl(String url) {
        if (AppUtils.isWebUrl(url) && url.startsWith("http") && url.contains("://")) {
            return url;
        }
        String str = "https://www.paypal.me/";
        String out = str + url;
        return out;
    }

    /**
     * Viber and WhatsApp get the scheme prefix with no pass-through check, so any input is
     * appended as the number.
     */
    public static String viberUrl(String url) {
        String str = "viber://add?number=";
        String out = str + url;
        return out;
    }

    public static String whatsappUrl(String url) {
        String str = "whatsapp://send?phone=";
        String out = str + url;
        return out;
    }


    public static String youtubeUrl(String url, int type) {
        String str = "https://www.youtube.com/";
        String out = str;

        if (url == null || url.isEmpty()) {
            return out;
        }

        if (AppUtils.isWebUrl(url) && url.startsWith("http") && url.contains("://")) {
            return url;
        }

        if (type == 1) {
            out += "watch?v=";
        } else {
            out += "channel/";
        }

        out += url;
        return out;
    }
}
