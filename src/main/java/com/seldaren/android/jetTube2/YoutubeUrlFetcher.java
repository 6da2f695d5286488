/*
 * Background task that looks up stream URLs, keyed by quality, for a YouTube video id, and can
 * also look up the title. doInBackground runs fetchStreamUrls, which finds a t token in the watch
 * page, or in get_video_info when the page has none. It then asks get_video for each format and
 * keeps each redirect target. The public getStreamUrls instead parses the page's fmt_stream_map,
 * uses the mobile page's rtsp link for 3gpmed, and stores the title when fetchTitle is set. Both
 * return an empty map when the page URL lacks youtube.com or when an exception is thrown. Formats
 * that fail are simply left out.
 */
package com.seldaren.android.jetTube2;

import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.regex.Pattern;

/** Fetches the youtube download url and title. */
public final class YoutubeUrlFetcher extends AsyncTask {

    /** The youtube video id. */
    private final String videoId;

    /** The youtube page url. */
    private final String pageUrl;

    private final String extraInfo;
    public YoutubeUrlFetcher(String videoId, String pageUrl, String extraInfo) {
        this.videoId = videoId;
        this.pageUrl = pageUrl;
        this.extraInfo = extraInfo;
        // Field initializers run before the constructor body, so this true survives the false
        // initializer on the field declared further down.
        fetchTitle = true;
    }

    /** Same as the three-argument constructor, but does not fetch the title. */
    public YoutubeUrlFetcher(String videoId, String pageUrl, String extraInfo, byte experimental) {
        // The byte parameter only selects this overload. fetchTitle keeps its initializer value,
        // false.
        this.videoId = videoId;
        this.pageUrl = pageUrl;
        this.extraInfo = extraInfo;
    }

    /** The stream title. */
    private String title;

    /** The browser user agent. */
    private final String userAgent = "Mozilla/5.0 (Windows; U; Windows NT 6.1; en-US) AppleWebKit/534.10 (KHTML, like Gecko) Chrome/8.0.552.224 Safari/534.10";

    /** Indicates whether to fetch the title. */
    private boolean fetchTitle = false;

    /** Sanitizes video title by replacing invalid characters. */
    private static String sanitize(String str) {
        // Entities are replaced before the bare "&", so "Tom &amp; Jerry" becomes "Tom _ Jerry",
        // not "Tom _amp; Jerry". A null input is caught and returned as null.
        try {
            str = str.replace("&amp;", "_");
            str = str.replace("&lt;", "_");
            str = str.replace("&gt;", "_");
            str = str.replace("&#39;", "_");
            str = str.replace("&quot;", "_");
            str = str.replace("&", "_");
            // These two patterns match a backslash followed by a quote, as escaped quotes appear
            // in page script. They run before the lone quote characters are replaced.
            str = str.replace("\\\"", "_");
            str = str.replace("\\'", "_");
            str = str.replace("'", "_");
            str = str.replace("'", "_");
            str = str.replace("<", "_");
            str = str.replace(">", "_");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }

    /** Fetches a web page and returns the contents as a string. */
    private static String fetchPage(String location, String method) {
        // Returns null on any failure, such as a malformed URL, an error status that makes
        // getInputStream throw, or an I/O error.
        String result = null;
        HttpURLConnection connection = null;
        try {
            URL url = new URL(location);
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod(method);
            connection.setRequestProperty("User-Agent", "Mozilla/5.0 (Windows; U; Windows NT 6.1; en-US) AppleWebKit/534.10 (KHTML, like Gecko) Chrome/8.0.552.224 Safari/534.10");

            InputStream is = connection.getInputStream();
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            // Copies the body in 100-byte chunks until read returns -1 at end of stream.
            byte[] buf = new byte[100];
            while (true) {
                int read = is.read(buf);
                if (read == -1)
                    break;
                bos.write(buf, 0, read);
            }
            // The bytes are decoded with the platform's default charset.
            result = bos.toString(); 
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Disconnecting in finally releases the connection on both success and failure.
            if (connection != null)
                connection.disconnect();
        }
        return result;
    }

    /** Extracts a substring between two given patterns. */
    private static String extractBetween(String original, String first, String last) {
        try {
            // split treats first and last as regular expressions. For example, original a"t":
            // "XYZ"b with first "t": " splits into a and XYZ"b, and splitting that on the quote
            // gives XYZ. A null original, or a first pattern that is absent or sits at the very
            // end, throws and returns null.
            return original.split(first)[1].split(last)[0];
        } catch (Exception e) {
            return null;
        }
    } 

    /** Gets redirect url for a stream url. */
    private static String getRedirectUrl(String streamUrl) {
        String result = null;
        try {
            URL url = new URL(streamUrl);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            // Redirects are not followed, so the Location header of the 3xx response can be read
            // directly.
            connection.setInstanceFollowRedirects(false);
            connection.addRequestProperty("User-Agent", "Mozilla/5.0 (Windows; U; Windows NT 6.1; en-US) AppleWebKit/534.10 (KHTML, like Gecko) Chrome/8.0.552.224 Safari/534.10");
            // Reading a header sends the request implicitly. A response with no Location header
            // gives null.
            result = connection.getHeaderField("location");
            connection.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /** Extracts the substring following the second occurrence of 
      * the first pattern, up to the last pattern. */
    private static String extractSecondBetween(String original, String first, String last) {
        String result = null;
        try {
            // Index 2 is the text after the second match. For example, x&t=A&y&t=B&z splits on &t=
            // into x, A&y and B&z, which gives B. With fewer than two matches, the index throws
            // and null is returned.
            result = original.split(first)[2].split(last)[0];
        } catch (Exception e) {}

        return result;
    }

    /** Fetches the stream URLs by following get_video redirects. 
      * Returns HashMap containing stream urls in different qualities. */
    private HashMap fetchStreamUrls() {
        HashMap results = new HashMap();
        try {
            // A null pageUrl throws here and lands in the outer catch, which also returns the
            // empty map.
            if (pageUrl.contains("youtube.com") == false)
                return results;

            String url3gp = null; 
            String urlmp4 = null, finurl = null;

            String html = null;
            String token = null;
            try {
                // Caught just below and printed, so a missing id gives an empty map.
                if (videoId == null)
                    throw new Exception("Error in DoParser -- no videoID");


                html = fetchPage("http://www.youtube.com/watch?v=" + videoId, "GET");

                // try to extract the t token from the watch page
                token = extractBetween(html, "\"t\": \"", "\"");
                // Fallback for pages that carry the token as a query parameter rather than in
                // script.
                if (token == null)
                    token = extractBetween(html, "&t=", "&");

                try {
                    // A token that does not end in %3D is replaced by the second &t= match. A null
                    // token makes endsWith throw, which is printed and leaves the token null for
                    // the next step.
                    if (token.endsWith("%3D") == false)
                        token = extractSecondBetween(html, "&t=", "&");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Still no token, so get_video_info is fetched and URL-decoded to expose its
                // nested parameters. The token parameter is taken only when the status is not
                // fail.
                if (token == null) {
                    html = fetchPage("http://www.youtube.com/get_video_info?video_id=" + videoId, "GET");
                    html = URLDecoder.decode(html, "UTF-8");

                    if (html.contains("status=fail")) 
                        extractBetween(html, "&reason=", "&");
                    else
                        token = extractBetween(html, "&token=", "&");
                }

                // request each format and keep the redirect target
                String dash = getRedirectUrl("http://www.youtube.com/get_video?video_id=" + videoId + "&t=" + token + "&fmt=13");
                url3gp = getRedirectUrl("http://www.youtube.com/get_video?video_id=" + videoId + "&t=" + token + "&fmt=17&asv=3");
                String url36 = getRedirectUrl("http://www.youtube.com/get_video?video_id=" + videoId + "&t=" + token + "&fmt=36");
                urlmp4 = getRedirectUrl("http://www.youtube.com/get_video?video_id=" + videoId + "&t=" + token + "&fmt=18&asv=3");
                finurl = getRedirectUrl("http://www.youtube.com/get_video?video_id=" + videoId + "&t=" + token + "&fmt=22&asv=3");

                // The keys follow the fmt values: 13 is 3gplow, 17 is 3gpmed, 36 is 3gphigh, 18 is
                // mp4high and 22 is mp4hd.
                if (dash != null) results.put("3gplow", dash);
                if (url3gp != null) results.put("3gpmed", url3gp);
                if (url36 != null) results.put("3gphigh", url36);
                if (urlmp4 != null) results.put("mp4high", urlmp4);
                if (finurl != null) results.put("mp4hd", finurl);
            } catch (Exception e) {
                // The map is filled only after every request, so an exception before that point
                // returns it empty.
                System.out.println(e);
            }

        } catch (Exception e) {}
        return results;
    }

    /** Fetches the stream URLs from the watch page's fmt_stream_map.
      * Returns HashMap containing stream urls in different qualities. 
      */
    public final HashMap getStreamUrls() {
        // Unlike fetchStreamUrls, this reads URLs straight from the stream map, can fill the flv
        // keys, and can set the title.
        HashMap results = new HashMap();
        try {
            if (pageUrl.contains("youtube.com") == false)
                return results;         

            String errormsg = null;
            String mobileData = null;
            String url3gpLow = null, url3gpMed = null, url3gpHigh = null;
            String urlFlvLow = null, urlFlvMed = null, urlFlvHigh = null;
            String urlmp4 = null, finurl = null;
            String html = null;
            String token = null;
            try {
                if (videoId == null)
                    throw new Exception("Error in DoParser -- no videoID");

                html = fetchPage("http://www.youtube.com/watch?v=" + videoId, "GET");
                // The mobile page is fetched up front because its rtsp link is used after parsing.
                mobileData = fetchPage("http://m.youtube.com/watch?v=" + videoId, "GET");
                try {
                    // Encoding the script token makes it comparable with the %3D check below, so
                    // abc= becomes abc%3D. A missing token makes encode throw, which leaves token
                    // null.
                    token = URLEncoder.encode(extractBetween(html, "\"t\": \"", "\""), "UTF-8");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (token == null)
                    token = extractBetween(html, "&t=", "&");

                try {
                    if (token.endsWith("%3D") == false)
                        token = extractSecondBetween(html, "&t=", "&");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // A fail status saves the reason in errormsg. That blocks every entry from the map
                // further down.
                if (token == null) {
                    html = fetchPage("http://www.youtube.com/get_video_info?video_id=" + videoId, "GET");
                    html = URLDecoder.decode(html, "UTF-8");

                    if (html.contains("status=fail")) 
                        errormsg = extractBetween(html, "&reason=", "&");
                    else
                        token = extractBetween(html, "&token=", "&");
                }

                // Tries the single-quoted meta tag first, then the double-quoted one. If neither
                // matches, the title stays null, because sanitize returns null for null.
                if (fetchTitle) {
                    title = extractBetween(html, "<meta name='title' content=", "\">");
                    if (title == null)
                        title = extractBetween(html, "name=\"title\" content=\"", "\"");
                    title = sanitize(title);				
                }

                // The query-string form of the map is URL-decoded, while the script form only has
                // its escaped slashes undone. If both are missing, replace on null throws and the
                // map comes back empty.
                String fmt_stream = extractBetween(html, "fmt_stream_map=", "&");

                if (fmt_stream == null)
                    fmt_stream = extractBetween(html, "fmt_stream_map\": \"", "\"").replace("\\/", "/");
                else
                    fmt_stream = URLDecoder.decode(fmt_stream, "UTF-8");

                // Each piece after url= is one stream. Everything from &qual onward is dropped and
                // the rest is decoded. For example, http%3A...itag%3D18&quality=medium becomes an
                // http: URL containing itag=18.
                for (String u : fmt_stream.split("url=")) {
                    String uu = URLDecoder.decode(u.split(Pattern.quote("&qual"))[0], "UTF-8");
                    // The itags map to keys as follows: 13 is 3gplow, 17 is 3gpmed, 36 is 3gphigh,
                    // 5 is flvlow, 34 is flvmed, 35 is flvhigh, 18 is mp4high and 22 is mp4hd. A
                    // later piece with the same itag overwrites an earlier one.
                    if (uu.contains("itag=13"))
                        url3gpLow = uu;
                    if (uu.contains("itag=17"))
                        url3gpMed = uu;
                    if (uu.contains("itag=36"))
                        url3gpHigh = uu;
                    if (uu.contains("itag=5"))
                        urlFlvLow = uu;
                    if (uu.contains("itag=34"))
                        urlFlvMed = uu; 
                    if (uu.contains("itag=35"))
                        urlFlvHigh = uu;
                    if (uu.contains("itag=18"))
                        urlmp4 = uu;
                    if (uu.contains("itag=22"))
                        finurl = uu;

                    // Every decoded stream URL is printed to standard output.
                    System.out.println("URL: " + uu);
                }

                // Entries are added only when get_video_info did not report a fail status.
                if (errormsg == null) {
                    // Unless the mobile page says it is unavailable, its rtsp 3GP link replaces
                    // any "3gpmed" from the stream map. A mobile page without one, or none at all,
                    // leaves it.
                    String rtsp = extractBetween(mobileData, "rtsp", "/video.3gp");
                    if (rtsp != null && mobileData.contains("Not Available on Mobile") == false)
                        url3gpMed = "rtsp" + rtsp + "/video.3gp";

                    // add url to the hashmap according to its quality.
                    if (url3gpLow != null) results.put("3gplow", url3gpLow);
                    if (url3gpMed != null) results.put("3gpmed", url3gpMed);
                    if (url3gpHigh != null) results.put("3gphigh", url3gpHigh);
                    if (urlFlvLow != null) results.put("flvlow", urlFlvLow);
                    if (urlFlvMed != null) results.put("flvmed", urlFlvMed);
                    if (urlFlvHigh != null) results.put("flvhigh", urlFlvHigh);
                    if (urlmp4 != null) results.put("mp4high", urlmp4);
                    if (finurl != null) results.put("mp4hd", finurl);
                }

            } catch (Exception e) {
                // The map is filled only at the end, so an exception before that point returns it
                // empty.
                System.out.println(e);
            } 
        } catch (Exception e) {}
        return results;
    }

    /** Returns the video title. */
    public final String getTitle() {
        // Stays null unless getStreamUrls has run with fetchTitle set. fetchStreamUrls never
        // assigns it.
        return title;
    }

    /** Returns the video id. */
    public final String getVideoId() {
        return videoId;
    }

    @Override
    protected final Object doInBackground(Object[] arg0) {
        // Runs on the task's background thread. The arguments are ignored, and the map from
        // fetchStreamUrls becomes the task result.
        return fetchStreamUrls();
    }
}
