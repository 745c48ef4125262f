/*
 * Runs after each cell is written and rewrites only header cells whose text starts with "msg.",
 * putting in the MessageSource translation for the locale. Data cells and header cells without the
 * prefix are left as they are.
 */
package com.lenovo.LDFMServer.config.i18n;

import com.alibaba.excel.metadata.Head;
import com.alibaba.excel.metadata.data.WriteCellData;
import com.alibaba.excel.write.handler.AbstractCellWriteHandler;
import com.alibaba.excel.write.metadata.holder.WriteSheetHolder;
import com.alibaba.excel.write.metadata.holder.WriteTableHolder;

import java.util.List;
import java.util.Locale;

import lombok.extern.slf4j.Slf4j;

import org.apache.poi.ss.usermodel.Cell;
import org.springframework.context.MessageSource;

/**
 * International export headers
 */
@Slf4j
public class I18nHeaderStrategy extends AbstractCellWriteHandler {

    private final MessageSource messageSource;
    private final Locale locale;

    public I18nHeaderStrategy(MessageSource messageSource, Locale locale) {
        this.messageSource = messageSource;
        this.locale = locale;
    }

    @Override
    public void afterCellDispose(WriteSheetHolder writeSheetHolder,
                                 WriteTableHolder writeTableHolder,
                                 List<WriteCellData<?>> cellDataList,
                                 Cell cell, Head head,
                                 Integer relativeRowIndex,
                                 Boolean isHead) {
        if (isHead) {
            String headerKey = cell.getStringCellValue();
            if (headerKey.startsWith("msg.")) {
                // substring(4) drops the four-character "msg." prefix to build the fallback text.
                // For example, "msg.order_status" shows as "order status" when no message exists
                // for that key.
                String translated = messageSource.getMessage(headerKey, null, headerKey.substring(4).replace("_", " "), locale);
                cell.setCellValue(translated);
            }
        }
    }

}
