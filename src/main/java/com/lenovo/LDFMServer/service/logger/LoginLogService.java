package com.lenovo.LDFMServer.service.logger;

import com.lenovo.LDFMServer.entity.log.LoginLogCreateReqDTO;
import com.lenovo.LDFMServer.entity.log.LoginLogDO;
import com.lenovo.LDFMServer.entity.log.LoginLogPageReqVO;
import com.lenovo.LDFMServer.entity.page.PageResult;

import jakarta.validation.Valid;

/**
 * 登录日志 Service 接口
 *
 */
public interface LoginLogService {

    /**
     * 获得登录日志分页列表
     *
     * @param pageReqVO 分页条件
     * @return 登录日志分页列表
     */
    PageResult<LoginLogDO> getLoginLogPage(LoginLogPageReqVO pageReqVO);

    /**
     * 记录登录日志
     *
     * @param reqDTO 登录日志信息
     */
    void createLoginLog(@Valid LoginLogCreateReqDTO reqDTO);

}
