// Stand-in for the game's server, for local runs and tests. It is not the real server: it keeps its
// accounts, tokens, SMS codes and orders in memory and answers the SDK's form posts itself.
package gameserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A small HTTP/1.1 server on a ServerSocket (the client sends a header line with a blank name, which
 * com.sun.net.httpserver refuses). Every API call is a form POST to the same address; the calls are
 * told apart by their parameters. Answers are {"status":"success"|"failed","message":...,"data":...}.
 * A GET of /wxpay?order=SN answers the WeChat H5 pay page of an order.
 */
public class GameServer {

    /**
     * sendCode stores an expiry ten minutes (600000 ms) ahead, and checkCode refuses the code
     * after that.
     */
    private static final long CODE_VALID_MILLIS = 10 * 60 * 1000L;
    /**
     * This 64 KiB limit is applied twice: by readLine to any single line, and by readRequest to
     * the summed length of all header lines.
     */
    private static final int MAX_HEADER_BYTES = 64 * 1024;
    /**
     * A Content-Length above 1 MiB is refused with a 400 before any body byte is read.
     */
    private static final int MAX_BODY_BYTES = 1024 * 1024;

    /**
     * handleApi answers "failed" to any post whose game_appid differs from this value, and checks
     * that before the sign.
     */
    private final String appId;
    /**
     * This secret is appended before hashing, both for request signs in signOf and for the weixin
     * link sign in wxPayPage.
     */
    private final String appSecret;
    /**
     * This one generator supplies SMS codes, tokens, openids, prepay ids and page nonces.
     */
    private final SecureRandom random = new SecureRandom();

    // State; every access holds the lock of this server.
    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final Map<String, String> tokens = new HashMap<>();          // token -> account name
    /**
     * Codes are keyed by telephone and type, so a code sent for "register" cannot pass a "forgot"
     * or "bindphone" check.
     */
    private final Map<String, SmsCode> codes = new HashMap<>();          // telephone|type -> code
    /**
     * This map keeps the last code per telephone whatever its type, and checkCode never removes
     * it, so lastCode still returns a code after it has been used.
     */
    private final Map<String, String> lastCodes = new HashMap<>();       // telephone -> last code
    private final Map<String, Order> orders = new LinkedHashMap<>();     // order sn -> order
    /**
     * The counter goes up by one per order. pay appends it to a timestamp, so two orders made in
     * the same second still get different numbers.
     */
    private long orderCounter;

    /**
     * serverSocket and pool are null before start and after stop. start refuses to run while
     * serverSocket is set, so stopping the server allows a new start.
     */
    private ServerSocket serverSocket;
    private ExecutorService pool;
    /**
     * This is the bound port; handleApi builds a Host fallback from it for wxpay links.
     */
    private int port;

    private static final class SmsCode {
        final String code;
        /**
         * The expiry is in epoch milliseconds, compared with System.currentTimeMillis.
         */
        final long expiresAt;

        SmsCode(String code, long expiresAt) {
            this.code = code;
            this.expiresAt = expiresAt;
        }
    }

    private static final class Request {
        String method;
        String target;
        final Map<String, String> headers = new HashMap<>();   // lower-case names
        /**
         * The body stays empty when the request has no Content-Length header.
         */
        byte[] body = new byte[0];
    }

    public GameServer(String appId, String appSecret) {
        this.appId = appId;
        this.appSecret = appSecret;
    }

    /** Starts listening on 127.0.0.1 at port (0 = any free port) and returns the bound port. */
    public synchronized int start(int port) throws IOException {
        if (serverSocket != null) {
            throw new IllegalStateException("already started");
        }
        ServerSocket socket = new ServerSocket();
        // Setting reuse before bind lets a restart bind a port that was closed moments ago.
        socket.setReuseAddress(true);
        // The socket listens on loopback only, so other machines cannot connect. Port 0 lets the
        // OS pick a free port, which getLocalPort then reports.
        socket.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
        serverSocket = socket;
        this.port = socket.getLocalPort();
        // Eight worker threads serve at most eight connections at once; further connections wait
        // in the pool's queue. All threads are daemons, so a server that is never stopped does not
        // keep the JVM alive.
        pool = Executors.newFixedThreadPool(8, r -> {
            Thread t = new Thread(r, "gameserver-conn");
            t.setDaemon(true);
            return t;
        });
        Thread acceptThread = new Thread(this::acceptLoop, "gameserver-accept");
        acceptThread.setDaemon(true);
        acceptThread.start();
        System.out.println("[gameserver] listening on http://127.0.0.1:" + this.port);
        return this.port;
    }

    /** Stops listening; connections in progress are dropped. */
    public void stop() {
        // Both fields are read and cleared under the lock, then closed outside it. Closing the
        // socket makes a blocked accept throw, which ends acceptLoop; shutdownNow interrupts the
        // workers.
        ServerSocket socket;
        ExecutorService p;
        synchronized (this) {
            socket = serverSocket;
            p = pool;
            serverSocket = null;
            pool = null;
        }
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
        if (p != null) {
            p.shutdownNow();
        }
    }

    /** The last SMS code sent to telephone, or null. */
    public synchronized String lastCode(String telephone) {
        return lastCodes.get(telephone);
    }

    // ---------------------------------------------------------------- HTTP

    private void acceptLoop() {
        // The loop works on this local copy. If stop ran before the thread started, the copy is
        // null and the loop never runs.
        ServerSocket socket;
        synchronized (this) {
            socket = serverSocket;
        }
        while (socket != null && !socket.isClosed()) {
            try {
                Socket client = socket.accept();
                ExecutorService p;
                synchronized (this) {
                    p = pool;
                }
                // A null pool means stop ran between accept and this point, so the new client is
                // closed and the loop ends.
                if (p == null) {
                    client.close();
                    break;
                }
                p.execute(() -> serve(client));
            } catch (SocketException e) {
                break; // closed by stop()
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void serve(Socket client) {
        // Each connection carries exactly one request: the socket closes after one response, which
        // matches the Connection: close header.
        try (Socket s = client) {
            // A read that stalls for 15 seconds throws an IOException. During readRequest that is
            // answered as a 400.
            s.setSoTimeout(15000);
            InputStream in = new BufferedInputStream(s.getInputStream());
            OutputStream out = s.getOutputStream();
            Request req;
            try {
                // Any IOException while parsing becomes a 400 whose body is the exception message,
                // for example "headers too large".
                req = readRequest(in, out);
            } catch (IOException e) {
                writeResponse(out, 400, "Bad Request", "text/plain; charset=utf-8",
                        (e.getMessage() == null ? "bad request" : e.getMessage()).getBytes(StandardCharsets.UTF_8));
                return;
            }
            // A null request means the client closed the connection before sending a request line,
            // so nothing is written back.
            if (req == null) {
                return;
            }
            // Every POST goes to handleApi whatever its path, and always gets 200; success or
            // failure shows only in the JSON status field.
            if ("POST".equals(req.method)) {
                String json = handleApi(req);
                writeResponse(out, 200, "OK", "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
            } else if ("GET".equals(req.method) && pathOf(req.target).equals("/wxpay")) {
                String html = wxPayPage(parseForm(queryOf(req.target)));
                if (html == null) {
                    writeResponse(out, 404, "Not Found", "text/plain; charset=utf-8",
                            "no such order".getBytes(StandardCharsets.UTF_8));
                } else {
                    writeResponse(out, 200, "OK", "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
                }
            } else {
                writeResponse(out, 404, "Not Found", "text/plain; charset=utf-8",
                        "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (IOException e) {
            // client went away
        }
    }

    /** Reads the request line, the headers (a blank name is accepted) and a Content-Length body. */
    private static Request readRequest(InputStream in, OutputStream out) throws IOException {
        String requestLine = readLine(in);
        if (requestLine == null) {
            return null;
        }
        while (requestLine.isEmpty()) {            // tolerate stray CRLF before the request
            requestLine = readLine(in);
            if (requestLine == null) {
                return null;
            }
        }
        // Exactly three space-separated parts are needed, as in "POST / HTTP/1.1". A double space
        // yields an empty part and a 400.
        String[] parts = requestLine.split(" ");
        if (parts.length != 3 || !parts[2].startsWith("HTTP/")) {
            throw new IOException("bad request line");
        }
        Request req = new Request();
        req.method = parts[0];
        req.target = parts[1];
        int headerBytes = 0;
        while (true) {
            String line = readLine(in);
            if (line == null) {
                throw new IOException("unexpected end of headers");
            }
            if (line.isEmpty()) {
                break;
            }
            // The count covers header characters without their CRLF. The blank line that ends the
            // headers adds nothing.
            headerBytes += line.length();
            if (headerBytes > MAX_HEADER_BYTES) {
                throw new IOException("headers too large");
            }
            int colon = line.indexOf(':');
            if (colon < 0) {
                throw new IOException("bad header line");
            }
            // Names are trimmed and lower-cased, so a line such as ": x" is stored under the empty
            // name instead of being refused. putIfAbsent keeps the first of any repeated header.
            String name = line.substring(0, colon).trim().toLowerCase(Locale.ROOT);
            String value = line.substring(colon + 1).trim();
            req.headers.putIfAbsent(name, value);
        }
        // Any Transfer-Encoding header is refused whatever its value, because only Content-Length
        // bodies are read.
        if (req.headers.containsKey("transfer-encoding")) {
            throw new IOException("chunked bodies are not supported");
        }
        // The interim 100 reply goes out before the body is read, so a client waiting for it then
        // sends the body.
        if ("100-continue".equalsIgnoreCase(req.headers.get("expect"))) {
            out.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
            out.flush();
        }
        // Without a Content-Length header the body stays empty.
        String length = req.headers.get("content-length");
        if (length != null) {
            int n;
            try {
                n = Integer.parseInt(length);
            } catch (NumberFormatException e) {
                throw new IOException("bad content-length");
            }
            if (n < 0 || n > MAX_BODY_BYTES) {
                throw new IOException("bad content-length");
            }
            byte[] body = new byte[n];
            int off = 0;
            // A single read may return fewer bytes than asked for, so this loop keeps reading
            // until n bytes arrive or the stream ends.
            while (off < n) {
                int r = in.read(body, off, n - off);
                if (r < 0) {
                    throw new IOException("body shorter than content-length");
                }
                off += r;
            }
            req.body = body;
        }
        return req;
    }

    /** One line up to CRLF (or LF), as ISO-8859-1; null at end of stream before any byte. */
    private static String readLine(InputStream in) throws IOException {
        // Bytes are read one at a time from the buffered stream, so no byte after the LF is
        // consumed and the body starts right after the blank line.
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1) {
            if (c == '\n') {
                break;
            }
            buf.write(c);
            if (buf.size() > MAX_HEADER_BYTES) {
                throw new IOException("line too long");
            }
        }
        // Example: if the stream ends after "abc" with no LF, the result is "abc"; if it ends
        // before any byte, the result is null.
        if (c == -1 && buf.size() == 0) {
            return null;
        }
        // ISO-8859-1 maps each byte to one char, so any header byte survives. Only a CR at the
        // very end of the line is stripped.
        String line = buf.toString(StandardCharsets.ISO_8859_1);
        return line.endsWith("\r") ? line.substring(0, line.length() - 1) : line;
    }

    private static void writeResponse(OutputStream out, int code, String reason, String contentType, byte[] body)
            throws IOException {
        // Content-Length counts the body bytes, not chars, so UTF-8 text such as the Chinese
        // messages is measured correctly.
        String head = "HTTP/1.1 " + code + " " + reason + "\r\n"
                + "Content-Type: " + contentType + "\r\n"
                + "Content-Length: " + body.length + "\r\n"
                + "Connection: close\r\n\r\n";
        out.write(head.getBytes(StandardCharsets.ISO_8859_1));
        out.write(body);
        out.flush();
    }

    /**
     * Example: "/wxpay?order=1" gives the path "/wxpay", and queryOf gives "order=1". A target
     * without '?' gives itself here and "" from queryOf.
     */
    private static String pathOf(String target) {
        int q = target.indexOf('?');
        return q < 0 ? target : target.substring(0, q);
    }

    private static String queryOf(String target) {
        int q = target.indexOf('?');
        return q < 0 ? "" : target.substring(q + 1);
    }

    /** Decodes application/x-www-form-urlencoded text (UTF-8) into name/value pairs, in order. */
    private static List<String[]> parseForm(String text) {
        List<String[]> pairs = new ArrayList<>();
        if (text == null || text.isEmpty()) {
            return pairs;
        }
        for (String item : text.split("&")) {
            if (item.isEmpty()) {
                continue;
            }
            int eq = item.indexOf('=');
            String name = eq < 0 ? item : item.substring(0, eq);
            String value = eq < 0 ? "" : item.substring(eq + 1);
            pairs.add(new String[]{URLDecoder.decode(name, StandardCharsets.UTF_8),
                    URLDecoder.decode(value, StandardCharsets.UTF_8)});
        }
        return pairs;
    }

    // ---------------------------------------------------------------- API

    private String handleApi(Request req) {
        List<String[]> pairs;
        try {
            pairs = parseForm(new String(req.body, StandardCharsets.UTF_8));
        } catch (IllegalArgumentException e) {
            return failed("请求参数错误");
        }
        Map<String, String> p = new HashMap<>();
        for (String[] pair : pairs) {
            // For lookups, the first value of a repeated name wins, but the sign is computed over
            // every pair, duplicates included.
            p.putIfAbsent(pair[0], pair[1]);
        }
        if (!appId.equals(p.get("game_appid"))) {
            return failed("game_appid 错误");
        }
        String sign = p.get("sign");
        // The sign is compared without regard to case, because signOf yields lower-case hex.
        if (sign == null || !sign.equalsIgnoreCase(signOf(pairs, appSecret))) {
            return failed("签名错误");
        }
        // The raw Authorization value is the token; no scheme such as "Bearer" is stripped.
        String token = req.headers.get("authorization");
        String host = req.headers.get("host");
        // Without a Host header, the wxpay link points at this server's loopback address and bound
        // port.
        if (host == null || host.isEmpty()) {
            host = "127.0.0.1:" + port;
        }
        // The branch order decides which call a post is. pay_type or order_sn wins first;
        // newpassword comes before the telephone tests because a reset also carries telephone and
        // code; telephone plus code plus password is a register, without password a bind, and
        // telephone alone a code request. account with type comes before plain account.
        synchronized (this) {
            if (p.containsKey("order_sn") || p.containsKey("pay_type")) {
                return pay(p, token, host);
            }
            if (p.containsKey("newpassword")) {
                return resetPassword(p);
            }
            if (p.containsKey("telephone") && p.containsKey("code") && p.containsKey("password")) {
                return phoneRegister(p);
            }
            if (p.containsKey("telephone") && p.containsKey("code")) {
                return bindPhone(p, token);
            }
            if (p.containsKey("telephone")) {
                return sendCode(p);
            }
            if (p.containsKey("account") && p.containsKey("type")) {
                return loginWithType(p);
            }
            if (p.containsKey("account")) {
                return login(p);
            }
        }
        // This is reached when no branch matched, for example a signed post carrying only
        // game_appid.
        return failed("未知的请求");
    }

    /**
     * The client's sign: params (without sign) sorted by name, empty values skipped, "name=value"
     * followed by '&' unless it is the last param of the whole sorted list, then the secret; MD5 hex.
     */
    static String signOf(List<String[]> pairs, String secret) {
        // Example: with pairs b=2, a=1, c="" and secret S, the sorted list is a, b, c. c is
        // skipped, but b is not the last param, so it still gets '&'. The hashed text is
        // "a=1&b=2&S".
        List<String[]> list = new ArrayList<>();
        for (String[] pair : pairs) {
            if (!"sign".equals(pair[0])) {
                list.add(pair);
            }
        }
        // The sort compares names as Java strings. List.sort is stable, so repeated names keep
        // their order in the request.
        list.sort(Comparator.comparing((String[] pair) -> pair[0]));
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            String[] pair = list.get(i);
            if (pair[1].isEmpty()) {
                continue;
            }
            b.append(pair[0]).append('=').append(pair[1]);
            if (i < list.size() - 1) {
                b.append('&');
            }
        }
        return md5(b + secret);
    }

    private String login(Map<String, String> p) {
        String account = p.get("account");
        // A missing password becomes "", which never matches: every path that stores a password
        // refuses an empty one.
        String password = p.getOrDefault("password", "");
        if (account.isEmpty()) {
            return failed("请输入账号");
        }
        Account a = accounts.get(account);
        if (a == null) {
            return failed("账号不存在");
        }
        // The client sends its password already hashed, and the stored value is compared as
        // received, ignoring case.
        if (!a.passwordMd5.equalsIgnoreCase(password)) {
            return failed("密码错误");
        }
        return success("登录成功", loginData(a));
    }

    /** Register-and-login of a new account (type 1 account, 2 phone account); an existing name is refused. */
    private String loginWithType(Map<String, String> p) {
        String account = p.get("account");
        String type = p.get("type");
        String password = p.getOrDefault("password", "");
        if (!"1".equals(type) && !"2".equals(type)) {
            return failed("账号类型错误");
        }
        if (account.isEmpty()) {
            return failed("请输入账号");
        }
        if (password.isEmpty()) {
            return failed("请输入密码");
        }
        if ("2".equals(type) && !isPhone(account)) {
            return failed("手机号格式错误");
        }
        // taken checks account names and bound telephones alike. A type-1 account named
        // "13800000000" therefore blocks that phone number from registering.
        if (taken(account)) {
            return failed("该账号已被注册");
        }
        Account a = newAccount(account, password, type);
        if ("2".equals(type)) {
            a.telephone = account;
        }
        return success("注册成功", loginData(a));
    }

    private String phoneRegister(Map<String, String> p) {
        String telephone = p.get("telephone");
        String password = p.get("password");
        // The checks run in a fixed order, and the code comes last. A post refused earlier, or one
        // with a wrong code, leaves the sent code usable.
        if (!"3".equals(p.get("type"))) {
            return failed("注册类型错误");
        }
        if (!isPhone(telephone)) {
            return failed("手机号格式错误");
        }
        if (password.isEmpty()) {
            return failed("请输入密码");
        }
        if (taken(telephone)) {
            return failed("该手机号已注册");
        }
        String error = checkCode(telephone, "register", p.get("code"));
        if (error != null) {
            return failed(error);
        }
        Account a = newAccount(telephone, password, "3");
        a.telephone = telephone;
        return success("注册成功", loginData(a));
    }

    private String sendCode(Map<String, String> p) {
        String telephone = p.get("telephone");
        // Each type has its own precondition. register and bindphone need a number that is not
        // taken; forgot needs a number bound to an account, since an account name alone does not
        // count.
        String type = p.getOrDefault("type", "");
        if (!isPhone(telephone)) {
            return failed("手机号格式错误");
        }
        boolean used = taken(telephone);
        switch (type) {
            case "register":
                if (used) {
                    return failed("该手机号已注册");
                }
                break;
            case "bindphone":
                if (used) {
                    return failed("该手机号已被绑定");
                }
                break;
            case "forgot":
                if (telephoneOwner(telephone) == null) {
                    return failed("该手机号未注册");
                }
                break;
            default:
                return failed("验证码类型错误");
        }
        // nextInt(1000000) is padded to six digits, for example 42 becomes "000042". A new code
        // replaces any earlier one for the same phone and type, and restarts its expiry.
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(telephone + "|" + type, new SmsCode(code, System.currentTimeMillis() + CODE_VALID_MILLIS));
        lastCodes.put(telephone, code);
        // The code appears only on stdout and through lastCode.
        System.out.println("[gameserver] SMS code for " + telephone + " (" + type + "): " + code);
        return success("验证码已发送", null);
    }

    private String bindPhone(Map<String, String> p, String token) {
        // Binding needs a valid token, an account with no telephone yet, a free number, and a
        // valid bindphone code, checked in that order.
        Account a = userOf(token);
        if (a == null) {
            return failed("登录已失效，请重新登录");
        }
        String telephone = p.get("telephone");
        if (!isPhone(telephone)) {
            return failed("手机号格式错误");
        }
        if (!a.telephone.isEmpty()) {
            return failed("该账号已绑定手机");
        }
        if (taken(telephone)) {
            return failed("该手机号已被绑定");
        }
        String error = checkCode(telephone, "bindphone", p.get("code"));
        if (error != null) {
            return failed(error);
        }
        a.telephone = telephone;
        a.updatedTime = now();
        return success("绑定成功", null);
    }

    private String resetPassword(Map<String, String> p) {
        String telephone = p.getOrDefault("telephone", "");
        String newPassword = p.get("newpassword");
        if (!isPhone(telephone)) {
            return failed("手机号格式错误");
        }
        if (newPassword.isEmpty()) {
            return failed("请输入新密码");
        }
        Account a = telephoneOwner(telephone);
        if (a == null) {
            return failed("该手机号未注册");
        }
        String error = checkCode(telephone, "forgot", p.getOrDefault("code", ""));
        if (error != null) {
            return failed(error);
        }
        // The new value is stored as sent, like a registration password, so login must then send
        // this same hash.
        a.passwordMd5 = newPassword;
        a.updatedTime = now();
        return success("密码重置成功", null);
    }

    private String pay(Map<String, String> p, String token, String host) {
        Account a = userOf(token);
        if (a == null) {
            return failed("登录已失效，请重新登录");
        }
        String gameOrderSn = p.getOrDefault("order_sn", "");
        String payType = p.getOrDefault("pay_type", "");
        if (gameOrderSn.isEmpty()) {
            return failed("订单号不能为空");
        }
        if (!"alipay".equals(payType) && !"wxpay".equals(payType)) {
            return failed("不支持的支付方式");
        }
        BigDecimal amount;
        try {
            // The amount is rounded to two decimals half-up. "6" becomes 6.00 and "0.005" becomes
            // 0.01, while "0.004" becomes 0.00 and is refused by the sign check below.
            amount = new BigDecimal(p.getOrDefault("pay_amount", "")).setScale(2, RoundingMode.HALF_UP);
        } catch (NumberFormatException | ArithmeticException e) {
            return failed("支付金额错误");
        }
        if (amount.signum() <= 0) {
            return failed("支付金额错误");
        }
        String now = now();
        // The order number is 14 timestamp digits followed by the counter, padded to at least six
        // digits; counter 7 gives the suffix "000007".
        String sn = new SimpleDateFormat("yyyyMMddHHmmss", Locale.ROOT).format(new Date())
                + String.format("%06d", ++orderCounter);
        Order order = new Order(sn, gameOrderSn, a.openid, amount.toPlainString(), payType,
                p.getOrDefault("goods_name", ""), p.getOrDefault("goods_des", ""),
                p.getOrDefault("extra_info", ""), p.getOrDefault("redirect_uri", ""), now);
        orders.put(sn, order);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("order_sn", sn);
        // For Alipay, orderdata is the order string passed on to payV2. For wxpay, a random prepay
        // id is stored and orderdata is this server's /wxpay page, reached through the host the
        // client used.
        if ("alipay".equals(payType)) {
            data.put("orderdata", aliPayOrderString(order));
        } else {
            order.prepayId = "wx" + hex(16);
            data.put("orderdata", "http://" + host + "/wxpay?order=" + enc(sn));
        }
        return success("下单成功", data);
    }

    /** The order string handed to the Alipay SDK's payV2 (app pay request parameters, URL-encoded). */
    private String aliPayOrderString(Order order) {
        // total_amount is the plain two-decimal text such as "6.00". The JSON is URL-encoded as a
        // whole, and the parameters follow in alphabetical order.
        Map<String, Object> biz = new LinkedHashMap<>();
        biz.put("out_trade_no", order.sn);
        biz.put("total_amount", order.amount);
        biz.put("subject", order.goodsName);
        biz.put("body", order.goodsDes);
        biz.put("product_code", "QUICK_MSECURITY_PAY");
        return "app_id=" + enc(appId)
                + "&biz_content=" + enc(JSON.toJson(biz))
                + "&charset=utf-8"
                + "&method=alipay.trade.app.pay"
                + "&timestamp=" + enc(order.createdTime)
                + "&version=1.0";
    }

    /** The WeChat H5 pay page of an order: it opens a weixin:// link; null for an unknown order. */
    private synchronized String wxPayPage(List<String[]> query) {
        String sn = null;
        for (String[] pair : query) {
            if ("order".equals(pair[0])) {
                sn = pair[1];
                break;
            }
        }
        Order order = sn == null ? null : orders.get(sn);
        if (order == null || !"wxpay".equals(order.payType)) {
            return null;
        }
        // A fresh nonce is drawn on every GET, so each page load gives a different link and sign.
        String nonce = hex(8);
        String link = "weixin://wap/pay?prepayid=" + order.prepayId + "&noncestr=" + nonce
                + "&sign=" + md5("noncestr=" + nonce + "&prepayid=" + order.prepayId + appSecret);
        // The &amp; escaping keeps the link valid inside the href attribute; goodsName is escaped
        // separately for the text.
        String attr = link.replace("&", "&amp;");
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>微信支付</title></head><body>"
                + "<p>" + html(order.goodsName) + " ￥" + order.amount + "</p>"
                + "<p><a id=\"pay\" href=\"" + attr + "\">打开微信支付</a></p>"
                + "<script>location.href=document.getElementById('pay').href;</script>"
                + "</body></html>";
    }

    // ---------------------------------------------------------------- helpers

    private Account newAccount(String account, String passwordMd5, String type) {
        // The loop redraws until the 32-hex-char openid differs from every existing one. The
        // account is stored under its name, which callers have already checked with taken.
        String openid;
        do {
            openid = hex(16);
        } while (openidTaken(openid));
        Account a = new Account(account, passwordMd5, openid, type, now());
        accounts.put(account, a);
        return a;
    }

    private boolean openidTaken(String openid) {
        for (Account a : accounts.values()) {
            if (a.openid.equals(openid)) {
                return true;
            }
        }
        return false;
    }

    /** Whether name is already an account name or a bound telephone. */
    private boolean taken(String name) {
        return accounts.containsKey(name) || telephoneOwner(name) != null;
    }

    private Account telephoneOwner(String telephone) {
        for (Account a : accounts.values()) {
            if (a.telephone.equals(telephone)) {
                return a;
            }
        }
        return null;
    }

    /**
     * A token maps to an account name and then to the account; an unknown token gives null.
     * Nothing in this class removes a token, so a token stays valid while the server runs.
     */
    private Account userOf(String token) {
        if (token == null || token.isEmpty()) {
            return null;
        }
        String account = tokens.get(token);
        return account == null ? null : accounts.get(account);
    }

    /** A new token for the account and the login answer {token, user}. */
    private Map<String, Object> loginData(Account a) {
        // Each login issues a new token, and earlier tokens of the same account keep working.
        String token = hex(16);
        tokens.put(token, a.account);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("token", token);
        data.put("user", a.toJson());
        return data;
    }

    /** Checks and uses up the code sent to telephone for type; returns an error text or null. */
    private String checkCode(String telephone, String type, String code) {
        if (code == null || code.isEmpty()) {
            return "请输入验证码";
        }
        // A missing code and an expired code get the same message. A wrong code is not removed, so
        // it can be retried until it expires.
        SmsCode sent = codes.get(telephone + "|" + type);
        if (sent == null || sent.expiresAt < System.currentTimeMillis()) {
            return "验证码已失效，请重新获取";
        }
        if (!sent.code.equals(code)) {
            return "验证码错误";
        }
        // Removing the code on success makes each code usable once.
        codes.remove(telephone + "|" + type);
        return null;
    }

    private static boolean isPhone(String s) {
        // The number must be exactly 11 digits starting with 1. "13800000000" passes, while
        // "+8613800000000" and null do not.
        return s != null && s.matches("1\\d{10}");
    }

    private static String success(String message, Object data) {
        return answer("success", message, data);
    }

    private static final Gson JSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private static String failed(String message) {
        return answer("failed", message, null);
    }

    private static String answer(String status, String message, Object data) {
        // A LinkedHashMap keeps the keys in the order status, message, data.
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("status", status);
        m.put("message", message);
        m.put("data", data);
        return JSON.toJson(m);
    }

    private String hex(int bytes) {
        // n random bytes become 2n lowercase hex chars; 16 bytes give 32.
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        return toHex(b);
    }

    static String md5(String s) {
        try {
            return toHex(MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform is required to provide MD5, so this exception is not expected.
            throw new IllegalStateException(e);
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuilder b = new StringBuilder(bytes.length * 2);
        for (byte x : bytes) {
            // The high nibble is written first, and & 0xf drops sign extension, so byte -1 becomes
            // "ff".
            b.append(Character.forDigit((x >> 4) & 0xf, 16)).append(Character.forDigit(x & 0xf, 16));
        }
        return b.toString();
    }

    private static String enc(String s) {
        // URLEncoder writes a space as '+', not %20.
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }

    private static String html(String s) {
        // '&' is replaced first, so the entities added afterwards are not escaped a second time.
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String now() {
        // A new formatter is made on each call because SimpleDateFormat is not thread-safe. It
        // uses the JVM's default time zone, at one-second resolution.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date());
    }
}
