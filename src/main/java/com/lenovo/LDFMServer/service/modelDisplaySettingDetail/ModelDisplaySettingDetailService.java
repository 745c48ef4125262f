/*
 * Declares the service contract for detail rows of a model display list setting. It covers
 * single-record create, update, delete, get and page operations, plus lookups by setting id and
 * type. It also offers batch saving and a method that syncs every detail row of one setting and
 * type from a save request.
 */
package com.lenovo.LDFMServer.service.modelDisplaySettingDetail;

import com.lenovo.LDFMServer.entity.modelDisplaySetting.ModelDisplaySettingSaveReqVO;
import com.lenovo.LDFMServer.entity.modelDisplaySettingDetail.ModelDisplaySettingDetailDO;
import com.lenovo.LDFMServer.entity.modelDisplaySettingDetail.ModelDisplaySettingDetailPageReqVO;
import com.lenovo.LDFMServer.entity.modelDisplaySettingDetail.ModelDisplaySettingDetailSaveReqVO;
import com.lenovo.LDFMServer.entity.page.PageResult;

import jakarta.validation.Valid;

import java.util.List;

/**
 * 模型展示列表配置详情 Service 接口
 *
 */
public interface ModelDisplaySettingDetailService {

    /**
     * 创建模型展示列表配置详情
     *
     * @param createReqVO 创建信息
     * @return 编号
     */
    Long createModelDisplaySettingDetail(@Valid ModelDisplaySettingDetailSaveReqVO createReqVO);

    /**
     * 更新模型展示列表配置详情
     *
     * @param updateReqVO 更新信息
     */
    void updateModelDisplaySettingDetail(@Valid ModelDisplaySettingDetailSaveReqVO updateReqVO);

    /**
     * 删除模型展示列表配置详情
     *
     * @param id 编号
     */
    void deleteModelDisplaySettingDetail(Long id);

    /**
     * 获得模型展示列表配置详情
     *
     * @param id 编号
     * @return 模型展示列表配置详情
     */
    ModelDisplaySettingDetailDO getModelDisplaySettingDetail(Long id);

    /**
     * 获得模型展示列表配置详情分页
     *
     * @param pageReqVO 分页查询
     * @return 模型展示列表配置详情分页
     
     */
    PageResult<ModelDisplaySettingDetailDO> getModelDisplaySettingDetailPage(ModelDisplaySettingDetailPageReqVO pageReqVO);
    /**
     * Returns the detail rows that belong to one setting id and have the given type.
     */
    List<ModelDisplaySettingDetailDO> selectBySettingId(Long settingId,int type);
    /**
     * Like selectBySettingId, but matches any setting id in the given list.
     */
    List<ModelDisplaySettingDetailDO> selectBySettingIds(List<Long> settingIds,int type);
    void createModelDisplaySettingDetail(List<ModelDisplaySettingDetailDO> modelDisplaySettingDetailDOList);

    /**
     * Syncs the detail rows of the setting named by updateReqVO so that they match its
     * settingDetailList.
     */
    void updateModelDisplaySettingDetail(ModelDisplaySettingSaveReqVO updateReqVO);

    /**
     * Inserts each row of the list separately.
     */
    void insertBatch(List<ModelDisplaySettingDetailDO> modelDisplaySettingDetailDOS);
}
