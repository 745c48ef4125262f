package com.lenovo.LDFMServer.entity.modelPackage;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;

import org.springframework.web.multipart.MultipartFile;

/**
 * The multipart form of /model/package/upFile: the model package id and the uploaded file
 */
@Data
@Schema(description = "model - ModelPackage upload Request VO")
public class UpfileVo {

    @Schema(description = "id of the model package")
    private Long id;

    @Schema(description = "file")
    private MultipartFile file;
}
