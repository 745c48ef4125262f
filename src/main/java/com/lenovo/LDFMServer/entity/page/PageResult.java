/*
 * Holds one page of items together with the total count across all pages. The constructor that
 * takes only a total starts with an empty list that can be added to.
 */
package com.lenovo.LDFMServer.entity.page;

import io.swagger.v3.oas.annotations.media.Schema;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Schema(description = "分页结果")
@Data
@NoArgsConstructor
@AllArgsConstructor
public final class PageResult<T> implements Serializable {

    @Schema(description = "list")
    private List<T> list;

    @Schema(description = "total")
    private Long total;

    public PageResult(Long total) {
        this(new ArrayList<>(), total);
    }

    public static <T> PageResult<T> empty() {
        // Gives a total of 0 with an empty list, so callers get an empty list rather than a null
        // one.
        return new PageResult<>(0L);
    }

}
