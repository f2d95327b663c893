package com.lanrenia.sdk.datasource;

import java.util.List;

/**
 * All the callback interface for the request's result.
 */

public interface ApiCallbacks {

    /**
     * Result of a request that yields one object. message carries the server's msg text on success
     * as well as on failure.
     */
    interface ResultCallback<T> {

        /**
         * Used when the information is successfully loaded from the server
         *
         * @param t a valid instance with request's result
         */
        void onSuccess(String message, T t);

        /**
         * Used when request failed
         *
         * @param errcode the code of reply
         * @param message the message of the error
         */
        void onError(int errcode, String message);
    }

    /**
     * Same contract as ResultCallback, for requests whose data is an array. On success the list
     * may be empty.
     */
    interface ListCallback<T> {

        /**
         * Used when the information is successfully loaded from the server
         *
         * @param list a valid list with request's result
         */
        void onSuccess(String message, List<T> list);

        /**
         * Used when request failed
         *
         * @param errcode the code of reply
         * @param message the message of the error
         */
        void onError(int errcode, String message);
    }
}
