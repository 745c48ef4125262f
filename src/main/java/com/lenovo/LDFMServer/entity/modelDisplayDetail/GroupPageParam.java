/*
 * Gives one group id its own PageParam; ModelDisplayDetailPageReqVO carries a list of these
 * per-group paging entries.
 */
package com.lenovo.LDFMServer.entity.modelDisplayDetail;

import com.lenovo.LDFMServer.entity.page.PageParam;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;

@Schema(description = "display managent - ModelDisplayDetail list Request VO")
@Data
public class GroupPageParam {
    private Long groupId;
    private PageParam pageParam;
}
