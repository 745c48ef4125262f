/*
 * Carries one update-package status message with id, progress, outcome flag, text and a type
 * preset to 2; Lombok generates its accessors.
 */
package com.lenovo.LDFMServer.entity.modelDisplayDetail;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;

@Data
@Schema(description = "UpdatePackageMessageForWeb")
public class UpdatePackageMessageForWeb {
    @Schema(description = "id")
    private Long id;
    @Schema(description = "progress,0-100")
    private Integer progress;
    /**
     * A primitive int, so an unset flag is 0, the schema's fail value.
     */
    @Schema(description = "successFlag，0 fail 1 success 2 Cancel progress bar")
    private int successFlag;
    @Schema(description = "type 2 is update message")
    private int type = 2;
    @Schema(description = "content")
    private String content;
}
