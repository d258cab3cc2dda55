/*
 * Empty package-private class with no fields or methods.
 */
package ixdanex.com.yizhuan.fragment;

class PlaceholderHolder {
}
