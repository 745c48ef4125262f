package com.lenovo.LDFMServer.mapper.modelDisplaySetting;

import com.lenovo.LDFMServer.entity.modelDisplaySettingDetail.ModelDisplaySettingDetailDO;
import com.lenovo.LDFMServer.entity.modelDisplaySettingDetail.ModelDisplaySettingDetailPageReqVO;
import com.lenovo.LDFMServer.entity.page.PageResult;
import com.lenovo.LDFMServer.mapper.BaseMapperX;
import com.lenovo.LDFMServer.utils.mybatis.LambdaQueryWrapperX;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;

/*
 * 显示器设置详情
 * */
@Mapper
public interface ModelDisplaySettingDetailMapper extends BaseMapperX<ModelDisplaySettingDetailDO> {

    default PageResult<ModelDisplaySettingDetailDO> selectPage(ModelDisplaySettingDetailPageReqVO reqVO) {
        return selectPage(reqVO, new LambdaQueryWrapperX<ModelDisplaySettingDetailDO>()
                .orderByDesc(ModelDisplaySettingDetailDO::getId));
    }

    /**
     * Rows without an id are inserted, rows with one update the matching row (or are inserted when it is gone).
     */
    default void insertOrUpdateBatch(List<ModelDisplaySettingDetailDO> list) {
        insertOrUpdate(list);
    }
}
