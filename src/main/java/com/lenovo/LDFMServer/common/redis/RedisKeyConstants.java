/*
 * Collects the Redis key names and key prefixes used for cached permission, OAuth2, notification
 * and device data.
 */
package com.lenovo.LDFMServer.common.redis;

public interface RedisKeyConstants {

    String DEPT_CHILDREN_ID_LIST = "dept_children_ids"; // 所有子部门编号
    String ROLE = "role";
    String USER_ROLE_ID_LIST = "user_role_ids"; // 用户的角色编号
    String MENU_ROLE_ID_LIST = "menu_role_ids"; // 角色拥有的菜单
    String PERMISSION_MENU_ID_LIST = "permission_menu_ids"; // 可以操作的菜单
    String OAUTH_CLIENT = "oauth_client"; // oauth client
    /**
     * Holds a %s placeholder, so it is a format pattern. For example, String.format with the token
     * "abc" gives oauth2_access_token:abc.
     */
    String OAUTH2_ACCESS_TOKEN = "oauth2_access_token:%s"; // access token

    String NOTIFY_TEMPLATE = "notify_template"; // Notify_template
    String MAIL_ACCOUNT = "mail_account";

    // 设备相关的
    String WAIT_OK = "wait_ok_";
    /**
     * Keys here that end in '_' or ':' have the form of a prefix meant to be followed by an
     * identifier.
     */
    String MODEL_SUPPORT_FUNC_KEY = "model_support_func_key_";
    String REDISSON_DELAY_QUEUE = "redisson_delay_queue";
    String UPDATE_PACKAGE_MESSAGE_KEY = "update_package_message_key_";

    String PAGE_PARAM_KEY = "page_param_key:";
    String UPDATE_PACKAGE_FAIL_KEY = "updatePackageFail";
    String UPDATE_PACKAGE_SN = "update_package_sn_cancle_progress_:";
    String FUNC_COMMAND_KEY = "cash_func_command_key";
    String SET_COMMAND_SN = "set_command_sn_";
    String LDFM_KVM_KEY = "ldfm_kvm_";
}
