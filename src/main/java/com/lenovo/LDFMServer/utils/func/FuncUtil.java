/*
 * Converts monitor function settings between three forms: front-end FuncCommandVo lists,
 * device-reported integer function vectors, and attributes on ModelDisplayDetailDO.
 * FuncCommandEnum is the shared key throughout, through its code, attribute name, sort order and
 * property list. Incoming monitor reports go through getModelDisplayDetailDO, which builds one
 * record per monitor and passes each vector to dealFuncList to fill attributes, USB power values
 * and the "rN,gN,bN" colour string. getFuncCommandList and transformValue read those attributes
 * back as command lists or display text. getFuncCommand turns a front-end list into vectors to
 * send to a monitor.
 */
package com.lenovo.LDFMServer.utils.func;

import cn.hutool.core.util.StrUtil;

import com.esotericsoftware.minlog.Log;
import com.lenovo.LDFMServer.entity.modelDisplayDetail.ModelDisplayDetailDO;
import com.lenovo.LDFMServer.entity.modelDisplaySettingDetail.FuncCommandEnumVo;
import com.lenovo.LDFMServer.entity.modelDisplaySettingDetail.FuncCommandVo;
import com.lenovo.LDFMServer.entity.modelDisplaySettingDetail.MonitorVo;
import com.lenovo.LDFMServer.entity.modelDisplaySettingDetail.VcpFunc;
import com.lenovo.LDFMServer.entity.modelDisplaySettingDetail.VcpFuncRedis;
import com.lenovo.LDFMServer.entity.modelDisplaySettingDetail.WsFuncCommand;
import com.lenovo.LDFMServer.enums.func.FuncCommandEnum;
import com.lenovo.LDFMServer.enums.func.OnlineEnum;
import com.lenovo.LDFMServer.utils.json.JsonUtils;
import com.lenovo.LDFMServer.utils.string.StrUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import lombok.extern.slf4j.Slf4j;

import org.redisson.api.RMap;

/**
 * 功能向量工具类
 */
@Slf4j
public class FuncUtil {
    /**
     * 处理功能向量(前端过来的)
     *
     * @param funcCommandList
     * @return
     */
    public static int[][] getFuncCommand(List<FuncCommandVo> funcCommandList) {
        // Each entry first gets its enum sort value, with 0 for unknown codes, so the sort below
        // puts unknown codes first; the caller's list is changed in place, both by setSort and by
        // the sort.
        for (FuncCommandVo funcCommandVo : funcCommandList) {
            FuncCommandEnum enumByCode = FuncCommandEnum.getEnumByCode(funcCommandVo.getFuncCode());
            if (enumByCode != null) {
                funcCommandVo.setSort(enumByCode.getSort());
            } else {
                funcCommandVo.setSort(0);
            }
        }
        // 通过sort升序
        funcCommandList.sort(Comparator.comparingInt(FuncCommandVo::getSort));
        // 定义一个二维功能向量，第一维是功能编号，第二维是功能值
        List<int[]> resultList = new ArrayList<>();
        for (FuncCommandVo funcCommandVo : funcCommandList) {
            String funcValue = funcCommandVo.getFuncValue();
            String funcCode = funcCommandVo.getFuncCode();
            // Entries with an empty value or code produce no vector, so the result can be shorter
            // than the input.
            if (StrUtils.isEmpty(funcValue) || StrUtils.isEmpty(funcCode)) {
                continue;
            }

            // usb充电、供电单独处理
            if (funcCode.equals(FuncCommandEnum.USB_CHARGE.getCode())) {
                // USB charge is sent on code 0xEC with 0xFF in the high byte and the value in the
                // low byte, e.g. value 3 gives "FF" + "03" = 0xFF03 = 65283.
                int[] result = new int[2];
                result[0] = 0xEC;
                // 第一个字节是0xFF，第二个字节是功能值
                String h = "FF";
                String l = Integer.toHexString(Integer.parseInt(funcValue));
                // Padding to two hex digits keeps the value in the low byte; without it value 3
                // would give "FF3" = 0xFF3.
                if (l.length() == 1) {
                    l = "0" + l;
                }
                String newCommand = h + l;
                log.info("newCommand:{}", newCommand);
                result[1] = Integer.parseInt(newCommand, 16);
                resultList.add(result);
                continue;
            } else if (funcCode.equals(FuncCommandEnum.SMART_POWER.getCode())) {
                // Smart power uses the same 0xEC code but with the value in the high byte, e.g.
                // value 2 gives "2" + "FF" = 0x02FF = 767; the high byte needs no padding.
                int[] result = new int[2];
                result[0] = 0xEC;
                // 第一个字节是功能值，第二个字节是0xFF
                String h = Integer.toHexString(Integer.parseInt(funcValue));
                String newCommand = h + "FF";
                log.info("newCommand:{}", newCommand);
                result[1] = Integer.parseInt(newCommand, 16);
                resultList.add(result);
                continue;
            }


           // 多个功能码共享一个VCP命令的情况,功能功能码中带有,的，那么就是两个值
            if (funcCode.contains(",")) {
                // 拆分功能码为两个values
                int[] result = new int[3];
                // A code such as "248,5" becomes the three-element vector [248, 5, value]; any
                // non-numeric part throws NumberFormatException out of this method.
                String[] split = funcCode.split(",");
                result[0] = Integer.parseInt(split[0]);
                result[1] = Integer.parseInt(split[1]);
                // 功能值
                result[2] = Integer.parseInt(funcValue);
                resultList.add(result);
                continue;
            } else {
                // A plain code gives a two-element vector, e.g. code "16" with value "50" gives
                // [16, 50].
                int[] result = new int[2];
                result[0] = Integer.parseInt(funcCode);
                result[1] = Integer.parseInt(funcValue);
                resultList.add(result);
            }
        }
        // 转换为二维数组
        return resultList.toArray(new int[0][]);
    }


    /**
     * 将字符串按照每size个字符切割成子字符串，并转换为十六进制整数数组
     *
     * @param str  待切割的字符串
     * @param size 每段的字符数
     * @return 切割后的十六进制整数数组
     */
    public static int[] splitIntoChunks(String str, int size) {
        // 声明结果列表
        List<String> chunks = new ArrayList<>();
        // 判断输入字符串是否为空
        if (str == null || str.isEmpty()) {
            // Null or empty input gives an empty array, not null.
            return new int[0];
        }
        // 按size循环切割字符串，最后一段可能不足size
        for (int i = 0; i < str.length(); i += size) {
            // 获取当前子字符串
            int end = Math.min(i + size, str.length());
            // The last chunk may be shorter than size, e.g. "0A1B2" with size 2 gives "0A", "1B",
            // "2", which parse to [10, 27, 2].
            String chunk = str.substring(i, end);
            // 添加到结果列表
            chunks.add(chunk);
        }
        // 声明结果数组
        int[] result = new int[chunks.size()];
        // 遍历结果列表并将每个子字符串转换为整数
        for (int i = 0; i < chunks.size(); i++) {
            String chunk = chunks.get(i);
            // 去除字符串开头的"0x"或"0X"
            if (chunk.startsWith("0x") || chunk.startsWith("0X")) {
                // The prefix is removed from each chunk on its own, not once from the whole
                // string.
                chunk = chunk.substring(2);
            }
            // 将十六进制字符串转换为整数
            result[i] = Integer.parseInt(chunk, 16);
        }
        return result;
    }


    /**
     * 根据ModelDisplayDetailDO对象中的属性值，获取对应的FuncCommandEnum枚举对象，并将其转换为FuncCommandVo对象
     *
     * @param modelDisplayDetailDO ModelDisplayDetailDO对象，包含一些属性值
     * @param isSingle             是否为单个设备
     * @return List<FuncCommandVo> FuncCommandVo对象的列表
     */
    public static List<FuncCommandVo> getFuncCommandList(ModelDisplayDetailDO modelDisplayDetailDO, boolean isSingle) {
        // 创建一个FuncCommandVo对象的列表
        List<FuncCommandVo> funcCommandVoList = new ArrayList<>();
        // The mutex list is stored as codes joined by ":", the same form dealMutexInt produces.
        String mutexList = modelDisplayDetailDO.getMutexList();
        Set<String> set = new HashSet<>();
        if (StrUtil.isNotEmpty(mutexList)) {
            // 将mutexList转换为Set集合
            set = Arrays.stream(mutexList.split(":")).collect(Collectors.toSet());
        }
        // The lambda below can only capture an effectively final variable, so the possibly
        // reassigned set is copied here.
        Set<String> finalSet = set;
        // 遍历所有的FuncCommandEnum枚举对象
        Arrays.stream(FuncCommandEnum.values()).forEach(funcCommandEnum -> {
            // Each enum is read in its own try, so a failing attribute read is logged and only
            // that command is left out.
            try {

                // Only enums whose attribute is non-null on the record produce an entry.
                Integer value = modelDisplayDetailDO.getAttribute(funcCommandEnum.getAttrName());
                if (value != null) {
                    FuncCommandVo funcCommandVo = new FuncCommandVo();
                    funcCommandVo.setFuncCode(funcCommandEnum.getCode());
                    funcCommandVo.setType(funcCommandEnum.getType());
                    // Values and disabled flags are filled only for a single device; otherwise the
                    // entry carries just code and type.
                    if (isSingle) {
                        funcCommandVo.setFuncValue(String.valueOf(value));
                        if (finalSet.contains(funcCommandEnum.getCode())) {
                            funcCommandVo.setDisable(true);
                        }
                    }

                    funcCommandVoList.add(funcCommandVo);
                }
            } catch (Exception e) {
                Log.error("Failed to obtain function command{}", e.getMessage());
            }
        });

        // 处理整体的功能命令，返回特殊配置字符串，如：r100,g100,b100
        String colorTuning = modelDisplayDetailDO.getColorTuning();
        try {

            // A stored value such as "r100,g50,b20" becomes "100,50,20" and is split into one
            // entry per colour.
            if (colorTuning != null) {
                colorTuning = colorTuning.replace("r", "").replace("g", "").replace("b", "");
                String[] split = colorTuning.split(",");
                // 颜色奇调整，红色
                dealRGBCommand(FuncCommandEnum.COLOR_TUNING_RED, split, 0, funcCommandVoList, isSingle, set);
                // 颜色奇调整，绿色
                dealRGBCommand(FuncCommandEnum.COLOR_TUNING_GREEN, split, 1, funcCommandVoList, isSingle, set);

                // 颜色奇调整，蓝色
                dealRGBCommand(FuncCommandEnum.COLOR_TUNING_BLUE, split, 2, funcCommandVoList, isSingle, set);
            }
        } catch (Exception e) {
            // If the colour string has fewer than three parts, the failing index ends this block,
            // so the remaining colour entries are not added.
            log.error(e.getMessage());
        }
        return funcCommandVoList;
    }

    /**
     * Adds one colour entry using the split value at the given index; the value and disabled flag
     * follow the same single-device rule as the other commands.
     */
    private static void dealRGBCommand(FuncCommandEnum funcCommandEnum, String[] split, int index, List<FuncCommandVo> funcCommandVoList, boolean isSingle, Set<String> set) {
        FuncCommandVo funcCommandVo = new FuncCommandVo();
        funcCommandVo.setFuncCode(funcCommandEnum.getCode());
        funcCommandVo.setType(funcCommandEnum.getType());
        if (isSingle) {
            funcCommandVo.setFuncValue(split[index]);
            if (set.contains(funcCommandEnum.getCode())) {
                funcCommandVo.setDisable(true);
            }
        }

        funcCommandVoList.add(funcCommandVo);
    }

    public static FuncCommandEnumVo getFuncCommand(FuncCommandEnum funcEnum, String baseCode) {
        // Copies the enum's fields into a view object; each property row is read as [code, name].
        FuncCommandEnumVo funcCommandEnumVo = new FuncCommandEnumVo();
        funcCommandEnumVo.setCode(funcEnum.getCode());
        funcCommandEnumVo.setName(funcEnum.getName());
        funcCommandEnumVo.setDesc(funcEnum.getDesc());
        funcCommandEnumVo.setType(funcEnum.getType());
        funcCommandEnumVo.setSort(funcEnum.getSort());
        // 属性列表
        String[][] properties = funcEnum.getPropertyList();
        List<FuncCommandEnumVo.Property> propertyList = new ArrayList<>();
        for (String[] property : properties) {
            FuncCommandEnumVo.Property funcCommandEnumVoProperty = new FuncCommandEnumVo.Property();
            funcCommandEnumVoProperty.setCode(property[0]);
            funcCommandEnumVoProperty.setName(property[1]);
            propertyList.add(funcCommandEnumVoProperty);
        }
        funcCommandEnumVo.setPropertyList(propertyList);
        return funcCommandEnumVo;
    }

    public static List<ModelDisplayDetailDO> getModelDisplayDetailDO(WsFuncCommand wsFuncCommand, Map<String, ModelDisplayDetailDO> snDaoMap, RMap<String, List<VcpFuncRedis>> vcpMap) {
        List<ModelDisplayDetailDO> modelDisplayDetailDOList = new ArrayList<>();
        // A null command or an empty monitor list gives an empty list.
        if (wsFuncCommand == null) {
            return modelDisplayDetailDOList;
        }
        List<MonitorVo> monitorList = wsFuncCommand.getMonitorList();
        if (monitorList == null || monitorList.isEmpty()) {
            return modelDisplayDetailDOList;
        }

        // Each reported monitor becomes a fresh record marked online, so fields not set here start
        // empty.
        for (MonitorVo monitorVo : monitorList) {
            ModelDisplayDetailDO modelDisplayDetailDO = new ModelDisplayDetailDO();
            modelDisplayDetailDO.setOnlineStatus(OnlineEnum.UP.getCode());
            modelDisplayDetailDO.setModelname(monitorVo.getModelName());
            // 设备名称
            modelDisplayDetailDO.setComputerName(wsFuncCommand.getHostName());
            // 屏幕的电源状态
            modelDisplayDetailDO.setPowerStatus(monitorVo.getPowerStatus());
            modelDisplayDetailDO.setLockStatus(monitorVo.getLockStatus());
            // 固件版本
            modelDisplayDetailDO.setVersion(monitorVo.getModelVersion());
            // sn
            modelDisplayDetailDO.setSn(monitorVo.getSerialNumber());
            // 索引
            modelDisplayDetailDO.setIndexNum(monitorVo.getIndex());
            // 使用时间
            modelDisplayDetailDO.setUseTimes(monitorVo.getUseTimes());
            // 屏幕索引
            modelDisplayDetailDO.setMonitorIndex(monitorVo.getMonitorIndex());
            // 特殊id
            modelDisplayDetailDO.setSpecialId(monitorVo.getSpecialId());
            // 按sn查找已有记录
            ModelDisplayDetailDO existingDetailDO = snDaoMap.get(monitorVo.getSerialNumber());
            // snDaoMap must not be null; the stored colour string is carried over so dealFuncList
            // can merge new colour values into it.
            if (existingDetailDO != null) {
                // 沿用已有的颜色奇调整数值
                modelDisplayDetailDO.setColorTuning(existingDetailDO.getColorTuning());
            }

            // mutexList存储方式
            long[] mutexInt = monitorVo.getMutexInt();
            // A missing or empty mask array leaves the mutex list unset.
            if (mutexInt != null && mutexInt.length > 0) {
                modelDisplayDetailDO.setMutexList(dealMutexInt(mutexInt));
            }
            // 屏幕索引
            modelDisplayDetailDO.setMonitorIndex(monitorVo.getMonitorIndex());
            int[][] funcList = monitorVo.getFuncList();
            if (funcList != null && funcList.length > 0) {
                // Without a per-monitor VCP list, a fallback list holding only the codes cached in
                // vcpMap under the stored record's model name is built for dealFuncList; it stays
                // null when no stored record or cache entry exists.
                List<FuncCommandVo> funcCommandList = null;
                // 判断VcpFuncMap是否为空
                if (monitorVo.getVcpFuncMap() == null) {
                    if (existingDetailDO != null) {
                        List<VcpFuncRedis> vcpFuncList = vcpMap.get(existingDetailDO.getModelname());
                        if (vcpFuncList != null) {
                            funcCommandList = new ArrayList<>();
                            for (VcpFuncRedis vcpFunc : vcpFuncList) {
                                FuncCommandVo funcCommandVo = new FuncCommandVo();
                                String vcpCode = vcpFunc.getVcpCodeStr();
                                // Cached entries with an empty code are skipped.
                                if (StrUtils.isNotEmpty(vcpCode)) {
                                    funcCommandVo.setFuncCode(vcpCode);
                                    funcCommandList.add(funcCommandVo);
                                }
                            }
                        }
                    }
                }
                // 处理功能向量
                FuncUtil.dealFuncList(modelDisplayDetailDO, funcList, monitorVo.getVcpFuncMap(), funcCommandList);
            }
            modelDisplayDetailDOList.add(modelDisplayDetailDO);
        }
        return modelDisplayDetailDOList;
    }


    /**
     * 处理屏幕功能互斥
     *
     * @param mutexInt 互斥命令
     * @return 互斥命令列表
     */
    private static String dealMutexInt(long[] mutexInt) {
        // Only the first element of the array is read as a 32-bit mask; a zero mask gives "".
        long mutexMask = mutexInt[0];
        if (mutexMask == 0) {
            return "";
        }
        List<String> list = new ArrayList<>();
        // 逐位检查，置1的位对应互斥的功能
        for (int i = 0; i < 32; i++) {
            // Bit i maps to the enum in the matching case; bits with no case, such as 5, 8 and 9,
            // are ignored, e.g. mask 5 (bits 0 and 2) gives the brightness and response time codes
            // joined by ":".
            int currentBit = (int) ((mutexMask >> i) & 0x1);
            if (currentBit == 1) {
                switch (i) {
                    case 0:
                        list.add(FuncCommandEnum.BRIGHTNESS.getCode());
                        break;
                    case 1:
                        list.add(FuncCommandEnum.CONTRAST.getCode());
                        break;
                    case 2:
                        list.add(FuncCommandEnum.RESPONSE_TIME.getCode());
                        break;
                    case 3:
                        list.add(FuncCommandEnum.GAME_MODE.getCode());
                        break;
                    case 4:
                        list.add(FuncCommandEnum.GAMMA.getCode());
                        break;
                    case 6:
                        list.add(FuncCommandEnum.COLOR_GAMUT.getCode());
                        break;
                    case 7:
                        list.add(FuncCommandEnum.SCENARIO_MODE.getCode());
                        break;
                    case 10:
                        list.add(FuncCommandEnum.ASPECT_RATIO.getCode());
                        break;
                    case 11:
                        list.add(FuncCommandEnum.DYNAMIC_CONTRAST.getCode());
                        break;
                    case 12:
                        list.add(FuncCommandEnum.DAISY_CHAIN.getCode());
                        break;
                    case 13:
                        list.add(FuncCommandEnum.DP_SELECT.getCode());
                        break;
                    case 14:
                        list.add(FuncCommandEnum.PIP_PBP.getCode());
                        break;
                    case 15:
                        list.add(FuncCommandEnum.TRUE_SPLIT.getCode());
                        break;
                    case 16:
                        list.add(FuncCommandEnum.HDR.getCode());
                        break;
                    case 17:
                        list.add(FuncCommandEnum.USB_SELECT.getCode());
                        break;
                    default:
                        break;
                }
            }

        }
        // A non-zero mask whose set bits all lack a case gives null, not "".
        return list.isEmpty() ? null : String.join(":", list);
    }

    /**
     * Rows starting with 0,0 or 0,1 are dropped whole, because the checks inside the loop depend
     * only on the first two elements; other rows are copied in full. Each row needs at least two
     * elements, and empty rows are skipped.
     */
    private static List<List<Integer>> getMutexLists(int[][] mutexList) {
        List<List<Integer>> mutexListList = new ArrayList<>();
        for (int[] ints : mutexList) {
            List<Integer> integerList = new ArrayList<>();
            for (int anInt : ints) {
                if (ints[0] == 0 && ints[1] == 1) {
                    continue;
                }
                if (ints[0] == 0 && ints[1] == 0) {
                    continue;
                }
                integerList.add(anInt);
            }
            if (!integerList.isEmpty()) {
                mutexListList.add(integerList);
            }
        }
        return mutexListList;
    }

    /**
     * 处理功能向量
     *
     * @param modelDisplayDetailDO
     * @param funcList
     * @param vcpFuncMap
     * @param funcCommandList
     */
    public static void dealFuncList(ModelDisplayDetailDO modelDisplayDetailDO, int[][] funcList, List<VcpFunc> vcpFuncMap, List<FuncCommandVo> funcCommandList) {
        // Code 0xF8 (248) vectors are keyed "248,<sub-code>" and carry their value in the third
        // element; 0xEC vectors fill the USB power fields and leave the key empty; all other
        // vectors are keyed by the decimal first element.
        for (int[] func : funcList) {
            String key = "";
            int value = func[1];
            if (func[0] == 0xf8) {
                key = "248," + func[1];
                value = func[2];
            } else if (func[0] == 0xEC) {
                // The value is padded to four hex digits and split into bytes, e.g. 0x02FF gives
                // "02FF", so high is 2 and low is 255.
                String hexString = String.format("%04X", func[1]);
                int low = Integer.parseInt(hexString.substring(2), 16);
                int hight = Integer.parseInt(hexString.substring(0, 2), 16);
                log.info("hexString:{},low:{},hight:{}", hexString,low,hight);
                if(vcpFuncMap!=null){
                    for (VcpFunc vcpFunc : vcpFuncMap) {
                        if (vcpFunc.getVcpCode() == 0xEC) {
                            // 标记数组中，FF的位置
                            int i = vcpFunc.getValues().indexOf(0xFF);
                            // FF在数组的末尾，usb充电
                            if (i == vcpFunc.getValues().size() - 1) {
                                modelDisplayDetailDO.setUsbCharge(low);
                                // 供电
                            } else if (i == 0) {
                                modelDisplayDetailDO.setSmartPower(hight);
                                // 没有FF，按usb充电处理
                            } else if (i == -1) {
                                modelDisplayDetailDO.setUsbCharge(low);
                            } else {
                                log.info("Contains both USB and USB-C functions with value values:{}", vcpFunc.getValues());
                                modelDisplayDetailDO.setSmartPower(hight);
                                modelDisplayDetailDO.setUsbCharge(low);
                            }
                            // Only the first 0xEC entry in the list is used.
                            break;
                        }
                    }
                }else{
                    // Without a per-monitor list, the fallback codes decide which field is set;
                    // matching both codes sets both, and a null or empty list sets neither.
                    if (funcCommandList != null) {
                        if (!funcCommandList.isEmpty()) {
                            funcCommandList.forEach(funcCommandVo -> {
                                if (funcCommandVo.getFuncCode().equals(FuncCommandEnum.SMART_POWER.getCode())) {
                                    modelDisplayDetailDO.setSmartPower(hight);
                                }
                                if (funcCommandVo.getFuncCode().equals(FuncCommandEnum.USB_CHARGE.getCode())) {
                                    modelDisplayDetailDO.setUsbCharge(low);
                                }
                            });
                        }
                    }
                }
            } else {
                key = "" + func[0];
            }
            FuncCommandEnum funcEnum = FuncCommandEnum.getEnumByCode(key);
            if (funcEnum != null) {

                if (funcEnum.getCode().equals(FuncCommandEnum.DAISY_CHAIN.getCode())) {
                    log.debug("daisyChain index:modelDisplayDetailDO{},funcList:{}", JsonUtils.toJsonString(modelDisplayDetailDO),JsonUtils.toJsonString(funcList));
                }
                // The value is written to the enum's attribute by name, e.g. vector [16, 50] sets
                // the attribute of the enum with code "16" to 50 if that enum exists.
                modelDisplayDetailDO.setAttributeDynamically(funcEnum.getAttrName(), value);
            }
        }
        // 处理特殊字段,颜色奇调整
        String oldColorTuning = modelDisplayDetailDO.getColorTuning();
        // Colour parts start at 0, so a part missing from the stored string is written back as 0
        // when another colour changes.
        int r = 0;
        int g = 0;
        int b = 0;
        if (oldColorTuning != null) {
            log.info("oldColorTuning:{}", oldColorTuning);
            String[] split = oldColorTuning.split(",");
            // Each part drops its leading letter before parsing, e.g. "g50" gives 50; parts
            // containing "null" keep 0. The stored string must have three parts.
            if (!split[0].contains("null")) {
                r = Integer.parseInt(split[0].substring(1));
            }
            if (!split[1].contains("null")) {
                g = Integer.parseInt(split[1].substring(1));
            }
            if (!split[2].contains("null")) {
                b = Integer.parseInt(split[2].substring(1));
            }

        }
        // Any non-null colour field replaces its part and marks the string for rebuilding, e.g.
        // stored "r100,g50,b20" with green 80 becomes "r100,g80,b20"; if none are set, the stored
        // string is kept as is.
        boolean isUpdateRgb = false;
        Integer colorRed = modelDisplayDetailDO.getColorRed();
        if (colorRed != null) {
            r = colorRed;
            isUpdateRgb = true;
        }
        Integer colorGreen = modelDisplayDetailDO.getColorGreen();
        if (colorGreen != null) {
            g = colorGreen;
            isUpdateRgb = true;
        }
        Integer colorBlue = modelDisplayDetailDO.getColorBlue();
        if (colorBlue != null) {
            b = colorBlue;
            isUpdateRgb = true;
        }
        // 更新了颜色奇调整数值无论是单个还是多个，都需要更新colorTuning字段(rgb值)
        if (isUpdateRgb) {
            // 数据库字段处理
            String rgb = "r" + r + ",g" + g + ",b" + b;
            log.info("rgb:{}", rgb);
            modelDisplayDetailDO.setColorTuning(rgb);
        }
    }

    public static List<FuncCommandEnumVo> getFuncCommandEnumVoList() {
        FuncCommandEnum[] values = FuncCommandEnum.values();
        List<FuncCommandEnumVo> funcCommandEnumVoList = new ArrayList<>();
        // Entries come out in ascending enum sort order, not declaration order.
        Arrays.stream(values).sorted(Comparator.comparingInt(FuncCommandEnum::getSort)).forEach(funcEnum -> {
            funcCommandEnumVoList.add(getFuncCommand(funcEnum, funcEnum.getCode()));
        });
        return funcCommandEnumVoList;
    }

    public static List<FuncCommandVo> getIntersection(List<FuncCommandVo> funcCommandVoList, List<FuncCommandVo> funcCommandList) {
        // 将 funcCommandList 中的 funcCode 存入一个 Set 集合中
        Set<String> funcCodeSet = funcCommandList.stream().map(FuncCommandVo::getFuncCode).collect(Collectors.toSet());
        return funcCommandVoList.stream()
                .filter(funcCommandVo -> funcCodeSet.contains(funcCommandVo.getFuncCode()))
                .collect(Collectors.toList());
    }

    public static List<FuncCommandVo> getUnion(List<FuncCommandVo> funcCommandVoList, List<FuncCommandVo> funcList) {
        // 将 funcCommandVoList 中的 funcCode 存入一个 Set 集合中
        Set<String> funcCodeSet = funcCommandVoList.stream()
            .map(FuncCommandVo::getFuncCode)
            .collect(Collectors.toSet());

        // 遍历 funcList，如果 funcCode 不在 funcCodeSet 中，则添加到 funcCommandVoList
        for (FuncCommandVo funcCommandVo : funcList) {
            // The code set is built before appending and not updated, so two entries in funcList
            // sharing a code absent from the first list are both added. The first list is changed
            // in place and returned.
            if (!funcCodeSet.contains(funcCommandVo.getFuncCode())) {
                funcCommandVoList.add(funcCommandVo);
            }
        }

        return funcCommandVoList;
    }

    /**
     * 转换成显示字符串
     *
     * @param modelDisplayDetailDO
     * @param rMap
     */
    public static void transformValue(ModelDisplayDetailDO modelDisplayDetailDO, RMap<String, String> rMap) {
        // Each enum is handled in its own try, and the returns inside the lambda move on to the
        // next enum only.
        Arrays.stream(FuncCommandEnum.values()).forEach(funcCommandEnum -> {
            try {
                Integer value = modelDisplayDetailDO.getAttribute(funcCommandEnum.getAttrName());
                if (value != null) {
                    String attrName = funcCommandEnum.getAttrName();
                    // Smart power and USB charge are looked up in the enum's property rows, whose
                    // first column is parsed as an integer; a value with no matching row sets no
                    // display text.
                    if ("smartPower".equals(attrName)) {
                        for (String[] strings : funcCommandEnum.getPropertyList()) {
                            if (value == Integer.parseInt(strings[0])) {
                                modelDisplayDetailDO.setSmartPowerStr(strings[1]);
                                return;
                            }
                        }
                        return;
                    } else if ("usbCharge".equals(attrName)) {
                        for (String[] strings : funcCommandEnum.getPropertyList()) {
                            if (value == Integer.parseInt(strings[0])) {
                                modelDisplayDetailDO.setUsbChargeStr(strings[1]);
                                return;
                            }
                        }
                        return;
                    }
                    String code = funcCommandEnum.getCode();
                    // Other attributes are looked up in rMap by code with commas turned to colons
                    // plus the value, e.g. code "248,5" with value 3 gives key "248:5:3".
                    code = code.replace(",", ":");
                    code = code + ":" + value;
                    // 中文描述，获取不到就是因为没有属性或者该属性未上报
                    String valueStr = rMap.get(code);
                    // A missing or empty description leaves the string attribute unset.
                    if (StrUtil.isNotEmpty(valueStr)) {
                        modelDisplayDetailDO.setStrAttributeDynamically(attrName, valueStr);
                    }
                }
            } catch (Exception e) {
                Log.error("Failed to obtain function command:{}", e.getMessage());
            }
        });
    }

    public static List<FuncCommandEnumVo.Property> getPropertyList(FuncCommandEnum funcCommandEnum) {
        List<FuncCommandEnumVo.Property> funcPropertyList = new ArrayList<>();
        String[][] propertyList = null;
        // A null enum or an enum without a property list gives an empty list.
        if (funcCommandEnum != null) {
            propertyList = funcCommandEnum.getPropertyList();
        }
        if (propertyList != null) {
            for (String[] strings : propertyList) {
                FuncCommandEnumVo.Property property = new FuncCommandEnumVo.Property();
                property.setCode(strings[0]);
                property.setName(strings[1]);
                funcPropertyList.add(property);
            }
        }
        return funcPropertyList;
    }

    public static boolean isUsb(Integer funcCode) {
        // True for codes 0x31 to 0x3F (49 to 63) and 0x51 to 0x5F (81 to 95), ends included; the
        // argument must not be null, since the comparison unboxes it.
        return (funcCode >= 0x31 && funcCode <= 0x3F) || (funcCode >= 0x51 && funcCode <= 0x5F);
    }
}
