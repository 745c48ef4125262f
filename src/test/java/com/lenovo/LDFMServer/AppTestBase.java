package com.lenovo.LDFMServer;

import static org.assertj.core.api.Assertions.fail;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.lenovo.LDFMServer.config.cookie.TokenCookieConfig;

import jakarta.servlet.http.Cookie;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.WebSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.time.Duration;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionStage;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import javax.crypto.Cipher;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.server.LocalServerPort;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

/**
 * Starts the real application once for all test classes, on a temporary SQLite folder and the local Redis.
 * dfrc.loginEnv keeps its default, prod: a signed-in request carries its access token in the accessToken cookie.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
@AutoConfigureMockMvc
public abstract class AppTestBase {

    private static final Path DATA_DIR = createDataDir();

    protected static final String DETAIL = "/modelDisplay/modelDisplayDetail";

    protected static final ObjectMapper OBJECT_MAPPER = new ObjectMapper();

    /**
     * The admin's current password: handed out by GET /system/auth/auth at the first sign-in; a test that
     * changes it must store the new one here.
     */
    protected static String adminPassword;

    private static String adminToken;

    private static long adminTokenNanos;

    @Autowired
    protected MockMvc mockMvc;

    @LocalServerPort
    protected int port;

    @DynamicPropertySource
    static void properties(DynamicPropertyRegistry registry) {
        registry.add("dfrc.dataDir", DATA_DIR::toString);
    }

    private static Path createDataDir() {
        try {
            return Files.createTempDirectory("ldfm-test");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Performs the request and returns the JSON body (a CommonResult: code, data, msg).
     */
    protected JsonNode perform(MockHttpServletRequestBuilder request) throws Exception {
        String body = mockMvc.perform(request).andReturn().getResponse().getContentAsString(StandardCharsets.UTF_8);
        return OBJECT_MAPPER.readTree(body);
    }

    /**
     * The password RSA-encrypted with the public key from GET /system/auth/getPublicKey, as the login page sends it.
     */
    protected String encryptPassword(String password) throws Exception {
        String publicKey = perform(get("/system/auth/getPublicKey")).get("data").asText();
        PublicKey key = KeyFactory.getInstance("RSA")
                .generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(publicKey)));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        return Base64.getEncoder().encodeToString(cipher.doFinal(password.getBytes(StandardCharsets.UTF_8)));
    }

    /**
     * POST /system/auth/login with the password encrypted; returns the whole answer.
     */
    protected JsonNode loginResult(String username, String password) throws Exception {
        String body = OBJECT_MAPPER.writeValueAsString(Map.of("username", username, "password", encryptPassword(password)));
        return perform(post("/system/auth/login").contentType(MediaType.APPLICATION_JSON).content(body));
    }

    /**
     * Signs in and returns the access token.
     */
    protected String login(String username, String password) throws Exception {
        JsonNode result = loginResult(username, password);
        if (result.get("code").asInt() != 200) {
            throw new IllegalStateException("Login of " + username + " failed: " + result);
        }
        return result.get("data").get("accessToken").asText();
    }

    /**
     * The access token of the signed-in admin (signs in at the first call, taking the first password from
     * GET /system/auth/auth, and again after 20 minutes: a token that has less than 5 of its 30 left needs the
     * refresh cookie).
     */
    protected String adminToken() throws Exception {
        if (adminToken == null || System.nanoTime() - adminTokenNanos > TimeUnit.MINUTES.toNanos(20)) {
            if (adminPassword == null) {
                adminPassword = perform(get("/system/auth/auth")).get("data").asText();
            }
            adminToken = login("admin", adminPassword);
            adminTokenNanos = System.nanoTime();
        }
        return adminToken;
    }

    /**
     * The request, sent as the user whose access token is given.
     */
    protected MockHttpServletRequestBuilder signedIn(MockHttpServletRequestBuilder request, String token) {
        return request.cookie(new Cookie(TokenCookieConfig.ACCESS_TOKEN, token));
    }

    /**
     * The request, sent as the signed-in admin (who passes every permission check).
     */
    protected MockHttpServletRequestBuilder asAdmin(MockHttpServletRequestBuilder request) throws Exception {
        return signedIn(request, adminToken());
    }

    /**
     * Headers that sign a request in outside MockMvc, e.g. a WebSocket handshake or an HTTP client on {@link #port}.
     */
    protected HttpHeaders tokenHeaders(String token) {
        HttpHeaders headers = new HttpHeaders();
        headers.add(HttpHeaders.COOKIE, TokenCookieConfig.ACCESS_TOKEN + "=" + token);
        return headers;
    }

    /** A short random text, upper case, that keeps the names of one test apart from the others'. */
    protected static String unique() {
        return UUID.randomUUID().toString().substring(0, 8).toUpperCase();
    }

    /** The request as the admin, with the body (if any) as JSON. */
    protected JsonNode call(MockHttpServletRequestBuilder request, Object body) throws Exception {
        if (body != null) {
            request.contentType(MediaType.APPLICATION_JSON).content(OBJECT_MAPPER.writeValueAsString(body));
        }
        return perform(asAdmin(request));
    }

    /** The monitors of the model on the grouped page, by serial number, each with its group's name. */
    protected Map<String, JsonNode> monitors(String model) throws Exception {
        JsonNode page = call(post(DETAIL + "/page"), Map.of("pageNo", 1, "pageSize", 50, "modelname", model));
        Map<String, JsonNode> monitors = new HashMap<>();
        for (JsonNode group : page.get("data").get("list")) {
            JsonNode result = group.get("modelDisplayDetailPageResult");
            if (result != null && !result.isNull()) {
                for (JsonNode m : result.get("list")) {
                    monitors.put(m.get("sn").asText(), ((ObjectNode) m).put("groupName", group.get("groupName").asText()));
                }
            }
        }
        return monitors;
    }

    /** A monitor agent of the PC with this SN on /ws; see {@link Client} for what answering means. */
    protected Client agent(String sn, boolean answering) {
        HttpHeaders headers = new HttpHeaders();
        headers.add("SN", sn);
        return new Client(headers, answering);
    }

    /**
     * A WebSocket client on /ws that keeps every message it receives. An answering agent acks every command with a
     * response and answers firmwareUpdateCommand with firmwareUpdateProgress 100 carrying the command's userId.
     */
    protected class Client implements WebSocket.Listener, AutoCloseable {

        private final BlockingQueue<String> received = new LinkedBlockingQueue<>();
        private final StringBuilder part = new StringBuilder();
        private final WebSocket socket;
        private final boolean answering;

        public Client(HttpHeaders headers) {
            this(headers, false);
        }

        private Client(HttpHeaders headers, boolean answering) {
            this.answering = answering;
            WebSocket.Builder builder = HttpClient.newHttpClient().newWebSocketBuilder();
            headers.forEach((name, values) -> values.forEach(value -> builder.header(name, value)));
            socket = builder.buildAsync(URI.create("ws://localhost:" + port + "/ws"), this).join();
        }

        @Override
        public CompletionStage<?> onText(WebSocket webSocket, CharSequence data, boolean last) {
            part.append(data);
            if (last) {
                String text = part.toString().trim();
                part.setLength(0);
                received.add(text);
                if (answering && text.startsWith("{")) {
                    CompletableFuture.runAsync(() -> answer(json(text)));
                }
            }
            webSocket.request(1);
            return null;
        }

        public synchronized void send(Object message) throws Exception {
            socket.sendText(message instanceof String s ? s : OBJECT_MAPPER.writeValueAsString(message), true).join();
        }

        /** ping gets pong once every message sent before it has been handled. */
        public void sync() throws Exception {
            send("ping");
            await("pong"::equals, Duration.ofSeconds(5));
        }

        public void respond(JsonNode command) throws Exception {
            send(Map.of("type", "response", "cmdid", command.get("cmdid").asLong()));
            sync();
        }

        public JsonNode await(String type) throws Exception {
            return json(await(s -> s.startsWith("{") && s.contains("\"type\":\"" + type + "\""), Duration.ofSeconds(5)));
        }

        /** The first message received (from now on, skipping others) that matches. */
        public String await(Predicate<String> matches, Duration timeout) throws Exception {
            String m = poll(matches, timeout);
            return m != null ? m : fail("no such message within " + timeout);
        }

        /** The first JSON message received within the seconds that matches, or null. */
        public JsonNode next(Predicate<JsonNode> matches, int seconds) throws Exception {
            String m = poll(s -> s.startsWith("{") && matches.test(json(s)), Duration.ofSeconds(seconds));
            return m == null ? null : json(m);
        }

        private String poll(Predicate<String> matches, Duration timeout) throws InterruptedException {
            long end = System.nanoTime() + timeout.toNanos();
            for (String m; (m = received.poll(end - System.nanoTime(), TimeUnit.NANOSECONDS)) != null; ) {
                if (matches.test(m)) {
                    return m;
                }
            }
            return null;
        }

        private void answer(JsonNode m) {
            try {
                if (m.hasNonNull("cmdid")) {
                    send(Map.of("type", "response", "cmdid", m.get("cmdid").asLong()));
                }
                if ("firmwareUpdateCommand".equals(m.path("type").asText())) {
                    for (JsonNode monitor : m.get("monitorList")) {
                        Map<String, Object> process = new LinkedHashMap<>();
                        process.put("updateStatus", 100);
                        process.put("updateFlag", 1);
                        process.put("userId", monitor.path("updatePackageInfo").path("userId").asLong());
                        send(Map.of("type", "firmwareUpdateProgress", "hostName", m.path("hostName").asText(), "monitorList",
                                List.of(Map.of("serialNumber", monitor.get("serialNumber").asText(), "updateProcessInfo", process))));
                    }
                }
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }

        private static JsonNode json(String text) {
            try {
                return OBJECT_MAPPER.readTree(text);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        public void close() {
            if (!socket.isOutputClosed()) {
                socket.sendClose(WebSocket.NORMAL_CLOSURE, "").join();
            }
        }
    }

}
