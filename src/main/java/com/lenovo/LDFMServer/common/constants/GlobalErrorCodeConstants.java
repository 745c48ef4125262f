/*
 * Defines the general outcome codes. Most of them reuse HTTP status numbers such as 200, 400, 403
 * and 500 for success, client errors and server errors.
 */
package com.lenovo.LDFMServer.common.constants;

import com.lenovo.LDFMServer.common.ErrorCode;

/**
 * 全局错误码枚举
 */
public interface GlobalErrorCodeConstants {

    // ========== 成功 ==========
    ErrorCode SUCCESS = new ErrorCode(200, "success");

    // ========== 客户端错误 ==========
    ErrorCode BAD_REQUEST = new ErrorCode(400, "Invalid input");
    /**
     * Three constants share the code 401, so only the message tells a missing login apart from an
     * expired access token or an expired refresh token.
     */
    ErrorCode UNAUTHORIZED = new ErrorCode(401, "Account not logged in");
    ErrorCode UNAUTHORIZED_ACCESS_TOKEN_EXPIRED = new ErrorCode(401, "Access token has expired");
    ErrorCode UNAUTHORIZED_REFRESH_TOKEN_EXPIRED = new ErrorCode(401, "Refresh token has expired");
    /**
     * Given their own codes, so a refresh-token failure can be told apart from an access-token
     * 401. Same text as UNAUTHORIZED_REFRESH_TOKEN_EXPIRED.
     */
    ErrorCode REFRESH_TOKEN_HAS_EXPIRED = new ErrorCode(4021, "Refresh token has expired");
    /**
     * Non-HTTP code 4022, next to 4021, marks a refresh token that is invalid rather than merely
     * expired.
     */
    ErrorCode INVALID_REFRESH_TOKEN = new ErrorCode(4022, "Invalid Refresh Token");
    ErrorCode FORBIDDEN = new ErrorCode(403, "not have the permission for this operation");
    ErrorCode NOT_FOUND = new ErrorCode(404, "Request not found");
    ErrorCode METHOD_NOT_ALLOWED = new ErrorCode(405, "Incorrect Request Method:");

    // ========== 服务端错误 ==========
    ErrorCode INTERNAL_SERVER_ERROR = new ErrorCode(500, "System Exception");

}
