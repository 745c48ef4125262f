/*
 * A response that describes one uploaded package for a model: its names, its URL, its size as
 * formatted text and its upload time.
 */
package com.lenovo.LDFMServer.entity.modelPackage;

import com.fasterxml.jackson.annotation.JsonFormat;

import io.swagger.v3.oas.annotations.media.Schema;

import java.time.LocalDateTime;

import lombok.Data;

@Data
@Schema(description = "model - ModelPackage Response VO")
public class ModelPackageRespVO {

    @Schema(description = "id")
    private Long id;

    @Schema(description = "modelName")
    private String modelName;

    @Schema(description = "packageName")
    private String packageName;

    @Schema(description = "packageUrl")
    private String packageUrl;

    @Schema(description = "packageSize, formatted, e.g. 1.50 KB")
    private String packageSize;

    /**
     * Jackson writes uploadDate as text in this pattern, to whole seconds, with a space between
     * the date and the time.
     */
    @Schema(description = "uploadDate")
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+8")
    private LocalDateTime uploadDate;
}
