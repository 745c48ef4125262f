package com.lenovo.LDFMServer.mapper.log;

import com.lenovo.LDFMServer.entity.log.LoginLogDO;
import com.lenovo.LDFMServer.mapper.BaseMapperX;

import org.apache.ibatis.annotations.Mapper;

/**
 * 登录日志 Mapper
 */
@Mapper
public interface LoginLogMapper extends BaseMapperX<LoginLogDO> {

}
