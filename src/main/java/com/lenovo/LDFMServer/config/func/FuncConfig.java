/*
 * Builds the FuncCommand bean by parsing static/VCPCodeDef.json. On a successful parse, it
 * rebuilds a Redis map under FUNC_COMMAND_KEY that maps code and argument value pairs to their
 * define text. Codes and values are hex strings turned into decimal keys joined by colons, and the
 * ambient light detection properties from FuncCommandEnum are added afterwards. The parsed object
 * is returned even when it is null, and in that case the map is left untouched.
 */
package com.lenovo.LDFMServer.config.func;

import com.lenovo.LDFMServer.common.redis.RedisKeyConstants;
import com.lenovo.LDFMServer.entity.funcCommand.ArgsDef;
import com.lenovo.LDFMServer.entity.funcCommand.FuncCommand;
import com.lenovo.LDFMServer.entity.funcCommand.ModelArgDef;
import com.lenovo.LDFMServer.enums.func.FuncCommandEnum;
import com.lenovo.LDFMServer.utils.file.FileUtil;
import com.lenovo.LDFMServer.utils.json.JsonUtils;

import jakarta.annotation.Resource;

import java.util.List;

import lombok.extern.slf4j.Slf4j;

import org.redisson.api.RMap;
import org.redisson.api.RedissonClient;
import org.springframework.context.annotation.Bean;
import org.springframework.stereotype.Component;

/**
 * 功能指令加载缓存配置
 */
@Slf4j
@Component
public class FuncConfig {

    // 常量
    private static final String FUNC_CONFIG_FILE_NAME = "static/VCPCodeDef.json"; // 配置文件路径

    @Resource
    private RedissonClient redissonClient;

    @Bean
    public FuncCommand funcCommand() {
        // 从配置文件获取功能内容
        // 获取功能配置文件
        org.springframework.core.io.Resource resource = FileUtil.loadResourceFile(FUNC_CONFIG_FILE_NAME);
        // 将功能配置解析为字符串
        String funcConfig = FileUtil.getFileContent(resource);
        // 将功能字符串解析为功能对象
        FuncCommand funcCommand = JsonUtils.parseObject(funcConfig, FuncCommand.class);
        if (funcCommand != null) {
            RMap<String, String> map = redissonClient.getMap(RedisKeyConstants.FUNC_COMMAND_KEY);
            // The map lives in Redis, so clearing it first drops entries from an earlier start
            // that the current file no longer defines.
            map.clear();
            funcCommand.getData().getVcpCodesDef().forEach(vcpCodesDef -> {
                String key = "";
                // Entries with code 0xF8 are skipped. Entries with code 0xF7 are keyed under 248
                // and their feature index instead of their own code; for example, feature index
                // 0x0A gives the prefix 248:10:.
                if (!"0xF8".equals(vcpCodesDef.getCode())) {
                    if ("0xF7".equals(vcpCodesDef.getCode())) {
                        String featureIndexStr = vcpCodesDef.getExtendData().getFeatureIndex();
                        int featureIndex = Integer.parseInt(featureIndexStr.replace("0x", ""), 16);
                        key = "248:" + featureIndex + ":";
                    } else {
                        // For example, code 0x10 gives the prefix 16:, and an argument value 0x05
                        // under it then gives the key 16:5.
                        key = Integer.parseInt(vcpCodesDef.getCode().replace("0x", ""), 16) + ":";
                    }
                    List<ModelArgDef> modelArgDef = vcpCodesDef.getModelArgDef();
                    if (modelArgDef != null && !modelArgDef.isEmpty()) {
                        for (ModelArgDef argDef : modelArgDef) {

                            List<ArgsDef> argsDef = argDef.getArgsDef();
                            if (argsDef != null && !argsDef.isEmpty()) {
                                for (ArgsDef def : argsDef) {
                                    // A later entry with the same key overwrites an earlier one; a
                                    // value that is not valid hex makes parseInt throw and stops
                                    // bean creation.
                                    map.put(key + Integer.parseInt(def.getValue().replace("0x", ""), 16), def.getDefine());
                                }
                            }
                        }
                    }
                }
            });

            // 加入环境光检测的属性映射
            String[][] propertyList = FuncCommandEnum.AMBIENT_LIGHT_DETECTION.getPropertyList();
            // Commas in the enum code become colons, so a code such as 1,2 yields the prefix 1:2:.
            String prefix = FuncCommandEnum.AMBIENT_LIGHT_DETECTION.getCode().replace(",", ":") + ":";
            for (int i = 0; i < propertyList.length; i++) {
                map.put(prefix + propertyList[i][0], propertyList[i][1]);
            }
            log.info("map:{}", JsonUtils.toJsonString(map));
        }
        // 返回功能内容
        return funcCommand;
    }
}
