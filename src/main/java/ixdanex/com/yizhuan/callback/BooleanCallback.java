/*
 * Single-method callback that hands a boolean result back to its caller.
 */
package ixdanex.com.yizhuan.callback;

/**
 * 回调方法
 * 
 *
 */
public interface BooleanCallback {
	public void onCallBack(boolean result);
}
