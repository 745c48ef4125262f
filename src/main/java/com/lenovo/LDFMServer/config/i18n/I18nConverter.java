/*
 * Converts String cells for EasyExcel. Reading returns the raw cell text, and writing may
 * translate the value through the MessageSource for the given locale. A value is written unchanged
 * when transFlag is false, when the context has no content property, or when its field name is in
 * noTranslateFields. Otherwise it is looked up as a "msg." key, with the original value as the
 * fallback.
 */
package com.lenovo.LDFMServer.config.i18n;

import com.alibaba.excel.converters.Converter;
import com.alibaba.excel.converters.ReadConverterContext;
import com.alibaba.excel.converters.WriteConverterContext;
import com.alibaba.excel.enums.CellDataTypeEnum;
import com.alibaba.excel.metadata.data.WriteCellData;

import java.util.Locale;
import java.util.Set;

import org.springframework.context.MessageSource;

/**
 * International converter
 */
public class I18nConverter implements Converter<String> {

    private final MessageSource messageSource;
    private final Locale locale;
    /**
     * Holds Java field names (not header titles), matched against the field of the cell being
     * written.
     */
    private final Set<String> noTranslateFields;
    /**
     * When false, convertToExcelData writes every value as it came in.
     */
    private final boolean transFlag;

    public I18nConverter(MessageSource messageSource, Locale locale,
                         Set<String> noTranslateFields, boolean transFlag) {
        this.messageSource = messageSource;
        this.locale = locale;
        this.noTranslateFields = noTranslateFields;
        this.transFlag = transFlag;
    }

    @Override
    public Class<?> supportJavaTypeKey() {
        return String.class;
    }

    @Override
    public CellDataTypeEnum supportExcelTypeKey() {
        return CellDataTypeEnum.STRING;
    }

    @Override
    public String convertToJavaData(ReadConverterContext<?> context) {
        // The simplest implementation when reading: returns the original cell content directly
        return context.getReadCellData().getStringValue();
    }

    @Override
    public WriteCellData<?> convertToExcelData(WriteConverterContext<String> context) {
        if (!transFlag) {
            return new WriteCellData<>(context.getValue());
        }
        // Without field information the value is written untranslated
        if (context.getContentProperty() == null) {
            return new WriteCellData<>(context.getValue());
        }
        String fieldName = context.getContentProperty().getField().getName();
        String value = context.getValue();

        if (noTranslateFields.contains(fieldName)) {
            return new WriteCellData<>(value);
        }

        // Example: "In Progress" becomes the key "msg.In_Progress". If that key has no message,
        // getMessage returns "In Progress" itself. A null value makes replace throw, and the catch
        // below then writes the null unchanged.
        try {
            // Convert value to key, for example: "normal" → "msg.normal"
            String translationKey = "msg." + value.replace(" ", "_");
            // find corresponding value based on key,not found returns default value
            String translated = messageSource.getMessage(translationKey, null, value, locale);
            return new WriteCellData<>(translated);
        } catch (Exception e) {
            // Translation fail, return the original value
            return new WriteCellData<>(value);
        }
    }
}
