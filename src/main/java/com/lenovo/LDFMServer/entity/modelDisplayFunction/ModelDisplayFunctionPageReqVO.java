/*
 * A page request for ModelDisplayFunction that adds nothing to the inherited pageNo and pageSize.
 * Because of callSuper, those inherited fields take part in equals, hashCode and toString.
 */
package com.lenovo.LDFMServer.entity.modelDisplayFunction;

import com.lenovo.LDFMServer.entity.page.PageParam;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

@Schema(description = "model - ModelDisplayFunction page Request VO")
@Data
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
public class ModelDisplayFunctionPageReqVO extends PageParam {
}
