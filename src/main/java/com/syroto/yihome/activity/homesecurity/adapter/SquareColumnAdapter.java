/*
 * Declares a public class that has no fields or methods.
 */
package com.syroto.yihome.activity.homesecurity.adapter;

public class SquareColumnAdapter
{
}
