/*
 * Handles administrator login, logout and token refresh. login first checks a per-username failure
 * counter in Redis, decrypts the RSA-encrypted password with the supplied private key, and calls
 * authenticate, which loads the user and refuses a missing user, an undecryptable or wrong
 * password, or a disabled account with one bad-credentials error. A refusal bumps the counter and
 * a success clears it, logs the login, stores the client IP and asks OAuth2TokenService for a
 * token pair. Refusals and successes are written to the login log through createLoginLog.
 */
package com.lenovo.LDFMServer.service.auth;

import static com.lenovo.LDFMServer.utils.exception.ServiceExceptionUtil.exception;

import com.lenovo.LDFMServer.common.ErrorCode;
import com.lenovo.LDFMServer.common.ServiceException;
import com.lenovo.LDFMServer.common.constants.ErrorCodeConstants;
import com.lenovo.LDFMServer.controller.auth.vo.AuthLoginReqNew;
import com.lenovo.LDFMServer.controller.auth.vo.AuthLoginRespVO;
import com.lenovo.LDFMServer.entity.log.LoginLogCreateReqDTO;
import com.lenovo.LDFMServer.entity.oauth2.OAuth2AccessTokenDO;
import com.lenovo.LDFMServer.entity.user.SysUserDo;
import com.lenovo.LDFMServer.enums.CommonStatusEnum;
import com.lenovo.LDFMServer.enums.LoginLogTypeEnum;
import com.lenovo.LDFMServer.enums.UserTypeEnum;
import com.lenovo.LDFMServer.service.logger.LoginLogService;
import com.lenovo.LDFMServer.service.user.SysUserService;
import com.lenovo.LDFMServer.utils.servlet.ServletUtils;
import com.lenovo.LDFMServer.utils.string.RSAUtil;

import jakarta.annotation.Resource;
import jakarta.servlet.http.HttpServletResponse;

import java.time.Duration;

import lombok.extern.slf4j.Slf4j;

import org.redisson.api.RAtomicLong;
import org.redisson.api.RedissonClient;
import org.springframework.stereotype.Service;

/**
 * Auth Service 实现：账号密码登录、登出、刷新令牌
 */
@Slf4j
@Service
public class AdminAuthServiceImpl implements AdminAuthService {

    /**
     * 连续登录失败这么多次后锁定
     */
    private static final int LOGIN_MAX_FAIL_COUNT = 5;

    /**
     * 锁定时长，与 AUTH_LOGIN_OVER_COUNT 的提示一致
     */
    private static final Duration LOGIN_LOCK_TIME = Duration.ofMinutes(30);

    /**
     * Redis key of a username's consecutive login failures
     */
    private static final String LOGIN_FAIL_COUNT_KEY = "login_fail_count:%s";

    /**
     * Client id stamped on every token created here; refreshToken passes the same value, and
     * OAuth2TokenServiceImpl refuses a refresh whose stored client id differs.
     */
    private static final String CLIENT_ID_DEFAULT = "default";

    /**
     * 登录日志中成功的结果；失败时记录拒绝登录的错误码
     */
    private static final int LOGIN_RESULT_SUCCESS = 0;

    @Resource
    private SysUserService userService;

    @Resource
    private OAuth2TokenService oauth2TokenService;

    @Resource
    private LoginLogService loginLogService;

    @Resource
    private RedissonClient redissonClient;

    @Override
    public SysUserDo authenticate(String username, String password) {
        SysUserDo user = userService.getUserByUsername(username);
        // 用户不存在、密码无法解密或不匹配，以及用户已禁用，都按账号或密码错误拒绝
        if (user == null || password == null || !userService.isPasswordMatch(password, user.getPassword())
                || CommonStatusEnum.isDisable(user.getStatus())) {
            // The user id is logged whenever the username exists, even when the password was wrong
            // or the account disabled; the result field holds the bad-credentials code.
            createLoginLog(user == null ? null : user.getId(), username, LoginLogTypeEnum.LOGIN_USERNAME.getType(),
                    ErrorCodeConstants.AUTH_LOGIN_BAD_CREDENTIALS.getCode());
            throw exception(ErrorCodeConstants.AUTH_LOGIN_BAD_CREDENTIALS);
        }
        return user;
    }

    @Override
    public AuthLoginRespVO login(AuthLoginReqNew reqVO, String privateKey, HttpServletResponse response) {
        RAtomicLong failCount = redissonClient.getAtomicLong(String.format(LOGIN_FAIL_COUNT_KEY, reqVO.getUsername()));
        // Checked before decrypting or loading the user, so a locked name is refused even with the
        // right password; for example after five failures the sixth try is refused until the key
        // expires.
        if (failCount.get() >= LOGIN_MAX_FAIL_COUNT) {
            ErrorCode overCount = ErrorCodeConstants.AUTH_LOGIN_OVER_COUNT;
            // The user is not loaded on this path, so the log entry has no user id.
            createLoginLog(null, reqVO.getUsername(), LoginLogTypeEnum.LOGIN_USERNAME.getType(), overCount.getCode());
            throw exception(overCount);
        }
        SysUserDo user;
        try {
            // A password that cannot be decrypted arrives as null, which authenticate refuses like
            // a wrong one, so it also counts as a failure.
            user = authenticate(reqVO.getUsername(), decryptPassword(reqVO.getPassword(), privateKey));
        } catch (ServiceException ex) {
            // Only ServiceException counts as a failure; any other exception passes through
            // without touching the counter.
            failCount.incrementAndGet();
            // Expiry is set after the increment because the key may not exist before it, and it is
            // reset on each failure, so the 30 minutes run from the latest one.
            failCount.expire(LOGIN_LOCK_TIME);
            throw ex;
        }
        // Clearing on success means earlier failures no longer add toward a later lock.
        failCount.delete();
        return createTokenAfterLoginSuccess(user, LoginLogTypeEnum.LOGIN_USERNAME.getType(), response);
    }

    /**
     * 用私钥解密前端以公钥加密的密码
     *
     * @return 明文密码，无法解密时为 null
     */
    private String decryptPassword(String encryptedPassword, String privateKey) {
        try {
            return RSAUtil.decrypt(encryptedPassword, privateKey);
        } catch (Exception e) {
            log.warn("[decryptPassword] The password could not be decrypted: {}", e.getMessage());
            // Any exception from RSAUtil, including malformed input, ends here, so decryption
            // never fails the request by itself.
            return null;
        }
    }

    private AuthLoginRespVO createTokenAfterLoginSuccess(SysUserDo user, Integer logType, HttpServletResponse response) {
        // The success entry is written before the token is created, so it is recorded even if
        // token creation then fails.
        createLoginLog(user.getId(), user.getUsername(), logType, LOGIN_RESULT_SUCCESS);
        userService.updateUserLogin(user.getId(), ServletUtils.getClientIP());
        // No scopes are given; the token service may also write the token cookies onto this
        // response.
        OAuth2AccessTokenDO accessToken = oauth2TokenService.createAccessToken(user.getId(),
                UserTypeEnum.ADMIN.getValue(), CLIENT_ID_DEFAULT, null, response);
        return toLoginResp(accessToken);
    }

    @Override
    public void logout(String token, Integer logType) {
        // An unknown or already removed token stops here with no log entry, so a repeated logout
        // does nothing.
        OAuth2AccessTokenDO accessToken = oauth2TokenService.removeAccessToken(token);
        if (accessToken == null) {
            return;
        }
        // The user may be gone by now; the log entry then keeps the user id with a null username.
        SysUserDo user = userService.getUser(accessToken.getUserId());
        createLoginLog(accessToken.getUserId(), user == null ? null : user.getUsername(), logType, LOGIN_RESULT_SUCCESS);
    }

    @Override
    public AuthLoginRespVO refreshToken(String refreshToken, HttpServletResponse response) {
        // An unknown, mismatched or expired refresh token surfaces as the service exception thrown
        // by the token service.
        return toLoginResp(oauth2TokenService.refreshAccessToken(refreshToken, CLIENT_ID_DEFAULT, response));
    }

    @Override
    public String authAdmin() {
        return userService.authAdmin();
    }

    private static AuthLoginRespVO toLoginResp(OAuth2AccessTokenDO accessToken) {
        // Copies the user id, both tokens and the access expiry into the response; the refresh
        // expiry is not returned.
        return AuthLoginRespVO.builder().userId(accessToken.getUserId()).accessToken(accessToken.getAccessToken())
                .refreshToken(accessToken.getRefreshToken()).expiresTime(accessToken.getExpiresTime()).build();
    }

    /**
     * Each entry is logged with the ADMIN user type; userId and username may be null when the user
     * could not be identified.
     */
    private void createLoginLog(Long userId, String username, Integer logType, Integer result) {
        LoginLogCreateReqDTO reqDTO = new LoginLogCreateReqDTO();
        reqDTO.setLogType(logType);
        reqDTO.setUserId(userId);
        reqDTO.setUserType(UserTypeEnum.ADMIN.getValue());
        reqDTO.setUsername(username);
        reqDTO.setResult(result);
        reqDTO.setUserIp(ServletUtils.getClientIP());
        reqDTO.setUserAgent(ServletUtils.getUserAgent());
        loginLogService.createLoginLog(reqDTO);
    }

}
