/*
 * Writes and reads model package upload log rows through ModelPackageLogMapper. Creation copies
 * the request into a ModelPackageLogDO, stamps the times and the logged-in user as creator, and
 * returns the id that the insert sets on the object. Update and delete first check that the row
 * exists, and throw the MODEL_PACKAGE_LOG_NOT_EXISTS service exception when it does not. The batch
 * read by id list asks ModelPackageService for the packages behind the logs and attaches each
 * model name.
 */
package com.lenovo.LDFMServer.service.modelPackage;

import com.lenovo.LDFMServer.common.constants.ErrorCodeConstants;
import com.lenovo.LDFMServer.entity.modelPackage.ModelPackageDO;
import com.lenovo.LDFMServer.entity.modelPackage.ModelPackageLogDO;
import com.lenovo.LDFMServer.entity.modelPackage.ModelPackageLogResult;
import com.lenovo.LDFMServer.entity.modelPackage.ModelPackageLogSaveReqVO;
import com.lenovo.LDFMServer.mapper.modelPackage.ModelPackageLogMapper;
import com.lenovo.LDFMServer.utils.bean.BeanUtils;
import com.lenovo.LDFMServer.utils.bean.DaoUtil;
import com.lenovo.LDFMServer.utils.exception.ServiceExceptionUtil;
import com.lenovo.LDFMServer.utils.json.JsonUtils;
import com.lenovo.LDFMServer.utils.mybatis.LambdaQueryWrapperX;
import com.lenovo.LDFMServer.utils.web.WebFrameworkUtils;

import jakarta.annotation.Resource;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import lombok.extern.slf4j.Slf4j;

import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;
import org.springframework.validation.annotation.Validated;

@Slf4j
@Service
@Validated
public class ModelPackageLogServiceImpl implements ModelPackageLogService {

    @Resource
    private ModelPackageLogMapper modelPackageLogMapper;
    /**
     * Lazy injection supplies a proxy that resolves ModelPackageService on its first call, so
     * building this bean does not require that service to be built first.
     */
    @Resource
    @Lazy
    private ModelPackageService modelPackageService;


    @Override
    public Long createModelPackageLog(ModelPackageLogSaveReqVO createReqVO) {
        // 插入
        createReqVO.setId(null);
        // The id was cleared just before, so a client-supplied id never reaches the insert, and
        // the getId() returned below reads the key the insert filled in.
        ModelPackageLogDO modelPackageLog = BeanUtils.toBean(createReqVO, ModelPackageLogDO.class);
        DaoUtil.setCreateTimeAndUpdateTime(modelPackageLog);
        Long loginUserId = WebFrameworkUtils.getLoginUserId();
        // The creator is stored as text; a null login user id becomes the text "null".
        modelPackageLog.setCreator(loginUserId + "");
        modelPackageLogMapper.insert(modelPackageLog);
        // 返回
        return modelPackageLog.getId();
    }

    @Override
    public void updateModelPackageLog(ModelPackageLogSaveReqVO updateReqVO) {
        // 校验存在
        validateModelPackageLogExists(updateReqVO.getId());
        // 更新
        ModelPackageLogDO updateObj = BeanUtils.toBean(updateReqVO, ModelPackageLogDO.class);
        DaoUtil.setUpdateTime(updateObj);
        modelPackageLogMapper.updateById(updateObj);
    }

    @Override
    public void deleteModelPackageLog(Long id) {
        // 校验存在
        validateModelPackageLogExists(id);
        // 删除
        modelPackageLogMapper.deleteById(id);
    }

    /**
     * Shared precondition for update and delete: a missing id throws before any write, so those
     * calls never silently touch zero rows.
     */
    private void validateModelPackageLogExists(Long id) {
        if (modelPackageLogMapper.selectById(id) == null) {
            throw ServiceExceptionUtil.exception(ErrorCodeConstants.MODEL_PACKAGE_LOG_NOT_EXISTS);
        }
    }

    @Override
    public ModelPackageLogDO getModelPackageLog(Long id) {
        return modelPackageLogMapper.selectById(id);
    }

    @Override
    public List<ModelPackageLogDO> getModelPackageLogByModelId(Long id) {
        var queryWrapperX = new LambdaQueryWrapperX<ModelPackageLogDO>();
        queryWrapperX.eq(ModelPackageLogDO::getModelPackageId, id);
        // Highest id first, so element 0 is the most recently inserted upload log for that
        // package.
        queryWrapperX.orderByDesc(ModelPackageLogDO::getId);

        return modelPackageLogMapper.selectList(queryWrapperX);
    }

    @Override
    public ModelPackageLogDO getMaxVersion(Long modelId) {
        return modelPackageLogMapper.getMaxVersion(modelId);
    }

    @Override
    public List<ModelPackageLogResult> getModelPackageLog(List<Long> idList) {
        if(idList == null || idList.isEmpty()){
            // Null or empty input returns an immutable empty list without querying.
            return List.of();
        }
        List<ModelPackageLogResult> modelPackageLogResultList = new ArrayList<>();
        // Rows come back in whatever order the batch query yields, not necessarily the order of
        // idList, and ids with no row are simply absent.
        List<ModelPackageLogDO> modelPackageLogDOList = modelPackageLogMapper.selectBatchIds(idList);
        if(modelPackageLogDOList != null && !modelPackageLogDOList.isEmpty()){
            modelPackageLogResultList = BeanUtils.toBean(modelPackageLogDOList, ModelPackageLogResult.class);

            // This method reference compiles on ModelPackageLogResult because that type is a
            // subtype of ModelPackageLogDO; repeated package ids are passed on as they are.
            List<Long> list = modelPackageLogResultList.stream().map(ModelPackageLogDO::getModelPackageId).toList();
            List<ModelPackageDO> modelPackageDOList = modelPackageService.getModelPackageList(list);

            // When two packages share an id the first name is kept. A log whose package is not
            // returned gets a null modelName: with logs for packages 1 and 9 and only package 1
            // found, the second log's name stays null.
            Map<Long,String> modelNameMap = modelPackageDOList.stream().collect(
                    Collectors.toMap(ModelPackageDO::getId,
                            ModelPackageDO::getModelName,
                            (o1,o2) -> o1));
            for(ModelPackageLogResult modelPackageLogResult : modelPackageLogResultList){
                modelPackageLogResult.setModelName(modelNameMap.get(modelPackageLogResult.getModelPackageId()));
            }
        }
        return modelPackageLogResultList;
    }

    @Override
    public void updateModelPackageLogById(ModelPackageLogDO newModelPackageLog) {
        if(newModelPackageLog != null){
            // A null argument is ignored; otherwise the update time is overwritten with the
            // current time before the update, and the saved object is then logged as JSON.
            newModelPackageLog.setUpdateTime(LocalDateTime.now());
            modelPackageLogMapper.updateById(newModelPackageLog);
            log.info("ModelPackageLogServiceImpl.updateModelPackageLogById:{}", JsonUtils.toJsonString(newModelPackageLog));}
    }
}
