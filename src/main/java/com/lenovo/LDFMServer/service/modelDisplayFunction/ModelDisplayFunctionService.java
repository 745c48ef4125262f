package com.lenovo.LDFMServer.service.modelDisplayFunction;

import com.lenovo.LDFMServer.entity.funcCommand.FuncCommand;
import com.lenovo.LDFMServer.entity.modelDisplayFunction.ModelDisplayFunction;
import com.lenovo.LDFMServer.entity.modelDisplayFunction.ModelDisplayFunctionPageReqVO;
import com.lenovo.LDFMServer.entity.modelDisplayFunction.ModelDisplayFunctionSaveReqVO;
import com.lenovo.LDFMServer.entity.page.PageResult;

import jakarta.validation.Valid;

import java.util.List;

/**
 * 显示器设置功能 Service 接口
 *
 */
public interface ModelDisplayFunctionService {

    /**
     * 创建显示器设置功能
     *
     * @param createReqVO 创建信息
     * @return 编号
     */
    Long createModelDisplayFunction(@Valid ModelDisplayFunctionSaveReqVO createReqVO);

    /**
     * 更新显示器设置功能
     *
     * @param updateReqVO 更新信息
     */
    void updateModelDisplayFunction(@Valid ModelDisplayFunctionSaveReqVO updateReqVO);

    /**
     * 删除显示器设置功能
     *
     * @param id 编号
     */
    void deleteModelDisplayFunction(Long id);

    /**
     * 获得显示器设置功能
     *
     * @param id 编号
     * @return 显示器设置功能
     */
    ModelDisplayFunction getModelDisplayFunction(Long id);

    /**
     * 获得显示器设置功能分页
     *
     * @param pageReqVO 分页查询
     * @return 显示器设置功能分页
     */
    PageResult<ModelDisplayFunction> getModelDisplayFunctionPage(ModelDisplayFunctionPageReqVO pageReqVO);

    /**
     * 获得所有
     * @return
     */
    List<ModelDisplayFunction> getList();

    /**
     * 保存信息
     * @param funcCommand
     */
    void insertModelDisplayFunction(FuncCommand funcCommand);

    /**
     * 保存
     * @param modelDisplayFunction
     * @return
     */
    Long save(ModelDisplayFunction modelDisplayFunction);
}
