/*
 * Manages monitor records and the commands sent to them. It covers create, read, update and delete
 * through a MyBatis-Plus mapper, a grouped paging view for the web page, and refresh pushes to web
 * users and monitor clients over WebSocket. It also sends setting and single commands, and sends
 * firmware upgrade commands at once or schedules them. Client reports arrive as Spring events in
 * onMessage and updateDisplayDetailDown; these update rows and may then call sendMessageToWeb.
 * Redis, reached through Redisson, holds the state these paths share: per-user paging, per-model
 * supported VCP functions, LAN and KVM data, pending-command markers, upgrade progress, the
 * failed-upgrade map and the delayed-upgrade map. Two Redisson locks keep the full-refresh and
 * page-push jobs, and the LAN poll, from overlapping across instances.
 */
package com.lenovo.LDFMServer.service.modelDisplayDetail;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.util.StrUtil;

import com.alibaba.excel.EasyExcel;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.conditions.update.LambdaUpdateWrapper;
import com.lenovo.LDFMServer.common.CommonResult;
import com.lenovo.LDFMServer.common.redis.RedisKeyConstants;
import com.lenovo.LDFMServer.config.delayQueue.RedissonDelayQueue;
import com.lenovo.LDFMServer.config.i18n.I18nConverter;
import com.lenovo.LDFMServer.config.i18n.I18nHeaderStrategy;
import com.lenovo.LDFMServer.config.websocket.event.MessageEvent;
import com.lenovo.LDFMServer.entity.modelDisplayDetail.FileUpdatePackage;
import com.lenovo.LDFMServer.entity.modelDisplayDetail.GroupPageParam;
import com.lenovo.LDFMServer.entity.modelDisplayDetail.ModelDisplayDetailDO;
import com.lenovo.LDFMServer.entity.modelDisplayDetail.ModelDisplayDetailExcleDao;
import com.lenovo.LDFMServer.entity.modelDisplayDetail.ModelDisplayDetailPageReqVO;
import com.lenovo.LDFMServer.entity.modelDisplayDetail.ModelDisplayDetailRespVO;
import com.lenovo.LDFMServer.entity.modelDisplayDetail.ModelDisplayDetailSaveReqVO;
import com.lenovo.LDFMServer.entity.modelDisplayDetail.ModelDisplayDetailSettingReqVO;
import com.lenovo.LDFMServer.entity.modelDisplayDetail.UpdatePackageDelayListVo;
import com.lenovo.LDFMServer.entity.modelDisplayDetail.UpdatePackageDelayVo;
import com.lenovo.LDFMServer.entity.modelDisplayDetail.UpdatePackageMessageForWeb;
import com.lenovo.LDFMServer.entity.modelDisplayDetail.UpdatePackageReq;
import com.lenovo.LDFMServer.entity.modelDisplayFunction.ModelDisplayFunctionReqVO;
import com.lenovo.LDFMServer.entity.modelDisplayFunction.SingleCommandVO;
import com.lenovo.LDFMServer.entity.modelDisplaySettingDetail.FuncCommandEnumVo;
import com.lenovo.LDFMServer.entity.modelDisplaySettingDetail.FuncCommandVo;
import com.lenovo.LDFMServer.entity.modelDisplaySettingDetail.KvmViewVo;
import com.lenovo.LDFMServer.entity.modelDisplaySettingDetail.LanInfo;
import com.lenovo.LDFMServer.entity.modelDisplaySettingDetail.ModelDisplaySettingDetailDO;
import com.lenovo.LDFMServer.entity.modelDisplaySettingDetail.MonitorVo;
import com.lenovo.LDFMServer.entity.modelDisplaySettingDetail.UpdatePackageInfo;
import com.lenovo.LDFMServer.entity.modelDisplaySettingDetail.UpdateProcessInfo;
import com.lenovo.LDFMServer.entity.modelDisplaySettingDetail.VcpFunc;
import com.lenovo.LDFMServer.entity.modelDisplaySettingDetail.VcpFuncRedis;
import com.lenovo.LDFMServer.entity.modelDisplaySettingDetail.WsFuncCommand;
import com.lenovo.LDFMServer.entity.modelDisplaySettingDetail.WsFuncCommandVo;
import com.lenovo.LDFMServer.entity.modelGroup.ModelGroupDO;
import com.lenovo.LDFMServer.entity.modelGroup.ModelGroupMoveReqVO;
import com.lenovo.LDFMServer.entity.modelOperateLog.ModelOperateLog;
import com.lenovo.LDFMServer.entity.modelPackage.ModelPackageDO;
import com.lenovo.LDFMServer.entity.modelPackage.ModelPackageLogDO;
import com.lenovo.LDFMServer.entity.modelPackage.ModelPackageLogResult;
import com.lenovo.LDFMServer.entity.page.PageParam;
import com.lenovo.LDFMServer.entity.page.PageResult;
import com.lenovo.LDFMServer.entity.user.BaseDO;
import com.lenovo.LDFMServer.enums.EnumBean;
import com.lenovo.LDFMServer.enums.UpgradeConditionsEnum;
import com.lenovo.LDFMServer.enums.WebsocketTypeEnum;
import com.lenovo.LDFMServer.enums.func.CommandType;
import com.lenovo.LDFMServer.enums.func.FuncCommandEnum;
import com.lenovo.LDFMServer.enums.func.OnlineEnum;
import com.lenovo.LDFMServer.enums.func.PowerEnum;
import com.lenovo.LDFMServer.enums.func.UpdateFileCodeMessageEnum;
import com.lenovo.LDFMServer.mapper.modelDisplayDetail.ModelDisplayDetailSqliteMapper;
import com.lenovo.LDFMServer.service.modelDisplaySetting.ModelDisplaySettingService;
import com.lenovo.LDFMServer.service.modelDisplaySettingDetail.ModelDisplaySettingDetailService;
import com.lenovo.LDFMServer.service.modelGroup.ModelGroupService;
import com.lenovo.LDFMServer.service.modelOperateLog.ModelOperateLogService;
import com.lenovo.LDFMServer.service.modelPackage.ModelPackageLogService;
import com.lenovo.LDFMServer.service.modelPackage.ModelPackageService;
import com.lenovo.LDFMServer.service.websocket.WebsocketService;
import com.lenovo.LDFMServer.utils.bean.BeanUtils;
import com.lenovo.LDFMServer.utils.bean.DaoUtil;
import com.lenovo.LDFMServer.utils.date.DateUtils;
import com.lenovo.LDFMServer.utils.exception.ServiceExceptionUtil;
import com.lenovo.LDFMServer.utils.file.FileUtil;
import com.lenovo.LDFMServer.utils.func.FuncUtil;
import com.lenovo.LDFMServer.utils.json.JsonUtils;
import com.lenovo.LDFMServer.utils.mybatis.LambdaQueryWrapperX;
import com.lenovo.LDFMServer.utils.string.StrUtils;
import com.lenovo.LDFMServer.utils.web.WebFrameworkUtils;

import io.micrometer.common.util.StringUtils;

import jakarta.annotation.PostConstruct;
import jakarta.annotation.Resource;
import jakarta.servlet.http.HttpServletResponse;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import lombok.extern.slf4j.Slf4j;

import org.redisson.api.RBucket;
import org.redisson.api.RKeys;
import org.redisson.api.RList;
import org.redisson.api.RLock;
import org.redisson.api.RMap;
import org.redisson.api.RedissonClient;
import org.springframework.context.MessageSource;
import org.springframework.context.annotation.Lazy;
import org.springframework.context.event.EventListener;
import org.springframework.stereotype.Service;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.socket.WebSocketSession;

import static com.lenovo.LDFMServer.common.constants.ErrorCodeConstants.*;

/**
 * 显示器 Service 实现类
 *
 */
@Service
@Validated
@Slf4j
public class ModelDisplayDetailServiceImpl implements ModelDisplayDetailService {

    /**
     * Every read and write of monitor rows in this class goes through this mapper.
     */
    @Resource
    private ModelDisplayDetailSqliteMapper modelDisplayDetailSqliteMapper;

    @Resource
    private ModelGroupService modelGroupService;

    @Resource
    @Lazy
    private ModelPackageService modelPackageService;

    @Resource
    @Lazy
    private ModelPackageLogService modelPackageLogService;

    /**
     * Works in both directions: sendMessage to monitor clients by SN, sendMessage and
     * sendMessageToWeb to web users by id, isOnline to check a connection, and removeSession to
     * drop a client.
     */
    @Resource
    private WebsocketService websocketService;

    @Resource
    private ModelDisplaySettingService modelDisplaySettingService;

    @Resource
    private ModelDisplaySettingDetailService modelDisplaySettingDetailService;

    /**
     * Source of every lock, bucket, list and map this class shares with other instances. The
     * RedisKeyConstants keys and the literal ldfm: prefixes are the contract between its methods.
     */
    @Resource
    RedissonClient redissonClient;

    /**
     * Receives scheduled upgrade tasks from dealFuncCommandAndSendMessage: the uuid of an entry in
     * the REDISSON_DELAY_QUEUE map, plus a delay in seconds.
     */
    @Resource
    private RedissonDelayQueue redissonDelayQueue;

    @Resource
    private ModelOperateLogService modelOperateLogService;

    /**
     * Supplies the translated headers and cell texts for the Excel export.
     */
    @Resource
    private MessageSource messageSource;


    /**
     * Runs after injection and schedules one full-status refresh on a virtual thread two minutes
     * later, so bean startup does not wait for it. If the thread is interrupted during the wait,
     * it ends with a RuntimeException and the refresh does not run.
     */
    @PostConstruct
    private void init() {

        Thread.startVirtualThread(() -> {
            try {
                // 2 * 60 * 1000 ms is 120,000 ms, which is two minutes.
                Thread.sleep(2 * 60 * 1000);
                log.info("begin get all info");
                this.getAllInfoTask();
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        });
    }


    /**
     * Clears any id sent by the client so the insert generates one, and stamps both timestamps. It
     * returns the id that MyBatis-Plus writes back into the entity after the insert.
     */
    @Override
    public Long createModelDisplayDetail(ModelDisplayDetailSaveReqVO createReqVO) {
        createReqVO.setId(null);
        ModelDisplayDetailDO modelDisplayDetail = BeanUtils.toBean(createReqVO, ModelDisplayDetailDO.class);
        DaoUtil.setCreateTimeAndUpdateTime(modelDisplayDetail);
        modelDisplayDetailSqliteMapper.insert(modelDisplayDetail);
        return modelDisplayDetail.getId();
    }

    /**
     * Throws MODEL_DISPLAY_DETAIL_NOT_EXISTS when the id has no row. Otherwise it copies the
     * request onto a new entity, refreshes its update time and updates the row by id.
     */
    @Override
    public void updateModelDisplayDetail(ModelDisplayDetailSaveReqVO updateReqVO) {
        // 校验存在
        validateModelDisplayDetailExists(updateReqVO.getId());
        // 更新
        ModelDisplayDetailDO updateObj = BeanUtils.toBean(updateReqVO, ModelDisplayDetailDO.class);
        DaoUtil.setUpdateTime(updateObj);
        modelDisplayDetailSqliteMapper.updateById(updateObj);
    }

    /**
     * Uses the same existence check as update, so deleting an unknown id throws instead of doing
     * nothing.
     */
    @Override
    public void deleteModelDisplayDetail(Long id) {
        // 校验存在
        validateModelDisplayDetailExists(id);
        // 删除
        modelDisplayDetailSqliteMapper.deleteById(id);
    }

    /**
     * Shared guard for update and delete; it costs one selectById per call.
     */
    private void validateModelDisplayDetailExists(Long id) {
        if (modelDisplayDetailSqliteMapper.selectById(id) == null) {
            throw ServiceExceptionUtil.exception(MODEL_DISPLAY_DETAIL_NOT_EXISTS);
        }
    }

    @Override
    public ModelDisplayDetailDO getModelDisplayDetail(Long id) {
        return modelDisplayDetailSqliteMapper.selectById(id);
    }

    /**
     * Plain paging over all rows. getModelDisplayDetailPageGroup, by contrast, pages each group
     * separately.
     */
    @Override
    public PageResult<ModelDisplayDetailDO> getModelDisplayDetailPage(ModelDisplayDetailPageReqVO pageReqVO) {
        return modelDisplayDetailSqliteMapper.selectPage(pageReqVO);
    }

    /**
     * Asks every online monitor client to resend its full status, in batches of 500 with 5-second
     * pauses, while holding the same lock as sendMessageToWeb. The lock is held across all
     * batches, so page pushes tried in the meantime fail to get it within their 2-second wait and
     * are skipped. Example: 1,203 rows give 3 batches (500, 500, 203) and two pauses, so the lock
     * is held for about 10 seconds plus send time.
     */
    public void getAllInfoTask() {
        RLock lock = redissonClient.getLock("ldfm:sendMessageToWeb");

        try {
            // No lease time is passed, so Redisson's watchdog keeps extending the lock while this
            // long job runs. Only the 2-second wait for the lock has a limit.
            boolean isLocked = lock.tryLock(2, TimeUnit.SECONDS);
            if (isLocked) {
                try {
                    List<ModelDisplayDetailDO> modelList = modelDisplayDetailSqliteMapper.selectList();
                    if (modelList == null || modelList.isEmpty()) {
                        log.info("No data to process in getAllInfoTask.");
                        return;
                    }
                    // With the 5-second pause, at most 500 clients are asked per round, plus send
                    // time.
                    int batchSize = 500;
                    int totalSize = modelList.size();
                    // Used only for the log line; the loop below steps by batchSize itself.
                    int totalBatches = (int) Math.ceil((double) totalSize / batchSize);// 总批次
                    log.info("Start sending messages in batches. Total records: {}, batch size: {}, total batches: {}",
                            totalSize, batchSize, totalBatches);
                    for (int i = 0; i < totalSize; i += batchSize) {
                        int end = Math.min(i + batchSize, totalSize);
                        // subList is a view on modelList, so that list must not change while its
                        // batches are sent.
                        List<ModelDisplayDetailDO> subList = modelList.subList(i, end);
                        log.debug("Processing batch from index {} to {}", i, end);

                        // 调用独立的消息发送方法（解耦）
                        sendBatchMessages(subList);

                        // 每批之间休眠5秒（最后一批后不用睡）
                        if (end < totalSize) {
                            try {
                                Thread.sleep(5000); // 5秒
                            } catch (InterruptedException e) {
                                // Restores the interrupt flag and carries on. Later sleeps then
                                // throw at once, so the remaining batches go out without pauses.
                                Thread.currentThread().interrupt();
                                log.warn("Sleep interrupted between batches", e);
                            }
                        }
                    }
                    log.info("Finished sending all batches.");
                } finally {
                    lock.unlock(); // 无论成功或异常，都要释放锁
                }
            } else {
                log.warn("Failed to acquire lock within 2 seconds. Another instance may be running.");
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            log.error("Interrupted while trying to acquire lock", e);
        } catch (Exception e) {
            log.error("Unexpected error occurred while sending message to web", e);
        }


    }

    /**
     * Sends one REFRESH_ALL_STATUS command object, shared by the whole batch, to each online SN.
     * Offline SNs are skipped, and a failure for one SN is logged without stopping the rest.
     */
    private void sendBatchMessages(List<ModelDisplayDetailDO> subList) {
        WsFuncCommandVo command = new WsFuncCommandVo();
        command.setType(WebsocketTypeEnum.REFRESH_ALL_STATUS.getName());
        for (ModelDisplayDetailDO model : subList) {
            String sn = model.getSn();
            try {
                // isOnline is checked first, so an offline SN costs no send attempt.
                if (websocketService.isOnline(sn)) {
                    boolean result = websocketService.sendMessage(sn, command);
                    log.info("Sent message to SN: {}, success: {}", sn, result);
                } else {
                    log.debug("SN: {} is offline, skip sending message.", sn);
                }
            } catch (Exception e) {
                log.error("Failed to send message to SN: {}", sn, e);
            }
        }
    }


    /**
     * Pushes a fresh grouped monitor page to every web user with an open session. Each user gets
     * the paging they last requested, stored by addPageReqVoToRedis, or the default page number
     * and size when none is stored. Pages for all users are computed first and then handed to the
     * websocket service in one call; users whose session is closed get nothing.
     */
    @Override
    public void  sendMessageToWeb() {

        RLock lock = redissonClient.getLock("ldfm:sendMessageToWeb");

        try {
            // Waits up to 2 seconds and leases the lock for 10. After 10 seconds Redisson frees
            // the lock even if the push is still running.
            boolean isLocked = lock.tryLock(2, 10, TimeUnit.SECONDS);
            if (isLocked) {
                try {
                    ConcurrentMap<Long, WebSocketSession> userIdMap = websocketService.getOnlineUserSessionMap();
                    if (userIdMap == null || userIdMap.isEmpty()) {
                        log.info("No online users");
                        return;
                    }
                    RMap<Long, ModelDisplayDetailPageReqVO> rMap = redissonClient.getMap(RedisKeyConstants.PAGE_PARAM_KEY);
                    // Sized to the number of online users; only users with an open session are
                    // added.
                    Map<Long, CommonResult<PageResult<ModelDisplayDetailRespVO>>> resultMap = new HashMap<>(userIdMap.size());
                    for (Long userId : userIdMap.keySet()) {
                        WebSocketSession session = userIdMap.get(userId);
                        if (session != null && session.isOpen()) {
                            ModelDisplayDetailPageReqVO pageReqVoForUser = rMap.get(userId);
                            PageResult<ModelDisplayDetailRespVO> pageResult;
                            if (pageReqVoForUser != null) {
                                // Each call reruns every per-group query, so the work grows with
                                // users times groups.
                                pageResult = this.getModelDisplayDetailPageGroup(pageReqVoForUser);
                            } else {
                                ModelDisplayDetailPageReqVO pageReqVO = new ModelDisplayDetailPageReqVO();
                                pageReqVO.setPageNo(PageParam.PAGE_NO);
                                pageReqVO.setPageSize(PageParam.PAGE_SIZE);
                                pageResult = this.getModelDisplayDetailPageGroup(pageReqVO);
                            }
                            resultMap.put(userId, CommonResult.success(pageResult));
                        } else {
                            log.info("User {}'s session has been closed", userId);
                        }
                    }
                    if (!resultMap.isEmpty()) {
                        websocketService.sendMessageToWeb(resultMap);
                    }
                } finally {
                    lock.unlock(); // 无论成功或异常，都要释放锁
                }
            } else {
                log.warn("Failed to acquire lock within 2 seconds. Another instance may be running.");
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            log.error("Interrupted while trying to acquire lock", e);
        } catch (Exception e) {
            log.error("Unexpected error occurred while sending message to web", e);
        }
    }


    /**
     * Builds one page per group. Each group id found in monitor rows is queried with its own
     * paging from groupPageParamList, or with the request's top-level pageNo and pageSize when the
     * group has none. The pages are then laid out over the known groups plus a synthetic Ungrouped
     * group with id 0, and each row is enriched for display. total is the sum of the per-group
     * totals: groups 0 and 5 with totals 12 and 3 give 15, even though only one page of each is
     * returned.
     */
    @Override
    public PageResult<ModelDisplayDetailRespVO> getModelDisplayDetailPageGroup(ModelDisplayDetailPageReqVO pageReqVO) {
        // Stored before the loop below changes groupId, pageNo and pageSize on this same object.
        // Redisson serialises the value at put time, so Redis keeps the caller's original paging.
        addPageReqVoToRedis(pageReqVO);
        List<GroupPageParam> groupPageParamList = pageReqVO.getGroupPageParamList();
        if (groupPageParamList == null) {
            groupPageParamList = new ArrayList<>();
        }

        List<EnumBean> enumBeanList = modelDisplaySettingService.getSettingEnumList();

        Map<Long, String> enumBeanMap;
        if (enumBeanList != null && !enumBeanList.isEmpty()) {
            // Collectors.toMap without a merge function throws IllegalStateException if two
            // setting enums share a code.
            enumBeanMap = enumBeanList.stream().collect(Collectors.toMap(EnumBean::getCode, EnumBean::getName));
        } else {
            enumBeanMap = new HashMap<>();
        }

        // 下一次调用的分页参数
        Map<Long, PageParam> groupPageMap = groupPageParamList.stream().collect(Collectors.toMap(GroupPageParam::getGroupId, GroupPageParam::getPageParam, (v1, v2) -> v1));

        // 获取所有的组
        List<ModelGroupDO> modelGroupList = modelGroupService.getList();

        // 筛选大条件存在的组ID
        List<Long> modelGroupIdList = modelDisplayDetailSqliteMapper.getGroupIdList();
        if (modelGroupIdList == null) {
            modelGroupIdList = new ArrayList<>();
        }

        ConcurrentMap<Long, PageResult<ModelDisplayDetailDO>> map = new ConcurrentHashMap<>();
        // Top-level paging is saved here because the loop overwrites it for groups that carry
        // their own paging. After the loop, pageReqVO holds the last group's id and paging.
        Integer pageNo = pageReqVO.getPageNo();
        Integer pageSize = pageReqVO.getPageSize();
        for (Long groupId : modelGroupIdList) {
            pageReqVO.setGroupId(groupId);
            // 要设置成分组单独的分页参数
            if (groupPageMap.containsKey(groupId)) {
                // 采用下一页参数
                pageReqVO.setPageNo(groupPageMap.get(groupId).getPageNo());
                pageReqVO.setPageSize(groupPageMap.get(groupId).getPageSize());
            } else {
                pageReqVO.setPageNo(pageNo);
                pageReqVO.setPageSize(pageSize);
            }
            // Issued once per group id, filtered by the groupId and paging currently set on
            // pageReqVO.
            PageResult<ModelDisplayDetailDO> modelDisplayDetailDOPageResult = modelDisplayDetailSqliteMapper.selectPage(pageReqVO);
            map.put(groupId, modelDisplayDetailDOPageResult);
        }

        if (modelGroupList == null) {
            modelGroupList = new ArrayList<>();
        }

        // Maps each model name to its newest package version; compareVersion uses it to set the
        // update tip.
        Map<String, String> modelMaxVersionMap = modelPackageService.getModelMaxVersionMap();

        // 添加未分组
        ModelGroupDO modelGroupDO = new ModelGroupDO();
        // Id 0 is the group deleteGrouop moves orphaned monitors into and the target moveGroup
        // accepts without validation, so it collects ungrouped rows.
        modelGroupDO.setId(0L);
        modelGroupDO.setName("Ungrouped");
        modelGroupList.add(modelGroupDO);
        List<ModelDisplayDetailRespVO> modelDisplayDetailRespVOList = new ArrayList<>();
        // AtomicReference because the total is updated inside the forEach lambda in
        // buildModelDisplay, where a plain local variable could not be reassigned.
        AtomicReference<Long> total = new AtomicReference<>(0L);
        // Holds display names for function values; FuncUtil.transformValue reads it for each row.
        RMap<String, String> rMap = redissonClient.getMap(RedisKeyConstants.FUNC_COMMAND_KEY);
        buildModelDisplay(modelGroupList, map, total, enumBeanMap, modelDisplayDetailRespVOList, modelMaxVersionMap, rMap);

        PageResult<ModelDisplayDetailRespVO> pageResult = new PageResult<>();
        pageResult.setList(modelDisplayDetailRespVOList);
        pageResult.setTotal(total.get());
        return pageResult;
    }

    /**
     * Walks the groups in ascending id order, so Ungrouped (0) comes before positive ids. Every
     * group gets a response entry, even with a null or empty page. Groups returned by
     * getGroupIdList but missing from modelGroupList are neither shown nor counted in total. Each
     * row is changed in place: setting name, online status, status texts, update tip, transformed
     * values and LAN text.
     */
    private void buildModelDisplay(List<ModelGroupDO> modelGroupList, ConcurrentMap<Long, PageResult<ModelDisplayDetailDO>> map, AtomicReference<Long> total, Map<Long, String> enumBeanMap, List<ModelDisplayDetailRespVO> modelDisplayDetailRespVOList, Map<String, String> modelMaxVersionMap, RMap<String, String> rMap) {
        // 当前时间
        LocalDateTime nowDate = LocalDateTime.now();
        modelGroupList.stream().sorted(Comparator.comparing(ModelGroupDO::getId)).forEach(entry->{
            Long modelGroupId = entry.getId();
            PageResult<ModelDisplayDetailDO> pageResult = map.get(modelGroupId);
            ModelDisplayDetailRespVO modelDisplayDetailRespVO = new ModelDisplayDetailRespVO();
            modelDisplayDetailRespVO.setGroupName(entry.getName());
            modelDisplayDetailRespVO.setGroupId(modelGroupId);
            if (pageResult != null) {
                total.updateAndGet(v -> v + pageResult.getTotal());
            }

            // An empty page still produces a group entry below, so the web view lists every group.
            if (pageResult != null && pageResult.getList() != null && !pageResult.getList().isEmpty()) {
                // 补充信息
                pageResult.getList().forEach(modelDisplayDetailDO -> {
                    // 给名称
                    Long settingId = modelDisplayDetailDO.getSettingId();
                    if (settingId != null) {
                        // An unknown setting id leaves settingName null.
                        modelDisplayDetailDO.setSettingName(enumBeanMap.get(settingId));
                    }

                    // 设置在线状态
                    boolean isOnlieStatus = false;
                    // 20秒内有更新视为在线，否则查询websocket连接状态
                    LocalDateTime updateTime = modelDisplayDetailDO.getUpdateTime();
                    // A row updated within 20 seconds either way keeps its stored onlineStatus;
                    // abs also accepts an updateTime in the future. Only older rows are checked
                    // against the live websocket connection. Example: updated 12 seconds ago keeps
                    // the stored value; updated 25 seconds ago calls isOnline.
                    if (updateTime != null) {
                        Duration between = Duration.between(updateTime, nowDate);
                        if (between.abs().getSeconds() < 20) {
                            isOnlieStatus = true;
                        }
                    }
                    if (!isOnlieStatus) {
                        boolean isOnline = websocketService.isOnline(modelDisplayDetailDO.getSn());
                        if (isOnline) {
                            modelDisplayDetailDO.setOnlineStatus(OnlineEnum.UP.getCode());
                        } else {
                            modelDisplayDetailDO.setOnlineStatus(OnlineEnum.DOWN.getCode());
                        }
                    }

                    modelDisplayDetailDO.setOnlineStatusStr(OnlineEnum.getNameByCode(modelDisplayDetailDO.getOnlineStatus()));
                    // A lockStatus of 0 reads as Open; any other value reads as Locked.
                    modelDisplayDetailDO.setLockStatusStr(modelDisplayDetailDO.getLockStatus() == 0 ? "Open" : "Locked");
                    modelDisplayDetailDO.setPowerStatusStr(PowerEnum.getName(modelDisplayDetailDO.getPowerStatus()));
                    //查看当前的model最大版本
                    compareVersion(modelDisplayDetailDO, modelMaxVersionMap);

                    // 转换属性值
                    FuncUtil.transformValue(modelDisplayDetailDO, rMap);

                    // 网络指示灯
                    setLanInfoBySn(modelDisplayDetailDO);

                });
            }
            modelDisplayDetailRespVO.setModelDisplayDetailPageResult(pageResult);
            modelDisplayDetailRespVOList.add(modelDisplayDetailRespVO);
        });
    }

    /**
     * 设置网络指示灯状态
     * @param modelDisplayDetailDO
     */
    private void setLanInfoBySn(ModelDisplayDetailDO modelDisplayDetailDO) {
        // Reads the LAN info cached under ldfm:lan:<sn> and, when present, writes a text.
        // connecton 0 gives Communication followed by the speed formatted by FileUtil.formatNet;
        // any other value gives Not connected. Rows without a cached entry keep whatever
        // lanIndicatorStr they already had.
        String sn = modelDisplayDetailDO.getSn();
        RBucket<LanInfo> lanInfoBucket = redissonClient.getBucket("ldfm:lan:" + sn);
        LanInfo lanInfo = lanInfoBucket.get();
        if (lanInfo != null) {
            int connecton = lanInfo.getConnecton();
            String content = "";
            if (connecton == 0) {
                Integer speed = lanInfo.getSpeed();
                long speeddLong = Long.parseLong(speed + "");
                content = "Communication  ";
                content += FileUtil.formatNet(speeddLong);
            } else {
                content = "Not connected";
            }
            modelDisplayDetailDO.setLanIndicatorStr(content);
        }
    }

    /**
     * Sets the tip only when both values pass the number pattern after extractVersion and the
     * model's maximum is greater by Hutool's compareVersion. Example: monitor 2.4 with maximum 2.5
     * gets a tip. 2.5.1 fails the pattern, so there is no tip and no error. A model missing from
     * the map gives a null maximum and no tip.
     */
    private void compareVersion(ModelDisplayDetailDO modelDisplayDetailDO, Map<String, String> modelMaxVersionMap) {
        // 获取显示器版本
        String version = extractVersion(modelDisplayDetailDO.getVersion());
        // 获取modelname
        String modelname = modelDisplayDetailDO.getModelname();
        // 获取当前model的最高版本
        String maxVersion = extractVersion(modelMaxVersionMap.get(modelname));
        try {
            // 使用正则表达式匹配字符串，支持正负号、整数、小数、科学计数法
            String floatRegex = "[-+]?[0-9]*\\.?[0-9]+([eE][-+]?[0-9]+)?";
            // 检查字符串是否匹配正则表达式
            if (StrUtils.isNotEmpty(version) && StrUtils.isNotEmpty(maxVersion) ) {
                // 校验version 是否是类型浮点数
                boolean matchesVersin = version.matches(floatRegex);
                if (matchesVersin) {
                    boolean matchesMaxVersion = maxVersion.matches(floatRegex);
                    if (matchesMaxVersion) {
                        // Hutool's compareVersion compares the dot-separated parts as numbers, so
                        // 2.10 ranks above 2.9.
                        if(StrUtil.compareVersion(maxVersion, version) > 0){
                            modelDisplayDetailDO.setTip("A new version is available");
                        }
                    }
                }
            }
        } catch (NumberFormatException e) {
            log.error("Version comparison encountered an exception, data: {}, exception:{}", JsonUtils.toJsonString(modelDisplayDetailDO), e.getMessage());
        }
    }

    /**
     * Normalises a version string; null gives null. If no v is left after cleaning, the string is
     * returned as is. Otherwise the part after the first -v, with its last dot and what follows
     * removed, is searched for a number or number.number. The first match is returned, or an empty
     * string if there is none. A v without -v returns the whole cleaned string. Example:
     * ABC-V2.5.1 becomes abc-v2.5.1, then 2.5.1, then 2.5.
     */
    public static String extractVersion(String input) {
        if (input == null) {
            return null;
        }

        // Removes every letter t after lower-casing. Example: T2.5 becomes 2.5, which has no v and
        // is returned as is.
        input = input.trim().toLowerCase().replace("t", "");

        // 如果字符串中不存在 v，直接返回
        if (!input.contains("v")) {
            return input;
        }

        // 按 "-v" 分割字符串
        String[] split = input.split("-v");

        if (split.length > 1) {
            // 去掉最后一个点及其之后的部分
            String substring = split[1].contains(".") ? split[1].substring(0, split[1].lastIndexOf(".")) : split[1];
            // 正则表达式，匹配类似 "2.5" 的数字版本号
            String regex = "[0-9]+(\\.[0-9]+)?";
            // 编译正则表达式
            Pattern pattern = Pattern.compile(regex);
            // 创建匹配器
            Matcher matcher = pattern.matcher(substring);
            // 查找匹配的版本号
            if (matcher.find()) {
                return matcher.group(0);
            }
            return "";
        } else {
            return input;
        }
    }

    /**
     * Remembers the latest grouped-page request of each logged-in user so sendMessageToWeb can
     * repeat it. Nothing is stored without a login user id. updateDisplayDetailDown removes the
     * entry when the user disconnects.
     */
    private void addPageReqVoToRedis(ModelDisplayDetailPageReqVO pageReqVO) {
        Long userId = WebFrameworkUtils.getLoginUserId();
        RMap<Long, ModelDisplayDetailPageReqVO> map = redissonClient.getMap(RedisKeyConstants.PAGE_PARAM_KEY);
        if (userId != null) {
            map.put(userId,pageReqVO);
        }
    }

    /**
     * Moves monitors to group toId with up to two bulk updates: first every monitor whose group is
     * in fromIdList, then every monitor whose id is in displayIdList. Id 0 stands for Ungrouped
     * and is not validated. Any other source or target group must exist, or
     * validateModelGroupExists throws before anything is written. A null or empty list skips its
     * update, and the method returns true whenever it does not throw.
     */
    @Override
    public boolean moveGroup(ModelGroupMoveReqVO modelMoveReqVO) {
        Long toId = modelMoveReqVO.getToId();
        // 校验目标组是否存在
        if (toId != 0) {
            modelGroupService.validateModelGroupExists(toId);
        }
        List<Long> fromIdList = modelMoveReqVO.getFromIdList();
        if (fromIdList != null && !fromIdList.isEmpty()) {
            // 校验来源组是否存在
            fromIdList.stream().forEach(fromId -> {
                if (fromId != 0) {
                    modelGroupService.validateModelGroupExists(fromId);
                }
            });
            QueryWrapper<ModelDisplayDetailDO> queryWrapper = new QueryWrapper<>();
            queryWrapper.lambda().in(ModelDisplayDetailDO::getGroupId, fromIdList);
            // 批量更新：groupId in (from) 的显示器移动到 to
            ModelDisplayDetailDO modelDisplayDetailDO = new ModelDisplayDetailDO();
            modelDisplayDetailDO.setGroupId(toId);
            DaoUtil.setUpdateTime(modelDisplayDetailDO);
            modelDisplayDetailSqliteMapper.update(modelDisplayDetailDO, queryWrapper);
        }

        List<Long> displayIdList = modelMoveReqVO.getDisplayIdList();
        if (displayIdList != null && !displayIdList.isEmpty()) {
            QueryWrapper<ModelDisplayDetailDO> queryWrapper = new QueryWrapper<>();
            queryWrapper.lambda().in(ModelDisplayDetailDO::getId, displayIdList);
            ModelDisplayDetailDO modelDisplayDetailDO = new ModelDisplayDetailDO();
            modelDisplayDetailDO.setGroupId(toId);
            DaoUtil.setUpdateTime(modelDisplayDetailDO);
            modelDisplayDetailSqliteMapper.update(modelDisplayDetailDO, queryWrapper);
        }
        return true;
    }

    /**
     * Sends one DISPLAY_COMMAND with the same function codes to each selected monitor. Selection
     * is id in idList OR groupId in groupIdList. It widens to every monitor of the same model
     * names when applyToSameModelFlag is 1, and is deduplicated by SN. The setting id is stored on
     * all of them first. The call then fails with SETTING_PARAM_ERROR if any SN still has a
     * pending-command marker; otherwise it sends the commands and logs each monitor under one task
     * uuid. Returns false when nothing matches.
     */
    @Override
    public boolean settingDisplay(ModelDisplayFunctionReqVO modelDisplayFunctionReqVO) {
        log.info("Set related commands: {}, user:{}", JsonUtils.toJsonString(modelDisplayFunctionReqVO), WebFrameworkUtils.getLoginUserId());

        // 查询monitor
        List<Long> idList = modelDisplayFunctionReqVO.getIdList();
        List<Long> groupIdList = modelDisplayFunctionReqVO.getGroupIdList();
        LambdaQueryWrapperX<ModelDisplayDetailDO> queryWrapperX = new LambdaQueryWrapperX<>();
        // Null or empty lists on both sides are rejected before any query runs.
        if (idList != null && !idList.isEmpty() || groupIdList != null && !groupIdList.isEmpty()) {
            if (idList != null && !idList.isEmpty()) {
                queryWrapperX.in(ModelDisplayDetailDO::getId, idList);
            }
            if (groupIdList != null && !groupIdList.isEmpty()) {
                queryWrapperX.or().in(ModelDisplayDetailDO::getGroupId, groupIdList);
            }
        } else {
            throw ServiceExceptionUtil.exception(SETTING_PARAM_IS_NULL);
        }
        List<ModelDisplayDetailDO> list = modelDisplayDetailSqliteMapper.selectList(queryWrapperX);
        if (list != null && !list.isEmpty()) {
            // 查询相同型号的
            Set<String> modelNameSet = list.stream().map(ModelDisplayDetailDO::getModelname).collect(Collectors.toSet());
            // Keyed by SN; when two rows share an SN, the later one is kept.
            Map<String, ModelDisplayDetailDO> modelDisplayDetailMap = list.stream().collect(Collectors.toMap(ModelDisplayDetailDO::getSn, Function.identity(), (v1, v2) -> v2));
            List<FuncCommandVo> funcCommondList = modelDisplayFunctionReqVO.getFuncCommondList();
            // Converted once and reused for every monitor and for the operation logs.
            int[][] funcCodeList = FuncUtil.getFuncCommand(funcCommondList);
            // 判断是否应用到相同型号
            Integer applyToSameModelFlag = modelDisplayFunctionReqVO.getApplyToSameModelFlag();
            if (applyToSameModelFlag != null && applyToSameModelFlag == 1) {
                for (String modelName : modelNameSet) {
                    // One query per model name; monitors already selected are not replaced.
                    List<ModelDisplayDetailDO> modelDisplayDetailDOList = modelDisplayDetailSqliteMapper.selectList(new QueryWrapper<ModelDisplayDetailDO>().lambda().eq(ModelDisplayDetailDO::getModelname, modelName));
                    for (ModelDisplayDetailDO modelDisplayDetailDO : modelDisplayDetailDOList) {
                        if (!modelDisplayDetailMap.keySet().contains(modelDisplayDetailDO.getSn())) {
                            modelDisplayDetailMap.put(modelDisplayDetailDO.getSn(), modelDisplayDetailDO);
                        }
                    }
                }
            }

            // 更新关联的属性id
            Long settingId = modelDisplayFunctionReqVO.getSettingId();
            // Runs before the pending-marker check below, so a request rejected there has already
            // written the new setting id.
            updateDisplaySettingId(settingId, modelDisplayDetailMap);
            // 同一批次
            String uuid = UUID.randomUUID().toString();
            LocalDateTime date = LocalDateTime.now();
            // 筛选当前正在执行的命令
            int index = 0;
            log.info("发送命令:{}", JsonUtils.toJsonString(modelDisplayFunctionReqVO));
            for (String snKey : modelDisplayDetailMap.keySet()) {
                // The marker under SET_COMMAND_SN + sn is deleted when the client answers
                // RESPONSE_OK (see onMessage). Any marker still present aborts the whole request
                // before a single command is sent.
                RBucket<Object> bucket = redissonClient.getBucket(RedisKeyConstants.SET_COMMAND_SN + snKey);
                if (bucket.isExists()) {
                    log.info("snKey Exists{}", snKey);
                    throw ServiceExceptionUtil.exception(SETTING_PARAM_ERROR);
                } else {
                    log.info("snKey is not Exists:{}", snKey);
                }
            }
            // Second pass, reached only when no SN had a pending marker. Each monitor gets its own
            // message carrying its index number.
            for (String snKey : modelDisplayDetailMap.keySet()) {
                index++;
                ModelDisplayDetailDO entry = modelDisplayDetailMap.get(snKey);
                WsFuncCommand wsFuncCommand = new WsFuncCommand();
                wsFuncCommand.setType(WebsocketTypeEnum.DISPLAY_COMMAND.getName());
                MonitorVo monitorVo = new MonitorVo();
                monitorVo.setSerialNumber(snKey);
                monitorVo.setFuncList(funcCodeList);
                monitorVo.setIndex(entry.getIndexNum());
                List<MonitorVo> monitorVoList = new ArrayList<>();
                monitorVoList.add(monitorVo);
                wsFuncCommand.setMonitorList(monitorVoList);
                // 下发命令
                websocketService.sendMessage(snKey, wsFuncCommand, CommandType.COMMAND.getCode());

                // 创建操作日志
                createModelOperateLog(uuid, date, entry, funcCodeList);
            }
        } else {
            log.info("Failed to query display, unable to issue command");
            return false;
        }
        return true;
    }

    /**
     * Writes one COMMAND operation log per monitor. All monitors of a request share uuid and date,
     * so their logs form one task; content is the function code array as JSON and the creator is
     * the login user id as text.
     */
    private void createModelOperateLog(String uuid, LocalDateTime date, ModelDisplayDetailDO entry, int[][] funcCodeList) {
        ModelOperateLog modelOperateLog = new ModelOperateLog();
        modelOperateLog.setType(CommandType.COMMAND.getCode());
        modelOperateLog.setTaskId(uuid);
        modelOperateLog.setModelName(entry.getModelname());
        modelOperateLog.setSn(entry.getSn());
        modelOperateLog.setContent(JsonUtils.toJsonString(funcCodeList));
        modelOperateLog.setUpdateTime(date);
        modelOperateLog.setCreateTime(date);
        modelOperateLog.setUpdatePackageTime(DateUtils.format(date, DateUtils.FORMAT_YEAR_MONTH_DAY_HOUR_MINUTE_SECOND));
        modelOperateLog.setCreator(WebFrameworkUtils.getLoginUserId() + "");
        modelOperateLogService.save(modelOperateLog);
        log.info("Create monitor settings log:{}", JsonUtils.toJsonString(modelOperateLog));
    }

    /**
     * Sets settingId, null included, and a fresh update time on every selected SN in one update. A
     * failure is logged and swallowed, so command sending goes on even if this write fails.
     */
    private void updateDisplaySettingId(Long settingId, Map<String, ModelDisplayDetailDO> modelDisplayDetailMap) {
        try {
            List<String> snList = new ArrayList<>(modelDisplayDetailMap.keySet());
            if (!snList.isEmpty()) {
                log.info("Update monitor settings id: {},snList:{}", settingId, snList);
                LambdaUpdateWrapper<ModelDisplayDetailDO> updateWrapper = new LambdaUpdateWrapper<>();
                updateWrapper.in(ModelDisplayDetailDO::getSn, snList);
                updateWrapper.set(ModelDisplayDetailDO::getSettingId, settingId);
                updateWrapper.set(ModelDisplayDetailDO::getUpdateTime, LocalDateTime.now());
                modelDisplayDetailSqliteMapper.update(updateWrapper);
            }
        } catch (Exception e){
            log.error("Failed to update display settings id", e);
        }
    }

    /**
     * Builds the function list the setting dialog shows for the selected monitors. The rows' own
     * functions are unioned first. A saved setting, when settingId is given, is then merged in
     * ahead of them, and each model's supported functions from Redis are unioned in. Finally every
     * entry gets its dropdown options. For a single monitor the client is also asked for KVM data.
     * No matching monitor gives an empty immutable list.
     */
    @Override
    public List<FuncCommandVo> getSettingDetail(ModelDisplayDetailSettingReqVO modelDisplayDetailSettingReqVO) {
        List<Long> idList = modelDisplayDetailSettingReqVO.getIdList();
        List<Long> groupIdList = modelDisplayDetailSettingReqVO.getGroupIdList();
        if ((idList == null || idList.isEmpty()) && (groupIdList == null || groupIdList.isEmpty())) {
            throw ServiceExceptionUtil.exception(SETTING_PARAM_IS_NULL);
        }
        LambdaQueryWrapperX<ModelDisplayDetailDO> queryWrapperX = new LambdaQueryWrapperX<>();
        // Both filters go into one wrapper, so when both lists are given a row must match both.
        // settingDisplay, by contrast, joins them with OR.
        queryWrapperX.inIfPresent(ModelDisplayDetailDO::getId, idList);
        queryWrapperX.inIfPresent(ModelDisplayDetailDO::getGroupId, groupIdList);
        List<ModelDisplayDetailDO> list = modelDisplayDetailSqliteMapper.selectList(queryWrapperX);
        List<FuncCommandVo> funcCommandVoList = new ArrayList<>();
        Set<String> modelnameSet = new HashSet<>();
        if (list != null && !list.isEmpty()) {
            boolean isSingle = list.size() == 1;
            //如果只有1台的话，需要查询lan和kvm
            if(isSingle){
                // The KVM request only goes out here; its reply is handled separately and is not
                // waited for.
                getLanAndKvm(list.getFirst(), WebFrameworkUtils.getLoginUserId());
                log.debug("lanAndKvm 执行完成:{}", list.getFirst().getSn());
            }
            for (ModelDisplayDetailDO modelDisplayDetailDO : list) {
                // 设置网络指示灯
                RBucket<LanInfo> lanInfoBucket = redissonClient.getBucket("ldfm:lan:" + modelDisplayDetailDO.getSn());
                LanInfo lanInfo = lanInfoBucket.get();
                if (lanInfo != null) {
                    // lanIndicator takes the raw connecton value from the cache, where 0 means
                    // connected in setLanInfoBySn's text.
                    modelDisplayDetailDO.setLanIndicator(lanInfo.getConnecton());
                }
                modelnameSet.add(modelDisplayDetailDO.getModelname());
                List<FuncCommandVo> funcList = FuncUtil.getFuncCommandList(modelDisplayDetailDO, isSingle);
                funcCommandVoList = FuncUtil.getUnion(funcCommandVoList, funcList);
            }

            log.info("获取设置详情:{}", JsonUtils.toJsonString(funcCommandVoList));
            // 如果是有设置的话
            if (modelDisplayDetailSettingReqVO.getSettingId() != null) {
                // Reads detail rows of type 0 for this setting. Model function rows are written
                // with type 1 and the package id in itemToModelFuncDetail.
                List<ModelDisplaySettingDetailDO> modelDisplaySettingDetailDOS = modelDisplaySettingDetailService.selectBySettingId(modelDisplayDetailSettingReqVO.getSettingId(), 0);
                funcCommandVoList = dealFuncCommand(funcCommandVoList, modelDisplaySettingDetailDOS);
            }
            //对固件可以设置的功能进行合并
            for (String modelname : modelnameSet) {
                List<FuncCommandVo> funcCommandList = getFuncCommandList(modelname);
                if (funcCommandList != null && !funcCommandList.isEmpty()) {
                    log.info("Model: {}, corresponding functions:{}", modelname, JsonUtils.toJsonString(funcCommandList));

                    // While the list is still empty, the model's list is taken as it is instead of
                    // being unioned.
                    if (funcCommandVoList == null || funcCommandVoList.isEmpty()) {
                        funcCommandVoList = funcCommandList;
                    } else {
                        funcCommandVoList = FuncUtil.getUnion(funcCommandVoList, funcCommandList);
                    }
                }
            }
            log.info("After merging the corresponding functions of the models:{}", JsonUtils.toJsonString(funcCommandVoList));
            // 设置下拉值
            Map<String, List<FuncCommandEnumVo.Property>> map = getEnumMap(modelnameSet);

            for (FuncCommandVo funcCommandVo : funcCommandVoList) {
                List<FuncCommandEnumVo.Property> propertyList = map.get(funcCommandVo.getFuncCode());
                // Options come from the model map unless it has none for this code or the code is
                // GAMMA. In those cases the entry keeps its own options, and only an empty list is
                // filled from the enum defaults.
                if (propertyList == null || propertyList.isEmpty() || funcCommandVo.getFuncCode().equals(FuncCommandEnum.GAMMA.getCode())) {
                    List<FuncCommandEnumVo.Property> funcPropertyList = funcCommandVo.getPropertyList();
                    if (funcPropertyList == null || funcPropertyList.isEmpty()) {
                        FuncCommandEnum funcCommandEnum = FuncCommandEnum.getEnumByCode(funcCommandVo.getFuncCode());
                        funcPropertyList = FuncUtil.getPropertyList(funcCommandEnum);
                        funcCommandVo.setPropertyList(funcPropertyList);
                    }
                } else {
                    funcCommandVo.setPropertyList(propertyList);
                }
                // SMART_POWER always gets exactly the first two enum entries as options. It is
                // disabled when its current value equals the code of the third entry.
                if (funcCommandVo.getFuncCode().equals(FuncCommandEnum.SMART_POWER.getCode())) {
                    String[][] propertyList1 = FuncCommandEnum.SMART_POWER.getPropertyList();
                    List<FuncCommandEnumVo.Property> funcPropertyList = new ArrayList<>();
                    FuncCommandEnumVo.Property property = new FuncCommandEnumVo.Property();
                    property.setCode(propertyList1[0][0]);
                    property.setName(propertyList1[0][1]);
                    funcPropertyList.add(property);
                    FuncCommandEnumVo.Property property1 = new FuncCommandEnumVo.Property();
                    property1.setCode(propertyList1[1][0]);
                    property1.setName(propertyList1[1][1]);
                    funcPropertyList.add(property1);
                    funcCommandVo.setPropertyList(funcPropertyList);
                    if (funcCommandVo.getFuncValue() != null && funcCommandVo.getFuncValue().equals(propertyList1[2][0])) {
                        funcCommandVo.setDisable(true);
                    }
                }
            }

            log.debug("Final result:{}", JsonUtils.toJsonString(funcCommandVoList));

            return funcCommandVoList;
        }
        return List.of();
    }

    /**
     * 发送Kvm状态查询
     * @param displayDetailDO
     * @param loginUserId
     */
    private void getLanAndKvm(ModelDisplayDetailDO displayDetailDO, Long loginUserId) {
        // Only a monitor whose kvmSwitch is 1 and whose SN is online gets the REPORT_KVM_INFO
        // request. Send errors are logged, not thrown, so getSettingDetail goes on either way.
        log.info("getLanAndKvm:{}", displayDetailDO.getSn());
        if (displayDetailDO.getKvmSwitch() != null && displayDetailDO.getKvmSwitch() == 1) {
            // 创建websocket指令
            WsFuncCommandVo command = new WsFuncCommandVo();
            command.setType(WebsocketTypeEnum.REPORT_KVM_INFO.getName());
            String sn = displayDetailDO.getSn();
            try {
                if (websocketService.isOnline(sn)) {
                    boolean result = websocketService.sendMessage(sn, command);
                    log.info("Sent kvm message to SN: {}, success: {}", sn, result);
                } else {
                    log.info("SN: {} is offline, skip sending message.", sn);
                }
            } catch (Exception e) {
                log.error("Failed to send message to SN: {}", sn, e);
            }
        } else {
            log.info("SN: {} kvm switch is off, skip sending message.", displayDetailDO.getSn());
        }
    }


    /**
     * 请求各显示器上报网络信息
     */
    @Override
    public void dealLanInfo() {
        // Lets one instance at a time start a LAN poll. The lock is tried without waiting and
        // leased for 2 seconds, so a second trigger in that window, here or on another instance,
        // just returns. The unlock in finally runs as soon as the virtual thread has started, so
        // the lock covers starting the scan, not the scan itself.
        final String lockKey = "ldfm:dealLanInfo";
        RLock lock = redissonClient.getLock(lockKey);

        // 尝试获取锁，最多等待0秒，锁持有时间2秒
        boolean isLocked = false;
        try {
            isLocked = lock.tryLock(0, 2, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            log.warn("Failed to acquire lock for dealLanInfo due to interruption", e);
            Thread.currentThread().interrupt();
            return;
        }

        if (!isLocked) {
            log.debug("Another instance of dealLanInfo is running, skipping this execution");
            return;
        }

        try {
            RKeys keys = redissonClient.getKeys();

            // 异步处理
            Thread.startVirtualThread(() -> {
                // Scans keys matching ldfm:lan:* in batches of 500 and asks each online SN to
                // report its LAN info. Only SNs that already have a cached LAN entry are asked;
                // offline or failing SNs are skipped.
                Iterable<String> keysByPattern = keys.getKeysByPattern("ldfm:lan:*", 500);
                if (keysByPattern != null) {
                    for (String key : keysByPattern) {
                        // Strips the prefix to get the SN, e.g. ldfm:lan:ABC123 gives ABC123.
                        String sn = key.substring("ldfm:lan:".length());
                        // 创建websocket指令
                        WsFuncCommandVo command = new WsFuncCommandVo();
                        command.setType(WebsocketTypeEnum.REPORT_LAN_INFO.getName());
                        try {
                            if (websocketService.isOnline(sn)) {
                                websocketService.sendMessage(sn, command);
                            }
                        } catch (Exception e) {
                            log.error("Failed to send LAN info request to SN: {}", sn, e);
                        }
                    }
                }
            });
        } finally {
            // 确保锁一定释放
            lock.unlock();
        }
    }

    private List<FuncCommandVo> removePipAndGamma(List<FuncCommandVo> funcCommandVoList) {
        // 去除pip和gamma
        if (funcCommandVoList != null && !funcCommandVoList.isEmpty()) {
            Iterator<FuncCommandVo> iterator = funcCommandVoList.iterator();
            log.info("Iterator starts, size:{}", funcCommandVoList.size());
            while (iterator.hasNext()) {
                FuncCommandVo funcCommandVo = iterator.next();
                if (funcCommandVo.getFuncCode().equals(FuncCommandEnum.GAMMA.getCode()) || funcCommandVo.getFuncCode().equals(FuncCommandEnum.PIP_PBP.getCode())) {
                    iterator.remove();
                    log.info("Remove PIP and gamma: {}, size:{}", funcCommandVo.getFuncCode(), funcCommandVoList.size());
                }
            }
        }
        return funcCommandVoList;
    }

    /**
     * Merges the supported values each function code has in MODEL_SUPPORT_FUNC_KEY across all
     * given models, deduplicated and sorted, then names each value. Example: values 1, 0 from one
     * model and 2, 1 from another give options 0, 1, 2. When no model has cached functions, every
     * code gets the enum's full defaults. Otherwise codes without cached values map to an empty
     * list, and codes no model reports are absent.
     */
    private Map<String, List<FuncCommandEnumVo.Property>> getEnumMap(Set<String> modelnameSet) {
        Map<String, List<FuncCommandEnumVo.Property>> result = new HashMap<>();
        List<FuncCommandEnumVo> funcCommandEnumVoList = FuncUtil.getFuncCommandEnumVoList();
        RMap<String, List<VcpFuncRedis>> vcpMap = redissonClient.getMap(RedisKeyConstants.MODEL_SUPPORT_FUNC_KEY);
        Map<String, List<Integer>> modelFuncValueMap = new HashMap<>();
        modelnameSet.forEach(modelname -> {
            List<VcpFuncRedis> vcpFuncList = vcpMap.get(modelname);
            // 获取model list属性
            if (vcpFuncList != null && !vcpFuncList.isEmpty()) {
                for (VcpFuncRedis vcpFunc : vcpFuncList) {
                    List<Integer> integers = modelFuncValueMap.get(vcpFunc.getVcpCodeStr());
                    if (integers == null) {
                        integers = new ArrayList<>();
                    }
                    List<Integer> values = vcpFunc.getValues();
                    if (values != null && !values.isEmpty()) {
                        integers.addAll(values);
                        integers = integers.stream().distinct().sorted().collect(Collectors.toList());
                        modelFuncValueMap.put(vcpFunc.getVcpCodeStr(), integers);
                    } else {
                        modelFuncValueMap.put(vcpFunc.getVcpCodeStr(), integers);
                    }
                }
            }
        });
        // 如果model list属性为空， 则全量输出
        if (modelFuncValueMap.isEmpty()) {
            for (FuncCommandEnumVo funcCommandEnumVo : funcCommandEnumVoList) {
                result.put(funcCommandEnumVo.getCode(), funcCommandEnumVo.getPropertyList());
            }
        }

        RMap<String, String> valueMap = redissonClient.getMap(RedisKeyConstants.FUNC_COMMAND_KEY);
        modelFuncValueMap.keySet().forEach(key -> {
            List<Integer> integers = modelFuncValueMap.get(key);
            // Codes stored as two numbers joined by a comma (see dealModelSupportFunc) are keyed
            // with colons in FUNC_COMMAND_KEY. Example: code 18,52 with value 3 looks up 18:52:3.
            String mapKey = key.replace(",", ":");
            List<FuncCommandEnumVo.Property> propertyList = new ArrayList<>();
            if (integers != null && !integers.isEmpty()) {
                for (Integer integer : integers) {
                    String value = valueMap.get(mapKey + ":" + integer);
                    // Without a cached name, falls back to the enum entry whose first column
                    // equals the value. If no entry matches, the option keeps a null name.
                    if (value == null) {
                        FuncCommandEnum enumByCode = FuncCommandEnum.getEnumByCode(key);
                        if (enumByCode != null) {
                            String[][] propertyList1 = enumByCode.getPropertyList();
                            if (propertyList1 != null) {
                                for (String[] strings : propertyList1) {
                                    if (strings[0].equals(integer.toString())) {
                                        value = strings[1];
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    FuncCommandEnumVo.Property property = new FuncCommandEnumVo.Property();
                    property.setCode(integer.toString());
                    property.setName(value);
                    propertyList.add(property);
                }
            }
            result.put(key, propertyList);
        });
        return result;
    }

    /**
     * Streams every monitor row as an .xlsx download named Monitor List, with headers and values
     * translated for the given language tag. Fields in noTranslateFields are written as they are.
     */
    @Override
    public void exportExcel(HttpServletResponse response, String language) {
        List<ModelDisplayDetailExcleDao> modelDisplayDetailRespVOList = getModelDisplayDetailList();
        // 导出 Excel
        response.setContentType("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
        response.setCharacterEncoding("utf-8");
        // URLEncoder.encode
        String fileName = URLEncoder.encode("Monitor List", StandardCharsets.UTF_8).replaceAll("\\+", "%20");

        response.setHeader("Content-disposition", "attachment;filename*=utf-8''" + fileName + ".xlsx");
        log.info("Exporting file: {} ,language:{}", fileName, language);
        // 不需要翻译
        Set<String> noTranslateFields = Set.of(
                "modelname","computerName","sn","version","brightness","contrast","colorTuning"
                ,"dpSelectStr","usbSelectStr","volumeControl"
        );
        try {
            // The two branches differ only in the last flag given to I18nConverter. In both, the
            // language tag becomes the Locale for header and cell translation.
            if ("en".equalsIgnoreCase(language)) {
                log.info("英语  Exporting  ,language:{}", language);
                Locale locale = Locale.forLanguageTag(language);
                EasyExcel.write(response.getOutputStream(), ModelDisplayDetailExcleDao.class)
                        .registerWriteHandler(new I18nHeaderStrategy(messageSource, locale))
                        .registerConverter(new I18nConverter(messageSource, locale,noTranslateFields,false))
                        .sheet(fileName).doWrite(modelDisplayDetailRespVOList);
            } else {
                log.info("其他  Exporting ,language:{}", fileName, language);
                Locale locale = Locale.forLanguageTag(language);
                log.info("Locale:{}", locale.toString());
                EasyExcel.write(response.getOutputStream(), ModelDisplayDetailExcleDao.class)
                        .registerWriteHandler(new I18nHeaderStrategy(messageSource, locale))
                        .registerConverter(new I18nConverter(messageSource, locale,noTranslateFields,true))
                        .sheet(fileName).doWrite(modelDisplayDetailRespVOList);

            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    private String getI18nFileName(String code, String defaultName, String lang) {
        Locale locale = Locale.forLanguageTag(lang.replace("-", "_"));
        try {
            return messageSource.getMessage(code, null, defaultName, locale);
        } catch (Exception e) {
            return defaultName;
        }
    }



    /**
     * Deletes the groups given as a comma-separated id string, then moves their monitors to group
     * 0 (Ungrouped) with one update per id. deleteModelGroup runs first, so an id that
     * Long.valueOf cannot parse throws only after the groups were handed to it.
     */
    @Override
    public void deleteGrouop(String ids) {
        modelGroupService.deleteModelGroup(ids);
        // 修改删除的分组为0
        String[] split = ids.split(",");
        for (String groupId : split) {
            ModelDisplayDetailDO modelDisplayDetailDO = new ModelDisplayDetailDO();
            modelDisplayDetailDO.setGroupId(0L);
            DaoUtil.setUpdateTime(modelDisplayDetailDO);
            // Each update sets groupId 0 and a fresh update time on every row of that group.
            modelDisplayDetailSqliteMapper.update(modelDisplayDetailDO, new LambdaQueryWrapper<ModelDisplayDetailDO>().eq(ModelDisplayDetailDO::getGroupId, Long.valueOf(groupId)));
        }
    }

    /**
     * Returns the enum-derived function list as it is, with no model or setting filtering.
     */
    @Override
    public List<FuncCommandEnumVo> getSettingDetailEnum() {
        return FuncUtil.getFuncCommandEnumVoList();
    }

    /**
     * Handles MessageEvent. Every listed SN is marked DOWN with a fresh update time. When the
     * event names a positive user id, that user's stored paging is dropped so sendMessageToWeb
     * stops using it. The two parts are independent, and an event may carry either.
     */
    @EventListener
    public void updateDisplayDetailDown(MessageEvent messageEvent) {
        List<String> snList = messageEvent.getSnList();
        if (snList != null && !snList.isEmpty()) {
            log.info("Received offline message：{}", snList);
            ModelDisplayDetailDO modelDisplayDetailDO = new ModelDisplayDetailDO();
            modelDisplayDetailDO.setOnlineStatus(OnlineEnum.DOWN.getCode());
            DaoUtil.setUpdateTime(modelDisplayDetailDO);
            modelDisplayDetailSqliteMapper.update(modelDisplayDetailDO, new LambdaQueryWrapperX<ModelDisplayDetailDO>().in(ModelDisplayDetailDO::getSn, snList));
        }
        Long userId = messageEvent.getUserId();
        // Only positive user ids have stored paging; null or 0 skips the cleanup.
        if(userId != null && userId > 0){
            // 删除断开连接用户的分页参数
            RMap<Long, ModelDisplayDetailPageReqVO> map = redissonClient.getMap(RedisKeyConstants.PAGE_PARAM_KEY);
            map.remove(userId);
        }
    }

    /**
     * Dispatches client reports published as WsFuncCommand events by their type name. Null
     * commands and unknown or unhandled types are ignored.
     */
    @EventListener
    public void onMessage(WsFuncCommand wsFuncCommand) {
        log.debug("Received message:{}", JsonUtils.toJsonString(wsFuncCommand));

        if (wsFuncCommand != null) {
            // 处理消息 更新monitor
            String type = wsFuncCommand.getType();
            WebsocketTypeEnum typeEnum = WebsocketTypeEnum.getByName(type);
            if (typeEnum != null) {
                switch (typeEnum) {
                    case DISPLAY_STATUS_REPORT:
                        dealDisplayStatus(wsFuncCommand);
                        break;
                    case FIRMWARE_UPDATE_PROGRESS:
                        dealFirmwareUpdateCommand(wsFuncCommand);
                        break;
                    case VCP_STATE:
                        updateOnlyVcpState(wsFuncCommand);
                        break;
                    case KVM_STATUS:
                        upateKvmStatus(wsFuncCommand);
                        break;
                    case RESPONSE_OK:
                        // 收到OK 删除redis中的key
                        Long cmdid = wsFuncCommand.getCmdid();
                        if (cmdid != null) {
                            RBucket<String> bucket = redissonClient.getBucket(RedisKeyConstants.SET_COMMAND_SN + cmdid);
                            if (bucket != null && bucket.isExists()) {
                                String sn = bucket.get();
                                bucket.delete();
                                RBucket<String> bucket1 = redissonClient.getBucket(RedisKeyConstants.SET_COMMAND_SN + sn);
                                if (bucket1 != null && bucket1.isExists()) {
                                    bucket1.delete();
                                }
                                log.info("Received the return OK, delete the key in Redis: {},cmdid:{}", sn, cmdid);
                            } else {
                                log.error("Received an OK response, but the key corresponding to CMDID: {} does not exist", cmdid);
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * For each reported monitor whose switchStatus is 1, sets kvmSwitch to 1 on the SN's row. It
     * also replaces the list under ldfm:kvm:<sn> with the reported PC status values, which
     * getKvmInfo reads by position. Other switch values change nothing, so this method never
     * resets kvmSwitch.
     */
    private void upateKvmStatus(WsFuncCommand wsFuncCommand) {
        List<MonitorVo> monitorList = wsFuncCommand.getMonitorList();
        if (monitorList != null && !monitorList.isEmpty()) {
            for (MonitorVo monitorVo : monitorList) {
                if (monitorVo.getSwitchStatus() == 1) {
                    log.info("Received kvm status and update kvm on:{}", JsonUtils.toJsonString(monitorVo));
                    String sn = monitorVo.getSerialNumber();
                    LambdaUpdateWrapper<ModelDisplayDetailDO> queryWrapperX = new LambdaUpdateWrapper<>();
                    queryWrapperX.eq(ModelDisplayDetailDO::getSn, sn);
                    queryWrapperX.set(BaseDO::getUpdateTime, LocalDateTime.now());
                    queryWrapperX.set(ModelDisplayDetailDO::getKvmSwitch, monitorVo.getSwitchStatus());
                    modelDisplayDetailSqliteMapper.update(queryWrapperX);

                    //PC的状态
                    Integer[] pcStatus = monitorVo.getPcStatus();
                    if (pcStatus != null && pcStatus.length > 0) {
                        RList<Integer> list = redissonClient.getList("ldfm:kvm:" + sn);
                        // Cleared before adding so the list holds only the latest report; an empty
                        // pcStatus leaves the previous list in place.
                        list.clear();
                        list.addAll(Arrays.asList(pcStatus));
                    }
                }
            }
        }
    }

    /**
     * Applies a VCP state report to known monitors only; unknown SNs are skipped, never inserted.
     * Each SN with a row gets online UP, the reported function values through
     * FuncUtil.dealFuncList, and a fresh update time, written by SN. After the loop, one page push
     * to web users runs if any monitor carried a function list.
     */
    public void updateOnlyVcpState(WsFuncCommand wsFuncCommand) {
        if (wsFuncCommand != null) {
            List<MonitorVo> monitorList = wsFuncCommand.getMonitorList();
            if (monitorList != null && !monitorList.isEmpty()) {
                for (MonitorVo monitorVo : monitorList) {
                    LambdaQueryWrapperX<ModelDisplayDetailDO> queryWrapperX = new LambdaQueryWrapperX<ModelDisplayDetailDO>().eq(ModelDisplayDetailDO::getSn, monitorVo.getSerialNumber());
                    List<ModelDisplayDetailDO> modelDisplayDetailDOS = modelDisplayDetailSqliteMapper.selectList(queryWrapperX);
                    if (modelDisplayDetailDOS != null && !modelDisplayDetailDOS.isEmpty()) {
                        ModelDisplayDetailDO modelDisplayDetailDO = new ModelDisplayDetailDO();
                        modelDisplayDetailDO.setOnlineStatus(OnlineEnum.UP.getCode());
                        modelDisplayDetailDO.setSn(monitorVo.getSerialNumber());
                        // The model's supported codes from Redis, passed to dealFuncList; null
                        // when the stored model name is empty.
                        List<FuncCommandVo> funcCommandList = getFuncCommandList(modelDisplayDetailDOS.getFirst().getModelname());
                        // Copied from the stored row onto the partial entity before dealFuncList
                        // runs, so that call sees the stored value.
                        modelDisplayDetailDO.setColorTuning(modelDisplayDetailDOS.getFirst().getColorTuning());
                        // 处理功能
                        int[][] funcList = monitorVo.getFuncList();
                        if (funcList != null && funcList.length > 0) {
                            FuncUtil.dealFuncList(modelDisplayDetailDO, funcList, null, funcCommandList);
                        }
                        modelDisplayDetailDO.setUpdateTime(LocalDateTime.now());
                        modelDisplayDetailSqliteMapper.update(modelDisplayDetailDO, new LambdaQueryWrapperX<ModelDisplayDetailDO>().eq(ModelDisplayDetailDO::getSn, modelDisplayDetailDO.getSn()));
                        log.info("Successfully updated individual information:{}", modelDisplayDetailDO);
                    }
                }

                for (MonitorVo monitorVo : monitorList) {
                    if (monitorVo.getFuncList() != null && monitorVo.getFuncList().length > 0) {
                        //  当存在监视器数据时，主动刷新前端
                        log.info("FuncList is not empty, send a message to the frontend:");
                        // sendMessageToWeb skips the push if getAllInfoTask holds the shared lock
                        // for more than its 2-second wait.
                        sendMessageToWeb();
                        break;
                    }
                }
            }
        }
    }

    /**
     * Relays upgrade progress to the user who started the upgrade. Each reported SN's row is
     * marked online UP, and a CommonResult with progress, flag and content goes to
     * updateProcessInfo.userId. An updateFlag of 0 makes it code 500, with a message looked up
     * from the trimmed content; any other flag, null included, gives success. Progress is also
     * kept for 60 seconds under UPDATE_PACKAGE_MESSAGE_KEY + sn, where shutDownClient reads it.
     */
    private void dealFirmwareUpdateCommand(WsFuncCommand wsFuncCommand) {
        log.info("Upgrade progress report:{}", JsonUtils.toJsonString(wsFuncCommand));
        // 更新升级信息
        List<MonitorVo> monitorList = wsFuncCommand.getMonitorList();
        if (monitorList != null && !monitorList.isEmpty()) {
            for (MonitorVo monitorVo : monitorList) {
                // The row must exist, since its id is used both for the web message and for the
                // status update.
                ModelDisplayDetailDO model = modelDisplayDetailSqliteMapper.selectOne(new LambdaQueryWrapper<ModelDisplayDetailDO>().eq(ModelDisplayDetailDO::getSn, monitorVo.getSerialNumber()));
                UpdateProcessInfo updateProcessInfo = monitorVo.getUpdateProcessInfo();
                UpdatePackageMessageForWeb updatePackageMessage = new UpdatePackageMessageForWeb();
                updatePackageMessage.setId(model.getId());
                updatePackageMessage.setProgress(updateProcessInfo.getUpdateStatus());
                updatePackageMessage.setSuccessFlag(updateProcessInfo.getUpdateFlag());
                String updateContent = updateProcessInfo.getUpdateContent();
                updatePackageMessage.setContent(updateContent);
                Long userId = updateProcessInfo.getUserId();
                CommonResult<UpdatePackageMessageForWeb> commonResult = new CommonResult<>();
                // 收到升级进度，设置在线状态
                ModelDisplayDetailDO modelNew = new ModelDisplayDetailDO();
                modelNew.setId(model.getId());
                modelNew.setOnlineStatus(OnlineEnum.UP.getCode());
                DaoUtil.setUpdateTime(modelNew);
                modelDisplayDetailSqliteMapper.updateById(modelNew);
                if (updateProcessInfo.getUpdateFlag() != null && updateProcessInfo.getUpdateFlag() == 0) {
                    commonResult.setCode(500);
                    if (StrUtils.isNotEmpty(updateContent)) {
                        log.info("Upgrade failed, reason:{}", updateContent);
                        commonResult.setMsg(UpdateFileCodeMessageEnum.getNameByCode(updateContent.trim()));
                    }
                    commonResult.setData(updatePackageMessage);

                } else {
                    commonResult = CommonResult.success(updatePackageMessage);
                }
                // 更新redis中的升级状态
                RBucket<Integer> bucket = redissonClient.getBucket(RedisKeyConstants.UPDATE_PACKAGE_MESSAGE_KEY + monitorVo.getSerialNumber());
                // 设置一条redis中的
                bucket.set(updateProcessInfo.getUpdateStatus(), Duration.ofSeconds(60));

                String message = JsonUtils.toJsonString(commonResult);
                log.info("User: {}, Upgrade Progress Report:{}", userId, message);
                websocketService.sendMessage(userId, message);
            }
        }
    }

    /**
     * Processes a client's full display report. Known rows are fetched by the reported SNs, and
     * monitors of the same host missing from the report get power DOWN.
     * FuncUtil.getModelDisplayDetailDO builds the new row states, and each is inserted or updated
     * by id. New model names get a package row, a pending failed upgrade for the SN is retried,
     * web users are refreshed if any function list arrived, and dealModelSupportFunc stores each
     * model's functions. An empty report marks all the host's monitors powered down but online.
     */
    private void dealDisplayStatus(WsFuncCommand wsFuncCommand) {
        List<MonitorVo> monitorList = wsFuncCommand.getMonitorList();
        if (monitorList != null && !monitorList.isEmpty()) {
            // 判断这台机器下面的monitor是否都存在
            List<String> list = wsFuncCommand.getMonitorList().stream().map(MonitorVo::getSerialNumber).toList();
            Map<String, ModelDisplayDetailDO> snDaoMap = new HashMap<>();
            if (!list.isEmpty()) {
                // One query for all reported SNs instead of one per monitor.
                LambdaQueryWrapper<ModelDisplayDetailDO> lambdaQueryWrapper = new LambdaQueryWrapper<ModelDisplayDetailDO>().in(ModelDisplayDetailDO::getSn, list);
                List<ModelDisplayDetailDO> modelDisplayDetailDOS = modelDisplayDetailSqliteMapper.selectList(lambdaQueryWrapper);
                if (modelDisplayDetailDOS != null) {
                    // If the table holds an SN twice, the later row wins.
                    snDaoMap = modelDisplayDetailDOS.stream().collect(Collectors.toMap(ModelDisplayDetailDO::getSn, Function.identity(), (o1, o2) -> o2));
                }

                // 将该主机下未上报的显示器设置为未连接
                String hostName = wsFuncCommand.getHostName();
                List<ModelDisplayDetailDO> modelDisplayDetailDOS1 = modelDisplayDetailSqliteMapper.selectList(new LambdaQueryWrapper<ModelDisplayDetailDO>().eq(ModelDisplayDetailDO::getComputerName, hostName));
                // Rows of this host whose SN is not in the report. Only their powerStatus changes,
                // not onlineStatus or update time.
                List<String> snListOld = modelDisplayDetailDOS1.stream().map(ModelDisplayDetailDO::getSn).filter(s -> !list.contains(s)).toList();
                if (!snListOld.isEmpty()) {
                    LambdaUpdateWrapper<ModelDisplayDetailDO> updateWrapper = new LambdaUpdateWrapper<>();
                    updateWrapper.in(ModelDisplayDetailDO::getSn, snListOld);
                    updateWrapper.set(ModelDisplayDetailDO::getPowerStatus, PowerEnum.DOWN.getCode());
                    int update = modelDisplayDetailSqliteMapper.update(updateWrapper);
                    log.debug("Update other machines to unconnected state: {}, result:{}", JsonUtils.toJsonString(snListOld), update);
                }
            }
            RMap<String, List<VcpFuncRedis>> vcpMap = redissonClient.getMap(RedisKeyConstants.MODEL_SUPPORT_FUNC_KEY);

            List<ModelDisplayDetailDO> modelDisplayDetailDOList = FuncUtil.getModelDisplayDetailDO(wsFuncCommand, snDaoMap, vcpMap);

            Map<String, ModelPackageDO> modelMap;
            if (!modelDisplayDetailDOList.isEmpty()) {
                List<ModelPackageDO> modelPackageDOList = modelPackageService.getList();
                if (modelPackageDOList != null) {
                    // Later packages with the same model name replace earlier ones in the map.
                    modelMap = modelPackageDOList.stream().collect(Collectors.toMap(ModelPackageDO::getModelName, Function.identity(), (o1, o2) -> o2));
                } else {
                    modelMap = Map.of();
                }

                for (ModelDisplayDetailDO modelDisplayDetailDO : modelDisplayDetailDOList) {
                    String sn = modelDisplayDetailDO.getSn();
                    // Skips empty SNs and SNs made only of zeros, such as 0000; ^0*$ also matches
                    // the empty string.
                    if (StrUtils.isEmpty(sn) || sn.matches("^0*$")) continue;

                    ModelDisplayDetailDO displayDetailDO = snDaoMap.get(sn);
                    String modelname1 = modelDisplayDetailDO.getModelname();
                    if (StrUtils.isNotEmpty(modelname1)) {
                        modelDisplayDetailDO.setModelname(modelname1.trim());
                    }

                    // A new SN is inserted with both timestamps. For a known SN,
                    // dealUpdateFinished compares the old and new versions first, then the row is
                    // overwritten by id.
                    if (displayDetailDO == null) {
                        DaoUtil.setCreateTimeAndUpdateTime(modelDisplayDetailDO);
                        modelDisplayDetailSqliteMapper.insert(modelDisplayDetailDO);
                        log.info("Add new machine: {}", modelDisplayDetailDO.getSn());
                    } else {
                        // Must run before updateById, because it compares the stored version in
                        // displayDetailDO with the reported one.
                        dealUpdateFinished(modelDisplayDetailDO, sn, displayDetailDO);
                        modelDisplayDetailDO.setId(displayDetailDO.getId());
                        DaoUtil.setUpdateTime(modelDisplayDetailDO);
                        modelDisplayDetailSqliteMapper.updateById(modelDisplayDetailDO);
                        log.debug("Update machine: {}", modelDisplayDetailDO.getSn());
                    }

                    // A missing package row is created and put into modelMap, so later monitors of
                    // the same model in this report reuse it.
                    ModelPackageDO packageDO = modelMap.get(modelname1);
                    if (packageDO == null && StrUtils.isNotEmpty(modelname1)) {
                        packageDO = new ModelPackageDO();
                        packageDO.setModelName(modelname1);
                        DaoUtil.setCreateTimeAndUpdateTime(packageDO);
                        Long id = modelPackageService.save(packageDO);
                        packageDO.setId(id);
                        log.info("New model successfully added：{}", modelname1);
                        modelMap.put(modelname1, packageDO);
                    }

                    // Closing a virtual-thread-per-task executor waits for its tasks, so this
                    // try-with-resources blocks until the retry below has finished. The retry runs
                    // once per monitor in the report.
                    try (ExecutorService es = Executors.newVirtualThreadPerTaskExecutor()) {
                        es.submit(() -> {
                            RMap<String, FileUpdatePackage> map = redissonClient.getMap(RedisKeyConstants.UPDATE_PACKAGE_FAIL_KEY);
                            if (map != null && !map.isEmpty()) {
                                log.warn("An upgrade package command has not been issued, start processing:{}", map.size());
                                // A failed upgrade stored by sendWsFuncCommandList or
                                // buildWsFuncCommand is resent only when the report shows this SN
                                // with powerStatus 1. The entry is removed only if the send
                                // succeeds; otherwise later reports retry it.
                                if (map.containsKey(sn)) {
                                    Optional<MonitorVo> first = monitorList.stream().filter(monitorVo -> monitorVo.getSerialNumber().equals(sn)).findFirst();
                                    if (first.isPresent() && first.get().getPowerStatus() != null && first.get().getPowerStatus() == 1) {
                                        FileUpdatePackage fileUpdatePackage = map.get(sn);
                                        log.info("Command to reissue upgrade package:{}", JsonUtils.toJsonString(fileUpdatePackage));
                                        boolean flag = websocketService.sendMessage(fileUpdatePackage.getSn(), fileUpdatePackage.getWsFuncCommand(), CommandType.UPDATEPACKAGE.getCode());
                                        if (flag) {
                                            map.remove(sn);
                                        }
                                    }
                                }
                            }
                        });
                    }
                }

                // At most one page push per report, however many monitors carry function lists.
                for (MonitorVo monitorVo : wsFuncCommand.getMonitorList()) {
                    if (monitorVo.getFuncList() != null && monitorVo.getFuncList().length > 0) {
                        log.info("FuncList is not empty, send a message to the frontend:");
                        sendMessageToWeb();
                        break;
                    }
                }
            } else {
                modelMap = Map.of();
            }

            // Runs even when no row states were built; modelMap is empty in that case.
            dealModelSupportFunc(wsFuncCommand, modelMap);
        } else {
            // 未上报显示器时，将该电脑下所有显示器设置为未连接
            String hostName = wsFuncCommand.getHostName();
            if (StrUtils.isNotEmpty(hostName)) {
                ModelDisplayDetailDO modelDisplayDetailDO = new ModelDisplayDetailDO();
                modelDisplayDetailDO.setPowerStatus(PowerEnum.DOWN.getCode());
                // Power goes DOWN while online is set UP, since the host's client itself sent this
                // report.
                modelDisplayDetailDO.setOnlineStatus(OnlineEnum.UP.getCode());
                DaoUtil.setUpdateTime(modelDisplayDetailDO);
                modelDisplayDetailSqliteMapper.update(modelDisplayDetailDO, new LambdaQueryWrapper<ModelDisplayDetailDO>().eq(ModelDisplayDetailDO::getComputerName, hostName));
            }
        }
    }

    /**
     * 判断是否更新完成
     *
     * @param modelDisplayDetailDO
     * @param sn
     * @param displayDetailDO
     */
    private void dealUpdateFinished(ModelDisplayDetailDO modelDisplayDetailDO, String sn, ModelDisplayDetailDO displayDetailDO) {
        // The bucket UPDATE_PACKAGE_SN + sn holds the id of the user waiting on this SN's upgrade.
        // A changed, non-null version in the report counts as completion: that user gets
        // successFlag 2 at 100 percent, and the bucket is deleted. An unchanged version, or a null
        // on either side, leaves the bucket for later reports.
        RBucket<Long> bucket = redissonClient.getBucket(RedisKeyConstants.UPDATE_PACKAGE_SN + sn);
        if (bucket.isExists()) {
            String oldVersion = displayDetailDO.getVersion();
            String newVersion = modelDisplayDetailDO.getVersion();
            if (oldVersion != null && newVersion != null && !Objects.equals(oldVersion, newVersion)) {
                Long userId = bucket.get();
                UpdatePackageMessageForWeb updatePackageMessage = new UpdatePackageMessageForWeb();
                updatePackageMessage.setId(displayDetailDO.getId());
                updatePackageMessage.setSuccessFlag(2);
                updatePackageMessage.setProgress(100);
                CommonResult<UpdatePackageMessageForWeb> commonResult = CommonResult.success(updatePackageMessage);
                String message = JsonUtils.toJsonString(commonResult);
                log.info("User: {}, cancel progress bar:{}", userId, message);
                websocketService.sendMessage(userId, message);
                bucket.delete();
                log.info("Delete the user who cancelled the progress bar：{}", userId);
            }
        }
    }


    /**
     * Converts each reported model's VCP function list into VcpFuncRedis entries and overwrites
     * the model's entry in MODEL_SUPPORT_FUNC_KEY. That entry is read by getEnumMap,
     * getFuncCommandList, getKvmInfo and dealDisplayStatus. Setting detail rows may also be added
     * for the model. Any exception is logged and swallowed, so a malformed function list does not
     * fail dealDisplayStatus.
     */
    public void dealModelSupportFunc(WsFuncCommand wsFuncCommand, Map<String, ModelPackageDO> modelMap) {
        try {
            List<MonitorVo> monitorList = wsFuncCommand.getMonitorList();
            if (monitorList != null && !monitorList.isEmpty()) {
                Map<String, List<VcpFunc>> map = new HashMap<>();
                for (MonitorVo monitorVo : monitorList) {
                    if (monitorVo.getVcpFuncMap() != null) {
                        List<VcpFunc> vcpFuncList = monitorVo.getVcpFuncMap();
                        String modelName = monitorVo.getModelName();
                        // Monitors without a model name are left out, so their functions are not
                        // cached.
                        if (StrUtils.isNotEmpty(modelName)) {
                            modelName = modelName.trim();
                            // When several monitors of one model report, the last one's list is
                            // used.
                            map.put(modelName, vcpFuncList);
                        }
                    }
                }  // 将功能与model合并
                RMap<String, List<VcpFuncRedis>> vcpMap = redissonClient.getMap(RedisKeyConstants.MODEL_SUPPORT_FUNC_KEY);
                for (String modelName : map.keySet()) {
                    List<VcpFunc> vcpFuncList = map.get(modelName);
                    List<VcpFuncRedis> vcpFuncRedisList = new ArrayList<>();
                    if (vcpFuncList != null && !vcpFuncList.isEmpty()) {
                        for (VcpFunc vcpFunc : vcpFuncList) {
                            VcpFuncRedis vcpFuncRedis = new VcpFuncRedis();
                            Integer vcpCode = vcpFunc.getVcpCode();
                            // Entries with a null code are skipped and leave no record.
                            if (vcpCode != null) {
                            	// VCP 236 拆分为 USB 充电和智能电源功能，以 255 分隔
                            	if (vcpCode == 236) {
                                	log.info("modelName:{},value：{}", modelName,vcpFunc.getValues());
                                    // The position of 255 decides the split. Examples: [1, 2, 255]
                                    // gives USB_CHARGE [1, 2]; [255, 3] gives SMART_POWER with no
                                    // values; [1, 2] gives USB_CHARGE [1, 2]; [1, 255, 3] gives
                                    // USB_CHARGE [1] plus SMART_POWER. A lone [255] meets the
                                    // first test and gives USB_CHARGE with no values.
                                    int i = vcpFunc.getValues().indexOf(255); // 查找值 255 的索引
                                    if (i == vcpFunc.getValues().size() - 1) {
                                        // 判断是否包含 255 并且是否为最后一个元素
                                        vcpFuncRedis.setVcpCodeStr(FuncCommandEnum.USB_CHARGE.getCode());
                                        // 截取到 255 之前，不包括 255
                                        vcpFuncRedis.setValues(new ArrayList<>(vcpFunc.getValues().subList(0, i)));
                                        vcpFuncRedisList.add(vcpFuncRedis);
                                        continue;
                                    } else if (i == 0) {
                                        vcpFuncRedis.setVcpCodeStr(FuncCommandEnum.SMART_POWER.getCode());
                                        // SMART_POWER entries carry no values, so
                                        // itemToModelFuncDetail leaves them out of the stored
                                        // setting details.
                                        vcpFuncRedisList.add(vcpFuncRedis);
                                    } else if (i == -1) {
                                        //都没有值或者只有某一种：type--C 或（USB）
                                        vcpFuncRedis.setVcpCodeStr(FuncCommandEnum.USB_CHARGE.getCode());
                                        vcpFuncRedis.setValues(vcpFunc.getValues());
                                        vcpFuncRedisList.add(vcpFuncRedis);
                                    }else{
                                        //既有USB又有USB-C功能的model
                                        log.info("Contains both USB and USB-C functions Model Name: {}, Value Value:{}", modelName,vcpFunc.getValues());
                                        // 截取到 255 之前，不包括 255
                                        vcpFuncRedis.setVcpCodeStr(FuncCommandEnum.USB_CHARGE.getCode());
                                        vcpFuncRedis.setValues(new ArrayList<>(vcpFunc.getValues().subList(0,i)));
                                        vcpFuncRedisList.add(vcpFuncRedis);
                                        VcpFuncRedis vcpFuncRedis2 = new VcpFuncRedis();
                                        vcpFuncRedis2.setVcpCodeStr(FuncCommandEnum.SMART_POWER.getCode());
                                        vcpFuncRedisList.add(vcpFuncRedis2);
                                    }

                                } else {
                                	// 165 使用固定的可选值
                                    if (vcpCode == 165) {
                                        // Code 165 always gets the fixed value list 0, 256, 512,
                                        // whatever the client reported.
                                        vcpFuncRedis.setVcpCodeStr(vcpCode + "");
                                        List<Integer> values = new ArrayList<>();
                                        values.add(0);
                                        values.add(256);
                                        values.add(512);
                                        vcpFuncRedis.setValues(values);
                                    } else {
                                        vcpFuncRedis.setVcpCodeStr(vcpCode + "");
                                        // A code above 256 is split in two: the value of all but
                                        // the last two hex digits and the value of the last two,
                                        // joined by a comma. Example: 4660 is hex 1234, giving
                                        // 18,52; 257 is hex 101, giving 1,1.
                                        if (vcpCode > 256) {
                                            String hexString = Integer.toHexString( vcpCode);
                                            hexString = Integer.parseInt(hexString.substring(0, hexString.length() - 2), 16) + "," + Integer.parseInt(hexString.substring(hexString.length() - 2),16);
                                            vcpFuncRedis.setVcpCodeStr(hexString);
                                        }
                                        List<Integer> values = vcpFunc.getValues();
                                        // 如果有255 就截去 255
                                        if (values.contains(255)) {
                                            vcpFuncRedis.setValues(new ArrayList<>(values.subList(0, values.indexOf(255))));
                                        } else {
                                            vcpFuncRedis.setValues(values);
                                        }
                                    }
                                    vcpFuncRedisList.add(vcpFuncRedis);

                                }

                            }
                        }
                        // Overwrites the model's whole list, so functions missing from this report
                        // drop out of the cache.
                        vcpMap.put(modelName, vcpFuncRedisList);
                        log.info("Model: {}, functions to be saved:{}", modelName, JsonUtils.toJsonString(vcpFuncRedisList));
                        boolean insertFalg = false;
                        ModelPackageDO packageDO = modelMap.get(modelName);
                        // Setting details are added when the model has no package in modelMap, or
                        // when its package has no type-1 detail rows yet. Once such rows exist,
                        // later reports add none.
                        if (packageDO == null) {
                            insertFalg = true;
                        } else {
                            // 判断是否存在
                            List<ModelDisplaySettingDetailDO> modelDisplaySettingDetailDOS = modelDisplaySettingDetailService.selectBySettingId(packageDO.getId(), 1);
                            if (modelDisplaySettingDetailDOS == null || modelDisplaySettingDetailDOS.isEmpty()) {
                                insertFalg = true;
                            }
                        }
                        if (insertFalg) {
                            // 新增型号对应的功能
                            List<ModelDisplaySettingDetailDO> modelDisplaySettingDetailDOS = itemToModelFuncDetail(packageDO, vcpFuncRedisList);
                            if (modelDisplaySettingDetailDOS != null && !modelDisplaySettingDetailDOS.isEmpty()) {
                            	modelDisplaySettingDetailService.insertBatch(modelDisplaySettingDetailDOS);
                                log.info("Successfully added new model features:{}", JsonUtils.toJsonString(modelDisplaySettingDetailDOS));
                            }

                        }

                    }


                }
            }
        } catch (Exception e) {
            log.error("Handling machine model functional abnormalities:", e);
        }

    }

    /**
     * Turns cached functions into type-1 setting detail rows keyed by the package id, with values
     * joined by commas: [0, 1, 2] becomes 0,1,2. Entries with an empty code or no values are
     * dropped; a null list gives null.
     */
    private List<ModelDisplaySettingDetailDO> itemToModelFuncDetail(ModelPackageDO packageDO, List<VcpFuncRedis> vcpFuncRedisList) {
        if (vcpFuncRedisList != null) {
            return vcpFuncRedisList.stream().map(vcpFunc -> {
                ModelDisplaySettingDetailDO modelDisplaySettingDetailDO = new ModelDisplaySettingDetailDO();
                modelDisplaySettingDetailDO.setSeetingId(packageDO.getId());
                String vcpCode = vcpFunc.getVcpCodeStr();
                if (StrUtils.isNotEmpty(vcpCode)) {
                    modelDisplaySettingDetailDO.setFuncCode(vcpCode);
                    List<Integer> values = vcpFunc.getValues();
                    if (values != null && !values.isEmpty()) {
                        modelDisplaySettingDetailDO.setFuncValue(values.stream().map(i -> i + "").collect(Collectors.joining(",")));
                        modelDisplaySettingDetailDO.setType(1);
                        return modelDisplaySettingDetailDO;
                    }
                }
                return null;
            }).filter(Objects::nonNull).toList();
        }
        return null;
    }

    /**
     * Sends one named command (see getSingleCommand) to every monitor in idList or in any group of
     * groupIdList, one message per SN. It also writes an operation log per monitor under a shared
     * task uuid. restore goes out as DISPLAY_COMMAND and the others as HIGHT_DISPLAY_COMMAND, each
     * carrying the monitor's index and monitorIndex. Returns false for a null request or when no
     * monitor matches.
     */
    @Override
    public boolean singleCommand(SingleCommandVO singleCommand) {
        if (singleCommand != null) {
            log.info("Single command issued: {}, user:{}", JsonUtils.toJsonString(singleCommand), WebFrameworkUtils.getLoginUserId());

            // 查询monitor
            List<Long> idList = singleCommand.getIdList();
            if (idList == null) {
                idList = new ArrayList<>();
            }
            List<Long> groupIdList = singleCommand.getGroupIdList();
            if (groupIdList != null && !groupIdList.isEmpty()) {
                List<ModelDisplayDetailDO> modelDisplayDetailDOList = modelDisplayDetailSqliteMapper.selectList(new LambdaQueryWrapperX<ModelDisplayDetailDO>().in(ModelDisplayDetailDO::getGroupId, groupIdList));
                if (modelDisplayDetailDOList != null && !modelDisplayDetailDOList.isEmpty()) {
                    // Group members are added to the explicit ids; overlaps do no harm because the
                    // next query selects by id.
                    idList.addAll(modelDisplayDetailDOList.stream().map(ModelDisplayDetailDO::getId).toList());
                }
            }
            List<ModelDisplayDetailDO> modelDisplayDetailDOS = modelDisplayDetailSqliteMapper.selectList(new LambdaQueryWrapper<ModelDisplayDetailDO>().in(ModelDisplayDetailDO::getId, idList));
            String uuid = UUID.randomUUID().toString();
            LocalDateTime now = LocalDateTime.now();
            if (modelDisplayDetailDOS != null && !modelDisplayDetailDOS.isEmpty()) {
                // Collectors.toMap without a merge function throws IllegalStateException if two
                // selected rows share an SN.
                Map<String, ModelDisplayDetailDO> modelDisplayDetailMap = modelDisplayDetailDOS.stream().collect(Collectors.toMap(ModelDisplayDetailDO::getSn, Function.identity()));
                if (!modelDisplayDetailMap.isEmpty()) {
                    for (String snKey : modelDisplayDetailMap.keySet()) {
                        ModelDisplayDetailDO modelDisplayDetailDO = modelDisplayDetailMap.get(snKey);
                        List<FuncCommandVo> funcCommandList = new ArrayList<>();
                        // The command name is resolved inside the loop before the first send, so
                        // an unknown name throws before any monitor receives anything.
                        funcCommandList.add(getSingleCommand(singleCommand));
                        WsFuncCommand wsFuncCommand = new WsFuncCommand();
                        if (singleCommand.getCommand().equals("restore")) {
                            wsFuncCommand.setType(WebsocketTypeEnum.DISPLAY_COMMAND.getName());
                        } else {
                            wsFuncCommand.setType(WebsocketTypeEnum.HIGHT_DISPLAY_COMMAND.getName());
                        }
                        MonitorVo monitorVo = new MonitorVo();
                        monitorVo.setSerialNumber(snKey);
                        monitorVo.setFuncList(FuncUtil.getFuncCommand(funcCommandList));
                        monitorVo.setIndex(modelDisplayDetailDO.getIndexNum());
                        monitorVo.setMonitorIndex(modelDisplayDetailDO.getMonitorIndex());
                        List<MonitorVo> monitorVoList = new ArrayList<>();
                        monitorVoList.add(monitorVo);
                        wsFuncCommand.setMonitorList(monitorVoList);
                        websocketService.sendMessage(snKey, wsFuncCommand, CommandType.COMMAND.getCode());

                        // 创建操作日志
                        createModelOperateLog(uuid, now, modelDisplayDetailDO, monitorVo.getFuncList());
                    }
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Maps the command name to one fixed function code and value pair. Any other name, including a
     * different letter case, throws RuntimeException, and a null name throws NullPointerException
     * from the string switch.
     */
    private FuncCommandVo getSingleCommand(SingleCommandVO singleCommand) {
        String type = singleCommand.getCommand();
        FuncCommandVo vo;
        switch (type) {
            case "open" -> vo = new FuncCommandVo("214", "1");
            case "close" -> vo = new FuncCommandVo("214", "5");
            case "lock" -> vo = new FuncCommandVo("246", "3");
            case "unlock" -> vo = new FuncCommandVo("246", "0");
            case "restore" -> vo = new FuncCommandVo("4", "1");
            default -> throw new RuntimeException("Unknown command");
        }
        return vo;
    }

    /**
     * Lists the upgrade packages that fit the selected monitors' models. Ids and group ids are
     * comma-separated strings, combined so that a row must match both when both are given. One
     * distinct model gives that model's package logs, and several models go to
     * getModelPackageLogByModelName. No match or no package gives an empty list.
     */
    @Override
    public List<ModelPackageLogDO> getPackageList(String ids, String groupIds) {
        if (StrUtils.isEmpty(ids) && StrUtils.isEmpty(groupIds)) return List.of();
        List<Long> groupIdList = new ArrayList<>();
        if (StrUtils.isNotEmpty(groupIds)) {
            // Each comma-separated part must parse as a long; parts are not trimmed, so a space
            // around a comma makes Long.parseLong throw.
            groupIdList = Arrays.stream(groupIds.split(",")).map(Long::parseLong).toList();
        }
        List<Long> idList = new ArrayList<>();
        if (StrUtils.isNotEmpty(ids)) {
            idList = Arrays.stream(ids.split(",")).map(Long::parseLong).toList();
        }
        // 查询机型
        LambdaQueryWrapper<ModelDisplayDetailDO> queryWrapper = new LambdaQueryWrapper<>();
        if (!groupIdList.isEmpty()) {
            queryWrapper.in(ModelDisplayDetailDO::getGroupId, groupIdList);
        }
        if (!idList.isEmpty()) {
            queryWrapper.in(ModelDisplayDetailDO::getId, idList);
        }
        List<ModelDisplayDetailDO> modelDisplayDetailDOS = modelDisplayDetailSqliteMapper.selectList(queryWrapper);
        Set<String> modelNameSet = new HashSet<>();
        if (modelDisplayDetailDOS != null && !modelDisplayDetailDOS.isEmpty()) {
            modelNameSet = modelDisplayDetailDOS.stream().map(ModelDisplayDetailDO::getModelname).collect(Collectors.toSet());
        }
        if (modelNameSet.size() == 1) {
            String modelName = modelNameSet.iterator().next();
            ModelPackageDO modelPackag = modelPackageService.getModelPackageByModelName(modelName);
            if (modelPackag != null) {
                List<ModelPackageLogDO> packageLogByModelId = modelPackageLogService.getModelPackageLogByModelId(modelPackag.getId());
                if (packageLogByModelId != null && !packageLogByModelId.isEmpty()) {
                    return packageLogByModelId;
                }
            }
        } else if (modelNameSet.size() > 1) {
            List<String> modelNameList = new ArrayList<>(modelNameSet);
            return modelPackageService.getModelPackageLogByModelName(modelNameList);
        }
        return List.of();
    }

    /**
     * Starts or schedules a firmware upgrade. After validation it selects monitors by ids and
     * groups and groups them by model name. Each model that has monitors and appears among the
     * chosen package logs uses the log with the highest id. dealFuncCommandAndSendMessage builds
     * the commands per host and sends or queues them, then one operation log is written per
     * monitor. No matching monitor, or no package log, throws; otherwise the result is success.
     */
    @Override
    public String updatePackage(UpdatePackageReq updatePackageReq) {
        // 校验请求参数
        validateUpdatePackage(updatePackageReq);
        // 查询升级的机型
        List<Long> packageLogIdList = updatePackageReq.getPackageLogIdList();
        List<Long> idList = updatePackageReq.getIdList();
        List<Long> groupList = updatePackageReq.getGroupList();
        LambdaQueryWrapper<ModelDisplayDetailDO> queryWrapper = new LambdaQueryWrapper<>();
        if (idList != null && !idList.isEmpty()) {
            queryWrapper.in(ModelDisplayDetailDO::getId, idList);
        }
        if (groupList != null && !groupList.isEmpty()) {
            queryWrapper.in(ModelDisplayDetailDO::getGroupId, groupList);
        }
        List<ModelDisplayDetailDO> modelDisplayDetailList = modelDisplayDetailSqliteMapper.selectList(queryWrapper);

        if (modelDisplayDetailList != null && !modelDisplayDetailList.isEmpty()) {
            // 按照型号分类
            Map<String, List<ModelDisplayDetailDO>> modelNameMap = modelDisplayDetailList.stream().collect(Collectors.groupingBy(ModelDisplayDetailDO::getModelname));

            List<ModelPackageLogResult> modelPackageLogDOList = modelPackageLogService.getModelPackageLog(packageLogIdList);

            if (modelPackageLogDOList != null && !modelPackageLogDOList.isEmpty()) {
                // 按照型号分类
                Map<String, List<ModelPackageLogResult>> listMap = modelPackageLogDOList.stream().collect(Collectors.groupingBy(ModelPackageLogResult::getModelName));

                String uuid = UUID.randomUUID().toString();
                LocalDateTime localDateTimeNow = LocalDateTime.now();
                // 记录已下发的电脑，同电脑不同型号之间会休眠
                Set<String> computerSet = new HashSet<>();
                for (String modelName : listMap.keySet()) {
                    // 查询当前型号下有多少Monitor需要发送
                    List<ModelDisplayDetailDO> modelDisplayDetailDOS = modelNameMap.get(modelName);
                    if (modelDisplayDetailDOS != null && !modelDisplayDetailDOS.isEmpty()) {
                        List<ModelPackageLogResult> modelPackageLogResults = listMap.get(modelName);
                        if (modelPackageLogResults != null && !modelPackageLogResults.isEmpty()) {
                            // The highest id is taken as the newest package for this model. The
                            // list was checked to be non-empty, so get() finds a value.
                            Optional<ModelPackageLogResult> first = modelPackageLogResults.stream().max(Comparator.comparing(ModelPackageLogDO::getId));
                            dealFuncCommandAndSendMessage(updatePackageReq, modelDisplayDetailDOS, first.get(), modelName, computerSet);
                            // 保存操作日志
                            createModelOperateLog(uuid, localDateTimeNow, updatePackageReq, first.get(), modelDisplayDetailDOS, modelName);
                        }
                    }
                }
                return "success";
            } else {
                throw ServiceExceptionUtil.exception(MODEL_PACKAGE_LOG_NOT_EXISTS);
            }
        } else {
            throw ServiceExceptionUtil.exception(MODEL_DISPLAY_DETAIL_NOT_EXISTS);
        }
    }

    /**
     * 创建操作日志
     * @param uuid
     * @param localDateTimeNow
     * @param updatePackageReq
     * @param modelPackageLogResult
     * @param modelDisplayDetailDOS
     * @param modelName
     */
    public void createModelOperateLog(String uuid, LocalDateTime localDateTimeNow, UpdatePackageReq updatePackageReq, ModelPackageLogResult modelPackageLogResult, List<ModelDisplayDetailDO> modelDisplayDetailDOS, String modelName) {
        // Writes one UPDATEPACKAGE log per monitor. With updateTimeFlag 1 it records the planned
        // time string from the request; with any other flag it records the request time, formatted
        // down to the second.
        log.info("Start saving operation logs:{}", modelPackageLogResult.getPackageName());
        if(modelDisplayDetailDOS != null && !modelDisplayDetailDOS.isEmpty()){
            for (ModelDisplayDetailDO modelDisplayDetailDO : modelDisplayDetailDOS) {
                ModelOperateLog modelOperateLog = new ModelOperateLog();
                modelOperateLog.setTaskId(uuid);
                modelOperateLog.setModelName(modelName);
                modelOperateLog.setCreateTime(localDateTimeNow);
                modelOperateLog.setSn(modelDisplayDetailDO.getSn());
                modelOperateLog.setType(CommandType.UPDATEPACKAGE.getCode());
                modelOperateLog.setCreator(WebFrameworkUtils.getLoginUserId() + "");
                int updateTimeFlag = updatePackageReq.getUpdateTimeFlag();
                modelOperateLog.setUpdateTimeFlag(updateTimeFlag);
                if (updateTimeFlag == 1) {
                    modelOperateLog.setUpdatePackageTime(updatePackageReq.getUpdateTime());
                } else {
                    modelOperateLog.setUpdatePackageTime(DateUtils.format(localDateTimeNow, DateUtils.FORMAT_YEAR_MONTH_DAY_HOUR_MINUTE_SECOND));
                }

                modelOperateLog.setConditionId(updatePackageReq.getConditionId());
                modelOperateLog.setSilentMode(updatePackageReq.getSilentMode());
                modelOperateLog.setPackageLogId(modelPackageLogResult.getId());
                modelOperateLog.setPackageLogName(modelPackageLogResult.getPackageName());
                modelOperateLogService.save(modelOperateLog);
                log.debug("Successfully saved operation log:{}", JsonUtils.toJsonString(modelOperateLog));
            }
        }
    }

    /**
     * 校验升级包请求参数
     *
     * @param updatePackageReq
     */
    private void validateUpdatePackage(UpdatePackageReq updatePackageReq) {
        // A positive updateTimeFlag needs an updateTime for which DateUtils.getSecondsCompareNow
        // gives 0 to 2,592,000 seconds, that is 30 * 24 * 60 * 60, or 30 days. The request must
        // also name monitor ids or groups, and at least one package log id.
        Integer updateTimeFlag = updatePackageReq.getUpdateTimeFlag();
        if (updateTimeFlag > 0) {
            String updateTime = updatePackageReq.getUpdateTime();
            if (updateTime == null || "".equals(updateTime.trim())) {
                throw ServiceExceptionUtil.exception(UPDATE_PACKAGE_TIME_NULL);
            } else {
                long secondsCompareNow = DateUtils.getSecondsCompareNow(updateTime);
                if (secondsCompareNow <0 || secondsCompareNow > 30 * 24 * 60 * 60) {
                    throw ServiceExceptionUtil.exception(UPDATE_PACKAGE_TIME_ERROR);
                }
            }
        }
        // 更新的机型或组
        List<Long> idList = updatePackageReq.getIdList();
        List<Long> groupList = updatePackageReq.getGroupList();
        if ((idList == null || idList.isEmpty()) && (groupList == null || groupList.isEmpty())) {
            throw ServiceExceptionUtil.exception(UPDATE_PACKAGE_ID_OR_GROUP_NULL);
        }

        List<Long> packageLogIdList = updatePackageReq.getPackageLogIdList();
        if (packageLogIdList == null || packageLogIdList.isEmpty()) {
            throw ServiceExceptionUtil.exception(UPDATE_PACKAGE_PACKAGE_LOG_ID_NULL);
        }
    }

    /**
     * Builds one FIRMWARE_UPDATE_COMMAND per host, grouped by computerName, for this model. With
     * updateTimeFlag 1 the whole set is stored under a new uuid in the REDISSON_DELAY_QUEUE map,
     * and the uuid is queued with the delay in seconds until updateTime. dealDelayTask sends it
     * later, and cancleDelayTask can remove it. Any other flag sends the commands at once.
     */
    private void dealFuncCommandAndSendMessage(UpdatePackageReq updatePackageReq, List<ModelDisplayDetailDO> modelDisplayDetailDOS, ModelPackageLogDO modelPackageLogDO, String modelName, Set<String> computerSet) {
        // 根据主机名直接分类
        List<WsFuncCommand> wsFuncCommandList = new ArrayList<>();
        if (modelDisplayDetailDOS != null && !modelDisplayDetailDOS.isEmpty()) {
            // 每台主机一条指令
            Map<String, List<ModelDisplayDetailDO>> collect = modelDisplayDetailDOS.stream().collect(Collectors.groupingBy(ModelDisplayDetailDO::getComputerName));

            for (Map.Entry<String, List<ModelDisplayDetailDO>> entry : collect.entrySet()) {
                WsFuncCommand wsFuncCommand = buildWsFuncCommand(updatePackageReq, entry.getValue(), modelPackageLogDO);
                wsFuncCommandList.add(wsFuncCommand);
            }
        }

        // 如果包含 updateTime
        if (updatePackageReq.getUpdateTimeFlag() == 1) {
            //   放入redis 延迟队列等待处理
            String uuid = UUID.randomUUID().toString();
            RMap<String, UpdatePackageDelayVo> map = redissonClient.getMap(RedisKeyConstants.REDISSON_DELAY_QUEUE);
            UpdatePackageDelayVo updatePackageDelayVo = new UpdatePackageDelayVo();
            // Copies the matching request properties onto the stored task; getDelayTask later
            // copies them onto its list entries.
            BeanUtil.copyProperties(updatePackageReq, updatePackageDelayVo);
            updatePackageDelayVo.setWsFuncCommandList(wsFuncCommandList);
            updatePackageDelayVo.setCommandTime(LocalDateTime.now());
            updatePackageDelayVo.setModelName(modelName);
            updatePackageDelayVo.setPackageName(modelPackageLogDO.getPackageName());
            updatePackageDelayVo.setUuid(uuid);
            map.put(uuid, updatePackageDelayVo);

            String updateTime = updatePackageReq.getUpdateTime();
            long delay = DateUtils.getSecondsCompareNow(updateTime);

            // The queue carries only the uuid; the command payload stays in the map so it can be
            // listed and cancelled.
            redissonDelayQueue.addTask(uuid, delay);
            log.info("Add to the delay queue completed, key：{}，delay：{}", uuid, delay);
        } else {
            // 直接发送消息
            sendWsFuncCommandList(wsFuncCommandList, computerSet);
        }
    }

    /**
     * Called with the uuid a delayed upgrade was queued under. If the map entry is gone, the task
     * was cancelled and is ignored. Otherwise its commands are sent with a fresh host set, and the
     * entry is removed after sending. An entry without commands stays in the map.
     */
    @Override
    public void dealDelayTask(String task) {
        RMap<String, UpdatePackageDelayVo> map = redissonClient.getMap(RedisKeyConstants.REDISSON_DELAY_QUEUE);
        // 从redis中获取
        UpdatePackageDelayVo updatePackageDelayVo = map.get(task);
        // 任务已被取消
        if (updatePackageDelayVo == null) {
            return;
        }
        List<WsFuncCommand> wsFuncCommands = updatePackageDelayVo.getWsFuncCommandList();
        if (wsFuncCommands != null && !wsFuncCommands.isEmpty()) {
            log.info("When the task is delayed, key： {}, Task Size:{}", task, wsFuncCommands.size());
            sendWsFuncCommandList(wsFuncCommands, null);
            // 删除redis 上的key
            map.remove(task);
        }
    }

    /**
     * task names a Redis bucket that holds an SN. If that SN reported upgrade progress above 0
     * within the last 60 seconds (see dealFirmwareUpdateCommand), the session is kept; otherwise
     * the client's session is removed. The bucket is deleted either way, so each task acts once.
     */
    @Override
    public void shutDownClient(String task) {
        RBucket<String> bucket = redissonClient.getBucket(task);
        String sn = bucket.get();
        RBucket<Integer> bucketNew = redissonClient.getBucket(RedisKeyConstants.UPDATE_PACKAGE_MESSAGE_KEY + sn);
        Integer i = bucketNew.get();
        if(i != null && i > 0){
            log.info("The current monitor is being upgraded, serial number: {}, progress:{}", sn,i);
        }else{
            log.info("If no response is received from the client within 5 seconds, close the client, sn：{}", sn);
            websocketService.removeSession(sn);
        }
        bucket.delete();
    }

    /**
     * Lists pending delayed upgrades, oldest commandTime first. Each host command adds one result
     * row, taken from its first monitor, so a host command with several monitors shows one SN. A
     * command whose monitor list is empty, as cancleDelayTask can leave it, adds no row.
     */
    @Override
    public List<UpdatePackageDelayListVo> getDelayTask() {
        RMap<String, UpdatePackageDelayVo> map = redissonClient.getMap(RedisKeyConstants.REDISSON_DELAY_QUEUE);
        if (map != null) {
            // values() loads every pending task. commandTime is when the task was queued, not when
            // it will run.
            List<UpdatePackageDelayVo> updatePackageDelayVoList = map.values().stream().sorted(Comparator.comparing(UpdatePackageDelayVo::getCommandTime)).toList();
            List<UpdatePackageDelayListVo> list = new ArrayList<>();
            if (!updatePackageDelayVoList.isEmpty()) {
                // 转换VO
                for (UpdatePackageDelayVo updatePackageDelayVo : updatePackageDelayVoList) {
                    UpdatePackageDelayListVo updatePackageDelayListVo = new UpdatePackageDelayListVo();
                    BeanUtil.copyProperties(updatePackageDelayVo, updatePackageDelayListVo);

                    List<WsFuncCommand> wsFuncCommandList = updatePackageDelayVo.getWsFuncCommandList();
                    if (wsFuncCommandList != null && !wsFuncCommandList.isEmpty()) {
                        List<UpdatePackageDelayListVo.WsFuncCommandResult> wsFuncCommandResultList = new ArrayList<>();
                        for (WsFuncCommand wsFuncCommand : wsFuncCommandList) {
                            List<MonitorVo> monitorList = wsFuncCommand.getMonitorList();
                            if (monitorList != null && !monitorList.isEmpty()) {
                                UpdatePackageDelayListVo.WsFuncCommandResult wsFuncCommandResult = new UpdatePackageDelayListVo.WsFuncCommandResult();
                                wsFuncCommandResult.setModelName(updatePackageDelayVo.getModelName());
                                wsFuncCommandResult.setSerialNumber(monitorList.getFirst().getSerialNumber());
                                wsFuncCommandResult.setHostName(wsFuncCommand.getHostName());
                                wsFuncCommandResult.setSnUuid(monitorList.getFirst().getSnUuid());
                                wsFuncCommandResultList.add(wsFuncCommandResult);
                            }
                        }
                        updatePackageDelayListVo.setWsFuncCommandResultList(wsFuncCommandResultList);
                    }
                    list.add(updatePackageDelayListVo);
                }
            }
            return list;
        }
        return List.of();
    }

    /**
     * Cancels a delayed upgrade by uuid. Without snUuid the whole task is removed, so
     * dealDelayTask later finds nothing and returns. With snUuid, only the first monitor carrying
     * it is removed and the task is written back. A host command left with no monitors is kept but
     * not sent by sendWsFuncCommandList. An unknown uuid changes nothing; an empty uuid throws,
     * otherwise the result is true.
     */
    @Override
    public boolean cancleDelayTask(String uuid, String snUuid) {
        if(StringUtils.isEmpty(uuid)){
            throw ServiceExceptionUtil.exception(SETTING_PARAM_IS_NULL);
        }
        log.info("Cancel the delayed task, uuid：{}，sn：{}", uuid, snUuid);
        RMap<String, UpdatePackageDelayVo> map = redissonClient.getMap(RedisKeyConstants.REDISSON_DELAY_QUEUE);
        UpdatePackageDelayVo updatePackageDelayVo = map.get(uuid);
        if(updatePackageDelayVo != null){
            // 如果snUuid为空，则取消整个延迟任务
            map.remove(uuid);
            if(StringUtils.isNotEmpty(snUuid)){
                for (WsFuncCommand wsFuncCommand : updatePackageDelayVo.getWsFuncCommandList()) {
                    List<MonitorVo> monitorList = wsFuncCommand.getMonitorList();
                    boolean findSnFlag = false;
                    for (MonitorVo monitorVo : monitorList) {
                        if(monitorVo.getSnUuid().equals(snUuid)){//删除一台显示器
                            // The removal during the for-each is followed at once by break, so the
                            // iterator is not advanced after the list changes.
                            monitorList.remove(monitorVo);
                            findSnFlag = true;
                            break;
                        }
                    }
                    if(findSnFlag){
                        break;
                    }
                }
                // 更新redis中的值
                map.put(uuid, updatePackageDelayVo);
            }
        }
        return true;
    }

    /**
     * Deletes monitors given as comma-separated ids and group ids. idSet makes sure a row matched
     * by both is deleted once. Ten seconds later a new platform thread asks each deleted SN's
     * client for a full status refresh. A later DISPLAY_STATUS_REPORT for such an SN is handled by
     * dealDisplayStatus as a new row.
     */
    @Override
    public void deleteModelDisplayDetail(String ids, String groupIds) {
        if(StringUtils.isEmpty(ids) && StringUtils.isEmpty(groupIds)) {
            throw ServiceExceptionUtil.exception(SETTING_PARAM_IS_NULL);
        }
        List<ModelDisplayDetailDO> modelList = new ArrayList<>();
        // 删除显示器
        Set<Long> idSet = new HashSet<>();
        // Groups are read first and ids second; idSet keeps the first copy of a row found by both.
        if (StringUtils.isNotEmpty(groupIds)) {
            String[] groupIdArray = groupIds.split(",");
            List<Long> groupIdList = Arrays.stream(groupIdArray).map(Long::valueOf).toList();
            List<ModelDisplayDetailDO> modelDisplayDetailDOS = modelDisplayDetailSqliteMapper.selectList(new LambdaQueryWrapperX<ModelDisplayDetailDO>().in(ModelDisplayDetailDO::getGroupId, groupIdList));
            if (modelDisplayDetailDOS != null && !modelDisplayDetailDOS.isEmpty()) {
                modelDisplayDetailDOS.forEach(modelDisplayDetailDO -> {
                    if(!idSet.contains(modelDisplayDetailDO.getId())){
                        modelList.add(modelDisplayDetailDO);
                        idSet.add(modelDisplayDetailDO.getId());
                    }
                });
            }
        }
        if (StringUtils.isNotEmpty(ids)) {
            String[] split = ids.split(",");
            List<Long> idList = Arrays.stream(split).map(Long::valueOf).toList();
            List<ModelDisplayDetailDO> modelDisplayDetailDOS = modelDisplayDetailSqliteMapper.selectList(new LambdaQueryWrapperX<ModelDisplayDetailDO>().in(ModelDisplayDetailDO::getId, idList));
            if (modelDisplayDetailDOS != null && !modelDisplayDetailDOS.isEmpty()) {
                modelDisplayDetailDOS.forEach(modelDisplayDetailDO -> {
                    if(!idSet.contains(modelDisplayDetailDO.getId())){
                        modelList.add(modelDisplayDetailDO);
                        idSet.add(modelDisplayDetailDO.getId());
                    }
                });
            }
        }

        // 统一将数据删除
        if(!idSet.isEmpty()){
            // One delete per id rather than one batch call.
            for (Long id : idSet) {
                modelDisplayDetailSqliteMapper.deleteById(id);
            }
            log.info("Deleted data with ID {}", JsonUtils.toJsonString(idSet));
        }

        // 删除完成刷新数据
        if (!modelList.isEmpty()) {
            new Thread(() -> {
                log.info("Prepare to refresh all data");
                try {
                    // The wait happens on the new thread, so the caller returns at once. An
                    // interrupt is only logged, and the sends still follow.
                    Thread.sleep(10 * 1000);
                } catch (InterruptedException e) {
                    log.error("Thread sleep failure");
                }
                for (ModelDisplayDetailDO modelDisplayDetailDO : modelList) {
                    WsFuncCommandVo wsFuncCommand = new WsFuncCommandVo();
                    wsFuncCommand.setType(WebsocketTypeEnum.REFRESH_ALL_STATUS.getName());
                    boolean b = websocketService.sendMessage(modelDisplayDetailDO.getSn(), wsFuncCommand);
                    log.info("Execute the task of obtaining all data: {},sn:{}", b, modelDisplayDetailDO.getSn());
                }
            }).start();
        }
        log.info("The display has been successfully deleted, ids：{}，groupIds：{}", ids, groupIds);
    }

    /**
     * Removes every monitor row through the mapper; groups and Redis entries are left untouched.
     */
    @Override
    public void deleteAll() {
        modelDisplayDetailSqliteMapper.deleteAll();
    }

    /**
     * Returns KVM views for a monitor whose kvmSwitch is 1, built from the PC status list
     * upateKvmStatus stored under ldfm:kvm:<sn>. Entry 0 gives the USB selection and entry 1 the
     * signal selection, each looked up in FUNC_COMMAND_KEY as the VIDEO_SIGNAL code, a colon and
     * the value. When more than two entries exist, entries 2 and 3 form a second view. The signal
     * and USB choice lists are fixed. A missing row, a switch that is off, or an empty list gives
     * an empty list.
     */
    @Override
    public List<KvmViewVo> getKvmInfo(Long id) {
        if(id != null && id > 0){
            ModelDisplayDetailDO modelDisplayDetailDO = modelDisplayDetailSqliteMapper.selectById(id);
            if(modelDisplayDetailDO != null && modelDisplayDetailDO.getKvmSwitch() != null && modelDisplayDetailDO.getKvmSwitch() == 1){
                // 数据信息
                String sn = modelDisplayDetailDO.getSn();
                RList<Integer> list = redissonClient.getList("ldfm:kvm:" + sn);
                RMap<String, String> map = redissonClient.getMap(RedisKeyConstants.FUNC_COMMAND_KEY);
                RMap<String, List<VcpFuncRedis>> vcpMap = redissonClient.getMap(RedisKeyConstants.MODEL_SUPPORT_FUNC_KEY);
                List<VcpFuncRedis> vcpFuncRedis = vcpMap.get(modelDisplayDetailDO.getModelname());
                if (vcpFuncRedis != null) {
                    vcpFuncRedis.stream().filter(entry -> FuncCommandEnum.VIDEO_SIGNAL.getCode().equals(entry.getVcpCodeStr())).findFirst();
                }
                String key1 = FuncCommandEnum.VIDEO_SIGNAL.getCode() + ":";
                if(list != null && !list.isEmpty()){
                    list.forEach(entry ->{
                        log.info("KvmViewVo:{}", entry);
                    });
                    List<KvmViewVo> kvmViewVoList =new ArrayList<>();
                    KvmViewVo kvmViewVo = new KvmViewVo();
                    // get(0) and get(1) need at least two stored entries.
                    kvmViewVo.setUsbCheck(map.get(key1 + list.get(0)));
                    kvmViewVo.setSignalCheck(map.get(key1 + list.get(1)));

                    List<String> signalList = new ArrayList<>(List.of("HDMI1", "DP1", "USB-C1"));
                    List<String> usbList = new ArrayList<>(List.of("USB-C1", "USB-B1"));
                    kvmViewVo.setSignalList(signalList);
                    kvmViewVo.setUsbList(usbList);
                    kvmViewVoList.add(kvmViewVo);
                    if(list.size() > 2){
                        KvmViewVo kvmViewVo2 = new KvmViewVo();
                        kvmViewVo2.setUsbCheck(map.get(key1 + list.get(2)));
                        kvmViewVo2.setSignalCheck(map.get(key1 + list.get(3)));
                        kvmViewVo2.setSignalList(signalList);
                        kvmViewVo2.setUsbList(usbList);
                        kvmViewVoList.add(kvmViewVo2);
                    }
                    return kvmViewVoList;
                }
            }
        }
        return List.of();
    }

    /**
     * Sends upgrade commands one by one, each to the SN of its first monitor. A host already in
     * computerSet gets a 200 ms pause first. A failed send stores the command in
     * UPDATE_PACKAGE_FAIL_KEY under that SN, where dealDisplayStatus resends it once the monitor
     * reports powerStatus 1. Commands with no monitors are not sent. From index 100 on, every
     * 100th command adds a 500 ms pause: with 250 commands, pauses follow indexes 100 and 200.
     */
    private void sendWsFuncCommandList(List<WsFuncCommand> wsFuncCommandList, Set<String> computerSet) {
        // dealDelayTask passes null, so its batch starts with no known hosts.
        if(computerSet == null) {
            computerSet = new HashSet<>();
        }
        if (wsFuncCommandList != null && !wsFuncCommandList.isEmpty()) {
            String now = DateUtils.getNowDate(LocalDateTime.now());
            for (int i = 0; i < wsFuncCommandList.size(); i++) {
                WsFuncCommand wsFuncCommand = wsFuncCommandList.get(i);
                if(computerSet.contains(wsFuncCommand.getHostName())){
                    // 休眠200毫秒
                    try {
                        Thread.sleep(200);
                        log.info("Upgrading different models of monitors under the same client: {}", wsFuncCommand.getHostName());
                    } catch (InterruptedException e) {
                        log.error("Thread Interruption", e);
                    }
                }else {
                    computerSet.add(wsFuncCommand.getHostName());
                }
                List<MonitorVo> monitorList = wsFuncCommand.getMonitorList();
                if (monitorList != null && !monitorList.isEmpty()) {
                    String sn = monitorList.getFirst().getSerialNumber();
                    log.info("Send upgrade command:{}", JsonUtils.toJsonString(wsFuncCommand));
                    // 发送创建升级指令，单线程跑。
                    boolean result = websocketService.sendMessage(sn, wsFuncCommand, CommandType.UPDATEPACKAGE.getCode());
                    if (!result) {
                        log.info("Upgrade failed, added to the failure list, sn：{}", sn);
                        // 存入到失败的跑道上
                        RMap<String, FileUpdatePackage> map = redissonClient.getMap(RedisKeyConstants.UPDATE_PACKAGE_FAIL_KEY);
                        FileUpdatePackage fileUpdatePackage = new FileUpdatePackage();
                        fileUpdatePackage.setNow(now);
                        fileUpdatePackage.setSn(sn);
                        fileUpdatePackage.setWsFuncCommand(wsFuncCommand);
                        map.put(sn, fileUpdatePackage);
                    }

                    if (i > (100 - 1) && i % 100 == 0) {
                        try {
                            // 每100条休眠500毫秒
                            log.info("sleep 1 second， Current value: {}", i);
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                            log.error("Thread Interrupt:{}", e.getMessage());
                        }
                    }
                }
            }
        }
    }


    /**
     * Builds the upgrade command for one host and gives each monitor a new snUuid for later
     * cancellation. Monitors whose powerStatus is DOWN are left out of the returned command; each
     * is stored alone in UPDATE_PACKAGE_FAIL_KEY under its SN for a later retry. A missing
     * conditionId on the request is set to EXECUTE_IMMEDIATELY, which also changes what the
     * operation log records.
     */
    private WsFuncCommand buildWsFuncCommand(UpdatePackageReq updatePackageReq, List<ModelDisplayDetailDO> modelDisplayDetailDOS, ModelPackageLogDO modelPackageLogDO) {
        WsFuncCommand wsFuncCommand = new WsFuncCommand();
        wsFuncCommand.setType(WebsocketTypeEnum.FIRMWARE_UPDATE_COMMAND.getName());
        wsFuncCommand.setHostName(modelDisplayDetailDOS.getFirst().getComputerName());
        List<MonitorVo> monitorVoList = new ArrayList<>();
        List<MonitorVo> monitorVoListNotConnect = new ArrayList<>();
        for (ModelDisplayDetailDO modelDisplayDetailDO : modelDisplayDetailDOS) {
            MonitorVo monitorVo = new MonitorVo();
            monitorVo.setSerialNumber(modelDisplayDetailDO.getSn());
            monitorVo.setIndex(modelDisplayDetailDO.getIndexNum());
            // 生成SnUuid 用于标识该显示器的任务
            String uuid = UUID.randomUUID().toString();
            monitorVo.setSnUuid(uuid);
            UpdatePackageInfo updatePackageInfo = new UpdatePackageInfo();
            updatePackageInfo.setPackageUrl(modelPackageLogDO.getPackageUrl());
            String packageSize = modelPackageLogDO.getPackageSize();
            // A size containing B is treated as display text. The real byte length is read from
            // the file at packageUrl, written back to the package log when non-zero, and sent as
            // the size; File.length gives 0 for a missing file. Any other stored text must parse
            // as a long.
            if (packageSize != null && packageSize.contains("B")) {
                File file = new File(modelPackageLogDO.getPackageUrl());
                long length = file.length();
                if (length != 0) {
                    ModelPackageLogDO newModelPackageLog = new ModelPackageLogDO();
                    newModelPackageLog.setPackageSize(String.valueOf(length));
                    newModelPackageLog.setId(modelPackageLogDO.getId());
                    modelPackageLogService.updateModelPackageLogById(newModelPackageLog);
                }
                updatePackageInfo.setPackageSize(length);
            } else {
                if (modelPackageLogDO.getPackageSize() != null) {
                    updatePackageInfo.setPackageSize(Long.parseLong(modelPackageLogDO.getPackageSize()));
                }
            }
            updatePackageInfo.setSilentFlag(updatePackageReq.getSilentMode());
            // 未设置执行条件时默认立即执行
            if (updatePackageReq.getConditionId() == null) {
                updatePackageReq.setConditionId(UpgradeConditionsEnum.EXECUTE_IMMEDIATELY.getCode());
            }
            updatePackageInfo.setUpdateType(updatePackageReq.getConditionId());
            updatePackageInfo.setUserId(WebFrameworkUtils.getLoginUserId());
            if(updatePackageInfo.getUpdateTime() == null){
                updatePackageInfo.setUpdateTime(0L);
            }
            monitorVo.setUpdatePackageInfo(updatePackageInfo);
            if(modelDisplayDetailDO.getPowerStatus().equals(PowerEnum.DOWN.getCode())){
                monitorVoListNotConnect.add(monitorVo);
            }else{
                monitorVoList.add(monitorVo);
            }
        }
        // 将关机的显示器放入失败队列中
        if (!monitorVoListNotConnect.isEmpty()) {
            for (MonitorVo monitorVo : monitorVoListNotConnect) {
                List<MonitorVo> monitorVoListNew = new ArrayList<>();
                monitorVoListNew.add(monitorVo);
                String sn = monitorVo.getSerialNumber();
                log.info("The monitor has been turned off and placed on the failure queue, sn:{}", sn);
                RMap<String, FileUpdatePackage> map = redissonClient.getMap(RedisKeyConstants.UPDATE_PACKAGE_FAIL_KEY);
                FileUpdatePackage fileUpdatePackage = new FileUpdatePackage();
                fileUpdatePackage.setNow(DateUtils.getNowDate(LocalDateTime.now()));
                fileUpdatePackage.setSn(sn);
                // The shared command object gets a one-monitor list just before each put. Redisson
                // serialises it at put time, so each stored entry keeps its own monitor even
                // though the object is reused.
                wsFuncCommand.setMonitorList(monitorVoListNew);
                fileUpdatePackage.setWsFuncCommand(wsFuncCommand);
                log.info("Upgrade package placed in the failed queue:{}", JsonUtils.toJsonString(fileUpdatePackage));
                map.put(sn, fileUpdatePackage);
            }
        }
        // Set last, after the failed entries are stored, so the returned command lists only
        // powered monitors and may be empty.
        wsFuncCommand.setMonitorList(monitorVoList);

        return wsFuncCommand;

    }

    private static String getLocalIp() {
        try {
            Iterable<NetworkInterface> list;
            list = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : list) {
                List<InetAddress> addrs = Collections.list(intf.getInetAddresses());
                for (InetAddress addr : addrs) {
                    if (!addr.isLoopbackAddress()) {
                        String sAddr = addr.getHostAddress();
                        boolean isIPv4 = !sAddr.contains(":");
                        if (isIPv4) {
                            System.out.println("Obtained IP address : " + sAddr);
                            return sAddr;
                        }
                    }
                }
            }
        } catch (SocketException ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Returns one FuncCommandVo per cached function code of the model, with no value set. An
     * unknown model gives an empty list, and an empty name gives null.
     */
    private List<FuncCommandVo> getFuncCommandList(String modelname) {
        if (StrUtils.isNotEmpty(modelname)) {
            List<FuncCommandVo> funcCommandVoList = new ArrayList<>();
            RMap<String, List<VcpFuncRedis>> vcpMap = redissonClient.getMap(RedisKeyConstants.MODEL_SUPPORT_FUNC_KEY);
            log.info("Retrieve the supported command enumeration for the model from the cache:{}", JsonUtils.toJsonString(vcpMap));
            List<VcpFuncRedis> vcpFuncList = vcpMap.get(modelname);
            if (vcpFuncList != null) {
                for (VcpFuncRedis vcpFunc : vcpFuncList) {
                    FuncCommandVo funcCommandVo = new FuncCommandVo();
                    String vcpCode = vcpFunc.getVcpCodeStr();
                    if (StrUtils.isNotEmpty(vcpCode)) {
                        funcCommandVo.setFuncCode(vcpCode);
                        funcCommandVoList.add(funcCommandVo);
                    }
                }
            }
            return funcCommandVoList;
        }
        return null;
    }

    /**
     * Builds the export rows from every monitor. Values are transformed for display, then the
     * setting name, group name and the online and power status texts are filled in. An unknown
     * setting or group id leaves that name null.
     */
    private List<ModelDisplayDetailExcleDao> getModelDisplayDetailList() {
        List<ModelDisplayDetailDO> modelDisplayDetailDOS = modelDisplayDetailSqliteMapper.selectList();
        List<ModelDisplayDetailExcleDao> modelDisplayDetailExcleDaos = new ArrayList<>();
        RMap<String, String> map = redissonClient.getMap(RedisKeyConstants.FUNC_COMMAND_KEY);
        List<EnumBean> list = modelDisplaySettingService.getSettingEnumList();
        Map<Long, String> settingMap = new HashMap<>();
        if (list != null) {
            settingMap = list.stream().collect(Collectors.toMap(EnumBean::getCode, EnumBean::getName));
        }
        List<ModelGroupDO> groupList = modelGroupService.getList();
        Map<Long, String> groupMap = new HashMap<>();
        if (groupList != null) {
            groupMap = groupList.stream().collect(Collectors.toMap(ModelGroupDO::getId, ModelGroupDO::getName));
        }
        // Id 0 gets the same Ungrouped label as in the page view.
        groupMap.put(0L, "Ungrouped");
        if (modelDisplayDetailDOS != null && !modelDisplayDetailDOS.isEmpty()) {
            for (ModelDisplayDetailDO modelDisplayDetailDO : modelDisplayDetailDOS) {
                // transformValue runs before transferBean, so the exported bean copies the display
                // values.
                FuncUtil.transformValue(modelDisplayDetailDO, map);
                ModelDisplayDetailExcleDao modelDisplayDetailExcleDao = transferBean(modelDisplayDetailDO);
                log.info("modelDisplayDetailExcleDao:{}", modelDisplayDetailExcleDao);
                modelDisplayDetailExcleDao.setSettingName(settingMap.get(modelDisplayDetailDO.getSettingId()));
                modelDisplayDetailExcleDao.setGroupName(groupMap.get(modelDisplayDetailDO.getGroupId()));
                modelDisplayDetailExcleDao.setOnlineStatus(OnlineEnum.getNameByCode(modelDisplayDetailDO.getOnlineStatus()));
                modelDisplayDetailExcleDao.setPowerStatus(PowerEnum.getName(modelDisplayDetailDO.getPowerStatus()));
                modelDisplayDetailExcleDaos.add(modelDisplayDetailExcleDao);
            }
        }
        return modelDisplayDetailExcleDaos;
    }

    private ModelDisplayDetailExcleDao transferBean(ModelDisplayDetailDO modelDisplayDetailDO) {
        return BeanUtils.toBean(modelDisplayDetailDO, ModelDisplayDetailExcleDao.class);
    }

    /**
     * Turns saved setting details into selected FuncCommandVo entries with their values and enum
     * types. modelDisplaySettingService.dealModelDisplaySettingDetail processes the details first.
     * The entries are then passed to FuncUtil.getUnion ahead of the current list. With no saved
     * details, the list is returned unchanged.
     */
    private List<FuncCommandVo> dealFuncCommand(List<FuncCommandVo> funcCommandVoList, List<ModelDisplaySettingDetailDO> settingDetailList) {
        if (settingDetailList != null && !settingDetailList.isEmpty()) {
            // 处理设置详情
            modelDisplaySettingService.dealModelDisplaySettingDetail(settingDetailList);
            List<FuncCommandVo>  funcCommandVoListNew = new ArrayList<>();
            for (ModelDisplaySettingDetailDO modelDisplaySettingDetailDO : settingDetailList) {
                FuncCommandVo funcCommandVo = new FuncCommandVo();
                funcCommandVo.setFuncCode(modelDisplaySettingDetailDO.getFuncCode());
                funcCommandVo.setFuncValue(modelDisplaySettingDetailDO.getFuncValue());
                funcCommandVo.setSelectedFlag(true);
                FuncCommandEnum enumByCode = FuncCommandEnum.getEnumByCode(modelDisplaySettingDetailDO.getFuncCode());
                if(enumByCode != null){
                    funcCommandVo.setType(enumByCode.getType());
                }else{
                    log.info("ModelDisplaySettingDetailDO is specifically designed for ENUM to be empty:{}",JsonUtils.toJsonString(modelDisplaySettingDetailDO));
                }
                funcCommandVoListNew.add(funcCommandVo);
            }
            // 进行合并
            return FuncUtil.getUnion(funcCommandVoListNew, funcCommandVoList);
        }
        return funcCommandVoList;
    }



}
