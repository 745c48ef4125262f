/*
 * Maps one row of the model_display_setting_detail table through MyBatis-Plus. It adds an id, a
 * seetingId, a function code and value, a sort order and a type to the fields inherited from
 * BaseDO. Lombok supplies a builder and both constructors, and equals, hashCode and toString
 * include the superclass fields.
 */
package com.lenovo.LDFMServer.entity.modelDisplaySettingDetail;

import com.baomidou.mybatisplus.annotation.TableName;
import com.lenovo.LDFMServer.entity.user.BaseDO;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.ToString;

@Data
@NoArgsConstructor
@AllArgsConstructor
@Builder
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
@TableName("model_display_setting_detail")
public class ModelDisplaySettingDetailDO extends BaseDO {

    @Schema(description = "id")
    private Long id;

    @Schema(description = "seetingId")
    private Long seetingId;

    @Schema(description = "funcCode")
    private String funcCode;

    @Schema(description = "funcValue")
    private String funcValue;

    @Schema(description = "sort")
    private Integer sort;


    /**
     * The field is boxed and has no initializer, so both the builder and the no-argument
     * constructor leave it null unless it is set.
     */
    @Schema(description = "Type, 0 sets the corresponding function, 1 model corresponds to the function, default is 0 ")
    private Integer type;
}
