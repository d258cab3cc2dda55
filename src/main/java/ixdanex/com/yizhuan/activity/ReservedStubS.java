/*
 * Empty package-private class with no fields, methods or behavior.
 */
package ixdanex.com.yizhuan.activity;

class ReservedStubS {
}
