/*
 * Declares an empty class with no fields or methods.
 */
package com.yj.widget;

public class TrystViewPager {
}
