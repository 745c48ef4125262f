package com.lenovo.LDFMServer.entity.modelPackage;

import com.baomidou.mybatisplus.annotation.TableName;
import com.lenovo.LDFMServer.entity.user.BaseDO;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

/**
 * ModelPackageLog DO
 */
@Data
@NoArgsConstructor
@EqualsAndHashCode(callSuper = true)
@TableName(value = "model_package_log")
public class ModelPackageLogDO extends BaseDO {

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
}
