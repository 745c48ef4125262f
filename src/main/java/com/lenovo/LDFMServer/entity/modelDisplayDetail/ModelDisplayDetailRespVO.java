/*
 * Response for one group: its groupId and groupName with one page of results.
 */
package com.lenovo.LDFMServer.entity.modelDisplayDetail;

import com.lenovo.LDFMServer.entity.page.PageResult;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;

@Schema(description = "model - ModelDisplayDetail Response VO")
@Data
public class ModelDisplayDetailRespVO {

    @Schema(description = "groupId")
    private Long groupId;

    /**
     * PageResult typed to ModelDisplayDetailDO, holding that group's page of detail rows.
     */
    @Schema(description = "modelDisplayDetailPageResult")
    private PageResult<ModelDisplayDetailDO> modelDisplayDetailPageResult;

    @Schema(description = "groupName")
    private String groupName;
}
