/*
 * Describes one row of a monitor-detail spreadsheet for EasyExcel: each String field is one
 * column, and its annotations set the header text, column width and header fill. No field sets an
 * index or order, so EasyExcel lays out columns in field declaration order, and moving a field
 * moves its column in every sheet. Values are held as ready-made strings, so any formatting of
 * numbers or flags must be done before a row is filled.
 */
package com.lenovo.LDFMServer.entity.modelDisplayDetail;

import com.alibaba.excel.annotation.ExcelProperty;
import com.alibaba.excel.annotation.write.style.ColumnWidth;
import com.alibaba.excel.annotation.write.style.HeadStyle;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;

/**
 * Lombok generates the getters and setters that EasyExcel uses to read and write each column. It
 * also generates equals, hashCode and toString over all fields.
 */
@Data
public class ModelDisplayDetailExcleDao {

    /**
     * The Schema description only feeds the OpenAPI documentation for this property and has no
     * effect on the spreadsheet output.
     */
    @Schema(description = "groupName")
    @ExcelProperty("msg.Group")
    @ColumnWidth(20)
    @HeadStyle(fillForegroundColor = 44)
    private String groupName;

    @ExcelProperty("msg.Monitor_Model")
    @ColumnWidth(20)
    @HeadStyle(fillForegroundColor = 44)
    private String modelname;

    @ExcelProperty("msg.Host_Name")
    @ColumnWidth(20)
    @HeadStyle(fillForegroundColor = 44)
    private String computerName;

    @ExcelProperty("msg.Serial_NO")
    @ColumnWidth(20)
    @HeadStyle(fillForegroundColor = 44)
    private String sn;

    /**
     * Widths range from 10 to 30 character units per column. A column narrower than its values
     * shows them cut off in the sheet, so widen it here.
     */
    @ExcelProperty("msg.Firmware_Version")
    @ColumnWidth(25)
    @HeadStyle(fillForegroundColor = 44)
    private String version;

    @ExcelProperty("msg.Host_Status")
    @ColumnWidth(25)
    @HeadStyle(fillForegroundColor = 44)
    private String onlineStatus;

    @Schema(description = "powerStatus")
    @ExcelProperty("msg.Monitor_Status")
    @ColumnWidth(25)
    @HeadStyle(fillForegroundColor = 44)
    private String powerStatus;

    @ExcelProperty("msg.Setting_Profile")
    @ColumnWidth(25)
    @HeadStyle(fillForegroundColor = 44)
    private String settingName;

    /**
     * Brightness and contrast are Strings, so the sheet gets text cells rather than numeric ones,
     * and values will not sort or sum numerically without conversion.
     */
    @ExcelProperty("msg.Brightness")
    @ColumnWidth(20)
    @HeadStyle(fillForegroundColor = 44)
    private String brightness;

    @ExcelProperty("msg.Contrast")
    @ColumnWidth(20)
    @HeadStyle(fillForegroundColor = 44)
    private String contrast;

    @Schema(description = "scenarioModeStr")
    @ExcelProperty("msg.Scenario_Mode")
    @ColumnWidth(25)
    @HeadStyle(fillForegroundColor = 44)
    private String scenarioModeStr;

    @Schema(description = "colorGamutStr")
    @ExcelProperty("msg.Color_Gamut__Color_Temperature")
    @ColumnWidth(20)
    @HeadStyle(fillForegroundColor = 44)
    private String colorGamutStr;

    @ExcelProperty("msg.Video_Signal")
    @ColumnWidth(20)
    @HeadStyle(fillForegroundColor = 44)
    private String videoSignalStr;

    @ExcelProperty("msg.Aspect_Ratio")
    @ColumnWidth(20)
    @HeadStyle(fillForegroundColor = 44)
    private String aspectRatioStr;

    @ExcelProperty("msg.Dynamic_Contrast")
    @ColumnWidth(25)
    @HeadStyle(fillForegroundColor = 44)
    private String dynamicContrastStr;

    @Schema(description = "responseTimeStr")
    @ExcelProperty("msg.Response_Time")
    @ColumnWidth(25)
    @HeadStyle(fillForegroundColor = 44)
    private String responseTimeStr;

    @Schema(description = "daisyChainStr")
    @ExcelProperty("msg.daisy_chain")
    @ColumnWidth(20)
    @HeadStyle(fillForegroundColor = 44)
    private String daisyChainStr;

    /**
     * Every header in the class uses the same fill colour index, 44. A new field should copy this
     * HeadStyle, or its header will look different from the rest.
     */
    @Schema(description = "ekvmStr")
    @ExcelProperty("msg.eKVM")
    @ColumnWidth(10)
    @HeadStyle(fillForegroundColor = 44)
    private String ekvmStr;

    @ExcelProperty("msg.True_Split")
    @ColumnWidth(20)
    @HeadStyle(fillForegroundColor = 44)
    private String trueSplitStr;

    /**
     * The field name differs from its header key, and callers set it through the generated
     * setColorTuning. Renaming the field therefore changes that accessor.
     */
    @ExcelProperty("msg.RGB_Gain")
    @ColumnWidth(20)
    @HeadStyle(fillForegroundColor = 44)
    private String colorTuning;

    @ExcelProperty("msg.Ambient_Light_Detection")
    @ColumnWidth(30)
    @HeadStyle(fillForegroundColor = 44)
    private String ambientLightDetectionStr;

    @ExcelProperty("msg.HDR")
    @ColumnWidth(10)
    @HeadStyle(fillForegroundColor = 44)
    private String hdrStr;

    @ExcelProperty("msg.USBC_Charging")
    @ColumnWidth(20)
    @HeadStyle(fillForegroundColor = 44)
    private String smartPowerStr;


    @ExcelProperty("msg.PIPPBP")
    @ColumnWidth(13)
    @HeadStyle(fillForegroundColor = 44)
    private String pipPbpStr;

    @ExcelProperty("msg.DP_Select")
    @ColumnWidth(20)
    @HeadStyle(fillForegroundColor = 44)
    private String dpSelectStr;

    @ExcelProperty("msg.USB_Select")
    @ColumnWidth(20)
    @HeadStyle(fillForegroundColor = 44)
    private String usbSelectStr;

    @ExcelProperty("msg.USB_Charging")
    @ColumnWidth(20)
    @HeadStyle(fillForegroundColor = 44)
    private String usbChargeStr;

    @Schema(description = "volumeControl")
    @ExcelProperty("msg.Volume_Control")
    @ColumnWidth(25)
    @HeadStyle(fillForegroundColor = 44)
    private String volumeControl;

    @ExcelProperty("msg.Smart_Traffic_Light")
    @ColumnWidth(30)
    @HeadStyle(fillForegroundColor = 44)
    private String smartTrafficLightStr;

    @ExcelProperty("msg.Smart_Audio")
    @ColumnWidth(20)
    @HeadStyle(fillForegroundColor = 44)
    private String smartAudioStr;

    @ExcelProperty("msg.Face_Tracking")
    @ColumnWidth(25)
    @HeadStyle(fillForegroundColor = 44)
    private String faceTrackingStr;

    @ExcelProperty("msg.Sitting_Reminder")
    @ColumnWidth(30)
    @HeadStyle(fillForegroundColor = 44)
    private String sittingReminderStr;

    /**
     * As the last declared field, this is the rightmost column, and any field appended after it
     * lands further right.
     */
    @ExcelProperty("msg.Distance_Warning")
    @ColumnWidth(30)
    @HeadStyle(fillForegroundColor = 44)
    private String distanceWarningStr;
}
