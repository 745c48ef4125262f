package com.lenovo.LDFMServer.entity.page;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * 可排序的分页查询 PageParam
 *
 */
@Schema(description = "SortablePageParam")
@Data
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
public class SortablePageParam extends PageParam {

    /**
     * 排序字段数组
     */
    @Schema(description = "sortingFields")
    private List<SortingField> sortingFields;

}
