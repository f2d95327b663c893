package com.lanrenia.sdk.request;

import com.ipaynow.plugin.manager.route.dto.RequestParams;
import com.lanrenia.sdk.params.ParamsCarrier;

/**
 * @Package: com.lanrenia.sdk.request
 * 类描述:请求类基类
 */

public abstract class BaseRequest implements ParamsCarrier {

    //请求参数
    public RequestParams requestParams;
}
