/*
 * Holds the dictionary type keys, as plain strings, that name groups of dictionary values.
 */
package com.lenovo.LDFMServer.common.constants;

/**
 * 字典类型的枚举类
 *
 */
public interface DictTypeConstants {

    String COMMON_STATUS = "common_status"; // 通用状态

    String LOGIN_TYPE = "system_login_type"; // 登陆类型

    String LOGIN_RESULT = "system_login_result"; // 登陆结果

}
