/*
 * Describes the login user's permission information: the user's profile, role ids, permission
 * identifiers and the menu tree. Lombok supplies builders and constructors for the outer class and
 * for both nested classes. MenuVO nodes nest through their children lists, as
 * AuthConvert.buildMenuTree builds them.
 */
package com.lenovo.LDFMServer.controller.auth.vo;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;
import java.util.Set;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Schema(description = "Management Console - Login user's permission information Response VO")
@Data
@NoArgsConstructor
@AllArgsConstructor
@Builder
public class AuthPermissionInfoRespVO {

    @Schema(description = "user", requiredMode = Schema.RequiredMode.REQUIRED)
    private UserVO user;

    /**
     * Role ids rather than role codes; as a Set it holds each id once.
     */
    @Schema(description = "role ids", requiredMode = Schema.RequiredMode.REQUIRED)
    private Set<Long> roles;

    /**
     * Permission identifiers such as system:user:add, each held once.
     */
    @Schema(description = "permissions", requiredMode = Schema.RequiredMode.REQUIRED)
    private Set<String> permissions;

    /**
     * Holds the root nodes only; deeper menus sit in their parents' children lists.
     */
    @Schema(description = "menu tree", requiredMode = Schema.RequiredMode.REQUIRED)
    private List<MenuVO> menus;

    @Schema(description = "User information VO")
    @Data
    @NoArgsConstructor
    @AllArgsConstructor
    @Builder
    public static class UserVO {

        @Schema(description = "id", example = "1")
        private Long id;

        @Schema(description = "username", example = "admin")
        private String username;

        @Schema(description = "nickname")
        private String nickname;

        @Schema(description = "email")
        private String email;

        @Schema(description = "resetPasswordFlag, 1 when the password was set by the system")
        private Integer resetPasswordFlag;

    }

    @Schema(description = "Menu tree node VO")
    @Data
    @NoArgsConstructor
    @AllArgsConstructor
    @Builder
    public static class MenuVO {

        @Schema(description = "id", example = "25")
        private Long id;

        /**
         * A parentId that matches no menu in the list, such as 0, makes AuthConvert.buildMenuTree
         * treat the node as a root.
         */
        @Schema(description = "parentId, 0 for a root menu")
        private Long parentId;

        @Schema(description = "name")
        private String name;

        @Schema(description = "path")
        private String path;

        /**
         * AuthConvert.buildMenuTree sets this to a new list before attaching children, so a leaf
         * node carries an empty list rather than null.
         */
        @Schema(description = "children")
        private List<MenuVO> children;

    }

}
