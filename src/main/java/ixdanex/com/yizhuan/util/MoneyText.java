/*
 * Applies three text appearance styles to consecutive slices of a money string so each part can be
 * shown in its own style.
 */
package ixdanex.com.yizhuan.util;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;

import ixdanex.com.yizhuan.R;

/*金额文字：长度为 6 或 5 时分段设置不同的文字样式，其他长度返回 null*/
public class MoneyText {
	public static SpannableString MoneyStyle(Context context,String money){
		int length = money.length();
		SpannableString ss = new SpannableString(money);
		if (length == 6) {
			// For six characters the slices are [0,1), [1,3) and [3,6): "123.45" styles "1", "23"
			// and ".45" separately.
			ss.setSpan(new TextAppearanceSpan(context, R.style.TextStyleOne), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			ss.setSpan(new TextAppearanceSpan(context, R.style.TextStyleTwo), 1, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			ss.setSpan(new TextAppearanceSpan(context, R.style.TextStyleThree), 3, 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}	
		else if (length == 5) {
			// For five characters the middle slice shrinks to one character: "12.34" becomes "1",
			// "2" and ".34"; a null money string fails at length().
			ss.setSpan(new TextAppearanceSpan(context, R.style.TextStyleOne), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			ss.setSpan(new TextAppearanceSpan(context, R.style.TextStyleTwo), 1, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			ss.setSpan(new TextAppearanceSpan(context, R.style.TextStyleThree), 2, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		else {
			ss = null;
		}
		return ss;
	}
}
