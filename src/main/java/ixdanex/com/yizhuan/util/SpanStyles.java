/*
 * Builds styled text: one method enlarges the last two characters, the other colours a chosen
 * range.
 */
package ixdanex.com.yizhuan.util;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

public class SpanStyles {

	public static SpannableString onTextSizeChange (String str){
		SpannableString textSpan = new SpannableString(str);
		// The last two characters get 18 dip (true selects dip units); a string shorter than two
		// characters gives a negative start and setSpan throws.
		textSpan.setSpan(new AbsoluteSizeSpan(18, true), str.length()-2, str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return textSpan;
	}

	//字体颜色区域显示
	public static SpannableStringBuilder onTextColorChange (int color, String contents, int startNum, int endNum) {
		SpannableStringBuilder style=new SpannableStringBuilder(contents);
        // endNum is exclusive, and EXCLUSIVE_INCLUSIVE makes text later inserted at endNum take
        // the colour too.
        style.setSpan(new ForegroundColorSpan(color),startNum,endNum,Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        return style;
	}
}
