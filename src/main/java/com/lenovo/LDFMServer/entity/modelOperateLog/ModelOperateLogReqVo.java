/*
 * A page request for the model operation log that adds filters by type, taskId, modelName and sn
 * to the inherited pageNo and pageSize.
 */
package com.lenovo.LDFMServer.entity.modelOperateLog;

import com.lenovo.LDFMServer.entity.page.PageParam;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

@Schema(description = "modelOperateLog - page Request VO")
@Data
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
public class ModelOperateLogReqVo extends PageParam {

    /**
     * A nullable Integer, so leaving type out is distinct from sending 0 for setting commands.
     */
    @Schema(description = "type, 0 setting command, 1 upgrade")
    private Integer type;

    @Schema(description = "taskId")
    private String taskId;

    @Schema(description = "modelName")
    private String modelName;

    @Schema(description = "sn")
    private String sn;
}
