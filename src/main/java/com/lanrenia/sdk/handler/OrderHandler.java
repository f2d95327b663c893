/*
 * Contract for polling that turns string arguments into a payment result.
 */
package com.lanrenia.sdk.handler;

import com.lanrenia.sdk.result.PayResult;

public interface OrderHandler {

	PayResult poll(String... data);

}
