package com.lenovo.LDFMServer.entity.modelPackage;

import com.baomidou.mybatisplus.annotation.TableName;
import com.lenovo.LDFMServer.entity.user.BaseDO;

import io.swagger.v3.oas.annotations.media.Schema;

import java.time.LocalDateTime;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

/**
 * model - ModelPackage DO
 */
@Data
@NoArgsConstructor
@EqualsAndHashCode(callSuper = true)
@TableName(value = "model_package")
public class ModelPackageDO extends BaseDO {

    /**
     * id
     */
    @Schema(description = "id")
    private Long id;
    /**
     * modelName
     */
    @Schema(description = "modelName")
    private String modelName;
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
     * uploadDate
     */
    @Schema(description = "uploadDate")
    private LocalDateTime uploadDate;
}
