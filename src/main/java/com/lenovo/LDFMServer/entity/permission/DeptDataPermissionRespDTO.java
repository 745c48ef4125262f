package com.lenovo.LDFMServer.entity.permission;

import java.util.HashSet;
import java.util.Set;

import lombok.Data;

/**
 * 部门的数据权限 Response DTO
 *
*/
@Data
public class DeptDataPermissionRespDTO {

    /**
     * 是否可查看全部数据
     */
    private Boolean all = false;
    /**
     * 是否可查看自己的数据
     */
    private Boolean self = false;
    /**
     * 可查看的部门数组
     */
    private Set<Long> deptIds = new HashSet<>();

}
