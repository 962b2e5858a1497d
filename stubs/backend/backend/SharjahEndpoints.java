package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ralbetec.jalnoren.android.sharjah.context.ProjectConfig;
import com.ralbetec.jalnoren.core.encrypt.EncryptTypeEnum;
import com.ralbetec.jalnoren.core.util.EncryptHelper;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.GZIPInputStream;

/**
 * Stand-in for the Sharjah stats API (ActionData/DeviceInit, Register, EventData, Token,
 * LoginAction, UpdateTag), because that server cannot be reached here. Registered on LocalBackend
 * under its base URL. It reads each request as the core network layer sends it (gzip, the dynamic
 * header's parameters, the XXTEA body), keeps it, and answers from it: DeviceInit hands out a
 * device id made from the device's parameters, UpdateTag keeps the tag per device id, and
 * LoginAction gives that tag back.
 */
public class SharjahEndpoints {

    /** One request as it was read: endpoint name, the request itself, and the plain body. */
    public static class Call {
        public final String name;
        public final LocalBackend.Request request;
        public final String body;

        Call(String name, LocalBackend.Request request, String body) {
            this.name = name;
            this.request = request;
            this.body = body;
        }
    }

    private static final String PREFIX = "/ActionData/";

    private final List<Call> calls = new CopyOnWriteArrayList<>();
    private final Map<String, String> tags = new ConcurrentHashMap<>();
    /** While set, every endpoint answers 500. */
    public volatile boolean failing;
    /** A body put here under an endpoint's name is that endpoint's answer (200, JSON) instead of its own. */
    public final Map<String, String> answers = new ConcurrentHashMap<>();

    public static SharjahEndpoints on(LocalBackend backend) {
        SharjahEndpoints endpoints = new SharjahEndpoints();
        backend.handle(PREFIX, endpoints::answer);
        return endpoints;
    }

    /** The requests that reached the named endpoint, in arrival order. */
    public List<Call> calls(String name) {
        List<Call> matching = new ArrayList<>();
        for (Call call : calls) {
            if (call.name.equals(name)) {
                matching.add(call);
            }
        }
        return matching;
    }

    private LocalBackend.Reply answer(LocalBackend.Request request) throws IOException {
        String name = request.path.substring(PREFIX.length());
        Call call = new Call(name, request, plainBody(request));
        calls.add(call);
        if (failing) {
            return new LocalBackend.Reply(500, "");
        }
        if (answers.containsKey(name)) {
            return new LocalBackend.Reply(200, answers.get(name)).header("Content-Type", "application/json");
        }
        JsonElement body = call.body.isEmpty() ? null : JsonParser.parseString(call.body);
        switch (name) {
            case "DeviceInit":
                JsonObject initData = new JsonObject();
                initData.addProperty("DeviceID", deviceId(request));
                return reply(body != null && body.isJsonArray(), "initdata", initData);
            case "Register":
            case "EventData":
                return reply(body != null && body.isJsonArray(), null, null);
            case "Token":
                return reply(body != null && body.isJsonObject() && body.getAsJsonObject().has("Token"), null, null);
            case "UpdateTag":
                JsonElement love = body == null ? null : body.getAsJsonObject().getAsJsonObject("tagEntry").get("Love");
                if (love != null) {
                    tags.put(deviceId(request), love.getAsString());
                }
                return userTag(love != null, love == null ? null : love.getAsString());
            case "LoginAction":
                return userTag(true, tags.get(deviceId(request)));
            default:
                return new LocalBackend.Reply(404, "");
        }
    }

    /** Undoes gzip when the request declares it, then XXTEA when its EncryptType says so. */
    private static String plainBody(LocalBackend.Request request) throws IOException {
        byte[] bytes = request.body;
        if ("gzip".equalsIgnoreCase(request.header("Content-Encoding"))) {
            try (GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(bytes))) {
                bytes = in.readAllBytes();
            }
        }
        String text = new String(bytes, StandardCharsets.UTF_8);
        if (EncryptTypeEnum.XXTEA.name().equals(request.header("EncryptType"))) {
            text = EncryptHelper.decryptWith(EncryptTypeEnum.XXTEA, ProjectConfig.getXxteaKey(), text);
        }
        return text;
    }

    /** The id DeviceInit gives a device: from its brand, model and package parameters. */
    private static String deviceId(LocalBackend.Request request) {
        String device = request.header("Brand") + "|" + request.header("Model") + "|" + request.header("PackageName");
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(device.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest)).substring(0, 16);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static LocalBackend.Reply userTag(boolean ok, String tag) {
        JsonObject data = new JsonObject();
        data.addProperty("userTag", tag == null ? "" : tag);
        return reply(ok, null, data);
    }

    /** resultCode "0" when the request was understood, else "1"; data as given, or wrapped under a key. */
    private static LocalBackend.Reply reply(boolean ok, String key, JsonObject value) {
        JsonObject answer = new JsonObject();
        answer.addProperty("resultCode", ok ? "0" : "1");
        if (value != null) {
            JsonObject data = value;
            if (key != null) {
                data = new JsonObject();
                data.add(key, value);
            }
            answer.add("data", data);
        }
        return new LocalBackend.Reply(200, answer.toString()).header("Content-Type", "application/json");
    }
}
