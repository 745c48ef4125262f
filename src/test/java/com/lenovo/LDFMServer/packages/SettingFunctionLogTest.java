/*
 * Tests the display setting, function and operate log endpoints with plain requests. Settings are
 * read back through setting and details, which scan the full list by id, so each check sees the
 * stored state rather than the reply to the write. Monitors come from addMonitor under unique
 * model names. settingDisplay applies either a stored setting or a one-item command list to them,
 * and the operate log test then pages the rows this produces.
 */
package com.lenovo.LDFMServer.packages;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.delete;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * /modelDisplay/setting, /modelDisplay/function and /modelOperateLog.
 */
class SettingFunctionLogTest extends PackagesTestBase {

    /**
     * Scans the whole setting list for the id and returns null when it is absent, which is how the
     * delete check proves a setting is gone.
     */
    private JsonNode setting(long id) throws Exception {
        for (JsonNode s : call(get("/modelDisplay/setting/list"), null).get("data")) {
            if (s.get("id").asLong() == id) {
                return s;
            }
        }
        return null;
    }

    /** funcCode=funcValue of each detail of the setting. */
    private List<String> details(long id) throws Exception {
        List<String> list = new ArrayList<>();
        setting(id).get("settingDetailList").forEach(d -> list.add(d.get("funcCode").asText() + "=" + d.get("funcValue").asText()));
        return list;
    }

    /**
     * id is added with put because new detail rows pass null, which Map.of refuses; the update
     * uses this id to keep existing rows.
     */
    private static Map<String, Object> detail(Long id, String code, String value, int sort) {
        Map<String, Object> d = new LinkedHashMap<>(Map.of("funcCode", code, "funcValue", value, "sort", sort));
        d.put("id", id);
        return d;
    }

    /**
     * Applies settingId together with one command that sets code 16 to 40; settingId may be null,
     * so the body is built with put.
     */
    private JsonNode settingDisplay(List<Long> ids, Long settingId) throws Exception {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("idList", ids);
        body.put("settingId", settingId);
        body.put("funcCommondList", List.of(Map.of("funcCode", "16", "funcValue", "40")));
        return call(post(DETAIL + "/settingDisplay"), body);
    }

    @Test
    void settingsAddListUpdateAddByMonitorApplyAndDelete() throws Exception {
        String name = "SET-" + unique();
        long id = call(post("/modelDisplay/setting/add"), Map.of("name", name, "settingDetailList",
                List.of(detail(null, "16", "0x32", 1), detail(null, "18", "60", 2), detail(null, "22", "0x5", 3)))).get("data").asLong();
        assertThat(setting(id).get("name").asText()).isEqualTo(name);
        // Values given in hex come back in decimal: 0x32 is listed as 50 and 0x5 as 5, while 60
        // stays 60.
        assertThat(details(id)).containsExactlyInAnyOrder("16=50", "18=60", "22=5");

        // The id of the code 16 row is found by scanning the detail objects and sent back in the
        // update, so that row is kept rather than recreated.
        long kept = setting(id).get("settingDetailList").findParents("funcCode").stream()
                .filter(d -> d.get("funcCode").asText().equals("16")).findFirst().orElseThrow().get("id").asLong();
        JsonNode r = call(put("/modelDisplay/setting/update"), Map.of("id", id, "name", name + "-2", "settingDetailList",
                List.of(detail(kept, "16", "70", 1), detail(null, "20", "6", 3))));
        assertThat(r.get("code").asInt()).isEqualTo(200);
        assertThat(setting(id).get("name").asText()).isEqualTo(name + "-2");
        // The update replaces the detail list: code 16 keeps its row with the new value 70, code
        // 20 is added, and codes 18 and 22, left out of the request, are gone.
        assertThat(details(id)).containsExactlyInAnyOrder("16=70", "20=6");
        assertThat(setting(id).get("settingDetailList").findValuesAsText("id")).contains(String.valueOf(kept));
        // An unknown setting id is refused with an error code.
        assertThat(call(put("/modelDisplay/setting/update"), Map.of("id", 987654, "name", "x")).get("code").asInt())
                .isEqualTo(1_002_007_004);

        // A setting taken from a monitor carries that monitor's current values
        String model = "SETM-" + unique();
        long monitor = addMonitor(model, model + "-1", "1.0");
        long fromMonitor = call(post("/modelDisplay/setting/addByModelId"), Map.of("name", name + "-M", "modelId", monitor))
                .get("data").asLong();
        // addMonitor stored brightness 30, and the setting built from that monitor carries it as
        // 16=30.
        assertThat(details(fromMonitor)).contains("16=30");

        assertThat(settingDisplay(List.of(monitor), id).get("code").asInt()).isEqualTo(200);
        // After the stored setting is applied, the monitor row shows the setting's current name,
        // the one given by the update.
        assertThat(monitors(model).get(model + "-1").get("settingName").asText()).isEqualTo(name + "-2");

        call(delete("/modelDisplay/setting/delete").param("id", String.valueOf(fromMonitor)), null);
        assertThat(setting(fromMonitor)).isNull();
        assertThat(setting(id)).isNotNull();
    }

    @Test
    void functionsAddListUpdateAndDelete() throws Exception {
        String u = unique();
        // The unique suffix on the name keeps the list checks apart from functions left by other
        // tests.
        long id = call(post("/modelDisplay/function/add"), Map.of("funcName", "F-" + u, "funcValue", "X" + u,
                "funcValueType", "range", "funcValueRange", "0-100")).get("data").asLong();
        assertThat(call(get("/modelDisplay/function/list"), null).get("data").findValuesAsText("funcName")).contains("F-" + u);

        call(put("/modelDisplay/function/update"), Map.of("id", id, "funcName", "G-" + u, "funcValue", "X" + u));
        JsonNode names = call(get("/modelDisplay/function/list"), null).get("data");
        assertThat(names.findValuesAsText("funcName")).contains("G-" + u).doesNotContain("F-" + u);

        // Update and delete of an unknown id both give the same error code, while deleting an
        // existing function returns true in data.
        assertThat(call(put("/modelDisplay/function/update"), Map.of("id", 987654, "funcName", "x")).get("code").asInt())
                .isEqualTo(1_002_007_003);
        assertThat(call(delete("/modelDisplay/function/delete").param("id", "987654"), null).get("code").asInt())
                .isEqualTo(1_002_007_003);
        assertThat(call(delete("/modelDisplay/function/delete").param("id", String.valueOf(id)), null).get("data").asBoolean())
                .isTrue();
        assertThat(call(get("/modelDisplay/function/list"), null).get("data").findValuesAsText("funcName")).doesNotContain("G-" + u);
    }

    @Test
    void operateLogPagesCommandRowsByFilterAndDeletes() throws Exception {
        String model = "LOG-" + unique();
        long m1 = addMonitor(model, model + "-1", "1.0");
        long m2 = addMonitor(model, model + "-2", "1.0");
        // Two monitors of one new model get the one-command setting with no stored setting, and
        // the page below finds one row per monitor.
        assertThat(settingDisplay(List.of(m1, m2), null).get("code").asInt()).isEqualTo(200);

        // type 0 pages these rows: total 2, one per serial number, each with content [[16,40]] and
        // a non-null nickname; type 1 finds none for this model.
        JsonNode page = call(get("/modelOperateLog/page").param("type", "0").param("modelName", model), null).get("data");
        assertThat(page.get("total").asInt()).isEqualTo(2);
        assertThat(page.get("list").findValuesAsText("sn")).containsExactlyInAnyOrder(model + "-1", model + "-2");
        assertThat(page.get("list").get(0).get("content").asText()).isEqualTo("[[16,40]]");
        assertThat(page.get("list").get(0).get("nickname").isNull()).isFalse();
        assertThat(call(get("/modelOperateLog/page").param("type", "1").param("modelName", model), null)
                .get("data").get("total").asInt()).isZero();
        // Filtering by sn with pageSize 1 returns only that monitor's row.
        JsonNode one = call(get("/modelOperateLog/page").param("sn", model + "-2").param("pageSize", "1"), null).get("data");
        assertThat(one.get("list")).hasSize(1);
        assertThat(one.get("list").get(0).get("sn").asText()).isEqualTo(model + "-2");

        // Both ids go in one comma-separated parameter; after the delete, the model's page is
        // empty.
        String ids = page.get("list").get(0).get("id").asText() + "," + page.get("list").get(1).get("id").asText();
        assertThat(call(delete("/modelOperateLog/delete").param("ids", ids), null).get("data").asBoolean()).isTrue();
        assertThat(call(get("/modelOperateLog/page").param("modelName", model), null).get("data").get("total").asInt()).isZero();
    }
}
