/*
 * Holds the shared EnvChecker. The JVM builds it once, thread-safely, when this class is first
 * loaded on the first getInstance call.
 */
package com.lanrenia.sdk.env;

final class Holder {
    /**
     * 单例对象
     */
	static final EnvChecker INSTANCE = new EnvChecker();
}
