/*
 * Carries one model package log entry for list responses: the stored log fields plus who created
 * it and when, with Lombok @Data generating getters, setters, equals, hashCode and toString.
 */
package com.lenovo.LDFMServer.entity.modelPackage;

import com.fasterxml.jackson.annotation.JsonFormat;

import io.swagger.v3.oas.annotations.media.Schema;

import java.time.LocalDateTime;

import lombok.Data;

/**
 * Jackson writes and reads createTime as text in the yyyy-MM-dd HH:mm:ss pattern, using the GMT+8
 * zone given on the field.
 */
@Data
@Schema(description="ModelPackageLog - ModelPackageLog list Request VO")
public class ModelPackageLogListReqVO {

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
    * creator
    */
    @Schema(description = "creator")
    private String creator;
    /**
    * createTime
    */
    @Schema(description = "createTime")
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+8")
    private LocalDateTime createTime;

}
