/*
 * A page request for ModelGroup with only the inherited pageNo and pageSize, which equals,
 * hashCode and toString include through callSuper.
 */
package com.lenovo.LDFMServer.entity.modelGroup;

import com.lenovo.LDFMServer.entity.page.PageParam;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

@Schema(description = "model - ModelGroup page Request VO")
@Data
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
public class ModelGroupPageReqVO extends PageParam {
}
