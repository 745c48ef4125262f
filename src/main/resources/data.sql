-- Seed rows (SQLite). Runs at every start: INSERT OR IGNORE keeps rows already there.

-- The admin user (empty remark: GET /system/auth/auth hands out its first password), the super-admin role that
-- passes every permission check, an operator role for the monitors, and one menu per permission that a
-- @PreAuthorize names: path is the endpoint's URL, permission as ApplicationReadyEventListener derives it; the two
-- commands check a permission under another path, so their menus keep ids the listener leaves alone (24 or lower)
INSERT OR IGNORE INTO system_users (id, username, password, nickname, remark, status, create_time, update_time, creator, deleted)
    VALUES (1, 'admin', '', 'admin', '', 0, CURRENT_TIMESTAMP, CURRENT_TIMESTAMP, '1', 0);
INSERT OR IGNORE INTO system_role (id, name, code, status, create_time, update_time, creator, deleted)
    VALUES (1, 'Super Admin', 'super_admin', 0, CURRENT_TIMESTAMP, CURRENT_TIMESTAMP, '1', 0);
INSERT OR IGNORE INTO system_role (id, name, code, status, create_time, update_time, creator, deleted)
    VALUES (2, 'Operator', 'operator', 0, CURRENT_TIMESTAMP, CURRENT_TIMESTAMP, '1', 0);
INSERT OR IGNORE INTO system_user_role (id, user_id, role_id, create_time, update_time, creator, deleted)
    VALUES (1, 1, 1, CURRENT_TIMESTAMP, CURRENT_TIMESTAMP, '1', 0);
INSERT OR IGNORE INTO system_menu (id, name, permission, path, parent_id, sort, status, create_time, update_time, creator, deleted) VALUES
    (1, 'System', NULL, '/system', 0, 1, 0, CURRENT_TIMESTAMP, CURRENT_TIMESTAMP, '1', 0),
    (2, 'Monitors', NULL, '/modelDisplay', 0, 2, 0, CURRENT_TIMESTAMP, CURRENT_TIMESTAMP, '1', 0),
    (3, 'Operate log', NULL, '/modelOperateLog', 0, 4, 0, CURRENT_TIMESTAMP, CURRENT_TIMESTAMP, '1', 0),
    (2758, '更新包', NULL, '/model/package', 0, 3, 0, CURRENT_TIMESTAMP, CURRENT_TIMESTAMP, '1', 0),
    (25, 'addUser', 'system:user:add', '/system/user/add', 1, 1, 0, CURRENT_TIMESTAMP, CURRENT_TIMESTAMP, '1', 0),
    (26, 'update', 'system:user:update', '/system/user/update', 1, 2, 0, CURRENT_TIMESTAMP, CURRENT_TIMESTAMP, '1', 0),
    (27, 'delete', 'system:user:delete', '/system/user/delete', 1, 3, 0, CURRENT_TIMESTAMP, CURRENT_TIMESTAMP, '1', 0),
    (28, 'resetPassword', 'system:user:resetPassword', '/system/user/resetPassword', 1, 4, 0, CURRENT_TIMESTAMP, CURRENT_TIMESTAMP, '1', 0),
    (29, 'create modelDisplayDetail', 'modelDisplay:modelDisplayDetail:add', '/modelDisplay/modelDisplayDetail/add', 2, 1, 0, CURRENT_TIMESTAMP, CURRENT_TIMESTAMP, '1', 0),
    (30, 'create grooup', 'modelDisplay:modelDisplayDetail:addGroup', '/modelDisplay/modelDisplayDetail/addGroup', 2, 2, 0, CURRENT_TIMESTAMP, CURRENT_TIMESTAMP, '1', 0),
    (31, 'moveGroup', 'modelDisplay:modelDisplayDetail:moveGroup', '/modelDisplay/modelDisplayDetail/moveGroup', 2, 3, 0, CURRENT_TIMESTAMP, CURRENT_TIMESTAMP, '1', 0),
    (32, 'update modelDisplayDetail', 'modelDisplay:modelDisplayDetail:update', '/modelDisplay/modelDisplayDetail/update', 2, 4, 0, CURRENT_TIMESTAMP, CURRENT_TIMESTAMP, '1', 0),
    (33, 'delete modelDisplayDetail', 'modelDisplay:modelDisplayDetail:delete', '/modelDisplay/modelDisplayDetail/delete', 2, 5, 0, CURRENT_TIMESTAMP, CURRENT_TIMESTAMP, '1', 0),
    (34, 'delete all modelDisplayDetail', 'modelDisplay:modelDisplayDetail:deleteAll', '/modelDisplay/modelDisplayDetail/deleteAll', 2, 6, 0, CURRENT_TIMESTAMP, CURRENT_TIMESTAMP, '1', 0),
    (35, 'deleteGroup', 'modelDisplay:modelDisplayDetail:deleteGrouop', '/modelDisplay/modelDisplayDetail/deleteGrouop', 2, 7, 0, CURRENT_TIMESTAMP, CURRENT_TIMESTAMP, '1', 0),
    (36, 'update Grouop', 'modelDisplay:modelDisplayDetail:updateGrouop', '/modelDisplay/modelDisplayDetail/updateGrouop', 2, 8, 0, CURRENT_TIMESTAMP, CURRENT_TIMESTAMP, '1', 0),
    (37, 'export', 'modelDisplay:modelDisplayDetail:exportExcel', '/modelDisplay/modelDisplayDetail/exportExcel', 2, 9, 0, CURRENT_TIMESTAMP, CURRENT_TIMESTAMP, '1', 0),
    (4, 'Command Issuance - Set Display Related Functions', 'modelDisplay:function:settingDisplay', '/modelDisplay/modelDisplayDetail/settingDisplay', 2, 10, 0, CURRENT_TIMESTAMP, CURRENT_TIMESTAMP, '1', 0),
    (5, 'Command Issuance - Single Command', 'modelDisplay:function:singleCommand', '/modelDisplay/modelDisplayDetail/singleCommand', 2, 11, 0, CURRENT_TIMESTAMP, CURRENT_TIMESTAMP, '1', 0),
    (40, 'Get display function details settings', 'modelDisplay:modelDisplayDetail:getSettingDetail', '/modelDisplay/modelDisplayDetail/getSettingDetail', 2, 12, 0, CURRENT_TIMESTAMP, CURRENT_TIMESTAMP, '1', 0),
    (41, 'Obtain the upgrade package corresponding to the monitor model', 'modelDisplay:modelDisplayDetail:getPackageList', '/modelDisplay/modelDisplayDetail/getPackageList', 2, 13, 0, CURRENT_TIMESTAMP, CURRENT_TIMESTAMP, '1', 0),
    (42, 'Monitor upgrade', 'modelDisplay:modelDisplayDetail:updatePackage', '/modelDisplay/modelDisplayDetail/updatePackage', 2, 14, 0, CURRENT_TIMESTAMP, CURRENT_TIMESTAMP, '1', 0),
    (43, 'Cancel delayed tasks', 'modelDisplay:modelDisplayDetail:cancleDelayTask', '/modelDisplay/modelDisplayDetail/cancleDelayTask', 2, 15, 0, CURRENT_TIMESTAMP, CURRENT_TIMESTAMP, '1', 0),
    (44, 'create ModelDisplayFunction', 'modelDisplay:function:add', '/modelDisplay/function/add', 2, 16, 0, CURRENT_TIMESTAMP, CURRENT_TIMESTAMP, '1', 0),
    (45, 'update ModelDisplayFunction', 'modelDisplay:function:update', '/modelDisplay/function/update', 2, 17, 0, CURRENT_TIMESTAMP, CURRENT_TIMESTAMP, '1', 0),
    (46, 'delete ModelDisplayFunction', 'modelDisplay:function:delete', '/modelDisplay/function/delete', 2, 18, 0, CURRENT_TIMESTAMP, CURRENT_TIMESTAMP, '1', 0),
    (47, 'get list', 'modelDisplay:function:list', '/modelDisplay/function/list', 2, 19, 0, CURRENT_TIMESTAMP, CURRENT_TIMESTAMP, '1', 0),
    (48, 'create ModelDisplaySetting', 'modelDisplay:setting:add', '/modelDisplay/setting/add', 2, 20, 0, CURRENT_TIMESTAMP, CURRENT_TIMESTAMP, '1', 0),
    (49, 'addByModelId', 'modelDisplay:setting:addByModelId', '/modelDisplay/setting/addByModelId', 2, 21, 0, CURRENT_TIMESTAMP, CURRENT_TIMESTAMP, '1', 0),
    (50, 'updateModelDisplaySetting', 'modelDisplay:setting:update', '/modelDisplay/setting/update', 2, 22, 0, CURRENT_TIMESTAMP, CURRENT_TIMESTAMP, '1', 0),
    (51, '删delete ModelDisplaySetting', 'modelDisplay:setting:delete', '/modelDisplay/setting/delete', 2, 23, 0, CURRENT_TIMESTAMP, CURRENT_TIMESTAMP, '1', 0),
    (52, 'create ModelPackage', 'model:package:add', '/model/package/add', 2758, 1, 0, CURRENT_TIMESTAMP, CURRENT_TIMESTAMP, '1', 0),
    (53, 'delete ModelPackage', 'model:package:deleteLog', '/model/package/deleteLog', 2758, 2, 0, CURRENT_TIMESTAMP, CURRENT_TIMESTAMP, '1', 0),
    (54, 'getModelPackageLog', 'model:package:getLog', '/model/package/getLog', 2758, 3, 0, CURRENT_TIMESTAMP, CURRENT_TIMESTAMP, '1', 0),
    (55, 'upFile', 'model:package:upFile', '/model/package/upFile', 2758, 4, 0, CURRENT_TIMESTAMP, CURRENT_TIMESTAMP, '1', 0),
    (56, 'delete', 'modelOperateLog:delete', '/modelOperateLog/delete', 3, 1, 0, CURRENT_TIMESTAMP, CURRENT_TIMESTAMP, '1', 0);
INSERT OR IGNORE INTO system_role_menu (id, role_id, menu_id, create_time, update_time, creator, deleted)
    SELECT id, 2, id, CURRENT_TIMESTAMP, CURRENT_TIMESTAMP, '1', 0 FROM system_menu WHERE id IN (2, 3, 4, 5, 2758) OR id BETWEEN 29 AND 56;
