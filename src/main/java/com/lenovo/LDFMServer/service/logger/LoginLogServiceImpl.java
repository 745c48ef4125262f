/*
 * Stores one login log row per call: createLoginLog copies the request DTO's properties into a new
 * LoginLogDO, stamps its create and update times, then inserts it through LoginLogMapper.
 */
package com.lenovo.LDFMServer.service.logger;

import com.lenovo.LDFMServer.entity.log.LoginLogCreateReqDTO;
import com.lenovo.LDFMServer.entity.log.LoginLogDO;
import com.lenovo.LDFMServer.entity.log.LoginLogPageReqVO;
import com.lenovo.LDFMServer.entity.page.PageResult;
import com.lenovo.LDFMServer.mapper.log.LoginLogMapper;
import com.lenovo.LDFMServer.utils.bean.BeanUtils;
import com.lenovo.LDFMServer.utils.bean.DaoUtil;

import jakarta.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 * 登录日志 Service 实现；接口中本服务没有调用方的方法不实现
 */
@Service
public class LoginLogServiceImpl implements LoginLogService {

    @Resource
    private LoginLogMapper loginLogMapper;

    @Override
    public PageResult<LoginLogDO> getLoginLogPage(LoginLogPageReqVO pageReqVO) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void createLoginLog(LoginLogCreateReqDTO reqDTO) {
        // A null reqDTO yields a null loginLog here, because BeanUtils.toBean maps null to null.
        LoginLogDO loginLog = BeanUtils.toBean(reqDTO, LoginLogDO.class);
        // Times are set before insert so that the stored row carries them.
        DaoUtil.setCreateTimeAndUpdateTime(loginLog);
        loginLogMapper.insert(loginLog);
    }

}
