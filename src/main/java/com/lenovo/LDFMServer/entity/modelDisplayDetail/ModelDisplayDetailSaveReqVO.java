/*
 * Carries one display device's data for a save request (identity, group, status flags, picture and
 * feature settings, network address), with Lombok @Data generating the accessors, equals, hashCode
 * and toString.
 */
package com.lenovo.LDFMServer.entity.modelDisplayDetail;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;

/**
 * model - ModelDisplayDetail  Request VO
 */
@Schema(description = "model - ModelDisplayDetail  Request VO")
@Data
public class ModelDisplayDetailSaveReqVO {

    /**
     * IdType.AUTO tells MyBatis-Plus the database assigns this key on insert when the class is
     * mapped to a table.
     */
    @Schema(description = "id" )
    @TableId(value = "id", type = IdType.AUTO)
    private Long id;

    @Schema(description = "modelname" )
    private String modelname;

    /**
     * Same name as ModelDisplayDetailDO.computerName, which the copy into the DO matches by name.
     */
    @Schema(description = "computerName")
    private String computerName;

    @Schema(description = "sn")
    private String sn;

    @Schema(description = "version")
    private String version;

    @Schema(description = "groupId")
    private Long groupId;

    /**
     * Status and setting values use boxed Byte, so each can be null when the request omits it, and
     * any value must fit in -128 to 127.
     */
    @Schema(description = "onlineStatus")
    private Byte onlineStatus;

    @Schema(description = "powerStatus")
    private Byte powerStatus;

    @Schema(description = "lockStatus")
    private Byte lockStatus;

    /**
     * Progress is held as free text rather than a number, so no range is enforced here.
     */
    @Schema(description = "upgradeProgress")
    private String upgradeProgress;

    @Schema(description = "settingId")
    private Long settingId;

    @Schema(description = "brightness")
    private Byte brightness;

    @Schema(description = "contrast")
    private Byte contrast;

    @Schema(description = "volumeControl")
    private Byte volumeControl;

    @Schema(description = "scenarioMode")
    private Byte scenarioMode;

    @Schema(description = "colorGamut ")
    private Byte colorGamut;

    @Schema(description = "videoSignal")
    private Byte videoSignal;

    @Schema(description = "gameMode")
    private Byte gameMode;

    @Schema(description = "hdr")
    private Byte hdr;

    @Schema(description = "aspectRatio")
    private Byte aspectRatio;

    @Schema(description = "dynamicContrast")
    private Byte dynamicContrast;

    @Schema(description = "responseTime")
    private Byte responseTime;

    @Schema(description = "smartEnergy")
    private Byte smartEnergy;
    @Schema(description = "smartTrafficLight")
    private Byte smartTrafficLight;
    @Schema(description = "smartAudio")
    private Byte smartAudio;
    @Schema(description = "faceTracking")
    private Byte faceTracking;
    @Schema(description = "autoAlarm")
    private Byte autoAlarm;
    @Schema(description = "wakenonTouch")
    private Byte wakenonTouch;
    @Schema(description = "daisyChain")
    private Byte daisyChain;
    
    
    private Byte vpro;
    private Byte smartLight;
    private Byte ekvm;
    private Byte trueSplit;
    private Byte lanIndicator;
    private Byte audioSmartSwitch;
    private Byte overclock;
    private Byte gamma;
    /**
     * Colour tuning is a String, unlike the single-byte settings around it, so it can hold a
     * composite value.
     */
    private String colorTuning;
    private Byte sittingReminder;
    private Byte distanceWarning;
    private Byte ambientLightDetection;
    private Byte smartPower;
    private Byte pipPbp;
    private Byte kvmSwitch;

    private Byte dpSelect;
    private Byte usbSelect;
    
    /**
     * USB charging is kept as text, unlike the Byte-valued port selections above it.
     */
    private String usbCharge;

    /**
     * The address is plain text with no format check in this class.
     */
    private String ip;

}
