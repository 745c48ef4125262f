package com.lenovo.LDFMServer.service.modelDisplaySetting;

import com.lenovo.LDFMServer.entity.modelDisplaySetting.ModelDisplaySettingDO;
import com.lenovo.LDFMServer.entity.modelDisplaySetting.ModelDisplaySettingSaveByModelId;
import com.lenovo.LDFMServer.entity.modelDisplaySetting.ModelDisplaySettingSaveReqVO;
import com.lenovo.LDFMServer.entity.modelDisplaySettingDetail.ModelDisplaySettingDetailDO;
import com.lenovo.LDFMServer.enums.EnumBean;

import jakarta.validation.Valid;

import java.util.List;

/**
 * 显示器设置 Service 接口
 *
 */
public interface ModelDisplaySettingService {

    /**
     * 创建显示器设置
     *
     * @param createReqVO 创建信息
     * @return 编号
     */
    Long createModelDisplaySetting(@Valid ModelDisplaySettingSaveReqVO createReqVO);

    /**
     * 更新显示器设置
     *
     * @param updateReqVO 更新信息
     */
    void updateModelDisplaySetting(@Valid ModelDisplaySettingSaveReqVO updateReqVO);

    /**
     * 删除显示器设置
     *
     * @param ids 编号
     */
    void deleteModelDisplaySetting(String ids);

    /**
     * 获得显示器设置
     *
     * @param id 编号
     * @return 显示器设置
     */
    ModelDisplaySettingDO getModelDisplaySetting(Long id);

    /**
     * 获取设置保存
     *
     * @return
     */
    List<ModelDisplaySettingSaveReqVO> getList();

    /**
     * 特殊数据特殊处理
     *
     * @param modelDisplaySettingDetailDOS
     */
    void dealModelDisplaySettingDetail(List<ModelDisplaySettingDetailDO> modelDisplaySettingDetailDOS);

    /**
     * 获取下拉选项
     *
     * @return
     */
    List<EnumBean> getSettingEnumList();

    /**
     * 根据modelid，添加设置
     * @param saveByModelId
     * @return
     */
    Long addByModelId(ModelDisplaySettingSaveByModelId saveByModelId);
}
