package com.lenovo.LDFMServer.entity.modelPackage;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;

/**
 * Model name with its package version
 */
@Data
@Schema(description="model - ModelPackage list Request VO")
public class ModelPackageVersion {

    /**
    * modelName
    */
    private String modelName;
    /**
     * version
     */
    private String version;
}
