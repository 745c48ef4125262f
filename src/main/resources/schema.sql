-- Tables of LDFMServer (SQLite). Runs at every start: each statement leaves existing data alone.

-- Upgrade packages, display settings, display functions and the operate log
CREATE TABLE IF NOT EXISTS model_package (
    id INTEGER PRIMARY KEY AUTOINCREMENT,
    model_name TEXT,
    package_name TEXT,
    package_url TEXT,
    package_size TEXT,
    upload_date DATETIME,
    create_time DATETIME,
    update_time DATETIME,
    creator TEXT,
    deleted INTEGER NOT NULL DEFAULT 0
);
CREATE TABLE IF NOT EXISTS model_package_log (
    id INTEGER PRIMARY KEY AUTOINCREMENT,
    model_package_id INTEGER,
    package_name TEXT,
    package_url TEXT,
    package_size TEXT,
    create_time DATETIME,
    update_time DATETIME,
    creator TEXT,
    deleted INTEGER NOT NULL DEFAULT 0
);
CREATE TABLE IF NOT EXISTS model_operate_log (
    id INTEGER PRIMARY KEY AUTOINCREMENT,
    task_id TEXT,
    model_name TEXT,
    sn TEXT,
    content TEXT,
    type INTEGER,
    update_time_flag INTEGER NOT NULL DEFAULT 0,
    condition_id INTEGER,
    silent_mode INTEGER,
    update_package_time TEXT,
    package_log_id INTEGER,
    package_log_name TEXT,
    create_time DATETIME,
    update_time DATETIME,
    creator TEXT,
    deleted INTEGER NOT NULL DEFAULT 0
);
CREATE TABLE IF NOT EXISTS model_display_setting (
    id INTEGER PRIMARY KEY AUTOINCREMENT,
    name TEXT,
    create_time DATETIME,
    update_time DATETIME,
    creator TEXT,
    deleted INTEGER NOT NULL DEFAULT 0
);
CREATE TABLE IF NOT EXISTS model_display_setting_detail (
    id INTEGER PRIMARY KEY AUTOINCREMENT,
    seeting_id INTEGER,
    func_code TEXT,
    func_value TEXT,
    sort INTEGER,
    type INTEGER DEFAULT 0,
    create_time DATETIME,
    update_time DATETIME,
    creator TEXT,
    deleted INTEGER NOT NULL DEFAULT 0
);
CREATE TABLE IF NOT EXISTS model_display_function (
    id INTEGER PRIMARY KEY AUTOINCREMENT,
    func_name TEXT,
    func_value TEXT,
    func_desc TEXT,
    func_value_type TEXT,
    func_value_range TEXT,
    create_time DATETIME,
    update_time DATETIME,
    creator TEXT,
    deleted INTEGER NOT NULL DEFAULT 0
);

-- Monitors and their groups. group_id 0 is "Ungrouped" and lock_status 0 is "Open":
-- a monitor that an agent reports or that add creates without them gets these.
CREATE TABLE IF NOT EXISTS model_group (
    id INTEGER PRIMARY KEY AUTOINCREMENT,
    name TEXT,
    create_time DATETIME,
    update_time DATETIME,
    creator TEXT,
    deleted INTEGER NOT NULL DEFAULT 0
);
CREATE TABLE IF NOT EXISTS model_display_detail (
    id INTEGER PRIMARY KEY AUTOINCREMENT,
    modelname TEXT,
    computer_name TEXT,
    sn TEXT,
    version TEXT,
    group_id INTEGER DEFAULT 0,
    online_status INTEGER,
    power_status INTEGER,
    index_num INTEGER,
    lock_status INTEGER DEFAULT 0,
    upgrade_progress TEXT,
    setting_id INTEGER,
    brightness INTEGER,
    contrast INTEGER,
    volume_control INTEGER,
    scenario_mode INTEGER,
    color_gamut INTEGER,
    video_signal INTEGER,
    game_mode INTEGER,
    hdr INTEGER,
    aspect_ratio INTEGER,
    dynamic_contrast INTEGER,
    response_time INTEGER,
    smart_energy INTEGER,
    smart_traffic_light INTEGER,
    smart_audio INTEGER,
    face_tracking INTEGER,
    auto_alarm INTEGER,
    wakenon_touch INTEGER,
    daisy_chain INTEGER,
    vpro INTEGER,
    smart_light INTEGER,
    ekvm INTEGER,
    true_split INTEGER,
    lan_indicator INTEGER,
    audio_smart_switch INTEGER,
    overclock INTEGER,
    gamma INTEGER,
    color_tuning TEXT,
    sitting_reminder INTEGER,
    distance_warning INTEGER,
    ambient_light_detection INTEGER,
    smart_power INTEGER,
    pip_pbp INTEGER,
    kvm_switch INTEGER,
    dp_select INTEGER,
    usb_select INTEGER,
    usb_charge INTEGER,
    ip TEXT,
    use_times INTEGER,
    monitor_index INTEGER,
    mutex_list TEXT,
    create_time DATETIME,
    update_time DATETIME,
    creator TEXT,
    deleted INTEGER NOT NULL DEFAULT 0
);

-- Users, roles, menus (one per guarded endpoint), their links, access tokens and login logs
CREATE TABLE IF NOT EXISTS system_users (
    id INTEGER PRIMARY KEY AUTOINCREMENT,
    username TEXT,
    password TEXT,
    nickname TEXT,
    email TEXT,
    remark TEXT,
    status INTEGER NOT NULL DEFAULT 0,
    login_ip TEXT,
    login_date DATETIME,
    user_uuid TEXT,
    reset_password_flag INTEGER,
    create_time DATETIME,
    update_time DATETIME,
    creator TEXT,
    deleted INTEGER NOT NULL DEFAULT 0
);
CREATE TABLE IF NOT EXISTS system_role (
    id INTEGER PRIMARY KEY AUTOINCREMENT,
    name TEXT,
    code TEXT,
    status INTEGER NOT NULL DEFAULT 0,
    create_time DATETIME,
    update_time DATETIME,
    creator TEXT,
    deleted INTEGER NOT NULL DEFAULT 0
);
CREATE TABLE IF NOT EXISTS system_user_role (
    id INTEGER PRIMARY KEY AUTOINCREMENT,
    user_id INTEGER,
    role_id INTEGER,
    create_time DATETIME,
    update_time DATETIME,
    creator TEXT,
    deleted INTEGER NOT NULL DEFAULT 0
);
CREATE TABLE IF NOT EXISTS system_menu (
    id INTEGER PRIMARY KEY AUTOINCREMENT,
    name TEXT,
    permission TEXT,
    path TEXT,
    parent_id INTEGER NOT NULL DEFAULT 0,
    sort INTEGER NOT NULL DEFAULT 0,
    status INTEGER NOT NULL DEFAULT 0,
    create_time DATETIME,
    update_time DATETIME,
    creator TEXT,
    deleted INTEGER NOT NULL DEFAULT 0
);
CREATE TABLE IF NOT EXISTS system_role_menu (
    id INTEGER PRIMARY KEY AUTOINCREMENT,
    role_id INTEGER,
    menu_id INTEGER,
    create_time DATETIME,
    update_time DATETIME,
    creator TEXT,
    deleted INTEGER NOT NULL DEFAULT 0
);
CREATE TABLE IF NOT EXISTS system_oauth2_access_token (
    id INTEGER PRIMARY KEY AUTOINCREMENT,
    access_token TEXT,
    refresh_token TEXT,
    user_id INTEGER,
    user_type INTEGER,
    user_info TEXT,
    client_id TEXT,
    scopes TEXT,
    expires_time DATETIME,
    refresh_expires_time DATETIME,
    create_time DATETIME,
    update_time DATETIME,
    creator TEXT,
    deleted INTEGER NOT NULL DEFAULT 0
);
CREATE TABLE IF NOT EXISTS system_login_log (
    id INTEGER PRIMARY KEY AUTOINCREMENT,
    log_type INTEGER,
    user_id INTEGER,
    user_type INTEGER,
    username TEXT,
    result INTEGER,
    user_ip TEXT,
    user_agent TEXT,
    create_time DATETIME,
    update_time DATETIME,
    creator TEXT,
    deleted INTEGER NOT NULL DEFAULT 0
);
