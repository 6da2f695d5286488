// The stand-in for the sites the app calls: the jettoy feed server (search, comments, update feed),
// the video site's watch and mobile pages (www/m.youtube.com), its streams and thumbnails.
// It serves catalogue.txt, update.xml and media/ on 127.0.0.1 to clients that take it as their HTTP
// proxy (-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=<port>), by host and path; 404 otherwise.
// Run: java stubs/site/VideoSite.java <port> [dir, default stubs/site]
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.*;
import java.util.stream.Stream;

public class VideoSite {
    record Video(String id, String uploader, String date, int seconds, int views, double rating,
                 List<String> streams, String title, String description) {}

    static final String MEDIA = "http://media.videosite.example/", IMG = "http://img.videosite.example/";
    static Path dir;
    static final List<Video> videos = new ArrayList<>();
    static final Map<String, List<String[]>> comments = new HashMap<>();

    public static void main(String[] args) throws IOException {
        dir = Path.of(args.length > 1 ? args[1] : "stubs/site");
        for (String line : Files.readAllLines(dir.resolve("catalogue.txt"))) {
            String[] f = line.split("\\|");
            if (f[0].equals("V"))
                videos.add(new Video(f[1], f[2], f[3], Integer.parseInt(f[4]), Integer.parseInt(f[5]),
                        Double.parseDouble(f[6]), List.of(f[7].split(",")), f[8], f[9]));
            else if (f[0].equals("C"))
                comments.computeIfAbsent(f[1], k -> new ArrayList<>()).add(f);
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/", VideoSite::answer);
        server.start();
        System.out.println("VideoSite on 127.0.0.1:" + server.getAddress().getPort() + ", " + videos.size() + " videos");
    }

    static void answer(HttpExchange ex) throws IOException {
        URI uri = ex.getRequestURI();
        String host = uri.getHost() != null ? uri.getHost() : Objects.toString(ex.getRequestHeaders().getFirst("Host"), "").replaceFirst(":.*", "");
        Map<String, String> q = new HashMap<>();
        for (String p : Objects.toString(uri.getRawQuery(), "").split("&"))
            if (p.contains("="))
                q.put(p.substring(0, p.indexOf('=')), URLDecoder.decode(p.substring(p.indexOf('=') + 1), StandardCharsets.UTF_8));
        String where = host + uri.getPath(), type = "text/xml; charset=utf-8", body = null;
        byte[] bytes = null;
        Video v = byId(q.getOrDefault(where.startsWith("feed") ? "videoID" : "v", ""));
        if (where.equals("feed.jettoy.example/feed4_NewLink"))
            body = search(q.getOrDefault("searchword", ""), number(q, "startindex", 1), number(q, "maxnum", 10));
        else if (where.equals("feed.jettoy.example/comments") && v != null)
            body = comments(v, number(q, "startindex", 1), number(q, "maxnum", 7));
        else if (where.equals("feed.jettoy.example/update.xml"))
            bytes = Files.readAllBytes(dir.resolve("update.xml"));
        else if (where.equals("www.youtube.com/watch") && v != null) {
            body = watchPage(v);
            type = "text/html; charset=utf-8";
        } else if (where.equals("m.youtube.com/watch") && v != null) {
            body = v.streams.contains("m") ? "<html><body><a href=\"rtsp://media.videosite.example/" + v.id
                    + "/video.3gp\">" + x(v.title) + "</a></body></html>" : "<html><body>Not Available on Mobile</body></html>";
            type = "text/html; charset=utf-8";
        } else if (host.equals("img.videosite.example") || host.equals("media.videosite.example")) {
            // /<id>.jpg, or /stream/<id>.<ext>?itag=N for a stream the video has.
            Video w = byId(uri.getPath().replaceAll(".*/|\\..*", ""));
            String itag = q.getOrDefault("itag", ""), ext = ext(itag);
            Path file = null;
            if (w != null && host.startsWith("img") && uri.getPath().equals("/" + w.id + ".jpg")) {
                file = dir.resolve("media/" + w.id + ".jpg");
                type = "image/jpeg";
            } else if (w != null && host.startsWith("media") && uri.getPath().equals("/stream/" + w.id + "." + ext)
                    && itag.matches("\\d+") && w.streams.contains(itag)) {
                // Every video's stream of one container type comes from the same media/video.<ext>
                // file, whereas the real site serves each video its own stream.
                file = dir.resolve("media/video." + ext);
                type = ext.equals("flv") ? "video/x-flv" : ext.equals("mp4") ? "video/mp4" : "video/3gpp";
            }
            bytes = file != null && Files.exists(file) ? Files.readAllBytes(file) : null;
        }
        if (body != null)
            bytes = body.getBytes(StandardCharsets.UTF_8);
        boolean found = bytes != null, head = ex.getRequestMethod().equals("HEAD");
        System.out.println((found ? "200 " : "404 ") + ex.getRequestMethod() + " " + uri);
        if (!found)
            bytes = "not found".getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", found ? type : "text/plain");
        ex.sendResponseHeaders(found ? 200 : 404, head ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            if (!head)
                out.write(bytes);
        }
    }

    /** A feed page: searchword is a keyword, a category key, "RelatedVideo,<id>" or "Uploader,<name>". */
    static String search(String word, int start, int max) {
        Stream<Video> found;
        if (word.startsWith("RelatedVideo,")) {
            Video v = byId(word.substring(13));
            found = v == null ? Stream.empty() : videos.stream().filter(o -> o != v
                    && (o.uploader.equals(v.uploader) || !Collections.disjoint(words(o), words(v))));
        } else if (word.startsWith("Uploader,"))
            found = videos.stream().filter(o -> o.uploader.equals(word.substring(9)));
        else if (word.matches("(Most(Viewed|Discussed|Linked|Recent|Responded)|TopRated)Video(Today|ThisWeek)?")) {
            // Today and ThisWeek count back from the newest date in the catalogue.
            int days = word.endsWith("Today") ? 0 : word.endsWith("ThisWeek") ? 6 : 100000;
            String from = videos.stream().map(Video::date).max(String::compareTo).map(d -> LocalDate.parse(d).minusDays(days).toString()).get();
            found = videos.stream().filter(o -> o.date.compareTo(from) >= 0)
                    .sorted(Comparator.comparingDouble((Video o) -> rank(word, o)).reversed());
        } else
            found = videos.stream().filter(o -> (o.title + " " + o.description).toLowerCase().contains(word.toLowerCase()));
        StringBuilder xml = new StringBuilder("<feed>");
        found.skip(Math.max(start - 1, 0)).limit(max).forEach(o -> xml.append("<item><piclink>").append(IMG).append(o.id)
                .append(".jpg</piclink><vtitle>").append(x(o.title)).append("</vtitle><videoid>").append(o.id)
                .append("</videoid><description>").append(x(o.description)).append("</description><uploader>").append(x(o.uploader))
                .append("</uploader><viewcount>").append(o.views).append("</viewcount><ratingaverage>").append(o.rating)
                .append("</ratingaverage><second>").append(o.seconds).append("</second><dateadded>").append(o.date)
                .append("</dateadded></item>"));
        return xml.append("</feed>").toString();
    }

    /** The field a category orders by; the catalogue keeps no links, so MostLinked goes by views. */
    static double rank(String category, Video v) {
        if (category.startsWith("TopRated"))
            return v.rating;
        if (category.startsWith("MostRecent"))
            return LocalDate.parse(v.date).toEpochDay();
        if (category.startsWith("MostDiscussed") || category.startsWith("MostResponded"))
            return comments.getOrDefault(v.id, List.of()).size();
        return v.views;
    }

    static String comments(Video v, int start, int max) {
        StringBuilder xml = new StringBuilder("<feed>");
        comments.getOrDefault(v.id, List.of()).stream().skip(Math.max(start - 1, 0)).limit(max).forEach(c -> xml
                .append("<item><author>").append(x(c[2])).append("</author><title>").append(x(c[4])).append("</title><content>")
                .append(x(c[5])).append("</content><updated>").append(c[3]).append("</updated></item>"));
        return xml.append("</feed>").toString();
    }

    /** The watch page: title meta, a "&t=...%3D&" token and fmt_stream_map (url=<stream url>&quality=...,...). */
    static String watchPage(Video v) {
        StringJoiner map = new StringJoiner(",");
        for (String itag : v.streams)
            if (!itag.equals("m"))
                map.add("url=" + enc(MEDIA + "stream/" + v.id + "." + ext(itag) + "?itag=" + itag) + "&quality=" + itag);
        return "<html><head><title>" + x(v.title) + "</title><meta name=\"title\" content=\"" + x(v.title) + "\"></head><body>"
                + "<p>" + x(v.description) + "</p><p>by " + x(v.uploader) + ", " + v.views + " views</p><script>var swfArgs = \"video_id="
                + v.id + "&t=vS" + Base64.getEncoder().encodeToString(v.id.getBytes()).replace("=", "") + "%3D&fmt_stream_map="
                + enc(map.toString()) + "&length_seconds=" + v.seconds + "\";</script></body></html>";
    }

    static String ext(String itag) {
        // Any itag outside these five is served as FLV, whereas on the real site some others, such
        // as 37 (MP4) and 43 (WebM), are not.
        return List.of("13", "17", "36").contains(itag) ? "3gp" : List.of("18", "22").contains(itag) ? "mp4" : "flv";
    }

    static Set<String> words(Video v) {
        Set<String> words = new HashSet<>();
        for (String w : v.title.toLowerCase().split("[^a-z0-9]+"))
            if (w.length() > 3)
                words.add(w);
        return words;
    }

    static Video byId(String id) {
        return videos.stream().filter(v -> v.id.equals(id)).findFirst().orElse(null);
    }

    static int number(Map<String, String> q, String name, int otherwise) {
        try {
            return Integer.parseInt(q.get(name));
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    static String enc(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }

    static String x(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;");
    }
}
