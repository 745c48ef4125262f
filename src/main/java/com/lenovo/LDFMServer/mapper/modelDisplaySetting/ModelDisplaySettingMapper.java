package com.lenovo.LDFMServer.mapper.modelDisplaySetting;

import com.lenovo.LDFMServer.entity.modelDisplaySetting.ModelDisplaySettingDO;
import com.lenovo.LDFMServer.mapper.BaseMapperX;

import org.apache.ibatis.annotations.Mapper;

/*
 * 显示器设置
 * */
@Mapper
public interface ModelDisplaySettingMapper extends BaseMapperX<ModelDisplaySettingDO> {
}
