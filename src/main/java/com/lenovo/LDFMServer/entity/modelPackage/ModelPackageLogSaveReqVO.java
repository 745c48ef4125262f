/*
 * Request body for adding a model package log: the log's own fields plus a creator string, with
 * Lombok generating accessors and field-based equality.
 */
package com.lenovo.LDFMServer.entity.modelPackage;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;

@Data
@Schema(description = "model  package  - ModelPackageLog add Request VO")
public class ModelPackageLogSaveReqVO {

    /**
    * id
    */
    @Schema(description = "id")
    private Long id;
    /**
    * modelPackageId
    */
    @Schema(description = "modelPackageId")
    private Long modelPackageId;
    /**
    * packageName
    */
    @Schema(description = "packageName")
    private String packageName;
    /**
    * packageUrl
    */
    @Schema(description = "packageUrl")
    private String packageUrl;
    /**
    * packageSize
    */
    @Schema(description = "packageSize")
    private String packageSize;

    /**
     * Unlike the other fields, creator carries no Schema description.
     */
    private String creator;

}
