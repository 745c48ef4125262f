/*
 * Drives the authentication endpoints through MockMvc and checks the code, msg and data fields of
 * each JSON reply. Requests are built with the inherited perform, asAdmin, signedIn, login and
 * loginResult helpers, and several tests call adminToken before using the inherited adminPassword
 * field. The expiry test also works below the HTTP layer: setExpiry rewrites the stored expiry
 * times of an access-token row through the mapper. This produces near-expiry, expired and
 * refresh-expired tokens without waiting. The lockout test creates its own uniquely named user, so
 * the failed logins are not counted against admin.
 */
package com.lenovo.LDFMServer.auth;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;

import com.fasterxml.jackson.databind.JsonNode;
import com.lenovo.LDFMServer.AppTestBase;
import com.lenovo.LDFMServer.entity.oauth2.OAuth2AccessTokenDO;
import com.lenovo.LDFMServer.mapper.oauth2.OAuth2AccessTokenMapper;

import jakarta.annotation.Resource;
import jakarta.servlet.http.Cookie;

import java.time.LocalDateTime;
import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.springframework.http.MediaType;
import org.springframework.mock.web.MockHttpServletResponse;

class AuthControllerTest extends AppTestBase {

    /**
     * Direct access to the stored access-token rows; only setExpiry uses it.
     */
    @Resource
    private OAuth2AccessTokenMapper accessTokenMapper;

    @Test
    void firstAdminPasswordIsHandedOutUntilChanged() throws Exception {
        adminToken();
        // While the admin still has the generated first password, the unauthenticated
        // /system/auth/auth endpoint returns it in data; the test expects 12 characters.
        adminPassword = perform(get("/system/auth/auth")).get("data").asText();
        assertThat(adminPassword).hasSize(12);
        // The change is made with the current password, the same body shape the user tests use for
        // updatePassword.
        assertThat(perform(asAdmin(put("/system/user/updatePassword")).contentType(MediaType.APPLICATION_JSON)
                .content("{\"password\":\"" + adminPassword + "\",\"newPassword\":\"Admin#2026x\"}")).get("code").asInt()).isEqualTo(200);
        // The shared field is reassigned at once, so later sign-ins in this class use the password
        // now stored.
        adminPassword = "Admin#2026x";
        // Once the password has been changed, the endpoint returns null data instead of a
        // password.
        assertThat(perform(get("/system/auth/auth")).get("data").isNull()).isTrue();
        // saving the admin's own row with an empty remark keeps the changed password
        assertThat(perform(asAdmin(put("/system/user/update")).contentType(MediaType.APPLICATION_JSON)
                .content("{\"id\":1,\"username\":\"admin\",\"remark\":\"\"}")).get("code").asInt()).isEqualTo(200);
        assertThat(perform(get("/system/auth/auth")).get("data").isNull()).isTrue();
        // A successful login with the new password proves the profile save at 67 did not overwrite
        // it.
        assertThat(login("admin", adminPassword)).isNotBlank();
    }

    @Test
    void loginRefreshAndLogout() throws Exception {
        assertThat(perform(get("/system/auth/getPublicKey")).get("data").asText()).isNotBlank();
        adminToken();
        JsonNode login = loginResult("admin", adminPassword).get("data");
        assertThat(login.get("expiresTime").asText()).isNotBlank();
        String token = login.get("accessToken").asText();
        // A wrong password gives business code 1_002_000_000, the same code the user tests expect
        // for a deleted user or a replaced password.
        assertThat(loginResult("admin", "Wrong#pass1").get("code").asInt()).isEqualTo(1_002_000_000);

        // refresh with the refresh cookie: a new access token, the old one stops working
        JsonNode refreshed = perform(post("/system/auth/refresh-token").cookie(new Cookie("refreshToken", login.get("refreshToken").asText())));
        String newToken = refreshed.get("data").get("accessToken").asText();
        assertThat(newToken).isNotEqualTo(token);
        // After the refresh, the old access token is no longer found at all rather than reported
        // as expired.
        assertThat(perform(signedIn(get("/system/user/getUserInfo"), token)).get("msg").asText()).isEqualTo("Access token does not exist");
        assertThat(perform(signedIn(get("/system/user/getUserInfo"), newToken)).get("data").get("username").asText()).isEqualTo("admin");

        // mockMvc is used directly because the headers are needed, and perform only returns the
        // parsed body.
        MockHttpServletResponse logout = mockMvc.perform(signedIn(post("/system/auth/logout"), newToken)).andReturn().getResponse();
        // Logout clears the cookie by sending an empty accessToken value with Max-Age=0.
        assertThat(logout.getHeaders("Set-Cookie")).anyMatch(c -> c.startsWith("accessToken=;") && c.contains("Max-Age=0"));
        // The token is also revoked on the server, so a request that still carries it gets 401.
        assertThat(perform(signedIn(get("/system/user/getUserInfo"), newToken)).get("code").asInt()).isEqualTo(401);
    }

    @Test
    void guardedEndpointNeedsAValidToken() throws Exception {
        // The three cases are no token, an unknown token and a valid admin token; only the last
        // one passes the guard.
        assertThat(perform(get("/system/user/page")).get("code").asInt()).isEqualTo(401);
        assertThat(perform(signedIn(get("/system/user/page"), "no-such-token")).get("code").asInt()).isEqualTo(401);
        assertThat(perform(asAdmin(get("/system/user/page"))).get("code").asInt()).isEqualTo(200);
    }

    @Test
    void tokenExpiryAndRefreshRules() throws Exception {
        adminToken();
        JsonNode login = loginResult("admin", adminPassword).get("data");
        String token = login.get("accessToken").asText();
        Cookie refreshCookie = new Cookie("refreshToken", login.get("refreshToken").asText());

        // less than five minutes left: the filter hands out a new access token in a cookie
        setExpiry(token, LocalDateTime.now().plusMinutes(2), null);
        // The request carries both the token that has two minutes left and the refresh cookie.
        MockHttpServletResponse response = mockMvc.perform(signedIn(get("/system/user/getUserInfo"), token).cookie(refreshCookie))
                .andReturn().getResponse();
        String cookie = response.getHeaders("Set-Cookie").stream().filter(c -> c.startsWith("accessToken=")).findFirst().orElseThrow();
        // The value sits between "accessToken=" and the first semicolon, so "accessToken=abc;
        // Path=/" yields "abc".
        token = cookie.substring("accessToken=".length(), cookie.indexOf(';'));
        assertThat(perform(signedIn(get("/system/user/getUserInfo"), token)).get("code").asInt()).isEqualTo(200);

        // The expiry is moved a minute into the past, so the next call is refused with the expired
        // message rather than not-found.
        setExpiry(token, LocalDateTime.now().minusMinutes(1), null);
        assertThat(perform(signedIn(get("/system/user/getUserInfo"), token)).get("msg").asText()).isEqualTo("The access token has expired");
        assertThat(perform(post("/system/auth/refresh-token").cookie(new Cookie("refreshToken", "unknown"))).get("msg").asText())
                .isEqualTo("Invalid Refresh Token");
        // A refresh request without any refresh cookie is treated as unauthenticated (401) instead
        // of getting the invalid-token message.
        assertThat(perform(post("/system/auth/refresh-token")).get("code").asInt()).isEqualTo(401);
        setExpiry(token, null, LocalDateTime.now().minusMinutes(1));
        // With the refresh expiry in the past, the refresh is refused with code 4021.
        assertThat(perform(post("/system/auth/refresh-token").cookie(refreshCookie)).get("code").asInt()).isEqualTo(4021);
    }

    @Test
    void sixthLoginInARowIsLockedOut() throws Exception {
        // The first eight UUID characters make the name unique, so lockout counts from earlier
        // runs on the same database cannot interfere.
        String username = "lock" + UUID.randomUUID().toString().substring(0, 8);
        // Adding the user returns its generated password in data.password.
        String password = perform(asAdmin(post("/system/user/add")).contentType(MediaType.APPLICATION_JSON)
                .content("{\"username\":\"" + username + "\",\"roleId\":2}")).get("data").get("password").asText();
        for (int i = 0; i < 5; i++) {
            assertThat(loginResult(username, "Wrong#pass" + i).get("code").asInt()).isEqualTo(1_002_000_000);
        }
        // After five failures, even the correct password is refused with the lockout code
        // 1_002_000_008.
        assertThat(loginResult(username, password).get("code").asInt()).isEqualTo(1_002_000_008);
    }

    @Test
    void permissionInfoHasRolesPermissionsAndMenuTree() throws Exception {
        JsonNode info = perform(asAdmin(get("/system/auth/get-permission-info"))).get("data");
        assertThat(info.get("user").get("username").asText()).isEqualTo("admin");
        assertThat(info.get("roles").toString()).isEqualTo("[1]");
        assertThat(info.get("permissions").toString()).contains("system:user:add", "model:package:upFile", "modelOperateLog:delete");
        JsonNode packages = null;
        // The loop keeps the last top-level menu with id 2758; if none exists, packages stays null
        // and the next assertion fails with a NullPointerException.
        for (JsonNode menu : info.get("menus")) {
            packages = menu.get("id").asLong() == 2758 ? menu : packages;
        }
        assertThat(packages.get("name").asText()).isEqualTo("更新包");
        assertThat(packages.get("children")).hasSize(4);
    }

    /**
     * A separate object holding only the row id and the two times is passed to updateById, instead
     * of saving the loaded row.
     */
    private void setExpiry(String accessToken, LocalDateTime expiresTime, LocalDateTime refreshExpiresTime) {
        // An unknown token makes this return null, and token.getId() then throws.
        OAuth2AccessTokenDO token = accessTokenMapper.selectByAccessToken(accessToken);
        OAuth2AccessTokenDO update = new OAuth2AccessTokenDO();
        update.setId(token.getId());
        update.setExpiresTime(expiresTime);
        update.setRefreshExpiresTime(refreshExpiresTime);
        accessTokenMapper.updateById(update);
    }

}
