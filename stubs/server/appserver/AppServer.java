// Stand-in for the app's own servers, which cannot be had here: export and import of the user's
// ratings, issue reports, the upload of the user's reviews, the community reviews of one number and
// the community database update. A plain JDK HTTP server on this machine only; it keeps what it
// receives in a folder, and the community data it answers with is computed from the uploaded
// reviews on top of the database snapshot that the app ships.
package appserver;

import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class AppServer {
    /** Votes of one number: positive, negative, neutral, and per category the number of votes. */
    static class Votes {
        int positive, negative, neutral;
        final Map<Integer, Integer> categories = new HashMap<>();
        String info = "";
    }

    final File dir;
    final File snapshot;
    final HttpServer http;
    final SecureRandom random = new SecureRandom();

    /**
     * @param dir where the received data is kept
     * @param snapshot the folder of the app's bundled community database (res/raw)
     */
    public AppServer(File dir, File snapshot, int port) throws IOException {
        this.dir = dir;
        this.snapshot = snapshot;
        new File(dir, "exports").mkdirs();
        new File(dir, "reports").mkdirs();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public String address() {
        return "http://localhost:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    synchronized void handle(HttpExchange exchange) throws IOException {
        byte[] answer;
        try {
            Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
            query.putAll(parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
            switch (exchange.getRequestURI().getPath()) {
                case "/srv/exportData": answer = text(exportData(query)); break;
                case "/srv/importData": answer = text(importData(query)); break;
                case "/srv/reportIssue": answer = text(reportIssue(query)); break;
                case "/srv/upload4": answer = text(upload(query)); break;
                case "/srv2/gpnr3": answer = text(reviewsOf(query)); break;
                case "/srv/ratingdb": answer = slice(query); break;
                default:
                    exchange.sendResponseHeaders(404, -1);
                    return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            exchange.sendResponseHeaders(500, -1);
            return;
        }
        exchange.sendResponseHeaders(200, answer.length == 0 ? -1 : answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }

    /** Keeps the export under a new code, such as "1234-5678-9012". */
    String exportData(Map<String, String> form) throws IOException {
        String data = form.getOrDefault("data", "");
        if (data.isEmpty())
            return "ER no data";
        String code;
        do {
            code = String.format("%04d-%04d-%04d", random.nextInt(10000), random.nextInt(10000), random.nextInt(10000));
        } while (new File(dir, "exports/" + code).exists());
        Files.write(new File(dir, "exports/" + code).toPath(), data.getBytes(StandardCharsets.UTF_8));
        return "OK " + code;
    }

    /** "EX" tells the app that no export is kept under the code. */
    String importData(Map<String, String> form) throws IOException {
        File export = new File(dir, "exports/" + form.getOrDefault("code", "").replaceAll("[^0-9-]", ""));
        if (form.getOrDefault("code", "").isEmpty() || !export.isFile())
            return "EX unknown code";
        return "OK " + new String(Files.readAllBytes(export.toPath()), StandardCharsets.UTF_8);
    }

    String reportIssue(Map<String, String> form) throws IOException {
        StringBuilder report = new StringBuilder();
        for (Map.Entry<String, String> field : new TreeMap<>(form).entrySet())
            report.append(field.getKey()).append(": ").append(field.getValue()).append('\n');
        File[] kept = new File(dir, "reports").listFiles();
        Files.write(new File(dir, "reports/" + (kept.length + 1) + ".txt").toPath(), report.toString().getBytes(StandardCharsets.UTF_8));
        return "OK";
    }

    /** "SM|count|" then number, rating, category, nick, comment and country per review, then "EM". */
    String upload(Map<String, String> form) throws IOException {
        StringBuilder answer = new StringBuilder("imported");
        String[] tokens = form.getOrDefault("data", "").split("\\|", -1);
        if (tokens.length > 2 && tokens[0].equals("SM")) {
            int count = Integer.parseInt(tokens[1]);
            List<String> lines = reviewLines();
            for (int i = 0; i < count; i++) {
                int at = 2 + i * 6;
                int id = lines.size() + 1;
                String line = String.join("\t", String.valueOf(id), form.getOrDefault("uid", ""), tokens[at + 5], tokens[at],
                        tokens[at + 1], tokens[at + 2], clean(tokens[at + 3]), clean(tokens[at + 4]));
                lines.add(line);
                Files.write(new File(dir, "reviews.tsv").toPath(), (line + "\n").getBytes(StandardCharsets.UTF_8),
                        StandardOpenOption.CREATE, StandardOpenOption.APPEND);
                answer.append('|').append(id);
            }
        }
        for (String stats : new String[]{"stats", "bstats", "smsstats"}) {
            if (!form.getOrDefault(stats, "").isEmpty())
                Files.write(new File(dir, "stats.tsv").toPath(), (form.getOrDefault("uid", "") + "\t" + stats + "\t"
                        + form.get(stats).replace("\n", "") + "\n").getBytes(StandardCharsets.UTF_8), StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        }
        return answer.toString();
    }

    /** The uploaded reviews of a number, as JSON; the checksum must match what the app computes. */
    String reviewsOf(Map<String, String> query) throws Exception {
        String number = query.getOrDefault("number", "");
        String sum = md5(query.getOrDefault("uid", "") + query.getOrDefault("app", "") + number + "CHECKSUM_SALT");
        if (!sum.equals(query.get("chs")))
            return "{\"success\":false}";
        String wanted = normalize(number, query.getOrDefault("country", ""));
        StringBuilder items = new StringBuilder();
        for (String line : reviewLines()) {
            String[] review = line.split("\t", -1);
            if (!normalize(review[3], review[2]).equals(wanted))
                continue;
            items.append(items.length() > 0 ? "," : "").append("{\"id\":").append(review[0]).append(",\"rating\":").append(review[4])
                    .append(",\"category_id\":").append(review[5]).append(",\"title\":\"\",\"comment\":").append(quote(review[7]))
                    .append(",\"nick\":").append(quote(review[6])).append('}');
        }
        return "{\"success\":true,\"items\":[" + items + "]}";
    }

    /**
     * One slice of the community database (the numbers ending with the digit "slice") when the app's
     * "version" is older than the server's, else nothing. The layout is the one the app reads.
     */
    byte[] slice(Map<String, String> query) throws IOException {
        Map<String, Votes> database = new LinkedHashMap<>();
        long version = readSnapshot(database) + reviewLines().size();
        if (Long.parseLong(query.getOrDefault("version", "0")) >= version)
            return new byte[0];
        for (String line : reviewLines()) {
            String[] review = line.split("\t", -1);
            Votes votes = database.computeIfAbsent(normalize(review[3], review[2]), n -> new Votes());
            int rating = Integer.parseInt(review[4]);
            if (rating == 1) votes.positive++;
            if (rating == 2) votes.negative++;
            if (rating == 3) votes.neutral++;
            votes.categories.merge(Integer.parseInt(review[5]), 1, Integer::sum);
        }
        String digit = query.getOrDefault("slice", "0");
        ByteArrayOutputStream records = new ByteArrayOutputStream();
        records.write(new byte[12]); // the head, written last
        int count = 0;
        for (Map.Entry<String, Votes> entry : database.entrySet()) {
            String number = entry.getKey();
            if (number.isEmpty() || !(Character.isDigit(number.charAt(number.length() - 1)) ? number.substring(number.length() - 1) : "0").equals(digit))
                continue;
            Votes votes = entry.getValue();
            int category = 0, most = 0;
            for (Map.Entry<Integer, Integer> c : votes.categories.entrySet())
                if (c.getKey() > 0 && c.getValue() > most) {
                    category = c.getKey();
                    most = c.getValue();
                }
            byte[] n = number.getBytes(StandardCharsets.UTF_8);
            byte[] info = votes.info.getBytes(StandardCharsets.UTF_8);
            ByteBuffer record = ByteBuffer.allocate(1 + n.length + 16 + 1 + info.length).order(ByteOrder.LITTLE_ENDIAN);
            record.put((byte) n.length).put(n).putInt(votes.positive).putInt(votes.negative).putInt(votes.neutral).putInt(category)
                    .put((byte) info.length).put(info);
            records.write(record.array());
            count++;
        }
        byte[] slice = records.toByteArray();
        ByteBuffer.wrap(slice).order(ByteOrder.LITTLE_ENDIAN).putLong(version).putInt(count);
        return slice;
    }

    /** Reads the shipped slices into the database and returns their version. */
    long readSnapshot(Map<String, Votes> database) throws IOException {
        long version = 0;
        for (int slice = 0; slice < 10; slice++) {
            ByteBuffer data = ByteBuffer.wrap(Files.readAllBytes(new File(snapshot, "featured_slice_" + slice).toPath())).order(ByteOrder.LITTLE_ENDIAN);
            version = Math.max(version, data.getLong());
            int count = data.getInt();
            for (int i = 0; i < count; i++) {
                String number = string(data);
                Votes votes = new Votes();
                votes.positive = data.getInt();
                votes.negative = data.getInt();
                votes.neutral = data.getInt();
                int category = data.getInt();
                votes.categories.put(category, votes.positive + votes.negative + votes.neutral);
                votes.info = string(data);
                database.put(number, votes);
            }
        }
        return version;
    }

    List<String> reviewLines() throws IOException {
        File reviews = new File(dir, "reviews.tsv");
        return reviews.exists() ? new ArrayList<>(Files.readAllLines(reviews.toPath(), StandardCharsets.UTF_8)) : new ArrayList<String>();
    }

    static String string(ByteBuffer data) {
        byte[] bytes = new byte[data.get() & 0xff];
        data.get(bytes);
        return new String(bytes, StandardCharsets.UTF_8);
    }

    static String normalize(String number, String country) {
        try {
            PhoneNumberUtil util = PhoneNumberUtil.getInstance();
            return util.format(util.parse(number, country.isEmpty() || country.equals("WW") ? "ZZ" : country), PhoneNumberUtil.PhoneNumberFormat.E164);
        } catch (Exception e) {
            return number.replaceAll("[^0-9+*]", "");
        }
    }

    static Map<String, String> parse(String form) throws IOException {
        Map<String, String> values = new HashMap<>();
        if (form == null || form.isEmpty())
            return values;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0)
                values.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return values;
    }

    static String md5(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)))
            hex.append(String.format("%02x", b));
        return hex.toString();
    }

    static String clean(String text) {
        return text.replace('\t', ' ').replace('\n', ' ');
    }

    static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    static byte[] text(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }
}
