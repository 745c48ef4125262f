/*
 * Exercises the user-management endpoints as admin and as freshly created operator users, reading
 * the code and data of each JSON reply. New users come from addUser, which asks for role 2 each
 * time. Every name gets a random eight-character suffix from unique, so tests sharing one database
 * do not clash. The json helper sets the JSON content type and body before asAdmin or signedIn
 * adds credentials, and updatePassword sends a password change under a given token. The tests
 * cover duplicate names, self-service profile and password changes, password reset, deletion and
 * the 403 for a permission the operator role lacks.
 */
package com.lenovo.LDFMServer.auth;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.delete;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;

import com.fasterxml.jackson.databind.JsonNode;
import com.lenovo.LDFMServer.AppTestBase;

import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

class UserControllerTest extends AppTestBase {

    /**
     * The roleId that the user page and getUserInfo report for users created by addUser.
     */
    private static final long OPERATOR_ROLE = 2;

    @Test
    void addPageAndUpdateUsers() throws Exception {
        assertThat(perform(asAdmin(get("/system/user/getRoleEnum"))).get("data").toString()).contains("Super Admin", "Operator");
        String name = unique("ann");
        String other = unique("ben");
        // A user added by the admin gets a generated eight-character password, unlike the
        // 12-character first admin password.
        assertThat(addUser(name).get("data").get("password").asText()).hasSize(8);
        addUser(other);
        // A second add with an existing username is refused with 1_002_003_002.
        assertThat(addUser(name).get("code").asInt()).isEqualTo(1_002_003_002);
        // a user added without a role is listed too
        String plain = unique("fay");
        perform(asAdmin(json(post("/system/user/add"), "{\"username\":\"" + plain + "\"}")));
        assertThat(perform(asAdmin(get("/system/user/page").param("username", plain))).get("data").get("list").get(0).get("username").asText())
                .isEqualTo(plain);

        // The page is filtered by the unique name, and the first listed entry is taken as that
        // user.
        JsonNode user = perform(asAdmin(get("/system/user/page").param("username", name))).get("data").get("list").get(0);
        assertThat(user.get("roleId").asLong()).isEqualTo(OPERATOR_ROLE);
        long id = user.get("id").asLong();
        // Renaming a user to another user's name gives the same duplicate code as adding it twice.
        assertThat(perform(asAdmin(json(put("/system/user/update"), "{\"id\":" + id + ",\"username\":\"" + other + "\"}"))).get("code").asInt())
                .isEqualTo(1_002_003_002);
        // Saving with the user's own unchanged name passes, so the duplicate check does not count
        // the user's own row.
        assertThat(perform(asAdmin(json(put("/system/user/update"), "{\"id\":" + id + ",\"username\":\"" + name + "\",\"nickname\":\"Ann\"}"))).get("code").asInt())
                .isEqualTo(200);
        assertThat(perform(asAdmin(get("/system/user/page").param("username", name))).get("data").get("list").get(0).get("nickname").asText())
                .isEqualTo("Ann");
    }

    @Test
    void userManagesOwnAccount() throws Exception {
        String name = unique("cat");
        String password = addUser(name).get("data").get("password").asText();
        String token = login(name, password);
        // updateByToken changes the signed-in user, identified by the token rather than by an id
        // in the body.
        assertThat(perform(signedIn(json(put("/system/user/updateByToken"), "{\"username\":\"" + name + "\",\"nickname\":\"Cat\"}"), token)).get("code").asInt())
                .isEqualTo(200);
        JsonNode info = perform(signedIn(get("/system/user/getUserInfo"), token)).get("data");
        assertThat(info.get("nickname").asText()).isEqualTo("Cat");
        assertThat(info.get("roleId").asLong()).isEqualTo(OPERATOR_ROLE);

        // A wrong current password is refused with 405 before the new one is judged.
        assertThat(updatePassword(token, "Wrong#old1", "Abcdef#12").get("code").asInt()).isEqualTo(405);
        // eight to sixteen characters of at least three kinds
        assertThat(updatePassword(token, password, "abcdefgh12").get("code").asInt()).isEqualTo(1_002_000_001);
        // "Ab#1" has four kinds but only four characters; it gets a plain 400, while "abcdefgh12"
        // (two kinds, ten characters) gets the business code 1_002_000_001.
        assertThat(updatePassword(token, password, "Ab#1").get("code").asInt()).isEqualTo(400);
        // "Abcdef#12" has nine characters with upper case, lower case, a symbol and digits, so it
        // is accepted.
        assertThat(updatePassword(token, password, "Abcdef#12").get("code").asInt()).isEqualTo(200);
        assertThat(loginResult(name, password).get("code").asInt()).isEqualTo(1_002_000_000);
        assertThat(login(name, "Abcdef#12")).isNotBlank();
    }

    @Test
    void resetPasswordAndDelete() throws Exception {
        String name = unique("dan");
        addUser(name);
        JsonNode user = perform(asAdmin(get("/system/user/page").param("username", name))).get("data").get("list").get(0);
        // The reset is addressed by userUuid, not by id, and returns the new password in data.
        String password = perform(asAdmin(get("/system/user/resetPassword").param("userUuid", user.get("userUuid").asText()))).get("data").asText();
        String token = login(name, password);
        // After the reset, the page shows resetPasswordFlag 1 for this user.
        assertThat(perform(asAdmin(get("/system/user/page").param("username", name))).get("data").get("list").get(0).get("resetPasswordFlag").asInt())
                .isEqualTo(1);

        assertThat(perform(asAdmin(delete("/system/user/delete").param("id", user.get("id").asText()))).get("code").asInt()).isEqualTo(200);
        assertThat(perform(asAdmin(get("/system/user/page").param("username", name))).get("data").get("total").asLong()).isZero();
        // A deleted user's login gives the same code as a wrong password.
        assertThat(loginResult(name, password).get("code").asInt()).isEqualTo(1_002_000_000);
        // A token issued before the deletion now gets 403 on a list that a live operator can reach
        // (see 250).
        assertThat(perform(signedIn(get("/modelDisplay/function/list"), token)).get("code").asInt()).isEqualTo(403);
    }

    @Test
    void roleWithoutThePermissionGets403() throws Exception {
        String name = unique("eve");
        String token = login(name, addUser(name).get("data").get("password").asText());
        // The operator lacks the add permission, so the request is refused with 403 rather than
        // 401.
        assertThat(perform(signedIn(json(post("/system/user/add"), "{\"username\":\"" + unique("x") + "\"}"), token)).get("code").asInt())
                .isEqualTo(403);
        assertThat(perform(signedIn(get("/system/user/page"), token)).get("code").asInt()).isEqualTo(403);
        // the operator role holds the menu of this permission
        assertThat(perform(signedIn(get("/modelDisplay/function/list"), token)).get("code").asInt()).isEqualTo(200);
    }

    /**
     * The whole reply is returned so that callers can check the code or read the generated
     * password.
     */
    private JsonNode addUser(String username) throws Exception {
        return perform(asAdmin(json(post("/system/user/add"), "{\"username\":\"" + username + "\",\"roleId\":" + OPERATOR_ROLE + "}")));
    }

    private JsonNode updatePassword(String token, String password, String newPassword) throws Exception {
        return perform(signedIn(json(put("/system/user/updatePassword"),
                "{\"password\":\"" + password + "\",\"newPassword\":\"" + newPassword + "\"}"), token));
    }

    private static MockHttpServletRequestBuilder json(MockHttpServletRequestBuilder request, String body) {
        return request.contentType(MediaType.APPLICATION_JSON).content(body);
    }

    private static String unique(String prefix) {
        // The suffix is the first eight characters of a random UUID, which is its first hex group.
        return prefix + UUID.randomUUID().toString().substring(0, 8);
    }

}
