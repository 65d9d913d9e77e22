/*
 * A stand-in for the Wi-Fi camera device, for runs and tests of the app. It answers the app's
 * protocol on 127.0.0.1 from its own state and a card folder on disk (photo/ and video/, each with
 * .thumb/): the status socket on 8091, JSON commands over HTTP POST on 8090, and the MJPEG stream
 * and the card's files on 8080. Photos and frames are JPEGs it draws itself; a video file holds
 * the recording's frames as concatenated JPEGs (it is not a real MP4 container).
 */
package standin.camera;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StandInCamera {

    public static final int STREAM_PORT = 8080;
    public static final int COMMAND_PORT = 8090;
    public static final int SOCKET_PORT = 8091;
    /** Status of every command that needs the card while there is none. */
    public static final int CARD_ERROR = -157;

    private static final String VERSION = "standin-1.0";
    private static final String ID = "STANDIN-0001";
    private static final String BOUNDARY = "standinframe";
    private static final String TIME = "yyyy-MM-dd HH:mm:ss";
    private static final int PHOTO_W = 1280, PHOTO_H = 720, FRAME_W = 640, FRAME_H = 360, THUMB_W = 160, THUMB_H = 90;
    private static final List<Integer> CARD_COMMANDS = Arrays.asList(410, 290, 230, 190, 370, 360, 350, 160, 430);
    private static final Pattern CARD_PATH = Pattern.compile("/mnt/extsd/(photo|video)/(\\.thumb/)?([^/\\\\]+)");

    private final File card;
    private final long startedAt = System.currentTimeMillis();
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "standin-camera");
        t.setDaemon(true);
        return t;
    });
    private final List<Socket> links = new CopyOnWriteArrayList<>();
    private HttpServer commandServer, streamServer;
    private ServerSocket socketServer;
    private Thread acceptor;
    private volatile boolean closed;

    // The camera's state; guarded by this.
    private long clockOffset;
    private int cameraMode, workStatus, cameraFlip, timeWaterMark, cameraScen, autoOff;
    private long recordingSince = -1;
    private String playbackFile;
    private String playState = "closed";
    private long playPos, playUpdatedAt;
    private volatile String phoneInfo;

    private StandInCamera(File card) {
        this.card = card;
    }

    /**
     * Starts the camera on 127.0.0.1 (8080, 8090, 8091). A null or missing card folder means no
     * card is inserted; an existing one gets the photo/ and video/ folders it lacks.
     */
    public static StandInCamera start(File card) throws IOException {
        if (System.getProperty("java.awt.headless") == null) {
            System.setProperty("java.awt.headless", "true");
        }
        StandInCamera camera = new StandInCamera(card);
        try {
            camera.open();
        } catch (IOException e) {
            camera.close();
            throw e;
        }
        return camera;
    }

    /** Runs the camera on the given card folder (default ./card), creating it when missing. */
    public static void main(String[] args) throws Exception {
        File card = new File(args.length > 0 ? args[0] : "card");
        if (!card.isDirectory() && !card.mkdirs()) {
            throw new IOException("cannot create the card folder " + card);
        }
        StandInCamera camera = start(card);
        Runtime.getRuntime().addShutdownHook(new Thread(camera::close));
        System.out.println("stand-in camera on 127.0.0.1:" + STREAM_PORT + "/" + COMMAND_PORT + "/" + SOCKET_PORT
                + ", card " + card.getAbsolutePath());
        Thread.currentThread().join();
    }

    private void open() throws IOException {
        if (hasCard()) {
            layout();
        }
        InetAddress host = InetAddress.getByName("127.0.0.1");
        socketServer = new ServerSocket();
        socketServer.setReuseAddress(true);
        socketServer.bind(new InetSocketAddress(host, SOCKET_PORT));
        // The JDK's server channels set SO_REUSEADDR themselves (on Linux and macOS).
        commandServer = HttpServer.create(new InetSocketAddress(host, COMMAND_PORT), 0);
        commandServer.createContext("/", this::command);
        commandServer.setExecutor(pool);
        streamServer = HttpServer.create(new InetSocketAddress(host, STREAM_PORT), 0);
        streamServer.createContext("/", this::serve);
        streamServer.setExecutor(pool);
        commandServer.start();
        streamServer.start();
        acceptor = new Thread(this::acceptLinks, "standin-camera-8091");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    /** Closes every port and link at once. */
    public void close() {
        closed = true;
        if (commandServer != null) {
            commandServer.stop(0);
        }
        if (streamServer != null) {
            streamServer.stop(0);
        }
        closeQuietly(socketServer);
        for (Socket s : links) {
            closeQuietly(s);
        }
        pool.shutdownNow();
        try {
            // a socket closed under a blocked accept() is released only when that thread leaves it
            if (acceptor != null) {
                acceptor.join(2000);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    // ---- read-only state for tests ----

    /** All the phone sent on the latest 8091 link (its description), or null. */
    public String getPhoneInfo() {
        return phoneInfo;
    }

    public synchronized int getCameraMode() {
        return cameraMode;
    }

    public synchronized int getWorkStatus() {
        return workStatus;
    }

    public synchronized boolean isRecording() {
        return recordingSince >= 0;
    }

    public synchronized int getCameraFlip() {
        return cameraFlip;
    }

    public synchronized int getTimeWaterMark() {
        return timeWaterMark;
    }

    public synchronized int getCameraScen() {
        return cameraScen;
    }

    public synchronized int getAutoOff() {
        return autoOff;
    }

    /** The camera's clock, in milliseconds since the epoch. */
    public synchronized long getClock() {
        return System.currentTimeMillis() + clockOffset;
    }

    /** The path opened by 430 (e.g. /mnt/extsd/video/x.mp4), or null. */
    public synchronized String getPlaybackFile() {
        return playbackFile;
    }

    /** "closed", "playing", "paused", "forward" or "rewind". */
    public synchronized String getPlayState() {
        return playState;
    }

    // ---- socket 8091 ----

    private void acceptLinks() {
        while (!closed) {
            final Socket s;
            try {
                s = socketServer.accept();
            } catch (IOException e) {
                return;
            }
            links.add(s);
            pool.execute(() -> link(s));
        }
    }

    /** Sends one status line at once (the app treats any data as "connected"), then keeps what the phone sends. */
    private void link(Socket s) {
        try {
            OutputStream out = s.getOutputStream();
            out.write((state(new JSONObject(true)).toJSONString() + "\n").getBytes(StandardCharsets.UTF_8));
            out.flush();
            InputStream in = s.getInputStream();
            ByteArrayOutputStream got = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                got.write(buffer, 0, n);
                phoneInfo = got.toString(StandardCharsets.UTF_8);
                System.out.println("phone: " + new String(buffer, 0, n, StandardCharsets.UTF_8));
            }
        } catch (IOException e) {
            // link dropped
        } finally {
            links.remove(s);
            closeQuietly(s);
        }
    }

    // ---- commands, HTTP 8090 ----

    private void command(HttpExchange ex) throws IOException {
        JSONObject reply;
        int code = 200;
        try {
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
            if (!body.startsWith("{")) {
                // tolerate a form-encoded body that carries the JSON text
                body = URLDecoder.decode(body, StandardCharsets.UTF_8);
                body = body.substring(Math.max(0, body.indexOf('{')));
            }
            JSONObject request = JSON.parseObject(body);
            reply = handle(request);
            System.out.println("command " + request + " -> status " + reply.get("status"));
        } catch (RuntimeException e) {
            reply = new JSONObject(true);
            reply.put("status", -1);
            reply.put("error", String.valueOf(e.getMessage()));
            code = 400;
        }
        send(ex, code, "application/json;charset=utf-8", reply.toJSONString().getBytes(StandardCharsets.UTF_8));
    }

    synchronized JSONObject handle(JSONObject request) {
        int command = request.getIntValue("command");
        int value = request.getIntValue("valueInt");
        JSONObject r = new JSONObject(true);
        r.put("command", command);
        r.put("status", 0);
        if (CARD_COMMANDS.contains(command) && !hasCard()) {
            r.put("status", CARD_ERROR);
            return r;
        }
        try {
            switch (command) {
                case 90:
                    SimpleDateFormat format = new SimpleDateFormat(TIME);
                    format.setLenient(false);
                    clockOffset = format.parse(request.getString("valueString")).getTime() - System.currentTimeMillis();
                    break;
                case 380:
                    state(r);
                    break;
                case 440:
                    r.put("version", VERSION);
                    r.put("id", ID);
                    break;
                case 410:
                    r.put("totalSize", (int) (card.getTotalSpace() >> 20));
                    r.put("availSize", (int) (card.getUsableSpace() >> 20));
                    break;
                case 290:
                    r.put("file", snapshot());
                    break;
                case 230:
                    if (value == 1 && recordingSince < 0) {
                        recordingSince = getClock();
                    } else if (value != 1 && recordingSince >= 0) {
                        r.put("file", saveVideo());
                        recordingSince = -1;
                    }
                    r.put("isRecording", recordingSince >= 0 ? 1 : 0);
                    break;
                case 310:
                    cameraMode = 1;
                    break;
                case 320:
                    cameraMode = 0;
                    break;
                case 330:
                    workStatus = value;
                    break;
                case 190:
                    list(request.getJSONArray("valueArray"), r);
                    // browsing the card takes the camera out of shooting until 330 brings it back
                    workStatus = 1;
                    break;
                case 370:
                    for (String name : String.valueOf(request.getString("valueString")).split(";")) {
                        if (!delete(name)) {
                            r.put("status", -1);
                        }
                    }
                    break;
                case 360:
                    List<File> files = files();
                    if (files.isEmpty() || !delete(files.get(0).getName())) {
                        r.put("status", -1);
                    }
                    break;
                case 350:
                    for (File f : files()) {
                        delete(f.getName());
                    }
                    break;
                case 160:
                    File[] all = card.listFiles();
                    for (File f : all == null ? new File[0] : all) {
                        deleteTree(f);
                    }
                    layout();
                    break;
                case 340:
                    cameraFlip = value;
                    break;
                case 150:
                    timeWaterMark = value;
                    break;
                case 40:
                    cameraScen = value;
                    break;
                case 420:
                    autoOff = value;
                    break;
                case 430:
                    File f = cardFile(request.getString("valueString"));
                    if (f == null || !f.isFile()) {
                        r.put("status", -1);
                    } else {
                        playbackFile = request.getString("valueString");
                        playPos = 0;
                        playUpdatedAt = System.currentTimeMillis();
                        playState = "playing";
                    }
                    break;
                case 431:
                    playbackFile = null;
                    playState = "closed";
                    break;
                case 460:
                case 470:
                case 480:
                    if (playbackFile == null) {
                        r.put("status", -1);
                    } else {
                        playPosition();
                        String on = command == 460 ? "playing" : command == 470 ? "forward" : "rewind";
                        playState = value == 1 ? on : command == 460 ? "paused" : "playing";
                    }
                    break;
                default:
                    r.put("status", -1);
            }
        } catch (ParseException | NullPointerException e) {
            r.put("status", -1);
        } catch (IOException e) {
            r.put("status", CARD_ERROR);
        }
        return r;
    }

    /** The 380 fields, also sent as the status line on 8091. */
    private synchronized JSONObject state(JSONObject r) {
        r.put("resolution", PHOTO_W + "x" + PHOTO_H);
        r.put("cameraFlip", cameraFlip);
        r.put("isRecording", recordingSince >= 0 ? 1 : 0);
        r.put("cameraScen", cameraScen);
        r.put("cameraMode", cameraMode);
        r.put("workStatus", workStatus);
        r.put("isCharging", 0);
        // drains one percent every three minutes of running
        r.put("batteryLevel", Math.max(1, 100 - (int) ((System.currentTimeMillis() - startedAt) / 180000)));
        r.put("timeWaterMark", timeWaterMark);
        return r;
    }

    /** Counts of the four date groups and, per [group, offset, count] asked, the rows from that offset. */
    private void list(JSONArray asked, JSONObject r) {
        List<List<JSONObject>> groups = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            groups.add(new ArrayList<>());
        }
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(getClock());
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        long today = day.getTimeInMillis();
        int sinceMonday = (day.get(Calendar.DAY_OF_WEEK) + 5) % 7;
        day.add(Calendar.DAY_OF_MONTH, -1);
        long yesterday = day.getTimeInMillis();
        day.add(Calendar.DAY_OF_MONTH, 1 - sinceMonday);
        long week = day.getTimeInMillis();
        SimpleDateFormat format = new SimpleDateFormat(TIME);
        for (File f : files()) {
            long t = f.lastModified();
            int group = t >= today ? 0 : t >= yesterday ? 1 : t >= week ? 2 : 3;
            JSONObject row = new JSONObject(true);
            row.put("file", f.getName());
            row.put("size", f.length());
            row.put("thumbnail", thumbName(f.getName()));
            row.put("time", format.format(new Date(t)));
            groups.get(group).add(row);
        }
        r.put("todayFileMount", groups.get(0).size());
        r.put("yesterdayFileMount", groups.get(1).size());
        r.put("weekFileMount", groups.get(2).size());
        r.put("earlyFileMount", groups.get(3).size());
        for (int i = 0; asked != null && i < asked.size(); i++) {
            JSONArray one = asked.getJSONArray(i);
            int group = one.getIntValue(0), offset = one.getIntValue(1), count = one.getIntValue(2);
            if (group < 0 || group > 3 || offset < 0 || count <= 0 || offset >= groups.get(group).size()) {
                continue;
            }
            List<JSONObject> rows = groups.get(group);
            r.put("fileList_" + group, new JSONArray(new ArrayList<Object>(rows.subList(offset, Math.min(rows.size(), offset + count)))));
        }
    }

    // ---- the card ----

    private boolean hasCard() {
        return card != null && card.isDirectory();
    }

    private void layout() {
        new File(card, "photo/.thumb").mkdirs();
        new File(card, "video/.thumb").mkdirs();
    }

    /** The card's photos and videos, newest first. */
    private List<File> files() {
        List<File> files = new ArrayList<>();
        for (String kind : new String[]{"photo", "video"}) {
            File[] in = new File(card, kind).listFiles();
            for (File f : in == null ? new File[0] : in) {
                if (f.isFile() && !f.getName().startsWith(".")) {
                    files.add(f);
                }
            }
        }
        files.sort(Comparator.comparingLong(File::lastModified).thenComparing(File::getName).reversed());
        return files;
    }

    private static String thumbName(String name) {
        int dot = name.lastIndexOf('.');
        return (dot > 0 ? name.substring(0, dot) : name) + ".jpg";
    }

    /** Maps /mnt/extsd/{photo,video}/[.thumb/]name to the card; null for anything else. */
    private File cardFile(String path) {
        Matcher m = CARD_PATH.matcher(path == null ? "" : path);
        if (!hasCard() || !m.matches() || m.group(3).startsWith(".")) {
            return null;
        }
        return new File(card, m.group(1) + "/" + (m.group(2) == null ? "" : ".thumb/") + m.group(3));
    }

    /** Deletes a photo or video by name, with its thumbnail. */
    private boolean delete(String name) {
        name = name.trim();
        if (name.isEmpty() || name.startsWith(".") || name.contains("/") || name.contains("\\")) {
            return false;
        }
        for (String kind : new String[]{"photo", "video"}) {
            File f = new File(card, kind + "/" + name);
            if (f.isFile()) {
                new File(card, kind + "/.thumb/" + thumbName(name)).delete();
                return f.delete();
            }
        }
        return false;
    }

    private static void deleteTree(File f) {
        File[] in = f.listFiles();
        for (File child : in == null ? new File[0] : in) {
            deleteTree(child);
        }
        f.delete();
    }

    /** A new name from the camera's clock, e.g. IMG_20240101_120000.jpg, never one in use. */
    private File newFile(String kind, String prefix, long time, String ext) {
        String base = prefix + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date(time));
        File f = new File(card, kind + "/" + base + ext);
        for (int i = 1; f.exists(); i++) {
            f = new File(card, kind + "/" + base + "_" + i + ext);
        }
        return f;
    }

    private String snapshot() throws IOException {
        layout();
        long now = getClock();
        File f = newFile("photo", "IMG_", now, ".jpg");
        BufferedImage image = picture(PHOTO_W, PHOTO_H, "PHOTO", f.getName());
        write(f, jpeg(image), now);
        write(new File(card, "photo/.thumb/" + thumbName(f.getName())), jpeg(scaled(image)), now);
        return f.getName();
    }

    /** The recording as one frame per second (at least one, at most 30), with a thumbnail of the first. */
    private String saveVideo() throws IOException {
        layout();
        long now = getClock();
        File f = newFile("video", "VID_", recordingSince, ".mp4");
        int seconds = (int) Math.max(1, Math.min(30, (now - recordingSince) / 1000));
        ByteArrayOutputStream frames = new ByteArrayOutputStream();
        BufferedImage first = null;
        for (int i = 0; i < seconds; i++) {
            BufferedImage frame = picture(FRAME_W, FRAME_H, "VIDEO " + f.getName(), i + " s");
            first = first == null ? frame : first;
            frames.write(jpeg(frame));
        }
        write(f, frames.toByteArray(), now);
        write(new File(card, "video/.thumb/" + thumbName(f.getName())), jpeg(scaled(first)), now);
        return f.getName();
    }

    private static void write(File f, byte[] data, long time) throws IOException {
        try (OutputStream out = new FileOutputStream(f)) {
            out.write(data);
        }
        f.setLastModified(time);
    }

    // ---- pictures ----

    /** A frame drawn from the settings: scene 1 is dark, flip turns it over, the watermark stamps the time. */
    private BufferedImage picture(int w, int h, String... lines) {
        int scene, flip, mark;
        synchronized (this) {
            scene = cameraScen;
            flip = cameraFlip;
            mark = timeWaterMark;
        }
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        if (flip == 1) {
            g.rotate(Math.PI, w / 2.0, h / 2.0);
        }
        g.setPaint(scene == 1 ? new GradientPaint(0, 0, new Color(10, 14, 40), 0, h, new Color(40, 40, 60))
                : new GradientPaint(0, 0, new Color(110, 170, 230), 0, h, new Color(90, 150, 70)));
        g.fillRect(0, 0, w, h);
        g.setColor(new Color(240, 200, 60));
        g.fillOval(w / 10, h / 10, h / 5, h / 5);
        try {
            g.setColor(Color.WHITE);
            g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, h / 14));
            for (int i = 0; i < lines.length; i++) {
                g.drawString(lines[i], w / 10, h / 2 + i * h / 10);
            }
            if (mark == 1) {
                g.setTransform(new java.awt.geom.AffineTransform());
                g.setFont(new Font(Font.MONOSPACED, Font.PLAIN, h / 20));
                g.drawString(new SimpleDateFormat(TIME).format(new Date(getClock())), w / 2, h - h / 20);
            }
        } catch (RuntimeException | Error e) {
            // no usable font on this machine: the picture goes without text
        }
        g.dispose();
        return image;
    }

    private static BufferedImage scaled(BufferedImage image) {
        BufferedImage thumb = new BufferedImage(THUMB_W, THUMB_H, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = thumb.createGraphics();
        g.drawImage(image, 0, 0, THUMB_W, THUMB_H, null);
        g.dispose();
        return thumb;
    }

    private static byte[] jpeg(BufferedImage image) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", out);
        return out.toByteArray();
    }

    /** Playback position in ms, moved on by the time passed at the current speed. */
    private synchronized long playPosition() {
        long now = System.currentTimeMillis();
        int speed = "playing".equals(playState) ? 1 : "forward".equals(playState) ? 4 : "rewind".equals(playState) ? -4 : 0;
        playPos = Math.max(0, playPos + (now - playUpdatedAt) * speed);
        playUpdatedAt = now;
        return playPos;
    }

    // ---- HTTP 8080: stream and card files ----

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String query = ex.getRequestURI().getQuery();
        if ("/".equals(path) && query != null && Arrays.asList(query.split("&")).contains("action=stream")) {
            stream(ex);
            return;
        }
        File f = cardFile(path);
        if (f == null || !f.isFile()) {
            send(ex, 404, "text/plain", "not found\n".getBytes(StandardCharsets.US_ASCII));
            return;
        }
        long length = f.length(), from = 0, to = length - 1;
        String range = ex.getRequestHeaders().getFirst("Range");
        Matcher m = Pattern.compile("bytes=(\\d+)-(\\d*)").matcher(range == null ? "" : range);
        ex.getResponseHeaders().set("Content-Type", f.getName().endsWith(".jpg") ? "image/jpeg"
                : f.getName().endsWith(".mp4") ? "video/mp4" : "application/octet-stream");
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        if (m.matches() && Long.parseLong(m.group(1)) < length) {
            from = Long.parseLong(m.group(1));
            to = m.group(2).isEmpty() ? to : Math.min(to, Long.parseLong(m.group(2)));
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + length);
        }
        boolean head = "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(from > 0 || to < length - 1 ? 206 : 200, head ? -1 : to - from + 1);
        if (!head) {
            try (InputStream in = new FileInputStream(f); OutputStream out = ex.getResponseBody()) {
                in.skipNBytes(from);
                byte[] buffer = new byte[65536];
                long left = to - from + 1;
                int n;
                while (left > 0 && (n = in.read(buffer, 0, (int) Math.min(buffer.length, left))) > 0) {
                    out.write(buffer, 0, n);
                    left -= n;
                }
            }
        }
        ex.close();
    }

    /** About ten frames a second until the client goes away: a live frame with a counter, or the file played back. */
    private void stream(HttpExchange ex) {
        try {
            ex.getResponseHeaders().set("Content-Type", "multipart/x-mixed-replace;boundary=" + BOUNDARY);
            ex.getResponseHeaders().set("Cache-Control", "no-cache");
            ex.sendResponseHeaders(200, 0);
            OutputStream out = ex.getResponseBody();
            for (long n = 0; !closed; n++) {
                String file;
                String state;
                boolean recording;
                synchronized (this) {
                    file = playbackFile;
                    state = playState;
                    recording = recordingSince >= 0;
                }
                BufferedImage frame = file != null
                        ? picture(FRAME_W, FRAME_H, file.substring(file.lastIndexOf('/') + 1), state + " " + playPosition() / 1000 + " s")
                        : picture(FRAME_W, FRAME_H, "LIVE #" + n, recording ? "REC" : "mode " + getCameraMode());
                byte[] jpg = jpeg(frame);
                out.write(("--" + BOUNDARY + "\r\nContent-Type: image/jpeg\r\nContent-Length: " + jpg.length + "\r\n\r\n")
                        .getBytes(StandardCharsets.US_ASCII));
                out.write(jpg);
                out.write("\r\n".getBytes(StandardCharsets.US_ASCII));
                out.flush();
                Thread.sleep(100);
            }
        } catch (IOException | InterruptedException e) {
            // the client went away or the camera closed
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static void closeQuietly(java.io.Closeable c) {
        try {
            if (c != null) {
                c.close();
            }
        } catch (IOException e) {
            // already closed
        }
    }
}
