/*
 * Paged listing of ModelGroupDO rows.
 */
package com.lenovo.LDFMServer.mapper.modelGroup;

import com.lenovo.LDFMServer.entity.modelGroup.ModelGroupDO;
import com.lenovo.LDFMServer.entity.modelGroup.ModelGroupPageReqVO;
import com.lenovo.LDFMServer.entity.page.PageResult;
import com.lenovo.LDFMServer.mapper.BaseMapperX;
import com.lenovo.LDFMServer.utils.mybatis.LambdaQueryWrapperX;

import org.apache.ibatis.annotations.Mapper;

/**
 * 模型分组 Mapper
 */
@Mapper
public interface ModelGroupMapper extends BaseMapperX<ModelGroupDO> {

    /**
     * No filter from the request is applied; the groups are paged highest id first.
     */
    default PageResult<ModelGroupDO> selectPage(ModelGroupPageReqVO reqVO) {
        return selectPage(reqVO, new LambdaQueryWrapperX<ModelGroupDO>()
                .orderByDesc(ModelGroupDO::getId));
    }
}
