package com.lenovo.LDFMServer.service.modelOperateLog;

import com.baomidou.mybatisplus.extension.service.IService;
import com.lenovo.LDFMServer.entity.modelOperateLog.ModelOperateLog;
import com.lenovo.LDFMServer.entity.modelOperateLog.ModelOperateLogReqVo;
import com.lenovo.LDFMServer.entity.page.PageResult;

/**
 * Service for model operation logs. getPage also fills in creator names, and deleteModelOperateLog
 * takes comma-separated ids and returns true even when nothing is deleted.
 */
public interface ModelOperateLogService extends IService<ModelOperateLog> {

    /**
     * 分页查询日志
     *
     * @param modelOperateLog 日志信息
     * @return 模型操作日志
     */
    PageResult<ModelOperateLog> getPage(ModelOperateLogReqVo modelOperateLog);

    /**
     * 批量删除日志
     *
     * @param ids 日志id
     * @return 是否删除成功
     */
    Boolean deleteModelOperateLog(String ids);

    /**
     * 新增日志
     * @param modelOperateLog 模型操作日志
     */
    int saveBean(ModelOperateLog modelOperateLog);
}
