package com.lenovo.LDFMServer.service.modelPackage;

import com.lenovo.LDFMServer.entity.modelPackage.ModelPackageLogDO;
import com.lenovo.LDFMServer.entity.modelPackage.ModelPackageLogResult;
import com.lenovo.LDFMServer.entity.modelPackage.ModelPackageLogSaveReqVO;

import jakarta.validation.Valid;

import java.util.List;

/**
 * Create ignores any id in the request and returns the generated one. Update and delete fail with
 * a not-exists error when the id has no row.
 */
public interface ModelPackageLogService {

    /**
     * 创建模型库包日志
     *
     * @param createReqVO 创建信息
     * @return 编号
     */
    Long createModelPackageLog(@Valid ModelPackageLogSaveReqVO createReqVO);

    /**
     * 更新模型库包日志
     *
     * @param updateReqVO 更新信息
     */
    void updateModelPackageLog(@Valid ModelPackageLogSaveReqVO updateReqVO);

    /**
     * 删除模型库包日志
     *
     * @param id 编号
     */
    void deleteModelPackageLog(Long id);

    /**
     * 获得模型库包日志
     *
     * @param id 编号
     * @return 模型库包日志
     */
    ModelPackageLogDO getModelPackageLog(Long id);

    /*   根据模型库包id查询当前模型的上传记录   */
    List<ModelPackageLogDO> getModelPackageLogByModelId(Long id);

    /**
     * The result is whatever the mapper's getMaxVersion query returns for this package id.
     */
    ModelPackageLogDO getMaxVersion(Long modelId);

    /**
     * 根据日志id获取日志列表
     * @param idList id列表
     * @return 日志列表
     */
    List<ModelPackageLogResult> getModelPackageLog(List<Long> idList);
    /**
     * 更新日志
     * @param newModelPackageLog 日志
     */
    void updateModelPackageLogById(ModelPackageLogDO newModelPackageLog);

}
