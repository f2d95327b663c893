// Stand-in for the IPayNow (现在支付) Android plugin's request parameter holder
// com.ipaynow.plugin.manager.route.dto.RequestParams (vendor jar, not on Maven Central); its only caller,
// request.BaseRequest, uses it as a field type.
package com.ipaynow.plugin.manager.route.dto;

public class RequestParams {
}
