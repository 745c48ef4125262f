/*
 * Implements the model group service over a MyBatis-Plus mapper: create, update, delete, read,
 * page and list groups. Writes stamp create or update times through DaoUtil. Update and single-id
 * delete first check that the group exists, and validateModelGroupExists is also public for other
 * callers.
 */
package com.lenovo.LDFMServer.service.modelGroup;

import com.lenovo.LDFMServer.common.constants.ErrorCodeConstants;
import com.lenovo.LDFMServer.entity.modelGroup.ModelGroupDO;
import com.lenovo.LDFMServer.entity.modelGroup.ModelGroupPageReqVO;
import com.lenovo.LDFMServer.entity.modelGroup.ModelGroupSaveReqVO;
import com.lenovo.LDFMServer.entity.page.PageResult;
import com.lenovo.LDFMServer.mapper.modelGroup.ModelGroupMapper;
import com.lenovo.LDFMServer.utils.bean.BeanUtils;
import com.lenovo.LDFMServer.utils.bean.DaoUtil;
import com.lenovo.LDFMServer.utils.exception.ServiceExceptionUtil;

import jakarta.annotation.Resource;

import java.util.Arrays;
import java.util.List;

import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Service;
import org.springframework.validation.annotation.Validated;

@Slf4j
@Service
@Validated
public class ModelGroupServiceImpl implements ModelGroupService {

    @Resource
    private ModelGroupMapper modelGroupMapper;

    @Override
    public Long createModelGroup(ModelGroupSaveReqVO createReqVO) {
        // Nulls the id so insert gets a generated key, which is then returned.
        createReqVO.setId(null);
        // 插入
        ModelGroupDO modelGroup = BeanUtils.toBean(createReqVO, ModelGroupDO.class);
        DaoUtil.setCreateTimeAndUpdateTime(modelGroup);
        modelGroupMapper.insert(modelGroup);
        // 返回
        return modelGroup.getId();
    }

    @Override
    public void updateModelGroup(ModelGroupSaveReqVO updateReqVO) {
        // 校验存在
        validateModelGroupExists(updateReqVO.getId());
        // 更新
        ModelGroupDO updateObj = BeanUtils.toBean(updateReqVO, ModelGroupDO.class);
        DaoUtil.setUpdateTime(updateObj);
        modelGroupMapper.updateById(updateObj);
    }

    @Override
    public void deleteModelGroup(Long id) {
        // 校验存在
        validateModelGroupExists(id);
        // 删除
        modelGroupMapper.deleteById(id);
    }

    /**
     * Throws MODEL_GROUP_NOT_EXISTS when the id has no row.
     */
    @Override
    public void validateModelGroupExists(Long id) {
        if (modelGroupMapper.selectById(id) == null) {
            throw ServiceExceptionUtil.exception(ErrorCodeConstants.MODEL_GROUP_NOT_EXISTS);
        }
    }

    @Override
    public ModelGroupDO getModelGroup(Long id) {
        return modelGroupMapper.selectById(id);
    }

    @Override
    public PageResult<ModelGroupDO> getModelGroupPage(ModelGroupPageReqVO pageReqVO) {
        return modelGroupMapper.selectPage(pageReqVO);
    }

    @Override
    public List<ModelGroupDO> getList() {
        // Returns every group with no filter or paging.
        return modelGroupMapper.selectList();
    }

    @Override
    public void moveGroup(Long from, Long to) {
        //TODO 模型分组移动 具体移动逻辑
    }

    @Override
    public void deleteModelGroup(String ids) {
        // Splits the comma-separated ids and deletes them in one batch call. For example, "3,7,9"
        // deletes ids 3, 7 and 9. Ids with no row are passed through without an error.
        modelGroupMapper.deleteBatchIds(Arrays.asList(ids.split(",")));
    }

}
