/*
 * Paging request for the user list: PageParam supplies the page number and size, and
 * UserMapper.selectPage turns each of these two fields into a LIKE filter only when it is set.
 */
package com.lenovo.LDFMServer.entity.user;

import com.lenovo.LDFMServer.entity.page.PageParam;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Schema(description = "Management Console - User page Request VO")
@Data
@EqualsAndHashCode(callSuper = true)
public class UserPageReqVO extends PageParam {

    @Schema(description = "username, fuzzy match", example = "oper")
    private String username;

    @Schema(description = "nickname, fuzzy match")
    private String nickname;

}
