/*
 * Declares an empty class with no fields, methods or behavior.
 */
package com.seltenix.widget;

public class SignViewPager{
}
