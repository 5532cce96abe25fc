/*
 * Stand-in for androidx.emoji:emoji's EmojiTextView (the old androidx.emoji library is not
 * served). A TextView that draws emoji through EmojiCompat: appcompat's AppCompatTextView already
 * hands its text to androidx.emoji2 (EmojiTextViewHelper), which does the work.
 */
package androidx.emoji.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class EmojiTextView extends AppCompatTextView {

    public EmojiTextView(Context context) {
        super(context);
    }

    public EmojiTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmojiTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
