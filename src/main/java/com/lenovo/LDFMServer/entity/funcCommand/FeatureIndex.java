/*
 * Wraps a single featureIndex string, held by VcpCodesDef as extendData.
 */
package com.lenovo.LDFMServer.entity.funcCommand;

import lombok.Data;

@Data
public class FeatureIndex {
    private String featureIndex;
}
