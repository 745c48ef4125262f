/*
 * Paged search and single-row delete over ModelOperateLog rows.
 */
package com.lenovo.LDFMServer.mapper.modelOperateLog;

import com.lenovo.LDFMServer.entity.modelOperateLog.ModelOperateLog;
import com.lenovo.LDFMServer.entity.modelOperateLog.ModelOperateLogReqVo;
import com.lenovo.LDFMServer.entity.page.PageResult;
import com.lenovo.LDFMServer.mapper.BaseMapperX;
import com.lenovo.LDFMServer.utils.mybatis.LambdaQueryWrapperX;

import org.apache.ibatis.annotations.Mapper;

/*
 * 显示器操作日志（设置命令与升级）
 * */
@Mapper
public interface ModelOperateLogMapper extends BaseMapperX<ModelOperateLog> {

    /**
     * Newest first; each filter of the request applies only when it is given.
     */
    default PageResult<ModelOperateLog> getPage(ModelOperateLogReqVo reqVO) {
        // Type and task id must match exactly, while model name and sn use LIKE; for example type
        // 1 with sn "AB" returns only type-1 rows whose sn matches "AB", newest first.
        return selectPage(reqVO, new LambdaQueryWrapperX<ModelOperateLog>()
                .eqIfPresent(ModelOperateLog::getType, reqVO.getType())
                .eqIfPresent(ModelOperateLog::getTaskId, reqVO.getTaskId())
                .likeIfPresent(ModelOperateLog::getModelName, reqVO.getModelName())
                .likeIfPresent(ModelOperateLog::getSn, reqVO.getSn())
                .orderByDesc(ModelOperateLog::getId));
    }

    /**
     * Returns the row count reported by deleteById, which is 0 when no row has this id.
     */
    default int delete(Long id) {
        return deleteById(id);
    }
}
