/*
 * Declares the model package operations: create, update, delete and fetch by id, lookups by model
 * name, listing, file upload, listing and deleting upload logs, and a per-model maximum version
 * map.
 */
package com.lenovo.LDFMServer.service.modelPackage;

import com.lenovo.LDFMServer.entity.modelPackage.ModelPackageDO;
import com.lenovo.LDFMServer.entity.modelPackage.ModelPackageLogDO;
import com.lenovo.LDFMServer.entity.modelPackage.ModelPackageLogListReqVO;
import com.lenovo.LDFMServer.entity.modelPackage.ModelPackageRespVO;
import com.lenovo.LDFMServer.entity.modelPackage.ModelPackageSaveReqVO;
import com.lenovo.LDFMServer.entity.modelPackage.UpfileVo;

import jakarta.validation.Valid;

import java.util.List;
import java.util.Map;

public interface ModelPackageService {

    /**
     * 创建模型库包
     *
     * @param createReqVO 创建信息
     * @return 编号
     */
    Long createModelPackage(@Valid ModelPackageSaveReqVO createReqVO);

    /**
     * 更新模型库包
     *
     * @param updateReqVO 更新信息
     */
    void updateModelPackage(@Valid ModelPackageSaveReqVO updateReqVO);


    /**
     * 删除模型库包
     *
     * @param id 编号
     */
    void deleteModelPackage(Long id);

    /**
     * 获得模型库包
     *
     * @param id 编号
     * @return 模型库包
     */
    ModelPackageDO getModelPackage(Long id);

    /**
     * Lists packages as response objects for a modelName filter.
     */
    List<ModelPackageRespVO>  getModelPackageLit(String modelName);

    List<ModelPackageLogListReqVO>  getModelPackageLog(Long id);


    Boolean upFile(UpfileVo upfileVo);

    ModelPackageDO getModelPackageByModelName(String modelName);

    Long save(ModelPackageDO packageDO);

    List<ModelPackageDO> getList();

    /**
     * Takes the log id as a String, unlike ModelPackageLogService.deleteModelPackageLog, which
     * takes a Long.
     */
    void deleteModelPackageLog(String id);

    Map<String, String> getModelMaxVersionMap();

    List<ModelPackageLogDO> getModelPackageLogByModelName(List<String> modelNames);

    /**
     * Batch fetch by package ids; ModelPackageLogServiceImpl uses it to attach model names to its
     * log results, and a name stays null when its id is not returned.
     */
    List<ModelPackageDO> getModelPackageList(List<Long> idList);

}
