/*
 * Names a field to sort by, with its direction given as a string.
 */
package com.lenovo.LDFMServer.entity.page;

import java.io.Serializable;

import lombok.Data;

/**
 * 排序字段
 */
@Data
public class SortingField implements Serializable {

    private String field;

    private String order;

}
