package com.lenovo.LDFMServer.mapper.log;

import com.lenovo.LDFMServer.entity.log.LoginLogDO;
import com.lenovo.LDFMServer.entity.log.LoginLogPageReqVO;
import com.lenovo.LDFMServer.entity.page.PageResult;
import com.lenovo.LDFMServer.mapper.BaseMapperX;
import com.lenovo.LDFMServer.utils.mybatis.LambdaQueryWrapperX;

import org.apache.ibatis.annotations.Mapper;

/**
 * 登录日志 Mapper
 */
@Mapper
public interface LoginLogMapper extends BaseMapperX<LoginLogDO> {

    default PageResult<LoginLogDO> selectPage(LoginLogPageReqVO reqVO) {
        return selectPage(reqVO, new LambdaQueryWrapperX<LoginLogDO>()
                .likeIfPresent(LoginLogDO::getUsername, reqVO.getUsername())
                .likeIfPresent(LoginLogDO::getUserIp, reqVO.getUserIp())
                .orderByDesc(LoginLogDO::getId));
    }

}
