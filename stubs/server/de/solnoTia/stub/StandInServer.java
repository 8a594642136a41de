/*
 * A stand-in for the camera-cloud server, for runs and tests on this machine.
 * The real server commands the cameras and keeps their pictures; this one only answers the
 * app's HTTP calls, working every answer out from a JSON data file (standin-data.json) and the
 * request. Alarm state and push tokens are kept in memory. It listens on 127.0.0.1 only.
 */
package de.solnoTia.stub;

import static java.nio.charset.StandardCharsets.UTF_8;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import java.awt.image.BufferedImage;
import java.io.*;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.time.*;
import java.time.temporal.ChronoUnit;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import javax.imageio.ImageIO;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StandInServer implements HttpHandler {

  /** The start of an MP4 file (an "ftyp" box): enough to stand in for a timelapse video. */
  private static final byte[] VIDEO = {0, 0, 0, 16, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0};

  private final List<JSONObject> accounts = new ArrayList<>();
  private final Map<String, Boolean> alarms = new ConcurrentHashMap<>();
  private final Map<String, String> tokens = new ConcurrentHashMap<>();
  private final HttpServer http;
  private final byte[] picture = image();

  /** One answer: what was asked, for which account, and what goes back (note: extra text for the log). */
  private record Reply(String what, String who, int status, String type, byte[] body, String note) {}

  public static StandInServer start(int port, File dataFile) throws IOException {
    return new StandInServer(port, dataFile);
  }

  public static void main(String[] args) throws IOException {
    File data = new File(args.length > 0 ? args[0] : "stubs/server/standin-data.json");
    System.out.println("stand-in server on " + start(18080, data).base() + "/ with " + data);
  }

  private StandInServer(int port, File dataFile) throws IOException {
    try {
      for (JSONObject account : list(new JSONObject(Files.readString(dataFile.toPath())), "accounts")) {
        accounts.add(account);
        alarms.put(key(account.getString("login")), account.optBoolean("alarm"));
      }
    } catch (JSONException e) {
      throw new IOException("bad data file " + dataFile, e);
    }
    http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
    http.createContext("/", this);
    http.start();
  }

  public void stop() {
    http.stop(0);
  }

  /** The push token last registered for the account, or null. */
  public String tokenOf(String login) {
    return login == null ? null : tokens.get(key(login));
  }

  @Override
  public void handle(HttpExchange exchange) throws IOException {
    String path = exchange.getRequestURI().getPath();
    Map<String, String> q = query(exchange.getRequestURI().getRawQuery());
    Reply r;
    try {
      if (path.equals("/api")) r = api(q);
      else if (path.equals("/live")) r = live(q);
      else if (List.of("/desktop", "/agb", "/imprint").contains(path)) r = html(path, "-", "<h1>" + path + "</h1>");
      else if (path.startsWith("/pictures/") || path.startsWith("/timelapse/")) r = file(path);
      else r = empty(path, "-", 404);
    } catch (NumberFormatException e) {
      r = empty(q.getOrDefault("call", path), "-", 400);
    } catch (Exception e) {
      e.printStackTrace();
      r = empty(q.getOrDefault("call", path), "-", 500);
    }
    System.out.println(r.what() + " " + r.who() + " -> " + r.status() + r.note());
    exchange.getResponseHeaders().set("Content-Type", r.type());
    exchange.sendResponseHeaders(r.status(), r.body().length == 0 ? -1 : r.body().length);
    exchange.getResponseBody().write(r.body());
    exchange.close();
  }

  private Reply api(Map<String, String> q) throws Exception {
    String call = q.getOrDefault("call", "?");
    JSONObject account = account(q.get("login"), q.get("pw"));
    if (account == null) return empty(call, String.valueOf(q.get("login")), 403);
    String who = account.getString("login");
    JSONArray out = new JSONArray();
    switch (call) {
      case "camlist":
        String branch = q.getOrDefault("branchID", "-1");
        for (JSONObject cam : list(account, "cameras")) {
          if (branch.isEmpty() || branch.equals("-1") || branch.equals(String.valueOf(cam.get("branchId")))) {
            out.put(camera(cam));
          }
        }
        return json(call, who, out);
      case "filallist":
        for (JSONObject b : list(account, "branches")) {
          out.put(new JSONObject().put("id", String.valueOf(b.get("id"))).put("name", b.getString("name")));
        }
        return json(call, who, out);
      case "camarchiv":
        return archive(who, account, q.get("mac"), q.get("day"));
      case "setalarm":
        String status = q.get("status");
        if (!"1".equals(status) && !"0".equals(status)) return empty(call, who, 400);
        alarms.put(key(who), status.equals("1"));
        return text(call, who, status);
      case "getalarm":
        return text(call, who, alarms.get(key(who)) ? "1" : "0");
      case "register":
        String token = q.get("token");
        if (token == null || token.isEmpty()) return empty(call, who, 400);
        tokens.put(key(who), token);
        return text(call, who, "OK");
      default:
        return empty(call, who, 400);
    }
  }

  /** The camera's pictures on one local day (without a day: the latest day that has any), by hour. */
  private Reply archive(String who, JSONObject account, String mac, String day) throws JSONException {
    JSONObject cam = find(account, "mac", mac);
    if (cam == null) return empty("camarchiv", who, 404);
    ZoneId zone = ZoneId.systemDefault();
    TreeMap<Long, String> entries = new TreeMap<>();
    for (JSONObject e : list(cam, "archive")) entries.put(epochMs(e.getString("time")), e.getString("status"));
    JSONArray out = new JSONArray();
    boolean noDay = day == null || day.isEmpty();
    if (noDay && entries.isEmpty()) return json("camarchiv", who, out);
    long dayMs = noDay ? entries.lastKey() : Long.parseLong(day);
    LocalDate wanted = Instant.ofEpochMilli(dayMs).atZone(zone).toLocalDate();

    TreeMap<Instant, JSONArray> hours = new TreeMap<>();
    for (Map.Entry<Long, String> e : entries.entrySet()) {
      ZonedDateTime t = Instant.ofEpochMilli(e.getKey()).atZone(zone);
      if (!t.toLocalDate().equals(wanted)) continue;
      hours.computeIfAbsent(t.truncatedTo(ChronoUnit.HOURS).toInstant(), h -> new JSONArray())
          .put(new JSONObject().put("timestamp", e.getKey()).put("status", e.getValue())
              .put("url", base() + picturePath(cam, e.getKey())));
    }
    for (JSONArray hour : hours.values()) out.put(new JSONObject().put("archiveObjects", hour));
    return json("camarchiv", who, out);
  }

  private Reply live(Map<String, String> q) throws Exception {
    JSONObject account = account(q.get("u"), q.get("h"));
    if (account == null) return empty("live", String.valueOf(q.get("u")), 403);
    String who = account.getString("login");
    JSONObject cam = find(account, "uuid", q.get("cam"));
    if (cam == null) return empty("live", who, 404);
    String name = cam.getString("name") + " (" + cam.getString("uuid") + ")";
    return html("live", who, "<h1>Live view</h1><p>Camera " + name + "</p>");
  }

  /** /pictures/MAC/EPOCHMS.jpg or /timelapse/...: placeholder bytes when the data has such a picture or video. */
  private Reply file(String path) throws Exception {
    for (JSONObject account : accounts) {
      String who = account.getString("login");
      for (JSONObject cam : list(account, "cameras")) {
        if (path.equals(cam.optString("timelapseWeek")) || path.equals(cam.optString("timelapseOverall"))) {
          return new Reply("timelapse", who, 200, "video/mp4", VIDEO, "");
        }
        for (JSONObject e : list(cam, "archive")) {
          if (path.equals(picturePath(cam, epochMs(e.getString("time"))))) {
            return new Reply("pictures", who, 200, "image/jpeg", picture, "");
          }
        }
      }
    }
    return empty(path.startsWith("/pictures/") ? "pictures" : "timelapse", "-", 404);
  }

  /** The account whose login matches, ignoring case, if pw is the hex SHA-256 of "login;password"; else null. */
  private JSONObject account(String login, String pw) throws Exception {
    for (JSONObject a : accounts) {
      if (login != null && a.getString("login").equalsIgnoreCase(login)) {
        byte[] lp = (key(login) + ";" + a.getString("password")).getBytes(UTF_8);
        return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(lp)).equals(pw) ? a : null;
      }
    }
    return null;
  }

  private JSONObject camera(JSONObject cam) throws JSONException {
    return new JSONObject().put("uuid", cam.getString("uuid")).put("name", cam.getString("name"))
        .put("mac", cam.getString("mac")).put("branchId", String.valueOf(cam.get("branchId")))
        .put("canLive", cam.getBoolean("canLive")).put("isOnline", cam.getBoolean("isOnline"))
        .put("constructionurlweek", url(cam.optString("timelapseWeek")))
        .put("constructionurloverall", url(cam.optString("timelapseOverall")));
  }

  /** The account's camera whose field (mac or uuid) equals value, ignoring case, or null. */
  private static JSONObject find(JSONObject account, String field, String value) throws JSONException {
    for (JSONObject cam : list(account, "cameras")) {
      if (cam.getString(field).equalsIgnoreCase(String.valueOf(value))) return cam;
    }
    return null;
  }

  /** The objects in the array o[field] (accounts, branches, cameras, archive entries). */
  private static List<JSONObject> list(JSONObject o, String field) throws JSONException {
    List<JSONObject> out = new ArrayList<>();
    JSONArray array = o.getJSONArray(field);
    for (int i = 0; i < array.length(); i++) out.add(array.getJSONObject(i));
    return out;
  }

  private static String picturePath(JSONObject cam, long time) throws JSONException {
    return "/pictures/" + cam.getString("mac") + "/" + time + ".jpg";
  }

  private String base() {
    return "http://localhost:" + http.getAddress().getPort();
  }

  private String url(String path) {
    return path.isEmpty() ? "" : base() + path;
  }

  /** A small grey JPEG that stands in for every camera picture. */
  private static byte[] image() throws IOException {
    BufferedImage img = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
    for (int i = 0; i < 64 * 48; i++) img.setRGB(i % 64, i / 64, 0x8899aa);
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    ImageIO.write(img, "jpg", out);
    return out.toByteArray();
  }

  /** A local date-time from the data file ("2026-11-02T14:05:00"), read in the default time zone. */
  private static long epochMs(String localDateTime) {
    return LocalDateTime.parse(localDateTime).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
  }

  private static Map<String, String> query(String raw) {
    Map<String, String> q = new HashMap<>();
    for (String pair : raw == null ? new String[0] : raw.split("&")) {
      String[] kv = pair.split("=", 2);
      q.put(URLDecoder.decode(kv[0], UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], UTF_8) : "");
    }
    return q;
  }

  private static String key(String login) {
    return login.toLowerCase(Locale.ROOT);
  }

  private static Reply json(String what, String who, JSONArray array) {
    return ok(what, who, "application/json", array.toString(), " (" + array.length() + " items)");
  }

  private static Reply text(String what, String who, String body) {
    return ok(what, who, "text/plain", body, " \"" + body + "\"");
  }

  private static Reply html(String what, String who, String body) {
    String page = "<!DOCTYPE html><html><head><title>Stand-in</title></head><body>" + body + "</body></html>";
    return ok(what, who, "text/html", page, "");
  }

  private static Reply ok(String what, String who, String type, String body, String note) {
    return new Reply(what, who, 200, type + "; charset=utf-8", body.getBytes(UTF_8), note);
  }

  private static Reply empty(String what, String who, int status) {
    return new Reply(what, who, status, "text/plain", new byte[0], "");
  }
}
