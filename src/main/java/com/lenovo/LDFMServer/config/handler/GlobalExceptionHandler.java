package com.lenovo.LDFMServer.config.handler;

import com.lenovo.LDFMServer.common.CommonResult;
import com.lenovo.LDFMServer.common.ServiceException;
import com.lenovo.LDFMServer.common.constants.GlobalErrorCodeConstants;
import com.lenovo.LDFMServer.utils.collection.SetUtils;
import com.lenovo.LDFMServer.utils.web.WebFrameworkUtils;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.validation.ConstraintViolationException;
import jakarta.validation.ValidationException;

import java.util.Set;

import lombok.extern.slf4j.Slf4j;

import org.springframework.security.access.AccessDeniedException;
import org.springframework.validation.ObjectError;
import org.springframework.web.HttpRequestMethodNotSupportedException;
import org.springframework.web.bind.MethodArgumentNotValidException;
import org.springframework.web.bind.MissingServletRequestParameterException;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.RestControllerAdvice;
import org.springframework.web.method.annotation.MethodArgumentTypeMismatchException;
import org.springframework.web.servlet.NoHandlerFoundException;

/**
 * Global exception handling class
 */
@RestControllerAdvice
@Slf4j
public class GlobalExceptionHandler {

    /**
     * Token error messages that are answered with the unauthorized code
     */
    private static final Set<String> IGNORE_REFRESH_TOKEN_MSG =
            SetUtils.asSet("无效的刷新令牌", "Invalid Refresh Token",
                    "访问令牌不存在",  "Access token does not exist",
                    "访问令牌已过期", "The access token has expired"
            );

    /**
     * Request parameter validation exception
     *
     * @param ex exception information
     * @return error result with the bad request code
     */
    @ExceptionHandler({MissingServletRequestParameterException.class,
            MethodArgumentTypeMismatchException.class, ConstraintViolationException.class, ValidationException.class
    })
    public CommonResult<?> handleParamException(Exception ex) {
        // The full stack trace goes to the log, while the client only gets the fixed text and
        // never the exception detail.
        log.error("[参数校验异常]", ex);
        return CommonResult.error(GlobalErrorCodeConstants.BAD_REQUEST.getCode(), "Invalid request parameters");
    }

    /**
     * Entity validation exception
     *
     * @param ex exception information
     * @return error result with the bad request code and the first field error message
     */
    @ExceptionHandler(MethodArgumentNotValidException.class)
    public CommonResult<?> methodArgumentNotValidExceptionExceptionHandler(MethodArgumentNotValidException ex) {
        log.warn("[methodArgumentNotValidExceptionExceptionHandler]", ex);
        // Only the first field error is reported (the first object-level error when there is no
        // field error), so further errors are dropped from the response.
        ObjectError fieldError = ex.getBindingResult().hasFieldErrors() ? ex.getBindingResult().getFieldError() : ex.getBindingResult().getGlobalError();
        assert fieldError != null;
        return CommonResult.error(GlobalErrorCodeConstants.BAD_REQUEST.getCode(),
                String.format("Request parameter is invalid:%s", fieldError.getDefaultMessage()));

    }

    /**
     * Handling route not found exceptions
     *
     * @param req HTTPServlet request
     * @param ex  exception information
     * @return error result with the not found code
     */
    @ExceptionHandler(NoHandlerFoundException.class)
    public CommonResult<?> handleNotFound(HttpServletRequest req, NoHandlerFoundException ex) {
        log.error("[路由不存在异常] URL: {}", ex.getRequestURL(), ex);
        return CommonResult.error(GlobalErrorCodeConstants.NOT_FOUND.getCode(), "Request URL not found");
    }

    /**
     * Handling HTTP request method not supported exceptions
     *
     * @param ex exception information
     * @return error result with the method not allowed code
     */
    @ExceptionHandler(HttpRequestMethodNotSupportedException.class)
    public CommonResult<?> handleMethodNotAllowed(HttpRequestMethodNotSupportedException ex) {
        log.error("[请求方法不支持异常]", ex);
        return CommonResult.error(GlobalErrorCodeConstants.METHOD_NOT_ALLOWED.getCode(), "Unsupported request method");
    }


    /**
     * Handling permission denial exceptions
     *
     * @param req HTTPServlet request
     * @param ex  exception information
     * @return error result with the forbidden code
     */
    @ExceptionHandler(AccessDeniedException.class)
    public CommonResult<?> handleAccessDenied(HttpServletRequest req, AccessDeniedException ex) {
        // Logs the message only, without a stack trace, together with the login user ID and the
        // full request URL.
        log.error("[权限拒绝异常] 用户ID: {} URL: {},message:{}", WebFrameworkUtils.getLoginUserId(req), req.getRequestURL(), ex.getMessage());
        return CommonResult.error(GlobalErrorCodeConstants.FORBIDDEN);
    }

    /**
     * Handling business exceptions
     *
     * @param ex exception information
     * @return error result with the exception's code and message, or the unauthorized code for token errors
     */
    @ExceptionHandler(ServiceException.class)
    public CommonResult<?> handleServiceException(ServiceException ex) {
        // This is a substring match, so a token message with extra text around it still maps to
        // unauthorized. The response carries the matched phrase, not the full exception message.
        for (String msg : IGNORE_REFRESH_TOKEN_MSG) {
            if (ex.getMessage().contains(msg)) {
                // Token failures are logged without the stack trace, while other business errors
                // below include it.
                log.error("[业务异常] code: {}, message: {}", ex.getCode(), ex.getMessage());
                return CommonResult.error(GlobalErrorCodeConstants.UNAUTHORIZED.getCode(), msg);
            }
        }
        log.error("[业务异常] code: {}, message: {}", ex.getCode(), ex.getMessage(), ex);
        // The business code and message pass straight through to the client.
        return CommonResult.error(ex.getCode(), ex.getMessage());
    }


    /**
     * Fallback for any exception that the more specific handlers above do not match, since Spring
     * picks the closest type first.
     */
    @ExceptionHandler(Exception.class)
    public CommonResult<?> handleGlobalException(HttpServletRequest req, Throwable ex) {
        log.error("[系统异常] URL: {} 异常信息: {}", req.getRequestURI(), ex.getMessage(), ex);

        return CommonResult.error(GlobalErrorCodeConstants.INTERNAL_SERVER_ERROR);
    }

    /**
     * Not an exception handler itself: it routes a throwable by runtime type to the same handlers
     * and falls back to the internal error result. Keep these branches in step with the annotated
     * handlers so both paths answer alike.
     */
    public CommonResult<?> allExceptionHandler(HttpServletRequest request, Throwable ex) {
        if (ex instanceof MissingServletRequestParameterException) {
            return handleParamException((MissingServletRequestParameterException) ex);
        }
        if (ex instanceof MethodArgumentTypeMismatchException) {
            return handleParamException((MethodArgumentTypeMismatchException) ex);

        }

        if (ex instanceof MethodArgumentNotValidException) {

            return methodArgumentNotValidExceptionExceptionHandler((MethodArgumentNotValidException) ex);
        }
        // ConstraintViolationException is a subtype of ValidationException, and both reach the
        // same handler, so their order does not change the result.
        if (ex instanceof ConstraintViolationException) {
            return handleParamException((ConstraintViolationException) ex);
        }

        if (ex instanceof ValidationException) {
            return handleParamException((ValidationException) ex);
        }
        if (ex instanceof NoHandlerFoundException) {

            return handleNotFound(request, (NoHandlerFoundException) ex);
        }
        if (ex instanceof HttpRequestMethodNotSupportedException) {

            return handleMethodNotAllowed((HttpRequestMethodNotSupportedException) ex);
        }
        if (ex instanceof AccessDeniedException) {

            return handleAccessDenied(request, (AccessDeniedException) ex);
        }
        // ServiceException must be checked before the generic fallback, otherwise business codes
        // turn into internal errors.
        if (ex instanceof ServiceException) {

            return handleServiceException((ServiceException) ex);
        }
        return handleGlobalException(request, ex);
    }
}
