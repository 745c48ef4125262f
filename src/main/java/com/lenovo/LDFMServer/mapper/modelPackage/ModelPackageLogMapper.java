/*
 * Declares MyBatis access to model_package_log rows, adding a query for one package's newest live
 * log entry.
 */
package com.lenovo.LDFMServer.mapper.modelPackage;

import com.lenovo.LDFMServer.entity.modelPackage.ModelPackageLogDO;
import com.lenovo.LDFMServer.mapper.BaseMapperX;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Select;

/*
* 模型包更新日志
* */
@Mapper
public interface ModelPackageLogMapper extends BaseMapperX<ModelPackageLogDO> {

	/**
	 * The highest id among non-deleted rows wins, and no match yields null.
	 */
	@Select("select * from model_package_log where model_package_id = #{modelId} and deleted = 0 order by id desc limit 1")
	ModelPackageLogDO getMaxVersion(Long modelId);
}
