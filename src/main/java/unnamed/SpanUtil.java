/*
 * Returns content with the first occurrence of targetContent drawn at size dip. If targetContent
 * is absent, indexOf gives -1 and setSpan throws.
 */
package unnamed;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;

public class SpanUtil {
    public static SpannableString createSizedSpan(String targetContent, String content, int size) {
        SpannableString spannableString = new SpannableString(content);
        spannableString.setSpan(new AbsoluteSizeSpan(size, true),
                content.indexOf(targetContent),
                content.indexOf(targetContent) + targetContent.length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

}
