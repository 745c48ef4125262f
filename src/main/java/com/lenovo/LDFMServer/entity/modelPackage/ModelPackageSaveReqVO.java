/*
 * The request body for adding a model package; it carries an id and the modelName the package
 * belongs to.
 */
package com.lenovo.LDFMServer.entity.modelPackage;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;

@Data
@Schema(description = "model - ModelPackage add Request VO")
public class ModelPackageSaveReqVO {

    @Schema(description = "id")
    private Long id;

    @Schema(description = "modelName")
    private String modelName;
}
