/*
 * Implementations fill the passed map in place, and the method returns nothing.
 */
package com.ralbetec.jalnoren.core.network;

import java.util.Map;

/**
 * 描述：发起请求前插入公共请求参数
 */
public interface IHeaderInject {
    void headerInject(Map<String, String> baseParams);
}
