// Stands in for the app's backend server (which can't be had): HTTP side, console and start-up.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 后台替身：在 127.0.0.1 上回答 POST /fa_oa/public/index.php/&lt;action&gt;（表单或 multipart，token 在请求头），
 * 并提供 /img/*.png（生成的纯色占位图）、/upload/*（上传的头像）、协议页面和推广注册页。
 */
public class BackendServer {
    private static final String API = "/fa_oa/public/index.php/";
    private static final String WEB = "/fa_oa/public/web/";

    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final Store store;
    private final List<String> console = new ArrayList<>();
    private final Map<String, byte[]> pngs = new ConcurrentHashMap<>();

    private BackendServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(pool);
        store = new Store(this::log);
        store.base = "http://127.0.0.1:" + getPort();
        store.seed();
    }

    /** 在 port 上启动（0 = 任选空闲端口），并建好演示数据。 */
    public static BackendServer start(int port) {
        if (System.getProperty("java.awt.headless") == null) {
            System.setProperty("java.awt.headless", "true");
        }
        try {
            BackendServer s = new BackendServer(port);
            s.http.start();
            s.log("Backend stand-in on http://127.0.0.1:" + s.getPort());
            s.log("Demo account: 13800000000 / 123456 (promo code JS1001, admin); its invitee: 13900000001 / 123456");
            return s;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** 仓库发货：已付款的订单变为待收货；订单不存在或不是待发货时返回 false。 */
    public boolean shipOrder(String orderId) {
        return orderId != null && orderId.trim().matches("\\d{1,9}") && store.shipOrder(Integer.parseInt(orderId.trim()));
    }

    /** 控制台输出过的行（含 "SMS to <mobile>: <code>"）的副本。 */
    public List<String> consoleLines() {
        synchronized (console) {
            return new ArrayList<>(console);
        }
    }

    /** 端口取 args[0]，否则 -Dbackend.port，默认 8080；随后从标准输入读命令 "ship <order_id>"、"orders"。 */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("backend.port", 8080);
        BackendServer s = start(port);
        s.log("Commands: ship <order_id> | orders");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            String[] words = line.trim().split("\\s+");
            if (words[0].equals("ship") && words.length == 2) {
                s.log(s.shipOrder(words[1]) ? "shipped order " + words[1] : "order " + words[1] + " is not waiting for shipment");
            } else if (words[0].equals("orders")) {
                for (String l : s.store.ordersText()) s.log(l);
            } else if (!words[0].isEmpty()) {
                s.log("Commands: ship <order_id> | orders");
            }
        }
        // 标准输入结束后服务器照常运行（HttpServer 的线程不是守护线程）。
    }

    private void log(String line) {
        System.out.println(line);
        synchronized (console) {
            console.add(line);
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            boolean get = ex.getRequestMethod().equals("GET");
            if (path.startsWith(API)) {
                if (!ex.getRequestMethod().equals("POST")) {
                    send(ex, 405, "text/plain; charset=utf-8", "POST only".getBytes(StandardCharsets.UTF_8));
                } else {
                    api(ex, path.substring(API.length()));
                }
            } else if (get && path.matches("/img/[\\w.-]+\\.png")) {
                send(ex, 200, "image/png", png(path.substring(5)));
            } else if (get && path.startsWith("/upload/") && store.upload(path.substring(8)) != null) {
                send(ex, 200, path.endsWith(".png") ? "image/png" : "image/jpeg", store.upload(path.substring(8)));
            } else if (get && path.startsWith(WEB) && store.page(path.substring(WEB.length())) != null) {
                send(ex, 200, "text/html; charset=utf-8", store.page(path.substring(WEB.length())).getBytes(StandardCharsets.UTF_8));
            } else if (get && path.equals("/register")) {
                String bind = form(ex.getRequestURI().getRawQuery()).get("bind");
                String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>注册</title></head><body>"
                        + "<h2>邀请您加入净水机商城</h2><p>下载 App 注册时填写邀请码：<b>" + (bind == null ? "" : bind.replaceAll("[^\\w]", ""))
                        + "</b></p></body></html>";
                send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 404, "text/plain; charset=utf-8", "Not Found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private void api(HttpExchange ex, String action) throws IOException {
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        Map<String, String> form = new HashMap<>();
        Store.Upload upload = null;
        if (type != null && type.toLowerCase().startsWith("multipart/form-data")) {
            upload = multipart(body, type, form);
        } else {
            form = form(new String(body, StandardCharsets.UTF_8));
        }
        String json = store.call(action, form, ex.getRequestHeaders().getFirst("token"), upload);
        System.out.println("POST " + action + " " + form.keySet() + " -> " + json.substring(0, Math.min(json.length(), 120)));
        send(ex, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }

    /** application/x-www-form-urlencoded（UTF-8） */
    private static Map<String, String> form(String text) throws IOException {
        Map<String, String> form = new HashMap<>();
        if (text == null) return form;
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) continue;
            String[] kv = pair.split("=", 2);
            form.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        return form;
    }

    /** multipart/form-data：文本字段放进 form，名为 "file" 的文件部分作为上传返回。 */
    private static Store.Upload multipart(byte[] body, String type, Map<String, String> form) {
        String boundary = type.substring(type.indexOf("boundary=") + 9).split(";")[0].replace("\"", "").trim();
        String all = new String(body, StandardCharsets.ISO_8859_1); // 一字节一字符，文件内容原样保留
        Store.Upload upload = null;
        for (String part : all.split(Pattern.quote("--" + boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) continue;
            String head = new String(part.substring(0, split).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
            String content = part.substring(split + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            String name = attr(head, "name"), file = attr(head, "filename");
            if (file != null && "file".equals(name)) {
                upload = new Store.Upload(file, bytes);
            } else if (file == null && name != null) {
                form.put(name, new String(bytes, StandardCharsets.UTF_8));
            }
        }
        return upload;
    }

    private static String attr(String head, String key) {
        Matcher m = Pattern.compile("\\b" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    /** 200x200 纯色 PNG，颜色由文件名决定，所以不同图片看得出区别。 */
    private byte[] png(String name) {
        return pngs.computeIfAbsent(name, n -> {
            BufferedImage img = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = img.createGraphics();
            g.setColor(Color.getHSBColor((n.hashCode() & 0xffff) / 65536f, 0.4f, 0.9f));
            g.fillRect(0, 0, 200, 200);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                ImageIO.write(img, "png", out);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            return out.toByteArray();
        });
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n = in.read(buf); n > 0; n = in.read(buf)) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
