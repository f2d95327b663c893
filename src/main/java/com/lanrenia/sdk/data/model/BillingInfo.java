/*
 * Empty model class with no fields or methods, carrying no data.
 */
package com.lanrenia.sdk.data.model;

public class BillingInfo {
}
