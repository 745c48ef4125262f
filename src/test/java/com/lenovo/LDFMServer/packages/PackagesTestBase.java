/*
 * Helpers shared by the package-related tests. They cover an upload sent as admin, a lookup of one
 * model's package row, a monitor added through the detail endpoint, and the body of an agent
 * status report.
 */
package com.lenovo.LDFMServer.packages;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import com.fasterxml.jackson.databind.JsonNode;
import com.lenovo.LDFMServer.AppTestBase;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.springframework.mock.web.MockMultipartFile;

/**
 * Calls shared by the tests of the upgrade package, upgrade, setting, function and operate log jobs.
 */
abstract class PackagesTestBase extends AppTestBase {

    /**
     * Sends the file as the multipart part named file, with the package id as a request parameter
     * and signed in as admin, and returns the JSON reply.
     */
    JsonNode upload(long packageId, String fileName, byte[] content) throws Exception {
        return perform(asAdmin(multipart("/model/package/upFile")
                .file(new MockMultipartFile("file", fileName, "application/octet-stream", content))
                .param("id", String.valueOf(packageId))));
    }

    /** The model package row of this model name, from /model/package/list. */
    JsonNode packageOf(String model) throws Exception {
        // The list is requested for this model name, and the exact comparison keeps only the row
        // whose modelName equals it; null means no such row, which reported in UpgradeTest polls
        // on.
        for (JsonNode p : call(get("/model/package/list").param("modelName", model), null).get("data")) {
            if (p.get("modelName").asText().equals(model)) {
                return p;
            }
        }
        return null;
    }

    /** Adds a monitor through /modelDisplay/modelDisplayDetail/add; returns its id. */
    long addMonitor(String model, String sn, String version) throws Exception {
        // The mutable copy keeps insertion order for the body; version is added with put, which,
        // unlike Map.of, accepts null.
        Map<String, Object> body = new LinkedHashMap<>(Map.of("modelname", model, "computerName", "PC-" + sn, "sn", sn,
                "groupId", 0, "powerStatus", 1, "brightness", 30));
        body.put("version", version);
        JsonNode r = call(post(DETAIL + "/add"), body);
        assertThat(r.get("code").asInt()).isEqualTo(200);
        return r.get("data").asLong();
    }

    /** A displayStatusReport of the host with monitors given as {sn, model, version, powerStatus}. */
    static Map<String, Object> report(String host, List<String[]> monitors) {
        // Each tuple becomes one monitor entry whose index is its position in the list and whose
        // powerStatus is parsed from the fourth string; for example {"SN-1", "M", "1.00", "0"}
        // gives a powered-down monitor at index 0 with the fixed pair [16, 50].
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = 0; i < monitors.size(); i++) {
            String[] m = monitors.get(i);
            list.add(Map.of("serialNumber", m[0], "modelName", m[1], "modelVersion", m[2],
                    "powerStatus", Integer.parseInt(m[3]), "lockStatus", 0, "index", i, "funcList", List.of(List.of(16, 50))));
        }
        return Map.of("type", "displayStatusReport", "hostName", host, "monitorList", list);
    }
}
