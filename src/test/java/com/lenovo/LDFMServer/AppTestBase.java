package com.lenovo.LDFMServer;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.lenovo.LDFMServer.config.cookie.TokenCookieConfig;

import jakarta.servlet.http.Cookie;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.TimeUnit;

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

}
