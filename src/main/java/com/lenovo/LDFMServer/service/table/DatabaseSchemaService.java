/*
 * Compares a table's actual columns with a required list and adds each absent one as a TEXT column
 * that defaults to NULL. checkAndAddMissingColumns reads column metadata through TableInfoMapper,
 * takes each row's "name" entry, and passes every required name not found there to addColumn,
 * which runs an ALTER TABLE through JdbcTemplate. When nothing is missing it only logs.
 */
package com.lenovo.LDFMServer.service.table;

import com.lenovo.LDFMServer.mapper.table.TableInfoMapper;

import java.util.List;
import java.util.Map;

import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Service;

@Slf4j
@Service
public class DatabaseSchemaService {
    @Autowired
    private TableInfoMapper tableInfoMapper;
    @Autowired
    private JdbcTemplate jdbcTemplate;

    /**
     * 检查并添加缺少的字段
     * @param tableName 表名
     */
    public void checkAndAddMissingColumns(String tableName, List<String> requiredColumns) {
        // 1.获取列明对象
        List<Map<String, Object>> actualColumns = tableInfoMapper.getTableInfo(tableName);
        // 2.表的字段名list
        List<String> existingColumns = actualColumns.stream()
                .map(column -> (String) column.get("name")).toList();
        // 3.获的缺少的字段
        List<String> missingColumns = requiredColumns.stream()
                .filter(col -> !existingColumns.contains(col)).toList();
        // Names are matched with exact, case-sensitive String equality through List.contains.
        // Columns are added one statement at a time, so a failure partway leaves the earlier
        // columns in place.
        if (!missingColumns.isEmpty()) {
            // 4.添加列
            for (String missingColumn : missingColumns) {
                addColumn(tableName, missingColumn);
            }
        } else {
            log.info("表 [" + tableName + "] 字段完整！");
        }
    }

    /**
     * 添加字段
     */
    private void addColumn(String tableName, String columnName) {
        // Existing rows get NULL in the new column, and every added column is TEXT whatever data
        // it will later hold.
        String sql = "ALTER TABLE " + tableName + " ADD COLUMN " + columnName + " TEXT DEFAULT NULL;";
        jdbcTemplate.execute(sql);
        log.info("表：" + tableName + "已添加字段: " + columnName);

    }

}
