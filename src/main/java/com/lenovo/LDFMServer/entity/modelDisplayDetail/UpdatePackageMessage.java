package com.lenovo.LDFMServer.entity.modelDisplayDetail;

import lombok.Data;

/**
 * 功能描述: 发给 web 用户的升级包消息
 * Its callers only pass it on to be written as JSON and read none of its fields, so it has none.
 */
@Data
public class UpdatePackageMessage {
}
