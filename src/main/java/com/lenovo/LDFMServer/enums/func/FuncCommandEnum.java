/*
 * Catalogs a fixed set of display settings. Each constant pairs a command code with an ordering
 * value, a kind label, help text or a colour, a camelCase attribute key, a display name and a
 * table of allowed value/label pairs. Lombok supplies the getters, and getEnumByCode maps a code
 * string back to its constant. The main method is a standalone console helper that rewrites
 * 0x-prefixed hex literals in a text as decimal and does not touch the enum's data.
 */
package com.lenovo.LDFMServer.enums.func;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import lombok.Getter;

/**
 * Lombok generates a getter for every field below, including the getCode used by getEnumByCode;
 * the propertyList getter returns the array itself, so a change made through it is seen by every
 * later caller.
 */
@Getter
public enum FuncCommandEnum {
    /**
     * @desc: brightness 亮度
     */
    BRIGHTNESS(0, "slider", "", "brightness", "16", "Brightness", new String[][]{}),
    /**
     * @desc: contrast 对比度
     */
    CONTRAST(0, "slider", "", "contrast", "18", "Contrast", new String[][]{}),
    /**
     * @desc: volumeControl 音量控制
     */
    VOLUME_CONTROL(0, "slider", "", "volumeControl", "98", "Volume Control", new String[][]{}),

    /**
     * @desc: colorRed 色温-红色
     */
    COLOR_TUNING_RED(0, "slider-list-color", "#ff0000", "colorRed", "22", "Color adjustment-red", new String[][]{}),
    /**
     * @desc: colorGreen 色温-绿色
     */
    COLOR_TUNING_GREEN(0, "slider-list-color", "#00ff00", "colorGreen", "24", "Color adjustment-green", new String[][]{}),
    /**
     * @desc: colorBlue 色温-蓝色
     */
    COLOR_TUNING_BLUE(0, "slider-list-color", "#0000ff", "colorBlue", "26", "Color adjustment-blue", new String[][]{}),
    /**
     * @desc: colorGamut 色域和色温
     */

    COLOR_GAMUT(0, "radiogroup-img", "", "colorGamut", "20", "Color Gamut & Color Temperature", new String[][]{
            {"1", "sRGB"},
            {"5", "Reddish"},
            {"6", "Neutral"},
            {"8", "Bluish(9300K)"},
            {"11", "Custom 1"},
            {"14", "BT.709"},
            {"15", "DCI-P3"},
    }),
    /**
     * @desc: dynamicContrast 动态对比度
     */
    DYNAMIC_CONTRAST(0, "switch", "", "dynamicContrast", "234", "Dynamic Contrast", new String[][]{
            {"0", "Off"},
            {"1", "on"}
    }),
    /**
     * @desc: responseTime 响应时间
     */
    RESPONSE_TIME(0, "tabs", "Select response time level", "responseTime", "224", "Response Time", new String[][]{
            {"0", "Off"},
            {"1", "Normal"},
            {"2", "Extreme"},
            {"3", "Level 1"},
            {"4", "Level 2"},
            {"5", "Level 3"},
            {"6", "Level 4"},
            {"7", "Level 5"}
    }),
    /**
     * @desc: gameMode 游戏模式
     */
    GAME_MODE(0, "radiogroup-img", "", "gameMode", "249", "Game Mode", new String[][]{
            {"0", "Off"},
            {"1", "FPS1"},
            {"2", "FPS2"},
            {"3", "RCG"},
            {"4", "RTS"},
            {"5", "Game 1"},
            {"6", "Game 2"},
            {"7", "MOBA"},
            {"8", "ACT"},
            {"9", "RPG"},
    }),
    /**
     * @desc: gamma 伽马
     */
    GAMMA(0, "slider-stop", "", "gamma", "114", "gamma", new String[][]{
            {"80", "1.8"},
            {"100", "2.0"},
            {"120", "2.2"},
            {"140", "2.4"},
            {"160", "2.6"}
    }),
    /**
     * @desc: hdr HDR:是指一种提高电子显示屏幕视觉效果的技术。它的特点是图片反差更大、刷新率更高、色彩范围更广
     */
    HDR(100, "radiogroup", "", "hdr", "239", "HDR", new String[][]{
            {"0", "Off"},
            {"1", "Auto"},
    }),
    /**
     * @desc: aspectRatio 宽高比
     */
    ASPECT_RATIO(0, "tabs", "", "aspectRatio", "134", "Aspect Ratio", new String[][]{
            {"1", "No scaling"},
            {"2", "Full Screen"},
            {"5", "Original AR"},
            {"11", "4:3"},
            {"15", "16:9"},
            {"16", "16:10"},
    }),
    /**
     * @desc: pipPbp PIP:画中画是指显示窗口内又有一小画面 且同时显示各自的图像信号、裂屏与多画面 可以说是画中画模式的产物
     */
    PIP_PBP(0, "radiogroup", "", "pipPbp", "165", "PIP/PBP", new String[][]{
            {"0", "Close"},
            {"256", "PIP"},
            {"512", "PBP"},
    }),
    /**
     * @desc: scenarioMode 场景模式
     */
    SCENARIO_MODE(-1, "radiogroup-img", "", "scenarioMode", "220", "Scenario Mode", new String[][]{
            {"0", "Panel Native"},
            {"1", "Image Creation"},
            {"3", "Digital Cinema"},
            {"5", "Video Creation"},
            {"6", "Low Blue Light"},
            {"7", "Web Browsing"},
            {"8", "Gaming"},
            {"9", "Professional Image"},
            {"10", "Ebook"},
    }),
    /* ------------------------------------------ 236,xx 236,xx 236,xx 236,xx 236,xx 236,xx 236,xx 236,xx 236,xx --------------------------------------------- */

    /**
     * @desc: smartPower USB-C Charging  (USB-C充电)
     */
    SMART_POWER(0, "tabs", "", "smartPower", "236,1", "USB-C Charging", new String[][]{
            {"0", "Auto"},
            {"2", "largest"},
            {"3", "Turn off auto mode"}
    }),
    /**
     * @desc: usbCharge USB-Charging（USB充电）
     */
    USB_CHARGE(0, "switch", "Enable USB charging always on", "usbCharge", "236,0", "USB Charging", new String[][]{
            {"0", "Off"},
            {"1", "On"}
    }),
    /**
     * @desc: videoSignal 视频信号
     */
    VIDEO_SIGNAL(0, "radiogroup-img", "Select input signal", "videoSignal", "96", "Video Signal", new String[][]{
            {"17", "HDMI1"},
            {"18", "HDMI2"},
            {"15", "DP1"},
            {"16", "DP2"},
            {"33", "DP3"},
            {"65", "VGA1"},
            {"66", "VGA2"},
            {"49", "USB-C1"},
            {"50", "USB-C2"}
    }),
    /* ------------------------------------------ 248,xx 248,xx 248,xx 248,xx 248,xx 248,xx 248,xx 248,xx 248,xx --------------------------------------------- */
    /**
     * @desc: ambientLightDetection 环境光检测
     */
    AMBIENT_LIGHT_DETECTION(0, "switch", "Enabled Ambient Light Detection", "ambientLightDetection", "248,33", "Ambient Light Detection", new String[][]{
            {"0", "Off"},
            {"1", "on"}
    }),
    /**
     * @desc: audioSmartSwitch 音频智能开关
     */
    AUDIO_SMART_SWITCH(0, "switch", "Enable/Disable the Audio Smart function", "audioSmartSwitch", "248,23", "Audio Smart Switch", new String[][]{
            {"0", "Off"},
            {"1", "on"}
    }),
    /**
     * @desc: autoAlarm 自动报警
     */
    AUTO_ALARM(0, "switch", "Auto-alarm indicates whether the camera/MIC on monitor is in use", "autoAlarm", "248,16", "Auto-alarm", new String[][]{
            {"0", "Off"},
            {"1", "on"}
    }),
    /**
     * @desc: distanceWarning 距离警告
     */
    DISTANCE_WARNING(0, "switch", "Enable Distance Warning", "distanceWarning", "248,32", "Distance Warning", new String[][]{
            {"0", "Off"},
            {"1", "on"}
    }),
    /**
     * @desc: dpSelect DP选择
     */
    DP_SELECT(0, "tabs", "Select DP version", "dpSelect", "248,11", "DP Select", new String[][]{
            {"0", "DP1.2"},
            {"1", "DP1.4"},
            {"2", "DP1.1"},
    }),
    /**
     * @desc: daisyChain 菊花链
     */
    DAISY_CHAIN(0, "tabs", "Enable daisy chain", "daisyChain", "248,6", "daisy chain", new String[][]{
            {"0", "Off"},
            {"1", "on"},
            {"2", "Auto"},
            {"3", "DisplayPort"},
            {"4", "USB-C"}
    }),
    /**
     * @desc: ekvm
     */
    EKVM(0, "tabs", "eKVM gives you instant access over two PC sources with a 2-button pressing of your mouse", "ekvm", "248,20", "eKVM", new String[][]{
            {"0", "Off"},
            {"2", "Keyboard On"},
            {"3", "Mouse On"},
    }),

    /**
     * @desc: faceTracking 面部跟踪
     */
    FACE_TRACKING(0, "switch", "Enable/disable face tracking", "faceTracking", "248,15", "Face Tracking", new String[][]{
            {"0", "Off"},
            {"1", "on"}
    }),
    /**
     * @desc: kvmSwitch KVM切换 (键盘video鼠标)
     */
    KVM_SWITCH(0, "switch", "KVM(Keyboard, Video, Mouse) Switch enables two PCs to use one set of monitor, keyboard and mouse, Enable switching video, keyboard and mouse simultaneously. If disabled, only switch keyboard and mouse.", "kvmSwitch", "248,8", "KVM切换", new String[][]{
            {"0", "Off"},
            {"1", "on"}
    }),
    /**
     * @desc: lanIndicator 局域网指示
     */
    LAN_INDICATOR(0, "radiogroup-img", "Show LAN status", "lanIndicator", "248,22", "Lan Indicator", new String[][]{
            {"0", "Off"},
            {"1", "on"}
    }),
    /**
     * @desc: sittingReminder 坐下提醒
     */
    SITTING_REMINDER(0, "switch", "Enable Sitting Reminder", "sittingReminder", "248,31", "Sitting Reminder", new String[][]{
            {"0", "Off"},
            {"1", "on"}
    }),
    /**
     * @desc: smartAudio 语音智能
     */
    SMART_AUDIO(0, "switch", "Smart Audio technology allows you to focus on the sound in front of you to improve voice clarity", "smartAudio", "248,14", "Smart Audio", new String[][]{
            {"0", "Off"},
            {"1", "on"}
    }),
    /**
     * @desc: smartEnergy 智能节能
     */
    SMART_ENERGY(0, "switch", "Smart Energy technology automatically manages energy consumption by human detection sensor", "smartEnergy", "248,5", "Smart Energy", new String[][]{
            {"0", "Off"},
            {"1", "on"}
    }),
    /**
     * @desc: smartLight 智能灯光
     */
    SMART_LIGHT(0, "slider", "Automatically adjust screen brightness according to ambient light changes", "smartLight", "248,19", "Smart Light", new String[][]{
            {"0", "Off"},
            {"1", "on"}
    }),
    /**
     * @desc: smartTrafficLight 智能交通灯
     */
    SMART_TRAFFIC_LIGHT(0, "tabs", "Smart Traffic Light is a do not disturb light, helping to reduce distraction", "smartTrafficLight", "248,3", "Smart Traffic Light", new String[][]{
            {"0", "Off"},
            {"1", "Auto"},
            {"2", "on"}
    }),
    /**
     * @desc: trueSplit
     */
    TRUE_SPLIT(0, "switch", "Implement PBP through only one cable", "trueSplit", "248,21", "True Split", new String[][]{
            {"0", "Off"},
            {"1", "on"}
    }),
    /**
     * @desc: usbSelect USB 选择
     */
    USB_SELECT(0, "tabs", "", "usbSelect", "248,13", "USB Select", new String[][]{
            {"0", "USB2.0"},
            {"1", "USB3.0"}
    }),
    /**
     * @desc: vpro vpro技术
     */
    VPRO(0, "switch", "Enable/Disable vPro technology in the monitor", "vpro", "248,18", "vPro", new String[][]{
            {"0", "Off"},
            {"1", "on"}
    }),
    /**
     * @desc: wakenonTouch 触摸唤醒
     */
    WAKEN_ON_TOUCH(0, "switch", "Wake system by touch", "wakenonTouch", "248,17", "Waken on Touch", new String[][]{
            {"0", "Off"},
            {"1", "on"}
    });


    /**
     * Kind label for the setting; the constants use seven values: slider, slider-list-color,
     * slider-stop, switch, tabs, radiogroup and radiogroup-img. SMART_LIGHT is a slider yet still
     * carries Off/on pairs.
     */
    final String type;
    /**
     * Help text for most constants and empty for several; the three COLOR_TUNING constants hold a
     * hex colour here instead, such as #ff0000 for red.
     */
    final String desc;
    /**
     * Ordering value fixed per constant: 0 for every constant except HDR (100) and SCENARIO_MODE
     * (-1).
     */
    final int sort;
    /**
     * camelCase key, distinct for each constant, e.g. volumeControl for VOLUME_CONTROL.
     */
    final String attrName;
    /**
     * Command code looked up by getEnumByCode. It is either a single number, e.g. 16 for
     * BRIGHTNESS, or two numbers joined by a comma, e.g. 248,33 for AMBIENT_LIGHT_DETECTION; every
     * constant's code differs, so a lookup can match at most one.
     */
    final String code;
    /**
     * Display label; mostly English, but KVM_SWITCH uses a Chinese label.
     */
    final String name;
    /**
     * Rows of {value, label}, both strings. Values need not be consecutive, e.g. PIP_PBP uses 0,
     * 256 and 512, and GAMMA maps 120 to 2.2. BRIGHTNESS, CONTRAST, VOLUME_CONTROL and the
     * COLOR_TUNING constants have no rows.
     */
    final String[][] propertyList;

    /**
     * Parameters come in a different order from the field declarations: each constant lists sort
     * first, then type, desc, attrName, code, name and propertyList, so the first literal of a
     * constant is its ordering value, not its kind.
     */
    FuncCommandEnum(int sort, String type, String desc, String attrName, String code, String name, String[][] propertyList) {
        this.type = type;
        this.desc = desc;
        this.sort = sort;
        this.attrName = attrName;
        this.code = code;
        this.name = name;
        this.propertyList = propertyList;
    }

    /**
     * 根据code 获取FuncCommandEnum
     */
    public static FuncCommandEnum getEnumByCode(String code) {
        // Linear scan in declaration order; the whole code string must match exactly, so "236,1"
        // returns SMART_POWER while "236" or "236, 1" find nothing.
        for (FuncCommandEnum commandEnum : values()) {
            if (commandEnum.getCode().equals(code)) {
                return commandEnum;
            }
        }
        // An unknown or null code yields null, so callers must check before using the result.
        return null;
    }

    /**
     * Standalone helper that prints its input text with each 0x-prefixed hexadecimal literal
     * rewritten in decimal; no other member calls it.
     */
    public static void main(String[] args) {
        // With only a newline as input there is no match, so the loop body never runs and the
        // unchanged newline is printed.
        String input = "\n" ;

        // Replace every 0x-prefixed hex number with its decimal value
        Pattern pattern = Pattern.compile("0x([0-9A-Fa-f]+)");
        // Group 1 captures only the digits after 0x, in either letter case.
        Matcher matcher = pattern.matcher(input);
        // appendReplacement and appendTail build the output in this buffer; text between matches
        // is copied through unchanged.
        StringBuffer sb = new StringBuffer();
        while (matcher.find()) {
            // Radix 16 turns the captured digits into an int, e.g. 0x1A gives 26; digits beyond
            // the int range, such as 0x80000000, make parseInt throw NumberFormatException and end
            // the program.
            int decimalValue = Integer.parseInt(matcher.group(1), 16);
            // The replacement is plain decimal digits, so it holds no $ or backslash that
            // appendReplacement would read as a group reference or escape.
            matcher.appendReplacement(sb, String.valueOf(decimalValue));
        }
        // Copies whatever follows the last match; without it the text after the final hex literal,
        // or the whole input when nothing matched, would be lost.
        matcher.appendTail(sb);
        System.out.println(sb);
    }

}
