/*
 * Serializes and parses JSON through one shared Jackson ObjectMapper.
 */
package com.lenovo.LDFMServer.utils.json;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.datatype.jsr310.JavaTimeModule;

import lombok.SneakyThrows;

/**
 * JSON 工具类
 */
public class JsonUtils {

    /**
     * Java time types are written as ISO text rather than numeric timestamps, and unknown fields
     * in the input are ignored instead of failing the parse.
     */
    private static final ObjectMapper OBJECT_MAPPER = new ObjectMapper()
            .registerModule(new JavaTimeModule())
            .disable(SerializationFeature.WRITE_DATES_AS_TIMESTAMPS)
            .disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);

    /**
     * SneakyThrows rethrows Jackson's checked exceptions unchecked, so callers need no throws
     * clause.
     */
    @SneakyThrows
    public static String toJsonString(Object object) {
        return OBJECT_MAPPER.writeValueAsString(object);
    }

    @SneakyThrows
    public static <T> T parseObject(String text, Class<T> clazz) {
        // Null or empty text gives null without parsing; blank text still reaches Jackson.
        return text == null || text.isEmpty() ? null : OBJECT_MAPPER.readValue(text, clazz);
    }

}
