/*
 * Implements the display-setting detail service on top of a MyBatis-Plus mapper. The single-record
 * methods map request VOs to ModelDisplaySettingDetailDO, stamp create and update times through
 * DaoUtil, and write one row. Update and delete first check that the row exists. The sync overload
 * of updateModelDisplaySettingDetail works on all rows that share one setting id and type. It
 * updates rows that carry an id, inserts rows that do not, and deletes stored rows the request
 * left out. The batch methods pass DOs through to the mapper without stamping times.
 */
package com.lenovo.LDFMServer.service.modelDisplaySettingDetail;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.lenovo.LDFMServer.common.constants.ErrorCodeConstants;
import com.lenovo.LDFMServer.entity.modelDisplaySetting.ModelDisplaySettingSaveReqVO;
import com.lenovo.LDFMServer.entity.modelDisplaySettingDetail.ModelDisplaySettingDetailDO;
import com.lenovo.LDFMServer.entity.modelDisplaySettingDetail.ModelDisplaySettingDetailPageReqVO;
import com.lenovo.LDFMServer.entity.modelDisplaySettingDetail.ModelDisplaySettingDetailSaveReqVO;
import com.lenovo.LDFMServer.entity.page.PageResult;
import com.lenovo.LDFMServer.mapper.modelDisplaySetting.ModelDisplaySettingDetailMapper;
import com.lenovo.LDFMServer.utils.bean.BeanUtils;
import com.lenovo.LDFMServer.utils.bean.DaoUtil;
import com.lenovo.LDFMServer.utils.exception.ServiceExceptionUtil;

import jakarta.annotation.Resource;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.springframework.stereotype.Service;
import org.springframework.validation.annotation.Validated;

/**
 * 模型展示列表配置详情 Service 实现类
 *
 */
@Service
@Validated
public class ModelDisplaySettingDetailServiceImpl implements ModelDisplaySettingDetailService {

    @Resource
    private ModelDisplaySettingDetailMapper modelDisplaySettingDetailMapper;

    /**
     * Clears any client-sent id so the database assigns one. MyBatis-Plus writes the generated key
     * back into the entity, which is why getId() after insert returns it.
     */
    @Override
    public Long createModelDisplaySettingDetail(ModelDisplaySettingDetailSaveReqVO createReqVO) {
        // 插入
        createReqVO.setId(null);
        ModelDisplaySettingDetailDO modelDisplaySettingDetail = BeanUtils.toBean(createReqVO, ModelDisplaySettingDetailDO.class);
        DaoUtil.setCreateTimeAndUpdateTime(modelDisplaySettingDetail);
        modelDisplaySettingDetailMapper.insert(modelDisplaySettingDetail);
        // 返回
        return modelDisplaySettingDetail.getId();
    }

    /**
     * Throws MODEL_DISPLAY_SETTING_DETAIL_NOT_EXISTS before any write if the id has no row. Only
     * the update time is stamped, not the create time.
     */
    @Override
    public void updateModelDisplaySettingDetail(ModelDisplaySettingDetailSaveReqVO updateReqVO) {
        // 校验存在
        validateModelDisplaySettingDetailExists(updateReqVO.getId());
        // 更新
        ModelDisplaySettingDetailDO updateObj = BeanUtils.toBean(updateReqVO, ModelDisplaySettingDetailDO.class);
        DaoUtil.setUpdateTime(updateObj);
        modelDisplaySettingDetailMapper.updateById(updateObj);
    }

    @Override
    public void deleteModelDisplaySettingDetail(Long id) {
        // 校验存在
        validateModelDisplaySettingDetailExists(id);
        // 删除
        modelDisplaySettingDetailMapper.deleteById(id);
    }

    /**
     * Shared by update and delete, so neither touches the table for an unknown id.
     */
    private void validateModelDisplaySettingDetailExists(Long id) {
        if (modelDisplaySettingDetailMapper.selectById(id) == null) {
            throw ServiceExceptionUtil.exception(ErrorCodeConstants.MODEL_DISPLAY_SETTING_DETAIL_NOT_EXISTS);
        }
    }

    @Override
    public ModelDisplaySettingDetailDO getModelDisplaySettingDetail(Long id) {
        // Returns null rather than throwing when no row has this id.
        return modelDisplaySettingDetailMapper.selectById(id);
    }

    @Override
    public PageResult<ModelDisplaySettingDetailDO> getModelDisplaySettingDetailPage(ModelDisplaySettingDetailPageReqVO pageReqVO) {
        return modelDisplaySettingDetailMapper.selectPage(pageReqVO);
    }

    @Override
    public List<ModelDisplaySettingDetailDO> selectBySettingId(Long settingId,int type) {
        return modelDisplaySettingDetailMapper.selectList(new LambdaQueryWrapper<ModelDisplaySettingDetailDO>().eq(ModelDisplaySettingDetailDO::getSeetingId, settingId).eq(ModelDisplaySettingDetailDO::getType, type));
    }

    @Override
    public List<ModelDisplaySettingDetailDO> selectBySettingIds(List<Long> settingIds,int type) {
        return modelDisplaySettingDetailMapper.selectList(new LambdaQueryWrapper<ModelDisplaySettingDetailDO>().in(ModelDisplaySettingDetailDO::getSeetingId, settingIds).eq(ModelDisplaySettingDetailDO::getType, type));
    }

    /**
     * Hands the list to the mapper's insert-or-update batch as is; unlike the single create, no
     * timestamps are set here.
     */
    @Override
    public void createModelDisplaySettingDetail(List<ModelDisplaySettingDetailDO> modelDisplaySettingDetailDOList) {
        modelDisplaySettingDetailMapper.insertOrUpdateBatch(modelDisplaySettingDetailDOList);
    }

    @Override
    public void updateModelDisplaySettingDetail(ModelDisplaySettingSaveReqVO updateReqVO) {
        // 删除条件 模型列表Id 类型 不在id收集范围的
        List<ModelDisplaySettingDetailSaveReqVO> settingDetailList = updateReqVO.getSettingDetailList();
        // A null list means the request leaves the details untouched. An empty list, handled next,
        // means remove every row of this setting and type.
        if (settingDetailList==null) {return;}
        Long settingId = updateReqVO.getId();
        if (settingDetailList.isEmpty()) {
            modelDisplaySettingDetailMapper.delete(new LambdaQueryWrapper<ModelDisplaySettingDetailDO>().eq(ModelDisplaySettingDetailDO::getSeetingId, updateReqVO.getId()).eq(ModelDisplaySettingDetailDO::getType, updateReqVO.getType()));
            return;
        }
        // Takes a snapshot of the ids stored now, so the loop can strike off those the request
        // keeps. Example: stored {4,5,6}, request items with id 4, id 6 and no id. Then 4 and 6
        // are updated, one row is inserted and 5 is deleted.
        List<ModelDisplaySettingDetailDO> modelDisplaySettingDetailDOS = selectBySettingId(settingId, updateReqVO.getType());
        Set<Long> idSet = new HashSet<>();
        if (modelDisplaySettingDetailDOS!=null && !modelDisplaySettingDetailDOS.isEmpty()) {
            idSet = modelDisplaySettingDetailDOS.stream().map(modelDisplaySettingDetailDO -> modelDisplaySettingDetailDO.getId()).collect(Collectors.toSet());
        }
        for (ModelDisplaySettingDetailSaveReqVO modelDisplaySettingDetailSaveReqVO : settingDetailList) {
            ModelDisplaySettingDetailDO modelDisplaySettingDetailDO = BeanUtils.toBean(modelDisplaySettingDetailSaveReqVO, ModelDisplaySettingDetailDO.class);
            // Setting id and type come from the parent request, overriding whatever the item
            // carried.
            modelDisplaySettingDetailDO.setSeetingId(settingId);
            modelDisplaySettingDetailDO.setType(updateReqVO.getType());
            Long id = modelDisplaySettingDetailDO.getId();
            if (id!=null) {
                idSet.remove(id);
                DaoUtil.setUpdateTime(modelDisplaySettingDetailDO);
                modelDisplaySettingDetailMapper.updateById(modelDisplaySettingDetailDO);
            } else {
                DaoUtil.setCreateTimeAndUpdateTime(modelDisplaySettingDetailDO);
                modelDisplaySettingDetailMapper.insert(modelDisplaySettingDetailDO);
            }
        }
        // Deletes the stored rows whose ids were not in the request. The guard skips the delete
        // when nothing is left over.
        if (!idSet.isEmpty()) {
            modelDisplaySettingDetailMapper.delete(new LambdaQueryWrapper<ModelDisplaySettingDetailDO>().in(ModelDisplaySettingDetailDO::getId, idSet));
        }
    }

    @Override
    public void insertBatch(List<ModelDisplaySettingDetailDO> modelDisplaySettingDetailDOS) {
        for(ModelDisplaySettingDetailDO modelDisplaySettingDetailDO : modelDisplaySettingDetailDOS){
            modelDisplaySettingDetailMapper.insert(modelDisplaySettingDetailDO);
        }
    }

}
