/*
 * Empty package-private class with no fields or methods.
 */
package ixdanex.com.yizhuan.view.LoadProgressDialog;

class Placeholder {
}
