/*
 * Paged query request that inherits PageParam's fields and adds a groupId, a modelname and a list
 * of per-group paging entries.
 */
package com.lenovo.LDFMServer.entity.modelDisplayDetail;

import com.lenovo.LDFMServer.entity.page.PageParam;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

@Schema(description = "ModelDisplayDetai - ModelDisplayDetail page Request VO")
@Data
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
public class ModelDisplayDetailPageReqVO extends PageParam {

    @Schema(description = "groupId")
    private Long groupId;

    @Schema(description = "modelname")
    private String modelname;

    @Schema(description = "groupPageParamList")
    private List<GroupPageParam> groupPageParamList;

}
