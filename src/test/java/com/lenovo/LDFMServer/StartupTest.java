package com.lenovo.LDFMServer;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;

import com.lenovo.LDFMServer.mapper.UserMapper;

import jakarta.annotation.Resource;

import org.junit.jupiter.api.Test;

/**
 * The server starts on a fresh SQLite file: the schema and the seed admin are there, and the public key is served.
 */
class StartupTest extends AppTestBase {

    @Resource
    private UserMapper userMapper;

    @Test
    void startsWithSeedAdminAndServesPublicKey() throws Exception {
        assertThat(userMapper.selectByUsername("admin")).isNotNull();
        assertThat(perform(get("/system/auth/getPublicKey")).get("data").asText()).isNotBlank();
    }

}
