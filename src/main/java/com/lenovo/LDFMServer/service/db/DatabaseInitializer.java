/*
 * Adds a column to a table at runtime only when JDBC metadata shows it missing, so repeated calls
 * are harmless. ensureColumnExists checks through the DataSource metadata, then issues ALTER TABLE
 * through JdbcTemplate, and turns any failure into an unchecked exception.
 */
package com.lenovo.LDFMServer.service.db;

import jakarta.annotation.Resource;

import java.sql.Connection;
import java.sql.ResultSet;

import lombok.extern.slf4j.Slf4j;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Service;

@Slf4j
@Service
public class DatabaseInitializer {

    @Resource
    private JdbcTemplate jdbcTemplate;
    
    /**
     * Any failure, in the check or in the ALTER, becomes a RuntimeException that the caller cannot
     * miss.
     */
    public void ensureColumnExists(String tableName, String columnName, String columnType) {
        try {
            // 检查字段是否存在
            if (!checkColumnExists(tableName, columnName)) {
                // 如果字段不存在，添加字段
                addColumn(tableName, columnName, columnType);
                log.debug("已成功添加字段: " + columnName + " 类型: " + columnType);
            } else {
                log.debug("字段 " + columnName + " 已存在");
            }
        } catch (Exception e) {
            throw new RuntimeException("初始化数据库字段失败", e);
        }
    }
    
    private boolean checkColumnExists(String tableName, String columnName) throws Exception {
        try (Connection connection = jdbcTemplate.getDataSource().getConnection();
             ResultSet columns = connection.getMetaData()
                .getColumns(null, null, tableName, columnName)) {
            // True when the metadata returns at least one matching column; the connection and
            // result set close on exit.
            return columns.next();
        }
    }
    
    private void addColumn(String tableName, String columnName, String columnType) {
        // For example, ("system_users", "user_uuid", "TEXT") gives ALTER TABLE system_users ADD
        // COLUMN user_uuid TEXT.
        String sql = "ALTER TABLE " + tableName + " ADD COLUMN " + columnName + " " + columnType;
        jdbcTemplate.execute(sql);
    }

}
