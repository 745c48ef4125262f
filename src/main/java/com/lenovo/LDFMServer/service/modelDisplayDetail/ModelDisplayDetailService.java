package com.lenovo.LDFMServer.service.modelDisplayDetail;

import com.lenovo.LDFMServer.entity.modelDisplayDetail.ModelDisplayDetailDO;
import com.lenovo.LDFMServer.entity.modelDisplayDetail.ModelDisplayDetailPageReqVO;
import com.lenovo.LDFMServer.entity.modelDisplayDetail.ModelDisplayDetailRespVO;
import com.lenovo.LDFMServer.entity.modelDisplayDetail.ModelDisplayDetailSaveReqVO;
import com.lenovo.LDFMServer.entity.modelDisplayDetail.ModelDisplayDetailSettingReqVO;
import com.lenovo.LDFMServer.entity.modelDisplayDetail.UpdatePackageDelayListVo;
import com.lenovo.LDFMServer.entity.modelDisplayDetail.UpdatePackageReq;
import com.lenovo.LDFMServer.entity.modelDisplayFunction.ModelDisplayFunctionReqVO;
import com.lenovo.LDFMServer.entity.modelDisplayFunction.SingleCommandVO;
import com.lenovo.LDFMServer.entity.modelDisplaySettingDetail.FuncCommandEnumVo;
import com.lenovo.LDFMServer.entity.modelDisplaySettingDetail.FuncCommandVo;
import com.lenovo.LDFMServer.entity.modelDisplaySettingDetail.KvmViewVo;
import com.lenovo.LDFMServer.entity.modelGroup.ModelGroupMoveReqVO;
import com.lenovo.LDFMServer.entity.modelPackage.ModelPackageLogDO;
import com.lenovo.LDFMServer.entity.page.PageResult;

import jakarta.servlet.http.HttpServletResponse;
import jakarta.validation.Valid;

import java.util.List;

/**
 * 显示器型号 Service 接口
 *
 */
public interface ModelDisplayDetailService {

    /**
     * 创建显示器型号
     *
     * @param createReqVO 创建信息
     * @return 编号
     */
    Long createModelDisplayDetail(@Valid ModelDisplayDetailSaveReqVO createReqVO);

    /**
     * 更新显示器型号
     *
     * @param updateReqVO 更新信息
     */
    void updateModelDisplayDetail(@Valid ModelDisplayDetailSaveReqVO updateReqVO);

    /**
     * 删除显示器型号
     *
     * @param id 编号
     */
    void deleteModelDisplayDetail(Long id);

    /**
     * 获得显示器型号
     *
     * @param id 编号
     * @return 显示器型号
     */
    ModelDisplayDetailDO getModelDisplayDetail(Long id);

    /**
     * 获得显示器型号分页
     *
     * @param pageReqVO 分页查询
     * @return 显示器型号分页
     */
    PageResult<ModelDisplayDetailDO> getModelDisplayDetailPage(ModelDisplayDetailPageReqVO pageReqVO);

    /**
     * 返回主机分组集合
     *
     * @param pageReqVO
     * @return
     */
    PageResult<ModelDisplayDetailRespVO> getModelDisplayDetailPageGroup(ModelDisplayDetailPageReqVO pageReqVO);

    /**
     * 转移主机分组
     *
     * @param moveReqVO
     * @return
     */
    boolean moveGroup(ModelGroupMoveReqVO moveReqVO);

    /**
     * 更新主机相关设置
     *
     * @param reqVO
     * @return
     */
    boolean settingDisplay(ModelDisplayFunctionReqVO reqVO);

    /**
     * 获取主机设置详情
     *
     * @param reqVO
     * @return
     */
    List<FuncCommandVo> getSettingDetail(ModelDisplayDetailSettingReqVO reqVO);

    /**
     * 外部接口调用之后，更新主机是否存在
     */
    void dealLanInfo();

    /**
     * 导出信息
     *
     * @param response
     */
    void exportExcel(HttpServletResponse response, String language);

    /**
     * 删除主机分组
     *
     * @param ids
     */
    void deleteGrouop(String ids);

    /**
     * 获取setting detail 枚举
     *
     * @return
     */
    List<FuncCommandEnumVo> getSettingDetailEnum();

    /**
     * 主机单条命令
     *
     * @param vo
     * @return
     */
    boolean singleCommand(SingleCommandVO vo);

    /**
     * 根据model code 和当前软件版本，获取可升级的最新型号
     *
     * @param ids
     * @return
     */
    List<ModelPackageLogDO> getPackageList(String ids,String groupIds);

    /**
     * 主机升级
     *
     * @param updateReq
     */
    String updatePackage(UpdatePackageReq updateReq);

    /**
     * 服务器端推送信息到客户端
     */
    void sendMessageToWeb();


    /**
     * 处理子线程的任务
     */
    void dealDelayTask(String taskId);

    /**
     * 关机
     * @param task
     */
    void shutDownClient(String task);

    /**
     * 获取延迟任务清单
     * @return
     */
    List<UpdatePackageDelayListVo> getDelayTask();

    /**
     * 取消延迟任务
     * @param taskId
     * @param snUuid
     * @return
     */
    boolean cancleDelayTask(String taskId, String snUuid);

    /**
     * Overload of deleteModelDisplayDetail(Long). The ids come in one String rather than a Long,
     * paired with groupIds. Callers must use the format the implementation parses, since this
     * interface does not fix it.
     */
    void deleteModelDisplayDetail(String ids,String groupIds);

    /**
     * Takes no argument, so nothing narrows what it removes. Callers cannot limit it by id, group
     * or modelCode.
     */
    void deleteAll();

    /**
     * Keyed by the same Long id as getModelDisplayDetail but returns a List, so callers must
     * handle several KvmViewVo entries as well as an empty result.
     */
    List<KvmViewVo> getKvmInfo(Long id);
}
