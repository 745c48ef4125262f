/*
 * Declares MyBatis access to model_package rows, adding a join that pairs each live model name
 * with its largest live log package_name, and a reset of one package's upload fields.
 */
package com.lenovo.LDFMServer.mapper.modelPackage;

import com.lenovo.LDFMServer.entity.modelPackage.ModelPackageDO;
import com.lenovo.LDFMServer.entity.modelPackage.ModelPackageVersion;
import com.lenovo.LDFMServer.mapper.BaseMapperX;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Select;
import org.apache.ibatis.annotations.Update;

/*
* 模型其他信息
* */
@Mapper
public interface ModelPackageMapper extends BaseMapperX<ModelPackageDO> {
    //获取模型记录表中的最新版本
	@Select("select a.model_name, b.version from model_package a ,(select model_package_id,max(package_name) as version from model_package_log where deleted = 0  group by model_package_id ) b where a.id = b.model_package_id and a.deleted = 0;")
    List<ModelPackageVersion> getModelMaxVersionMap();

    /**
     * Blanks size, URL and name to empty strings and sets upload_date to null; the deleted flag is
     * not checked.
     */
    @Update("update model_package set package_size = '' ,package_url = '' ,package_name = '',upload_date = null where id = #{modelId}")
	void updateSizeNullById(Long modelId);
}
