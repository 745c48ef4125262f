/*
 * Once the application is ready, walks every Spring MVC handler method guarded by @PreAuthorize
 * and builds a menu record from it. The path comes from the handler's first URL pattern, the name
 * from its OpenAPI @Operation summary, and the permission string is derived from the path. The
 * records are then matched by path against stored menus, and matching menus with an id above 24
 * are overwritten.
 */
package com.lenovo.LDFMServer.config;

import com.lenovo.LDFMServer.entity.permission.MenuDO;
import com.lenovo.LDFMServer.service.permission.MenuService;
import com.lenovo.LDFMServer.utils.bean.DaoUtil;

import io.swagger.v3.oas.annotations.Operation;

import jakarta.annotation.Resource;

import java.lang.annotation.Annotation;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.boot.context.event.ApplicationReadyEvent;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationListener;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.stereotype.Component;
import org.springframework.web.method.HandlerMethod;
import org.springframework.web.servlet.mvc.method.RequestMappingInfo;
import org.springframework.web.servlet.mvc.method.annotation.RequestMappingHandlerMapping;

@Component
public class ApplicationReadyEventListener implements ApplicationListener<ApplicationReadyEvent> {

    @Resource
    private   ApplicationContext applicationContext;
    @Resource
    private MenuService menuService;

    @Override
    public void onApplicationEvent(ApplicationReadyEvent event) {
        // Runs only after the context has fully started, so all controller mappings are already
        // registered.
        createMenu();
    }

    private void createMenu(){
        RequestMappingHandlerMapping requestMappingHandlerMapping = (RequestMappingHandlerMapping)applicationContext.getBean("requestMappingHandlerMapping");
        Map<RequestMappingInfo, HandlerMethod> handlerMethodMap = requestMappingHandlerMapping.getHandlerMethods();
        Map<String, MenuDO> urlsMap = new HashMap<>();
        for (Map.Entry<RequestMappingInfo, HandlerMethod> entry : handlerMethodMap.entrySet()) {
            HandlerMethod handlerMethod = entry.getValue();
            if(!handlerMethod.hasMethodAnnotation(PreAuthorize.class)) continue;
            String key = "";
            if(entry.getKey().getPatternsCondition() != null){
                // Only the first pattern is used, so a handler mapped to several paths yields just
                // one menu.
                key = entry.getKey().getPatternsCondition().getPatterns().iterator().next();
            }
            MenuDO menuDO = new MenuDO();
            for (Annotation declaredAnnotation : handlerMethod.getMethod().getDeclaredAnnotations()) {
                if(declaredAnnotation.annotationType().equals(Operation.class)){
                    menuDO.setName(((Operation) declaredAnnotation).summary());
                }
            }

            menuDO.setPath(key);
            // Drops the leading slash and turns the remaining slashes into colons. For example,
            // /system/menu/list becomes system:menu:list.
            menuDO.setPermission(key.substring(1).replace("/", ":"));
            // The map is keyed by path, so a later handler with the same path replaces an earlier
            // one.
            urlsMap.put(key,menuDO);
        }
        dealMenu(urlsMap);
    }

    private void dealMenu(Map<String, MenuDO> urls) {
        if(!urls.isEmpty()){
            // 按路径更新已存在的菜单
            urls.forEach((url, menuDO) -> {
                List<MenuDO> menuList = menuService.getMenuList(url);
                if (!menuList.isEmpty()) {
                    //查询菜单配置的id
                    Long id = menuList.get(0).getId();
                    if(id > 24L){
                        // Giving the new record the stored id makes updateById write its name,
                        // path and permission onto that existing row.
                        menuDO.setId(id);
                        DaoUtil.setUpdateTime(menuDO);
                        menuService.updateById(menuDO);
                    }
                }
            });
        }
    }

}
