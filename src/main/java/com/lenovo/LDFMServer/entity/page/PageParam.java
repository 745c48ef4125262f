/*
 * The base class for page requests: pageNo counts from 1 and pageSize defaults to 10, and
 * validation requires each to be non-null and at least 1.
 */
package com.lenovo.LDFMServer.entity.page;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.Min;
import jakarta.validation.constraints.NotNull;

import java.io.Serializable;

import lombok.Data;

@Schema(description = "分页参数")
@Data
public class PageParam implements Serializable {

    public static final Integer PAGE_NO = 1;
    public static final Integer PAGE_SIZE = 10;

    @Schema(description = "pageNo, from 1", example = "1")
    @NotNull
    @Min(1)
    private Integer pageNo = PAGE_NO;

    @Schema(description = "pageSize", example = "10")
    @NotNull
    @Min(1)
    private Integer pageSize = PAGE_SIZE;

}
