/*
 * Serves model operation log records through the MyBatis-Plus service base: paging, deleting by a
 * comma-separated id string, and inserting. getPage takes the page from the mapper and then fills
 * each row's creator name and nickname with one batch lookup in SysUserService, keyed by the
 * numeric creator id. Names therefore appear only when creator holds a decimal user id. Failures
 * during that filling are logged and the page is still returned.
 */
package com.lenovo.LDFMServer.service.modelOperateLog;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.lenovo.LDFMServer.entity.modelOperateLog.ModelOperateLog;
import com.lenovo.LDFMServer.entity.modelOperateLog.ModelOperateLogReqVo;
import com.lenovo.LDFMServer.entity.page.PageResult;
import com.lenovo.LDFMServer.entity.user.BaseDO;
import com.lenovo.LDFMServer.entity.user.SysUserDo;
import com.lenovo.LDFMServer.mapper.modelOperateLog.ModelOperateLogMapper;
import com.lenovo.LDFMServer.service.user.SysUserService;
import com.lenovo.LDFMServer.utils.string.StrUtils;

import jakarta.annotation.Resource;

import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.springframework.stereotype.Service;

@Service
public class ModelOperateLogServiceImpl extends ServiceImpl<ModelOperateLogMapper, ModelOperateLog> implements ModelOperateLogService {

    @Resource
    ModelOperateLogMapper modelOperateLogMapper;

    @Resource
    private SysUserService sysUserService;

    @Override
    public PageResult<ModelOperateLog> getPage(ModelOperateLogReqVo modelOperateLog) {
        PageResult<ModelOperateLog> page = modelOperateLogMapper.getPage(modelOperateLog);
        if (page != null) {
            List<ModelOperateLog> list = page.getList();
            /**
             * 获取创建者的id，然后解析成名称，
             * 查不到的创建者名称留空，
             * 其他异常被捕获后记录日志
             */
            try {
                // 获取creator的id列表
                if(list != null && !list.isEmpty()){
                    // Collects distinct creator ids for a single batch query; for example creators
                    // "5", "5", "" and "7" give [5, 7]. A creator that is not a decimal number
                    // throws here, the catch below logs it, and no row on the page gets names.
                    List<Long> idList = list.stream()
                            .map(BaseDO::getCreator)
                            .filter(s -> !StrUtils.isEmpty(s))
                            .map(Long::parseLong)
                            .distinct()
                            .toList();
                    // 批量查询用户名,并将查询到的数据放到Map中
                    if(!idList.isEmpty()){
                        List<SysUserDo> userList = sysUserService.getUserByIds(idList);
                        // Indexes users by id; if two users share an id the later one wins, so the
                        // merge never throws IllegalStateException.
                        Map<Long, SysUserDo> userNameMap = userList.stream().collect(Collectors.toMap(SysUserDo::getId, Function.identity(), (v1, v2) -> v2));
                        // 填充创建者的用户名和昵称
                        for (ModelOperateLog operateLog : list) {
                            // A blank creator, or one missing from userNameMap (a deleted user),
                            // leaves this row's names empty; the later rows are still filled.
                            SysUserDo user = StrUtils.isEmpty(operateLog.getCreator()) ? null : userNameMap.get(Long.parseLong(operateLog.getCreator()));
                            if (user != null) {
                                operateLog.setCreatorName(user.getUsername());
                                operateLog.setNickname(user.getNickname());
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // Filling errors do not fail the request: the page is returned with whatever names
                // were set before the error.
                log.error("ModelOperateLogServiceImpl.getPage error", e);
            }

        }
        return page;
    }

    @Override
    public Boolean deleteModelOperateLog(String ids) {
        // An empty ids string deletes nothing and the method still returns true.
        if (StrUtils.isNotEmpty(ids)) {
            String[] split = ids.split(",");
            // Each id gets its own mapper call, so for "3,x,4" row 3 is already gone when "x"
            // throws NumberFormatException, and 4 is never reached; an empty piece as in "3,,4" or
            // a padded one such as " 4" fails the same way.
            for (String id : split) {
                modelOperateLogMapper.delete(Long.parseLong(id));
            }
        }
        return true;
    }

    @Override
    public int saveBean(ModelOperateLog modelOperateLog) {
        return modelOperateLogMapper.insert(modelOperateLog);
    }
}
