/*
 * Runs once after the Spring context starts, in this order: ensure a TEXT user_uuid column on
 * system_users, call setUuid, then rename menu 2758. A failure in the first step stops startup.
 */
package com.lenovo.LDFMServer.service.db;

import com.lenovo.LDFMServer.entity.permission.MenuDO;
import com.lenovo.LDFMServer.service.permission.MenuService;
import com.lenovo.LDFMServer.service.user.SysUserService;

import jakarta.annotation.Resource;

import org.springframework.boot.CommandLineRunner;
import org.springframework.stereotype.Component;

@Component
public class StartupRunner implements CommandLineRunner {
    
    @Resource
    private DatabaseInitializer dbInitializer;

    @Resource
    private SysUserService sysUserService;

    @Resource
    private MenuService menuService;

    @Override
    public void run(String... args) {
        // 在应用启动时初始化数据库字段
        dbInitializer.ensureColumnExists("system_users", "user_uuid", "TEXT");

        sysUserService.setUuid();

        // Only the id and name are set on the object passed to updateMenuNameById.
        MenuDO menuDO = new MenuDO();
        menuDO.setName("更新包");
        menuDO.setId(2758L);
        menuService.updateMenuNameById(menuDO);
    }
}
