/*
 * Implements CRUD for display setting function records through the mapper, plus a background
 * import of function codes. Create and update stamp timestamps through DaoUtil before writing,
 * while update and delete first confirm that the row exists. insertModelDisplayFunction starts a
 * new thread that reads every stored record and inserts one record for each incoming VCP code
 * whose code is not yet a stored funcValue.
 */
package com.lenovo.LDFMServer.service.modelDisplayFunction;

import com.lenovo.LDFMServer.common.constants.ErrorCodeConstants;
import com.lenovo.LDFMServer.entity.funcCommand.FuncCommand;
import com.lenovo.LDFMServer.entity.modelDisplayFunction.ModelDisplayFunction;
import com.lenovo.LDFMServer.entity.modelDisplayFunction.ModelDisplayFunctionPageReqVO;
import com.lenovo.LDFMServer.entity.modelDisplayFunction.ModelDisplayFunctionSaveReqVO;
import com.lenovo.LDFMServer.entity.page.PageResult;
import com.lenovo.LDFMServer.mapper.modelDisplayFunction.ModelDisplayFunctionMapper;
import com.lenovo.LDFMServer.utils.bean.BeanUtils;
import com.lenovo.LDFMServer.utils.bean.DaoUtil;
import com.lenovo.LDFMServer.utils.exception.ServiceExceptionUtil;

import jakarta.annotation.Resource;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Service;
import org.springframework.validation.annotation.Validated;

/**
 * 显示器设置功能 Service 实现类
 *
 */
@Service
@Validated
@Slf4j
public class ModelDisplayFunctionServiceImpl implements ModelDisplayFunctionService {

    @Resource
    private ModelDisplayFunctionMapper modelDisplayFunctionMapper;

    @Override
    public Long createModelDisplayFunction(ModelDisplayFunctionSaveReqVO createReqVO) {
        // 插入
        createReqVO.setId(null);
        // The id is cleared before mapping so that a caller-supplied id never reaches the insert,
        // and the value returned below is read back from the entity after the mapper insert.
        ModelDisplayFunction modelDisplayFunction = BeanUtils.toBean(createReqVO, ModelDisplayFunction.class);
        //设置更新信息
        DaoUtil.setCreateTimeAndUpdateTime(modelDisplayFunction);
        modelDisplayFunctionMapper.insert(modelDisplayFunction);
        // 返回
        return modelDisplayFunction.getId();
    }

    @Override
    public void updateModelDisplayFunction(ModelDisplayFunctionSaveReqVO updateReqVO) {
        // 校验存在
        validateModelDisplayFunctionExists(updateReqVO.getId());
        // 更新
        ModelDisplayFunction updateObj = BeanUtils.toBean(updateReqVO, ModelDisplayFunction.class);
        // Only the update timestamp is set here; the creation time is left as the mapped request
        // carried it.
        DaoUtil.setUpdateTime(updateObj);
        modelDisplayFunctionMapper.updateById(updateObj);
    }

    @Override
    public void deleteModelDisplayFunction(Long id) {
        // 校验存在
        validateModelDisplayFunctionExists(id);
        // 删除
        modelDisplayFunctionMapper.deleteById(id);
    }

    private void validateModelDisplayFunctionExists(Long id) {
        if (modelDisplayFunctionMapper.selectById(id) == null) {
            // Update and delete both call this check first, so a missing id throws before any
            // write happens.
            throw ServiceExceptionUtil.exception(ErrorCodeConstants.MODEL_DISPLAY_FUNCTION_NOT_EXISTS);
        }
    }

    @Override
    public ModelDisplayFunction getModelDisplayFunction(Long id) {
        return modelDisplayFunctionMapper.selectById(id);
    }

    @Override
    public PageResult<ModelDisplayFunction> getModelDisplayFunctionPage(ModelDisplayFunctionPageReqVO pageReqVO) {
        return modelDisplayFunctionMapper.selectPage(pageReqVO);
    }

    @Override
    public List<ModelDisplayFunction> getList() {
        return modelDisplayFunctionMapper.selectList();
    }

    @Override
    public void insertModelDisplayFunction(FuncCommand funcCommand) {

        try {
            // The import runs off the calling thread, and the caller returns right after start.
            // The surrounding try/catch only covers creating and starting the thread, so an
            // exception inside the lambda is not logged by that catch.
            Thread thread = new Thread(() -> {
                //1、获取显示器设置功能列表 enum_数据
                List<ModelDisplayFunction> list = getList();
                // When no records exist, an empty set is used, so every incoming code counts as
                // new.
                Set<String> set = null;
                if (list != null && !list.isEmpty()) {
                    //2、获取funcvalue.
                    set = list.stream().map(ModelDisplayFunction::getFuncValue).collect(Collectors.toSet());
                } else {
                    set = new HashSet<>();
                }
                //表示是一个多线程执行，不阻塞主流程
                log.info("Tasks are executed within threads：" + Thread.currentThread().getName());
                // The lambda below needs an effectively final variable, and set is reassigned in
                // the branches above.
                Set<String> finalSet = set;
                funcCommand.getData().getVcpCodesDef().forEach(codesDef -> {
                    // For example, if the stored funcValues are {"10","12"} and the incoming codes
                    // are "10" and "14", only "14" is inserted, with the name from its codesDef.
                    if (!finalSet.contains(codesDef.getCode())) {
                        ModelDisplayFunction modelDisplayFunction = new ModelDisplayFunction();
                        modelDisplayFunction.setFuncName(codesDef.getName());
                        modelDisplayFunction.setFuncValue(codesDef.getCode());
                        // Both timestamps are set here because save inserts the entity as given,
                        // without stamping them.
                        DaoUtil.setCreateTimeAndUpdateTime(modelDisplayFunction);
                        save(modelDisplayFunction);
                    }
                });
            });
            thread.start();//执行异步任务
        } catch (Exception e) {
            log.error("Task execution failed：" + e.getMessage());
        }
    }

    @Override
    public Long save(ModelDisplayFunction modelDisplayFunction) {
        // Unlike the create method, this inserts the entity unchanged, with no id reset and no
        // timestamps.
        modelDisplayFunctionMapper.insert(modelDisplayFunction);
        return modelDisplayFunction.getId();
    }
}
