/*
 * Declares an empty package-private class with no fields or methods.
 */
package ixdanex.com.yizhuan.activity;

class EmptyMarkerC {
}
