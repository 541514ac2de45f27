// Part of the back-end stand-in (see BackendServer): the account and public-config endpoints of
// module_public (login, SMS code, captcha, password reset, config by key, protocols, share
// templates, QR code, real-name certification, parental supervision, library detail).
// Users live in the store under "public:users" (by phone); a sent SMS code under
// "public:sms:<phone>" (and printed on the run's output, as the message a user would get),
// a captcha's answer under "public:captcha:<key>".
package com.nj.baijiayun.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.Map;
import java.util.UUID;

import javax.imageio.ImageIO;

final class PublicRoutes {
    static final int TYPE_PASSWORD = 1;
    static final int TYPE_SMS = 2;
    /** Code of a refused request (answered with HTTP 200 and the message, as the back-end does). */
    static final int REFUSED = 1;
    private static final SecureRandom RANDOM = new SecureRandom();

    private PublicRoutes() {
    }

    static void register(BackendServer s) {
        s.on("api/app/login", PublicRoutes::login);
        s.on("api/app/sendSmsCode", PublicRoutes::sendSmsCode);
        s.on("api/app/public/img/captcha", PublicRoutes::captcha);
        s.on("api/app/resetPassword", PublicRoutes::resetPassword);
        s.on("api/app/bindPhone", PublicRoutes::bindPhone);
        s.on("api/app/setPassword", PublicRoutes::setPassword);
        s.on("api/app/oauthConfig", Routes::fromStore);
        s.on("api/app/otherSetting", Routes::fromStore);
        s.on("api/app/shareAvailable", Routes::fromStore);
        s.on("api/app/shareTemplate", Routes::fromStore);
        s.on("api/app/configByKey", (r, st) -> value(st, "config:" + required(r, "key")));
        s.on("api/app/protocol", PublicRoutes::protocol);
        s.on("api/app/qrcode", PublicRoutes::qrCode);
        s.on("api/app/setAuthInfo", PublicRoutes::setAuthInfo);
        s.on("api/app/parentalSupervision", Routes::fromStore);
        s.on("api/app/library/detail", PublicRoutes::libraryDetail);
        s.on("api/app/report", PublicRoutes::report);
    }

    /** The store's value, or null when absent or cleared. */
    private static JsonElement value(Store store, String key) {
        JsonElement v = store.get(key);
        return v == null || v.isJsonNull() ? null : v;
    }

    private static String required(Request r, String name) throws BackendServer.Refused {
        String v = r.param(name);
        if (v == null || v.isEmpty()) throw new BackendServer.Refused(REFUSED, "缺少参数 " + name);
        return v;
    }

    private static JsonObject users(Store store) {
        JsonElement u = store.get("public:users");
        if (u == null) {
            u = new JsonObject();
            store.put("public:users", u);
        }
        return u.getAsJsonObject();
    }

    /** The user whose login token the request carries ("Authorization: Bearer <token>"). */
    private static JsonObject signedIn(Request r, Store store) throws BackendServer.Refused {
        String auth = r.header("Authorization");
        String token = auth != null && auth.startsWith("Bearer ") ? auth.substring(7) : null;
        synchronized (store) {
            for (Map.Entry<String, JsonElement> e : users(store).entrySet()) {
                JsonObject user = e.getValue().getAsJsonObject();
                if (token != null && user.has("login_token") && token.equals(user.get("login_token").getAsString())) {
                    return user;
                }
            }
        }
        throw new BackendServer.Refused(401, "请先登录");
    }

    /** Checks and uses up the SMS code last sent to the phone for the purpose. */
    private static void checkSmsCode(Store store, String phone, String purpose, String code) throws BackendServer.Refused {
        JsonElement sent = value(store, "public:sms:" + phone);
        if (sent == null || !sent.getAsJsonObject().get("purpose").getAsString().equals(purpose)
                || !sent.getAsJsonObject().get("code").getAsString().equals(code)) {
            throw new BackendServer.Refused(REFUSED, "验证码错误");
        }
        store.put("public:sms:" + phone, com.google.gson.JsonNull.INSTANCE);
    }

    /** A given captcha answer must match the captcha of its key (each captcha is used once). */
    private static void checkCaptcha(Request r, Store store) throws BackendServer.Refused {
        String captcha = r.param("captcha");
        if (captcha == null) return;
        JsonElement answer = value(store, "public:captcha:" + r.param("key"));
        store.put("public:captcha:" + r.param("key"), com.google.gson.JsonNull.INSTANCE);
        if (answer == null || !answer.getAsString().equalsIgnoreCase(captcha)) {
            throw new BackendServer.Refused(REFUSED, "图形验证码错误");
        }
    }

    /** Hands out a new login token for the user and answers the user (the login bean). */
    private static JsonObject signIn(JsonObject user) {
        user.addProperty("login_token", UUID.randomUUID().toString());
        JsonObject answer = user.deepCopy();
        answer.remove("password");
        return answer;
    }

    static Object login(Request r, Store store) throws BackendServer.Refused {
        String phone = required(r, "phone");
        int type = Integer.parseInt(required(r, "type"));
        checkCaptcha(r, store);
        synchronized (store) {
            JsonObject users = users(store);
            JsonObject user = users.has(phone) ? users.getAsJsonObject(phone) : null;
            if (type == TYPE_PASSWORD) {
                String password = required(r, "password");
                if (user == null || !user.has("password") || !user.get("password").getAsString().equals(password)) {
                    throw new BackendServer.Refused(REFUSED, "账号或密码错误");
                }
                user.addProperty("first_login", 0);
                user.addProperty("is_new_user", 0);
            } else if (type == TYPE_SMS) {
                checkSmsCode(store, phone, "login", required(r, "code"));
                if (user == null) {
                    // a phone seen for the first time registers a new user
                    user = new JsonObject();
                    user.addProperty("id", users.size() + 1);
                    user.addProperty("name", phone);
                    user.addProperty("first_login", 1);
                    user.addProperty("is_new_user", 1);
                    users.add(phone, user);
                } else {
                    user.addProperty("first_login", 0);
                    user.addProperty("is_new_user", 0);
                }
            } else {
                throw new BackendServer.Refused(REFUSED, "不支持的登录方式");
            }
            // the device of the login gets the user's pushes
            if (r.param("device_id") != null) user.addProperty("device_id", r.param("device_id"));
            return signIn(user);
        }
    }

    static Object sendSmsCode(Request r, Store store) throws BackendServer.Refused {
        String phone = required(r, "phone");
        String purpose = required(r, "type");
        if (!phone.matches("1\\d{10}")) throw new BackendServer.Refused(REFUSED, "手机号格式错误");
        JsonObject sent = new JsonObject();
        String code = String.format("%06d", RANDOM.nextInt(1_000_000));
        sent.addProperty("code", code);
        sent.addProperty("purpose", purpose);
        store.put("public:sms:" + phone, sent);
        System.out.println("back-end SMS to " + phone + ": code " + code + " (" + purpose + ")");
        return null;
    }

    static Object captcha(Request r, Store store) {
        String answer = Integer.toString(1000 + RANDOM.nextInt(9000));
        String key = UUID.randomUUID().toString();
        store.put("public:captcha:" + key, new com.google.gson.JsonPrimitive(answer));
        JsonObject data = new JsonObject();
        data.addProperty("img", "data:image/png;base64," + captchaPng(answer));
        data.addProperty("key", key);
        return data;
    }

    static Object resetPassword(Request r, Store store) throws BackendServer.Refused {
        String phone = required(r, "phone");
        String password = required(r, "password");
        checkSmsCode(store, phone, "getPassword", required(r, "code"));
        synchronized (store) {
            JsonObject users = users(store);
            if (!users.has(phone)) throw new BackendServer.Refused(REFUSED, "该手机号未注册");
            JsonObject user = users.getAsJsonObject(phone);
            user.addProperty("password", password);
            user.addProperty("first_login", 0);
            return signIn(user);
        }
    }

    static Object bindPhone(Request r, Store store) throws BackendServer.Refused {
        JsonObject user = signedIn(r, store);
        String phone = required(r, "phone");
        checkSmsCode(store, phone, "bind", required(r, "code"));
        synchronized (store) {
            JsonObject users = users(store);
            if (users.has(phone) && users.get(phone) != user) throw new BackendServer.Refused(REFUSED, "该手机号已被绑定");
            users.add(phone, user);
            return signIn(user);
        }
    }

    static Object setPassword(Request r, Store store) throws BackendServer.Refused {
        JsonObject user = signedIn(r, store);
        user.addProperty("password", required(r, "password"));
        return null;
    }

    static Object protocol(Request r, Store store) throws BackendServer.Refused {
        String name = required(r, "name");
        JsonElement html = value(store, "protocol:" + name);
        if (html == null) throw new BackendServer.Refused(REFUSED, "没有该协议");
        JsonObject data = new JsonObject();
        data.add(name, html);
        return data;
    }

    static Object qrCode(Request r, Store store) throws BackendServer.Refused {
        JsonObject data = new JsonObject();
        data.addProperty("base64", "data:image/png;base64," + png(required(r, "url")));
        return data;
    }

    static Object setAuthInfo(Request r, Store store) throws BackendServer.Refused {
        JsonObject user = signedIn(r, store);
        String name = required(r, "auth_name");
        String num = required(r, "auth_num");
        if (!num.matches("\\d{17}[\\dXx]")) throw new BackendServer.Refused(REFUSED, "身份证号格式错误");
        user.addProperty("auth_name", name);
        user.addProperty("auth_num", num);
        JsonObject answer = user.deepCopy();
        answer.remove("password");
        return answer;
    }

    static Object libraryDetail(Request r, Store store) throws BackendServer.Refused {
        String id = required(r, "id");
        JsonElement list = store.get("api/app/library");
        if (list != null) {
            for (JsonElement e : list.getAsJsonArray()) {
                if (id.equals(e.getAsJsonObject().get("id").getAsString())) return e;
            }
        }
        throw new BackendServer.Refused(REFUSED, "资料不存在");
    }

    /** Counts the reports of each file ("public:reports" by file id). */
    static Object report(Request r, Store store) throws BackendServer.Refused {
        String fileId = required(r, "file_id");
        required(r, "url");
        synchronized (store) {
            JsonElement reports = value(store, "public:reports");
            JsonObject counts = reports == null ? new JsonObject() : reports.getAsJsonObject();
            counts.addProperty(fileId, counts.has(fileId) ? counts.get(fileId).getAsInt() + 1 : 1);
            store.put("public:reports", counts);
        }
        return null;
    }

    /** A small PNG whose pixel pattern is drawn from the text's bytes (the stand-in's QR code image). */
    static String png(String text) {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        int cells = 21;
        BufferedImage img = new BufferedImage(cells * 4, cells * 4, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < cells; y++) {
            for (int x = 0; x < cells; x++) {
                int bit = y * cells + x;
                boolean dark = ((bytes[(bit / 8) % bytes.length] >> (bit % 8)) & 1) == 1;
                for (int dy = 0; dy < 4; dy++) {
                    for (int dx = 0; dx < 4; dx++) {
                        img.setRGB(x * 4 + dx, y * 4 + dy, dark ? 0x000000 : 0xFFFFFF);
                    }
                }
            }
        }
        return encode(img);
    }

    /** The captcha's picture: its answer's digits, dark on light. */
    static String captchaPng(String answer) {
        System.setProperty("java.awt.headless", "true");
        BufferedImage img = new BufferedImage(120, 48, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 120, 48);
        g.setColor(Color.BLACK);
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 32));
        g.drawString(answer, 18, 36);
        g.dispose();
        return encode(img);
    }

    static String encode(BufferedImage img) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            return Base64.getEncoder().encodeToString(out.toByteArray());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
