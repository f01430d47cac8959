/*
 * Keeps one process-wide Jackson ObjectMapper, created when the class loads, and returns it from
 * mapper().
 */
package com.beltabex.sdk.util;

import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * @brief 用于处理json的mapper
 */
public class JacksonMapperHolder {
    private final static JacksonMapperHolder instance = new JacksonMapperHolder();

    private final ObjectMapper mapper;
    public JacksonMapperHolder() {
        mapper = new ObjectMapper();
    }

    /**
     * Every call returns the same mapper, so any configuration change made on it affects all
     * callers.
     */
    static public ObjectMapper mapper() {
        return instance.mapper;
    }
}
