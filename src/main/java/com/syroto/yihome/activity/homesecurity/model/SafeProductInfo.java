/*
 * An empty Serializable class with no fields or methods.
 */
package com.syroto.yihome.activity.homesecurity.model;

import java.io.Serializable;

public class SafeProductInfo implements Serializable {
}
