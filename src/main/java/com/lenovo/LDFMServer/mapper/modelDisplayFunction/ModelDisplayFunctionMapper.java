/*
 * Paged listing of ModelDisplayFunction rows.
 */
package com.lenovo.LDFMServer.mapper.modelDisplayFunction;

import com.lenovo.LDFMServer.entity.modelDisplayFunction.ModelDisplayFunction;
import com.lenovo.LDFMServer.entity.modelDisplayFunction.ModelDisplayFunctionPageReqVO;
import com.lenovo.LDFMServer.entity.page.PageResult;
import com.lenovo.LDFMServer.mapper.BaseMapperX;
import com.lenovo.LDFMServer.utils.mybatis.LambdaQueryWrapperX;

import org.apache.ibatis.annotations.Mapper;

/*
 * 显示器设置功能
 * */
@Mapper
public interface ModelDisplayFunctionMapper extends BaseMapperX<ModelDisplayFunction> {

    /**
     * Only the paging values of the request are used, with no filters; rows come highest id first,
     * for example ids 9, 8 and 7 on the first page of size 3.
     */
    default PageResult<ModelDisplayFunction> selectPage(ModelDisplayFunctionPageReqVO reqVO) {
        return selectPage(reqVO, new LambdaQueryWrapperX<ModelDisplayFunction>()
                .orderByDesc(ModelDisplayFunction::getId));
    }
}
