package com.lenovo.LDFMServer.service.modelGroup;

import com.lenovo.LDFMServer.entity.modelGroup.ModelGroupDO;
import com.lenovo.LDFMServer.entity.modelGroup.ModelGroupPageReqVO;
import com.lenovo.LDFMServer.entity.modelGroup.ModelGroupSaveReqVO;
import com.lenovo.LDFMServer.entity.page.PageResult;

import jakarta.validation.Valid;

import java.util.List;

/**
 * 模型分组 Service 接口
 *
 */
public interface ModelGroupService {

    /**
     * 创建模型分组
     *
     * @param createReqVO 创建信息
     * @return 编号
     */
    Long createModelGroup(@Valid ModelGroupSaveReqVO createReqVO);

    /**
     * 更新模型分组
     *
     * @param updateReqVO 更新信息
     */
    void updateModelGroup(@Valid ModelGroupSaveReqVO updateReqVO);

    /**
     * 删除模型分组
     *
     * @param id 编号
     */
    void deleteModelGroup(Long id);

    /**
     * 校验模型分组是否存在
     *
     * @param id 编号
     */
    void validateModelGroupExists(Long id);

    /**
     * 获得模型分组
     *
     * @param id 编号
     * @return 模型分组
     */
    ModelGroupDO getModelGroup(Long id);

    /**
     * 获得模型分组分页
     *
     * @param pageReqVO 分页查询
     * @return 模型分组分页
     
     */
    PageResult<ModelGroupDO> getModelGroupPage(ModelGroupPageReqVO pageReqVO);

    /**
     * Returns every group, with no filter or paging.
     */
    List<ModelGroupDO> getList();

    void moveGroup(Long from, Long to);

    /**
     * ids is a comma-separated id list such as "3,7,9". No existence check is made.
     */
    void deleteModelGroup(String ids);
}
