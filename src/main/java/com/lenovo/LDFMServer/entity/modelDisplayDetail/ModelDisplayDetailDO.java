/*
 * Holds one monitor's row from the model_display_detail table: its identity, status codes and
 * display settings, stored as integer codes. Most settings are paired with a String field that is
 * not persisted and holds a readable label. Three reflection helpers let callers address a setting
 * by its field name. setAttributeDynamically writes a value, setStrAttributeDynamically writes the
 * matching label, and getAttribute reads the Integer value back. All three depend on Lombok
 * accessors named get or set followed by the capitalised field name.
 */
package com.lenovo.LDFMServer.entity.modelDisplayDetail;

import com.alibaba.excel.annotation.ExcelProperty;
import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import com.lenovo.LDFMServer.entity.user.BaseDO;

import io.swagger.v3.oas.annotations.media.Schema;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.ToString;
import lombok.extern.slf4j.Slf4j;

/**
 * Rows of model_display_detail map here, with id filled by database auto-increment; every field
 * marked exist = false stays out of inserts, updates and selects. Lombok supplies the public
 * getX/setX accessors that the reflection helpers look up by name, plus a builder and equality
 * that also compare the BaseDO fields.
 */
@Data
@AllArgsConstructor
@NoArgsConstructor
@Builder
@TableName(value = "model_display_detail")
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
@Slf4j
public class ModelDisplayDetailDO extends BaseDO {


    /** specialId  */
    @TableField(exist = false)
    private String specialId;

    /** id  */
    @Schema(description = "id")
    @TableId(value = "id", type = IdType.AUTO)
    private Long id;

    /** modelname  */
    @Schema(description = "model name")
    private String modelname;

    /** computerName  */
    @ExcelProperty("Monitor model")
    @Schema(description = "Monitor model")
    private String computerName;

    /** sn  */
    @Schema(description = "sn")
   private  String sn;

    /** version  */
    @Schema(description = "version")
    private String version;

    /** groupId  */
    @Schema(description = "groupId")
    private Long groupId;

    /** onlineStatus  */
    @Schema(description = "onlineStatus")
    private Integer onlineStatus;

    /**
     * Readable label for onlineStatus, not a column; setStrAttributeDynamically("onlineStatus",
     * text) reaches it through setOnlineStatusStr, so its name must stay the setting name plus
     * Str.
     */
    @Schema(description = "onlineStatusStr")
    @TableField(exist = false)
    private String onlineStatusStr;

    /** powerStatus  */
    @Schema(description = "powerStatus")
    private Integer powerStatus;


    @Schema(description = "powerStatusStr")
    @TableField(exist = false)
    private String powerStatusStr;


    /** indexNum  */
    @Schema(description = "indexNum")
    private Integer indexNum;

    /** lockStatus  */
    @Schema(description = "lockStatus")
    private Integer lockStatus;

    @Schema(description = "lockStatusStr")
    @TableField(exist = false)
    private String lockStatusStr;

    /** upgradeProgress  */
    @Schema(description = "upgradeProgress")
    private String upgradeProgress;

    /** settingId  */
    @Schema(description = "settingId")
    private Long settingId;
    /** brightness  */
    @Schema(description = "brightness")
    private Integer brightness;

    /** contrast  */
    @Schema(description = "contrast")
    private Integer contrast;

    /** volumeControl  */
    @Schema(description = "volumeControl")
    private Integer volumeControl;

    /** scenarioMode  */
    @Schema(description = "scenarioMode")
    private Integer scenarioMode;

    /**
     * Like the other ...Str fields, this label lives only in memory and is found by appending Str
     * to the setting name, e.g. scenarioMode gives setScenarioModeStr; renaming either side breaks
     * that lookup silently, as failures are only logged.
     */
    @TableField(exist = false)
    private String scenarioModeStr;

    /** colorGamut  */
    @Schema(description = "colorGamut ")
    private Integer colorGamut;

    @Schema(description = "colorGamutStr ")
    @TableField(exist = false)
    private String colorGamutStr;

    /** videoSignal  */
    @Schema(description = "videoSignal")
    private Integer videoSignal;

    @TableField(exist = false)
    private String videoSignalStr;

    /** gameMode  */
    @Schema(description = "gameMode")
    private Integer gameMode;

    @TableField(exist = false)
    private String gameModeStr;

    /** hdr  */
    @Schema(description = "hdr")
    private Integer hdr;

    @TableField(exist = false)
    private String hdrStr;

    /** aspectRatio  */
    @Schema(description = "aspectRatio")
    private Integer aspectRatio;

    @TableField(exist = false)
    private String aspectRatioStr;

    /** dynamicContrast  */
    @Schema(description = "dynamicContrast")
    private Integer dynamicContrast;

    @TableField(exist = false)
    private String dynamicContrastStr;

    /** responseTime  */
    @Schema(description = "responseTime:0 close，1 open，2 spead")
    private Integer responseTime;

    @TableField(exist = false)
    private String responseTimeStr;

    /** smartEnergy  */
    @Schema(description = "smartEnergy")
    private Integer smartEnergy;

    @TableField(exist = false)
    private String smartEnergyStr;

    /** smartTrafficLight  */
    @Schema(description = "smartTrafficLight")
    private Integer smartTrafficLight;

    @TableField(exist = false)
    private String smartTrafficLightStr;

    /** smartAudio  */
    @Schema(description = "smartAudio")
    private Integer smartAudio;

    @TableField(exist = false)
    private String smartAudioStr;

    /** faceTracking  */
    @Schema(description = "faceTracking")
    private Integer faceTracking;

    @TableField(exist = false)
    private String faceTrackingStr;

    /** autoAlarm  */
    @Schema(description = "autoAlarm")
    private Integer autoAlarm;

    @TableField(exist = false)
    private String autoAlarmStr;

    /** wakenonTouch  */
    @Schema(description = "wakenonTouch")
    private Integer wakenonTouch;

    @TableField(exist = false)
    private String wakenonTouchStr;

    /** daisyChain  */
    @Schema(description = "daisyChain")
    private Integer daisyChain;

    @TableField(exist = false)
    private String daisyChainStr;

    /** vpro  */
    @Schema(description = "vPro:0 close，1 open")
    private Integer vpro;

    @TableField(exist = false)
    private String vproStr;

    /** smartLight  */
    @Schema(description = "smartLight")
    private Integer smartLight;

    @TableField(exist = false)
    private String smartLightStr;

    /** ekvm  */
    @Schema(description = "eKVM:o off , 1 use keyboard, 2 mouse ")
    private Integer ekvm;

    @TableField(exist = false)
    private String ekvmStr;
    /** trueSplit  */
    @Schema(description = "trueSplit :  0 close, 1 open")
    private Integer trueSplit;

    @TableField(exist = false)
    private String trueSplitStr;

    /** lanIndicator  */
    @Schema(description = "lanIndicator: 0 un connect, 1 0Mbps , 970Mbps")
    private Integer lanIndicator;

    @TableField(exist = false)
    private String lanIndicatorStr;

    /** audioSmartSwitch  */
    @Schema(description = "audioSmartSwitch:  0 close, 1 open")
    private Integer audioSmartSwitch;

    @TableField(exist = false)
    private String audioSmartSwitchStr;

    /** overclock  */
    @Schema(description = "audioSmartSwitch:  0 close, 1 open")
    private Integer overclock;

    @TableField(exist = false)
    private String overclockStr;

    /** gamma  */
    @Schema(description = "gamma: 1 1.0, 2 1.8, 3 2.0, 4 2.2, 5 2.4 , 6  2.6, 7 3.0")
    private Integer gamma;

    /**
     * Label for gamma; per its schema text, the codes run from 1 to 7 rather than starting at 0.
     */
    @TableField(exist = false)
    private String gammaStr;

    /** colorTuning  */
    @Schema(description = "colorTuning:rgb ")
    private String colorTuning;

    /** colorRed  */
    @TableField(exist = false)
    private Integer colorRed;

    /** colorBlue  */
    @TableField(exist = false)
    private Integer colorBlue;

    /** colorGreen  */
    @TableField(exist = false)
    private Integer colorGreen;

    /** sittingReminder  */
    @Schema(description = "sittingReminder:  0 close, 1 open")
    private Integer sittingReminder;

    @TableField(exist = false)
    private String sittingReminderStr;

    /** distanceWarning  */
    @Schema(description = "distanceWarning:  0 close, 1 open")
    private Integer distanceWarning;

    @TableField(exist = false)
    private String distanceWarningStr;

    /** ambientLightDetection  */
    @Schema(description = "ambientLightDetection:  0 close, 1 open")
    private Integer ambientLightDetection;

    @TableField(exist = false)
    private String ambientLightDetectionStr;

    /** smartPower  */
    @Schema(description = "smartPower : 0  auto, 1 close ")
    private Integer smartPower;

    @TableField(exist = false)
    private String smartPowerStr;

    /** pipPbp  */
    @Schema(description = "PiP/PbP: 0 default, 1 PiP, 2 PbP")
    private Integer pipPbp;

    @TableField(exist = false)
    private String pipPbpStr;

    /** kvmSwitch  */
    @Schema(description = "kvmSwitch:  0 close, 1 open")
    private Integer kvmSwitch;

    @TableField(exist = false)
    private String kvmSwitchStr;

    /** dpSelect  */
    @Schema(description = "dpSelect: 0 DP1.2, 1 DP1.4")
    private Integer dpSelect;

    @TableField(exist = false)
    private String dpSelectStr;

    /** usbSelect  */
    @Schema(description = "usbSelect:0 USB2.0, 1 USB3.0")
    private Integer usbSelect;

    @TableField(exist = false)
    private String usbSelectStr;

    /** usbCharge  */
    @Schema(description = "usbCharge:  0 close, 1 open")
    private Integer usbCharge;

    @TableField(exist = false)
    private String usbChargeStr;
    /** ip  */
    @Schema(description = "ip")
    private String ip;

    /**
     * Filled by callers for display only; the table mapping neither reads nor writes it.
     */
    @Schema(description = "settingName")
    @TableField(exist = false)
    private String settingName;

    /**
     * In-memory only, like settingName above.
     */
    @Schema(description = "tip")
    @TableField(exist = false)
    private String tip;

    /**
     * With no annotations, useTimes, monitorIndex and mutexList map to columns under MyBatis-Plus
     * default naming.
     */
    private Integer useTimes;
    /** monitor index */
    private Integer monitorIndex;
    private String mutexList;

    /**
     * Sets any property by name through its Lombok setter. The setter is matched on the runtime
     * class of value exactly, so setAttributeDynamically("brightness", 50) finds
     * setBrightness(Integer), while a Long passed for an Integer field finds nothing. Every
     * failure, including a null value or an empty fieldName, is logged and swallowed, leaving the
     * object unchanged.
     */
    public void setAttributeDynamically(String fieldName, Object value)  {
        try {
            // Construct the set method name
            String methodName = "set" + fieldName.substring(0, 1).toUpperCase() + fieldName.substring(1);
            // e.g. "groupId" becomes setGroupId; getMethod sees only public methods, which
            // Lombok's setters are.
            Method method = getClass().getMethod(methodName, value.getClass());
            // Call the set method to set the property value
            method.invoke(this, value);
        } catch (Exception e) {
            log.error("设置属性失败", e);
        }
    }

    public void setStrAttributeDynamically(String fieldName, Object value) {

        // Names in this list return before any reflection, so their ...Str fields, where they
        // exist (smartPowerStr, usbChargeStr), are never set by this method.
        String content = "brightness_contrast_volumeControl_colorRed_colorBlue_colorGreen_smartPower_usbCharge";
        // This is a substring test on the joined text, not a list lookup: "colorRed" matches, and
        // so would a fragment such as "Power". An empty fieldName also matches and returns here,
        // which keeps the substring(0, 1) below, outside the try, from throwing.
        if(content.contains(fieldName)) {
            return;
        }
        // Construct the set method name
        String methodName = "set" + fieldName.substring(0, 1).toUpperCase() + fieldName.substring(1)+"Str";
        try {
            // The label setters take String, so value must be a String at runtime; any other type
            // ends in NoSuchMethodException and is logged below.
            Method method = getClass().getMethod(methodName, value.getClass());
            // Call the set method to set the property value
            method.invoke(this, value);
        } catch (NoSuchMethodException e) {
            log.error("method {} Does not exist or parameter type does not match",methodName,e);
        } catch (IllegalAccessException e) {
            log.error("Unable to access method {}" ,methodName, e);
        } catch (InvocationTargetException e) {
            // Wraps an exception thrown inside the setter itself.
            log.error("calling method {} When an exception occurs",methodName,e);
        }catch (Exception e) {
            // Catches the rest, such as the NullPointerException from value.getClass() when value
            // is null.
            log.error("Failed to set attributes,fieldName:{}" ,fieldName, e);
        }

    }

    /**
     * Reads a property by name via its no-argument getter and casts the result to Integer. It
     * returns null when the getter is missing, when fieldName is empty, or when the field is not
     * an Integer; for example, getAttribute("sn") fails the cast on the String. A stored null also
     * comes back as null, so callers cannot tell a failure from an unset setting.
     */
    public Integer getAttribute(String fieldName) {
        try {
            String methodName = "get" + fieldName.substring(0, 1).toUpperCase() + fieldName.substring(1);
            Method method = getClass().getMethod(methodName);
            return (Integer) method.invoke(this);
        } catch (Exception e) {
            // Logs the field name at info level first, so it appears even where error output is
            // filtered separately.
            log.info("fieldName:{}",fieldName);
            log.error("Failed to set attributes,fieldName:",e);
            return null;
        }
    }

}
