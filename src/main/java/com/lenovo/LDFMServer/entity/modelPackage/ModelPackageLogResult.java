/*
 * Adds a modelName string to the log entity, so one object can hold a model_package_log row
 * together with a model's name.
 */
package com.lenovo.LDFMServer.entity.modelPackage;

import com.baomidou.mybatisplus.annotation.TableName;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * ModelPackageLog Result
 */
@Data
@EqualsAndHashCode(callSuper = true)
@TableName(value = "model_package_log")
public class ModelPackageLogResult extends ModelPackageLogDO {
    private String modelName;
}
