package com.lenovo.LDFMServer.mapper.table;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;

@Mapper
public interface TableInfoMapper {

    /**
     * ${} pastes tableName into the SQL text instead of binding it.
     */
    @Select("PRAGMA table_info(${tableName})")
    List<Map<String, Object>> getTableInfo(@Param("tableName")String tableName);

}
