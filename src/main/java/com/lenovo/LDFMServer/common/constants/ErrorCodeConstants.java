/*
 * Defines the server's business error codes as shared ErrorCode constants, each pairing a numeric
 * code with an English message. Most codes follow a 1-002-XXX-YYY layout, where the third group
 * picks the area: 000 login, 001 menu, 002 role, 003 user, 004 department, 007 device and update
 * package, 020 OAuth2. Some messages carry a {} slot for detail text. The constants are grouped
 * under comments, but several sit outside their group's block.
 */
package com.lenovo.LDFMServer.common.constants;

import com.lenovo.LDFMServer.common.ErrorCode;

public interface ErrorCodeConstants {

    /**
     * The underscores are only for readability. For example, 1_002_000_008 is the int 1002000008,
     * well below the int maximum of 2147483647, so every code in this layout fits an int.
     */
    ErrorCode AUTH_LOGIN_OVER_COUNT = new ErrorCode(1_002_000_008, "Retry limit exceeded. Please try again after 30 minutes");
    /**
     * Menu codes run from 1_002_001_000 to 005 with no gaps.
     */
    ErrorCode MENU_NAME_DUPLICATE = new ErrorCode(1_002_001_000, "A menu with that name already exists");
    ErrorCode MENU_PARENT_NOT_EXISTS = new ErrorCode(1_002_001_001, "The parent menu does not exist");
    ErrorCode MENU_PARENT_ERROR = new ErrorCode(1_002_001_002, "Cannot set oneself as the parent menu");
    ErrorCode MENU_NOT_EXISTS = new ErrorCode(1_002_001_003, "The menu does not exist");
    ErrorCode MENU_EXISTS_CHILDREN = new ErrorCode(1_002_001_004, "There is a submenu that cannot be deleted");
    ErrorCode MENU_PARENT_NOT_DIR_OR_MENU = new ErrorCode(1_002_001_005, "The type of parent menu must be either a directory or a menu");

    // ========== OAUTH2 模块 1-002-020-000 ==========
    ErrorCode OAUTH2_CLIENT_NOT_EXISTS = new ErrorCode(1_002_020_000, "OAuth2 client does not exist");
    /**
     * OAuth2 codes run from 000 to 006 in group 020. The messages at 005 and 006 contain a {} slot
     * for detail.
     */
    ErrorCode OAUTH2_CLIENT_EXISTS = new ErrorCode(1_002_020_001, "OAuth2 client number already exists");
    ErrorCode OAUTH2_CLIENT_DISABLE = new ErrorCode(1_002_020_002, "OAuth2 client disabled");
    ErrorCode OAUTH2_CLIENT_AUTHORIZED_GRANT_TYPE_NOT_EXISTS = new ErrorCode(1_002_020_003,"This authorization type is not supported");
    ErrorCode OAUTH2_CLIENT_SCOPE_OVER = new ErrorCode(1_002_020_004, "The scope of authorization is too large");
    ErrorCode OAUTH2_CLIENT_REDIRECT_URI_NOT_MATCH = new ErrorCode(1_002_020_005, "Invalid redirects: {}");
    ErrorCode OAUTH2_CLIENT_CLIENT_SECRET_ERROR = new ErrorCode(1_002_020_006, "Invalid client set: {}");

    // ========== 角色模块 1-002-002-000 ==========
    ErrorCode ROLE_NOT_EXISTS = new ErrorCode(1_002_002_000, "The character does not exist");
    /**
     * Role codes use group 002 and run from 000 to 005.
     */
    ErrorCode ROLE_NAME_DUPLICATE = new ErrorCode(1_002_002_001, "A role with that name already exists");
    ErrorCode ROLE_CODE_DUPLICATE = new ErrorCode(1_002_002_002, "The role with this code already exists");
    ErrorCode ROLE_CAN_NOT_UPDATE_SYSTEM_TYPE_ROLE = new ErrorCode(1_002_002_003, "Cannot operate on system built-in roles of type");
    ErrorCode ROLE_IS_DISABLE = new ErrorCode(1_002_002_004, "The character with this name has been disabled");
    ErrorCode ROLE_ADMIN_CODE_ERROR = new ErrorCode(1_002_002_005, "This code cannot be used");

    // ========== 部门模块 1-002-004-000 ==========
    ErrorCode DEPT_NAME_DUPLICATE = new ErrorCode(1_002_004_000, "A department with that name already exists");
    ErrorCode DEPT_PARENT_NOT_EXITS = new ErrorCode(1_002_004_001, "The parent department does not exist");
    ErrorCode DEPT_NOT_FOUND = new ErrorCode(1_002_004_002, "The current department does not exist");
    ErrorCode DEPT_EXITS_CHILDREN = new ErrorCode(1_002_004_003, "There are sub departments that cannot be deleted");
    ErrorCode DEPT_PARENT_ERROR = new ErrorCode(1_002_004_004, "Cannot set oneself as the parent department");
    /**
     * The department sequence skips 005 and goes from 004 straight to 006.
     */
    ErrorCode DEPT_NOT_ENABLE = new ErrorCode(1_002_004_006, "This department is not in an open state and selection is not allowed");
    ErrorCode DEPT_PARENT_IS_CHILD = new ErrorCode(1_002_004_007, "Cannot set its own sub department as the parent department");

    // ========== 用户模块 ==========
    ErrorCode USER_ROLE_NOT_EXISTS = new ErrorCode(-3073, "Role does not exist. Cannot modify role.");

    // 监控分组
    ErrorCode MODEL_DISPLAY_DETAIL_NOT_EXISTS = new ErrorCode(1_002_007_001, "The monitor does not exist");
    /**
     * Device codes continue in group 007, from 001 here up to 017 at the end of the interface.
     * Login and user codes are placed among them.
     */
    ErrorCode MODEL_GROUP_NOT_EXISTS = new ErrorCode(1_002_007_002, "The group does not exist");
    // 命令
    ErrorCode MODEL_DISPLAY_FUNCTION_NOT_EXISTS = new ErrorCode(1_002_007_003, "The command does not exist");
    // 设置
    ErrorCode MODEL_DISPLAY_SETTING_NOT_EXISTS = new ErrorCode(1_002_007_004, "Setting does not exist");
    // 设置配置项
    ErrorCode MODEL_DISPLAY_SETTING_DETAIL_NOT_EXISTS = new ErrorCode(1_002_007_005, "The settings profile does not exist");
    // 升级包
    ErrorCode MODEL_PACKAGE_NOT_EXISTS = new ErrorCode(1_002_007_006, "The update package does not exist");
    /**
     * Both the package and the package record codes mean a lookup found nothing. They are kept
     * apart so callers can tell which of the two was missing.
     */
    ErrorCode MODEL_PACKAGE_LOG_NOT_EXISTS = new ErrorCode(1_002_007_007, "The update package record does not exist");
    /**
     * Belongs to the 1_002_000 auth group with AUTH_LOGIN_BAD_CREDENTIALS and
     * AUTH_LOGIN_OVER_COUNT, although it sits among the device codes.
     */
    ErrorCode AUTH_PASSWORD_FAIL = new ErrorCode(1_002_000_001, "The password format is incorrect,{}");
    /**
     * Device numbering resumes at 008 after the auth entry above.
     */
    ErrorCode SETTING_PARAM_IS_NULL = new ErrorCode(1_002_007_008, "The field is empty");
    ErrorCode UPDATE_PACKAGE_TIME_NULL = new ErrorCode(1_002_007_009, "Update time cannot be null");
    /**
     * The message gives the allowed window for the update time: not before the current time and
     * not more than 30 days ahead.
     */
    ErrorCode UPDATE_PACKAGE_TIME_ERROR = new ErrorCode(1_002_007_010, "Invalid update time. It cannot be earlier than the current time or more than 30 days in the future.");
    ErrorCode UPLOAD_FILE_NULL = new ErrorCode(1_002_007_011, "Uploaded file is null");
    /**
     * Carries a {} slot for detail, unlike UPLOAD_FILE_WRONG_FORMAT_NAME, whose message is fixed.
     */
    ErrorCode UPLOAD_FILE_WRONG_FORMAT = new ErrorCode(1_002_007_012, "Uploaded file format is incorrect, {}");
    /**
     * Code 1_002_000_000 opens the login group, which also holds AUTH_PASSWORD_FAIL (001) and
     * AUTH_LOGIN_OVER_COUNT (008).
     */
    ErrorCode AUTH_LOGIN_BAD_CREDENTIALS = new ErrorCode(1_002_000_000, "Login failed. Make sure you entered the correct account ID and password.");
    ErrorCode UPDATE_PACKAGE_ID_OR_GROUP_NULL = new ErrorCode(1_002_007_013, "Display ID or Group ID is empty");
    ErrorCode UPDATE_PACKAGE_PACKAGE_LOG_ID_NULL = new ErrorCode(1_002_007_014, "Upgrade Package Record ID is empty");
    ErrorCode UPLOAD_FILE_WRONG_FORMAT_NAME = new ErrorCode(1_002_007_015, "The upgrade package does not match the device model");
    /**
     * This is the only code in group 003. The user-role code above uses the separate negative
     * value -3073 instead.
     */
    ErrorCode USER_USERNAME_EXISTS = new ErrorCode(1_002_003_002, "Username already exists");
    /**
     * The message tells the client to wait 10 seconds between display settings commands.
     */
    ErrorCode SETTING_PARAM_ERROR = new ErrorCode(1_002_007_016, "The display settings command is being executed. Please wait 10 seconds before making new settings.");
    /**
     * The last device code, 017.
     */
    ErrorCode UPFILE_NAME_FAIL = new ErrorCode(1_002_007_017, "The file name contains illegal characters");

}
