package com.lenovo.LDFMServer.mapper.modelDisplayDetail;

import com.lenovo.LDFMServer.entity.modelDisplayDetail.ModelDisplayDetailDO;
import com.lenovo.LDFMServer.entity.modelDisplayDetail.ModelDisplayDetailPageReqVO;
import com.lenovo.LDFMServer.entity.page.PageResult;
import com.lenovo.LDFMServer.mapper.BaseMapperX;
import com.lenovo.LDFMServer.utils.mybatis.LambdaQueryWrapperX;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Select;
import org.apache.ibatis.annotations.Update;

/**
 * 显示器 Mapper (SQLite)
 */
@Mapper
public interface ModelDisplayDetailSqliteMapper extends BaseMapperX<ModelDisplayDetailDO> {

    /**
     * One page of the monitors of one group (groupId), filtered by model name where given.
     */
    default PageResult<ModelDisplayDetailDO> selectPage(ModelDisplayDetailPageReqVO reqVO) {
        return selectPage(reqVO, new LambdaQueryWrapperX<ModelDisplayDetailDO>()
                .eqIfPresent(ModelDisplayDetailDO::getGroupId, reqVO.getGroupId())
                .likeIfPresent(ModelDisplayDetailDO::getModelname, reqVO.getModelname())
                .orderByDesc(ModelDisplayDetailDO::getId));
    }

    /**
     * The ids of the groups that hold at least one monitor (0 is "Ungrouped").
     */
    @Select("SELECT DISTINCT group_id FROM model_display_detail WHERE deleted = 0 AND group_id IS NOT NULL")
    List<Long> getGroupIdList();

    /**
     * Marks every monitor deleted, as deleteById does for one.
     */
    @Update("UPDATE model_display_detail SET deleted = 1 WHERE deleted = 0")
    int deleteAll();
}
