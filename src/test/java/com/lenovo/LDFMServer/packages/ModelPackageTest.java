/*
 * Drives the model package endpoints through MockMvc. Each test first adds a package row for a
 * model name made unique per run, so rows left by other tests never match, and then uploads files
 * to that row with the shared upload helper. The first test follows one package through listing,
 * logs, download and log deletion, with the list row tracking the newest log still present. The
 * other two cover the file names an upload refuses and the version tip the monitor page derives
 * from the newest package.
 */
package com.lenovo.LDFMServer.packages;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.delete;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import com.fasterxml.jackson.databind.JsonNode;

import java.nio.file.Path;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.mock.web.MockHttpServletResponse;

/**
 * /model/package: add, list, upFile, getLog, deleteLog, getModelPackageByModelName; and the version tip the page
 * derives from the uploaded package names.
 */
class ModelPackageTest extends PackagesTestBase {

    /**
     * Directory that uploaded files are stored under; the tests check that stored paths lie inside
     * it.
     */
    @Value("${upLoadPath}")
    private String upLoadPath;

    /**
     * Adds a package row for the model and returns the id from data, failing unless code is 200;
     * later uploads and log queries are keyed by this id.
     */
    private long addPackage(String model) throws Exception {
        JsonNode r = call(post("/model/package/add"), Map.of("modelName", model));
        assertThat(r.get("code").asInt()).isEqualTo(200);
        return r.get("data").asLong();
    }

    /**
     * Fetches a stored file by the path passed as filename and returns the raw response, so
     * status, body bytes and headers can all be checked.
     */
    private MockHttpServletResponse download(String filename) throws Exception {
        return mockMvc.perform(get("/model/package/getModelPackageByModelName").param("filename", filename)
                .header("User-Agent", "agent")).andReturn().getResponse();
    }

    @Test
    void addUploadListLogDownloadAndDeleteLogs() throws Exception {
        String model = "PKG-" + unique();
        long id = addPackage(model);
        // The sizes are chosen for the formatted size: 1536 / 1024 = 1.50 KB and 3000 / 1024 =
        // 2.93 KB after rounding; newer's first byte differs so the download can be told apart.
        byte[] older = new byte[1536];
        byte[] newer = new byte[3000];
        newer[0] = 7;
        assertThat(upload(id, model + "-v1.00.zip", older).get("data").asBoolean()).isTrue();
        assertThat(upload(id, model + "-v1.10.zip", newer).get("data").asBoolean()).isTrue();

        // v1.10 is the later upload, so the package row shows its name, size and stored path.
        JsonNode listed = packageOf(model);
        assertThat(listed.get("packageName").asText()).isEqualTo(model + "-v1.10.zip");
        assertThat(listed.get("packageSize").asText()).isEqualTo("2.93 KB");
        String url = listed.get("packageUrl").asText();
        assertThat(Path.of(url)).isAbsolute().startsWith(Path.of(upLoadPath)).exists();

        // Logs come newest first: index 0 is v1.10 and index 1 is v1.00, and the creator is the
        // nickname of the signed-in user.
        JsonNode logs = call(get("/model/package/getLog").param("id", String.valueOf(id)), null).get("data");
        String nickname = call(get("/system/user/getUserInfo"), null).get("data").get("nickname").asText();
        assertThat(logs).hasSize(2);
        assertThat(logs.get(0).get("packageName").asText()).isEqualTo(model + "-v1.10.zip");
        assertThat(logs.get(1).get("packageSize").asText()).isEqualTo("1.50 KB");
        assertThat(logs.get(0).get("creator").asText()).isEqualTo(nickname);

        MockHttpServletResponse file = download(url);
        assertThat(file.getStatus()).isEqualTo(200);
        assertThat(file.getContentAsByteArray()).isEqualTo(newer);
        assertThat(file.getHeader("Content-Disposition")).contains(model + "-v1.10.zip");
        // Paths outside upLoadPath are refused with 400, whether given as an absolute path or
        // reached through '..' from inside it.
        assertThat(download("/etc/passwd").getStatus()).isEqualTo(400);
        assertThat(download(upLoadPath + "/../LDFMServer.db").getStatus()).isEqualTo(400);

        // Deleting the newest log falls back to the one left; deleting that empties the package
        assertThat(call(delete("/model/package/deleteLog").param("ids", logs.get(0).get("id").asText()), null)
                .get("code").asInt()).isEqualTo(200);
        listed = packageOf(model);
        assertThat(listed.get("packageName").asText()).isEqualTo(model + "-v1.00.zip");
        assertThat(listed.get("packageSize").asText()).isEqualTo("1.50 KB");
        call(delete("/model/package/deleteLog").param("ids", logs.get(1).get("id").asText()), null);
        listed = packageOf(model);
        // With no log left, name and size become empty strings rather than missing fields, and
        // getLog returns an empty list.
        assertThat(listed.get("packageName").asText()).isEmpty();
        assertThat(listed.get("packageSize").asText()).isEmpty();
        assertThat(call(get("/model/package/getLog").param("id", String.valueOf(id)), null).get("data")).isEmpty();
    }

    @Test
    void uploadRefusesWrongModelExtensionAndIllegalNames() throws Exception {
        String model = "CHK-" + unique();
        long id = addPackage(model);
        byte[] content = new byte[10];
        // Each refusal has its own code: a name without the model name, a wrong or missing
        // extension, a leading dot or '..' in the name, an unknown package id, and a request with
        // no file part.
        assertThat(upload(id, "OTHER-v1.zip", content).get("code").asInt()).isEqualTo(1_002_007_015);
        assertThat(upload(id, model + ".txt", content).get("code").asInt()).isEqualTo(1_002_007_012);
        assertThat(upload(id, model, content).get("code").asInt()).isEqualTo(1_002_007_012);
        assertThat(upload(id, "." + model + ".zip", content).get("code").asInt()).isEqualTo(1_002_007_017);
        assertThat(upload(id, "a.." + model + ".zip", content).get("code").asInt()).isEqualTo(1_002_007_017);
        assertThat(upload(987654, model + ".zip", content).get("code").asInt()).isEqualTo(1_002_007_006);
        assertThat(call(multipart("/model/package/upFile").param("id", String.valueOf(id)), null).get("code").asInt()).isEqualTo(1_002_007_011);
        // None of the refused uploads left a log row.
        assertThat(call(get("/model/package/getLog").param("id", String.valueOf(id)), null).get("data")).isEmpty();
        // Every extension the refusal message names is taken
        for (String ext : new String[]{"exe", "msi", "dmg", "app", "ZIP"}) {
            // The extension check ignores case, since ZIP in capitals is accepted.
            assertThat(upload(id, model + "." + ext, content).get("code").asInt()).isEqualTo(200);
        }
    }

    @Test
    void pageTipsMonitorsOlderThanTheNewestPackage() throws Exception {
        String model = "VER-" + unique();
        long id = addPackage(model);
        // Worked case against the v2.5 package: 2.4 gets the tip, 2.5 and 3.0 get a null tip, and
        // fw-v2, which has no dot, still gets the tip.
        upload(id, model + "-v2.5.zip", new byte[10]);
        addMonitor(model, model + "-OLD", "2.4");
        addMonitor(model, model + "-SAME", "2.5");
        addMonitor(model, model + "-NEW", "3.0");
        addMonitor(model, model + "-NODOT", "fw-v2");
        assertThat(monitors(model).get(model + "-OLD").get("tip").asText()).isEqualTo("A new version is available");
        assertThat(monitors(model).get(model + "-NODOT").get("tip").asText()).isEqualTo("A new version is available");
        assertThat(monitors(model).get(model + "-SAME").get("tip").isNull()).isTrue();
        assertThat(monitors(model).get(model + "-NEW").get("tip").isNull()).isTrue();
    }
}
