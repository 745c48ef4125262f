/*
 * Tests the monitor-job endpoints under DETAIL by sending JSON through call and reading back the
 * grouped page. add and addGroup create rows and return their ids, and page requests the grouped
 * page filtered by model name. group, sns and monitor then pick one group, its serial numbers or
 * one monitor out of that reply. Each test builds its model name from unique, so filtering by it
 * selects that test's monitors in the shared database. The one exception is the deleteAll check,
 * which looks at the page with an empty filter. One test feeds a status report through an agent
 * connection instead of the add endpoint, and another parses the exported workbook with Apache
 * POI.
 */
package com.lenovo.LDFMServer.monitor;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.delete;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;

import com.fasterxml.jackson.databind.JsonNode;
import com.lenovo.LDFMServer.AppTestBase;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.Test;

/**
 * The monitor jobs of /modelDisplay/modelDisplayDetail: the grouped page, add, update, delete, the groups,
 * the setting details and the Excel export.
 */
class MonitorTest extends AppTestBase {

    /**
     * Each monitor gets power 1, brightness 30 and colour gamut 15, with computer name "PC-" plus
     * the serial; groupId 0 leaves it in "Ungrouped". The reply code is checked and the new id is
     * read from data.
     */
    private long add(String model, String sn, long groupId) throws Exception {
        JsonNode r = call(post(DETAIL + "/add"), Map.of("modelname", model, "computerName", "PC-" + sn, "sn", sn,
                "groupId", groupId, "powerStatus", 1, "brightness", 30, "colorGamut", 15));
        assertThat(r.get("code").asInt()).isEqualTo(200);
        return r.get("data").asLong();
    }

    private long addGroup(String name) throws Exception {
        // Unlike add, the reply code is not checked here; the group id is read straight from data.
        return call(post(DETAIL + "/addGroup"), Map.of("name", name)).get("data").asLong();
    }

    /** The grouped page of the monitors whose model name contains the filter. */
    private JsonNode page(String model, Object groupPageParamList, int pageSize) throws Exception {
        // The fixed map is copied into a HashMap because Map.of is immutable and the group paging
        // may still be added.
        Map<String, Object> body = new HashMap<>(Map.of("pageNo", 1, "pageSize", pageSize, "modelname", model));
        // With null, the key is left out entirely, so every group uses the request's own pageNo
        // and pageSize.
        if (groupPageParamList != null) {
            body.put("groupPageParamList", groupPageParamList);
        }
        JsonNode r = call(post(DETAIL + "/page"), body);
        assertThat(r.get("code").asInt()).isEqualTo(200);
        return r.get("data");
    }

    /**
     * Returns null when no group in the page has that id, which the group-deletion test relies on.
     */
    private static JsonNode group(JsonNode page, long groupId) {
        for (JsonNode g : page.get("list")) {
            if (g.get("groupId").asLong() == groupId) {
                return g;
            }
        }
        return null;
    }

    private static List<String> sns(JsonNode group) {
        List<String> sns = new ArrayList<>();
        // A missing group or a null result page both yield an empty list, so emptied groups can be
        // checked with isEmpty.
        JsonNode result = group == null ? null : group.get("modelDisplayDetailPageResult");
        if (result != null && !result.isNull()) {
            result.get("list").forEach(m -> sns.add(m.get("sn").asText()));
        }
        return sns;
    }

    /**
     * The group is expected to have a non-null result page; a serial that is not listed gives
     * null.
     */
    private static JsonNode monitor(JsonNode group, String sn) {
        for (JsonNode m : group.get("modelDisplayDetailPageResult").get("list")) {
            if (m.get("sn").asText().equals(sn)) {
                return m;
            }
        }
        return null;
    }

    @Test
    void agentReportShowsMonitorsUngroupedOnlineWithValueNames() throws Exception {
        String model = "RPT-" + unique();
        String host = "HOST-" + model;
        // Two monitors share one host. The entry [20, 15] carries the same function code and value
        // that add sends as colorGamut 15, which is why the first monitor reads "DCI-P3".
        String report = OBJECT_MAPPER.writeValueAsString(Map.of("type", "displayStatusReport", "hostName", host,
                "monitorList", List.of(
                        Map.of("serialNumber", model + "-1", "modelName", model, "modelVersion", "1.0", "powerStatus", 1,
                                "lockStatus", 0, "index", 0, "funcList", List.of(List.of(20, 15), List.of(96, 17), List.of(248, 16, 1))),
                        Map.of("serialNumber", model + "-2", "modelName", model, "modelVersion", "1.0", "powerStatus", 1,
                                "lockStatus", 1, "index", 1, "funcList", List.of(List.of(224, 2))))));
        // try-with-resources closes the agent connection once the checks are done.
        try (Client agent = agent(host, false)) {
            agent.send(report);
            agent.sync();
            // Reported monitors have no group, so they are listed under groupId 0 with the name
            // "Ungrouped".
            JsonNode ungrouped = group(page(model, null, 10), 0);
            assertThat(ungrouped.get("groupName").asText()).isEqualTo("Ungrouped");
            assertThat(sns(ungrouped)).containsExactlyInAnyOrder(model + "-1", model + "-2");
            JsonNode first = monitor(ungrouped, model + "-1");
            // The computer name comes from the report's hostName, not from the monitor entries.
            assertThat(first.get("computerName").asText()).isEqualTo(host);
            assertThat(first.get("onlineStatusStr").asText()).isEqualTo("Online");
            assertThat(first.get("colorGamutStr").asText()).isEqualTo("DCI-P3");
            assertThat(first.get("videoSignalStr").asText()).isEqualTo("HDMI1");
            assertThat(first.get("autoAlarmStr").asText()).isEqualTo("on");
            JsonNode second = monitor(ungrouped, model + "-2");
            assertThat(second.get("responseTimeStr").asText()).isEqualTo("Extreme");
            // The second monitor was reported with lockStatus 1, shown as "Locked"; a monitor
            // added without a lock status reads "Open" (see 438).
            assertThat(second.get("lockStatusStr").asText()).isEqualTo("Locked");
        }
    }

    @Test
    void groupsAddRenameMoveAndDelete() throws Exception {
        String model = "GRP-" + unique();
        long m1 = add(model, model + "-1", 0);
        long m2 = add(model, model + "-2", 0);
        long a = addGroup("A " + model);
        long b = addGroup("B " + model);

        assertThat(call(put(DETAIL + "/updateGrouop"), Map.of("id", a, "name", "Renamed " + model)).get("code").asInt()).isEqualTo(200);
        assertThat(group(page(model, null, 10), a).get("groupName").asText()).isEqualTo("Renamed " + model);
        // Id 987654 names no group, which gives 1_002_007_002; the move calls below use the same
        // code for an unknown target or source group.
        assertThat(call(put(DETAIL + "/updateGrouop"), Map.of("id", 987654, "name", "x")).get("code").asInt()).isEqualTo(1_002_007_002);

        // monitors into a group; an unknown group is refused and nothing moves
        assertThat(call(put(DETAIL + "/moveGroup"), Map.of("displayIdList", List.of(m1, m2), "toId", a)).get("code").asInt()).isEqualTo(200);
        assertThat(call(put(DETAIL + "/moveGroup"), Map.of("displayIdList", List.of(m1), "toId", 987654)).get("code").asInt()).isEqualTo(1_002_007_002);
        // fromIdList moves whole groups; with an unknown source the request is refused, and the
        // page check below confirms both monitors stayed in A.
        assertThat(call(put(DETAIL + "/moveGroup"), Map.of("fromIdList", List.of(987654), "toId", b)).get("code").asInt()).isEqualTo(1_002_007_002);
        JsonNode page = page(model, null, 10);
        assertThat(sns(group(page, a))).containsExactlyInAnyOrder(model + "-1", model + "-2");
        // Both monitors left group 0, so its list is empty even though the group is still in the
        // page.
        assertThat(sns(group(page, 0))).isEmpty();

        // a whole group into another
        assertThat(call(put(DETAIL + "/moveGroup"), Map.of("fromIdList", List.of(a), "toId", b)).get("code").asInt()).isEqualTo(200);
        page = page(model, null, 10);
        assertThat(sns(group(page, a))).isEmpty();
        assertThat(sns(group(page, b))).containsExactlyInAnyOrder(model + "-1", model + "-2");

        // deleting the group returns its monitors to "Ungrouped"
        assertThat(call(delete(DETAIL + "/deleteGrouop").param("ids", String.valueOf(b)), null).get("code").asInt()).isEqualTo(200);
        page = page(model, null, 10);
        // The deleted group no longer appears in the page at all.
        assertThat(group(page, b)).isNull();
        assertThat(sns(group(page, 0))).containsExactlyInAnyOrder(model + "-1", model + "-2");
    }

    @Test
    void eachGroupIsPagedWithItsOwnPagingOrTheRequestDefault() throws Exception {
        String model = "PAG-" + unique();
        long x = addGroup("X " + model);
        long y = addGroup("Y " + model);
        // Each of the two groups gets three monitors, six in all under this model filter.
        for (int i = 1; i <= 3; i++) {
            add(model, model + "-X" + i, x);
            add(model, model + "-Y" + i, y);
        }
        // whichever group is read first, the other keeps the request's own paging (page 1, size 2)
        for (long[] pair : new long[][]{{x, y}, {y, x}}) {
            // Only pair[0] gets its own paging, page 2 of size 2, which holds 1 of its 3 monitors;
            // pair[1] falls back to page 1 of size 2 and shows 2.
            JsonNode page = page(model, List.of(Map.of("groupId", pair[0], "pageParam", Map.of("pageNo", 2, "pageSize", 2))), 2);
            // The top-level total counts all six monitors, not the number of groups or rows shown.
            assertThat(page.get("total").asLong()).isEqualTo(6);
            assertThat(sns(group(page, pair[0]))).hasSize(1);
            assertThat(sns(group(page, pair[1]))).hasSize(2);
            // A group's own total stays 3 whatever page of it is shown.
            assertThat(group(page, pair[1]).get("modelDisplayDetailPageResult").get("total").asLong()).isEqualTo(3);
        }
    }

    @Test
    void addUpdateDeleteByIdsAndGroupsAndDeleteAll() throws Exception {
        String model = "CRUD-" + unique();
        long g = addGroup("G " + model);
        long m1 = add(model, model + "-1", 0);
        add(model, model + "-2", g);
        add(model, model + "-3", g);
        JsonNode first = monitor(group(page(model, null, 10), 0), model + "-1");
        assertThat(first.get("computerName").asText()).isEqualTo("PC-" + model + "-1");
        // add sends no lockStatus, and such a monitor is shown as "Open".
        assertThat(first.get("lockStatusStr").asText()).isEqualTo("Open");

        // Only version and brightness are sent; the page check below reads both back.
        assertThat(call(put(DETAIL + "/update"), Map.of("id", m1, "version", "2.0", "brightness", 55)).get("code").asInt()).isEqualTo(200);
        first = monitor(group(page(model, null, 10), 0), model + "-1");
        assertThat(first.get("version").asText()).isEqualTo("2.0");
        assertThat(first.get("brightness").asInt()).isEqualTo(55);
        // An unknown monitor id gives 1_002_007_001, distinct from the 1_002_007_002 for an
        // unknown group.
        assertThat(call(put(DETAIL + "/update"), Map.of("id", 987654, "version", "x")).get("code").asInt()).isEqualTo(1_002_007_001);

        // With neither ids nor groupIds, the delete is refused with 1_002_007_008, the same code
        // getSettingDetail gives with no lists (see 477).
        assertThat(call(delete(DETAIL + "/delete"), null).get("code").asInt()).isEqualTo(1_002_007_008);
        assertThat(call(delete(DETAIL + "/delete").param("ids", String.valueOf(m1)), null).get("code").asInt()).isEqualTo(200);
        // Deleting the one monitor by id leaves 2 of the 3.
        assertThat(page(model, null, 10).get("total").asLong()).isEqualTo(2);
        // Deleting by group removes both monitors in group g, so the model's total drops to zero.
        assertThat(call(delete(DETAIL + "/delete").param("groupIds", String.valueOf(g)), null).get("code").asInt()).isEqualTo(200);
        assertThat(page(model, null, 10).get("total").asLong()).isZero();

        add(model, model + "-4", 0);
        assertThat(call(delete(DETAIL + "/deleteAll"), null).get("code").asInt()).isEqualTo(200);
        // The empty filter checks that no monitor of any test remains, so this also removes
        // monitors created by other tests.
        assertThat(page("", null, 10).get("total").asLong()).isZero();
    }

    @Test
    void settingDetailForOneMonitorAndForAGroupAndTheEnums() throws Exception {
        String model = "SET-" + unique();
        long g = addGroup("S " + model);
        long m1 = add(model, model + "-1", g);
        add(model, model + "-2", g);

        // For a single monitor, the details carry its current values.
        JsonNode one = call(get(DETAIL + "/getSettingDetail").param("idList", String.valueOf(m1)), null).get("data");
        JsonNode gamut = null;
        // The loop keeps the last entry with funcCode 20; if there is none, gamut stays null and
        // the next line throws.
        for (JsonNode f : one) {
            if ("20".equals(f.get("funcCode").asText())) {
                gamut = f;
            }
        }
        // The value 15 is the colorGamut that add stored, and its property list names both "sRGB"
        // and "DCI-P3".
        assertThat(gamut.get("funcValue").asText()).isEqualTo("15");
        assertThat(gamut.get("propertyList").findValuesAsText("name")).contains("sRGB", "DCI-P3");

        JsonNode forGroup = call(get(DETAIL + "/getSettingDetail").param("groupIdList", String.valueOf(g)), null).get("data");
        assertThat(forGroup.findValuesAsText("funcCode")).contains("16", "20");
        // For a group, function codes are listed but every funcValue is null.
        forGroup.forEach(f -> assertThat(f.get("funcValue").isNull()).isTrue());
        assertThat(call(get(DETAIL + "/getSettingDetail"), null).get("code").asInt()).isEqualTo(1_002_007_008);

        JsonNode enums = call(get(DETAIL + "/getSettingDetailEnum"), null).get("data");
        // The enum list has 37 entries, starting with code 220 and ending with code 239.
        assertThat(enums.size()).isEqualTo(37);
        assertThat(enums.get(0).get("code").asText()).isEqualTo("220");
        assertThat(enums.get(enums.size() - 1).get("code").asText()).isEqualTo("239");
        assertThat(enums.findValuesAsText("name")).contains("Brightness", "Auto-alarm");

        JsonNode conditions = call(get(DETAIL + "/getUpdateConditions"), null).get("data");
        // containsExactly also fixes the order of the three condition codes.
        assertThat(conditions.findValuesAsText("code")).containsExactly("2", "3", "4");
    }

    @Test
    void exportExcelNamesTheMonitorsInEnglishAndInAnotherLanguage() throws Exception {
        String model = "XLS-" + unique();
        long g = addGroup("Sheet " + model);
        add(model, model + "-1", g);
        // Both language codes must give the same English header and cell values.
        for (String language : List.of("en", "zh-CN")) {
            // The raw response bytes are needed for POI, so mockMvc is called directly instead of
            // perform, which parses JSON.
            byte[] xlsx = mockMvc.perform(asAdmin(get(DETAIL + "/exportExcel").param("language", language)))
                    .andReturn().getResponse().getContentAsByteArray();
            // try-with-resources closes the workbook read from the in-memory bytes.
            try (XSSFWorkbook workbook = new XSSFWorkbook(new ByteArrayInputStream(xlsx))) {
                Sheet sheet = workbook.getSheetAt(0);
                assertThat(sheet.getRow(0).getCell(0).getStringCellValue()).isEqualTo("Group");
                assertThat(sheet.getRow(0).getCell(3).getStringCellValue()).isEqualTo("Serial NO");
                Row row = null;
                // Every row is scanned for the serial in column 3; rows without that cell are
                // skipped, and the last match wins.
                for (Row r : sheet) {
                    if (r.getCell(3) != null && (model + "-1").equals(r.getCell(3).getStringCellValue())) {
                        row = r;
                    }
                }
                assertThat(row).isNotNull();
                assertThat(row.getCell(0).getStringCellValue()).isEqualTo("Sheet " + model);
                assertThat(row.getCell(1).getStringCellValue()).isEqualTo(model);
                assertThat(row.getCell(2).getStringCellValue()).isEqualTo("PC-" + model + "-1");
                // Column 11 holds the colour gamut name, "DCI-P3" for the value 15 that add
                // stores.
                assertThat(row.getCell(11).getStringCellValue()).isEqualTo("DCI-P3");
            }
        }
    }
}
