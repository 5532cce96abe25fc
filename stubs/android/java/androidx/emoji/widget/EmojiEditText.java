/*
 * Stand-in for androidx.emoji:emoji's EmojiEditText (the old androidx.emoji library is not
 * served). An EditText that draws typed and inserted emoji through EmojiCompat: appcompat's
 * AppCompatEditText already hands its text to androidx.emoji2 (EmojiEditTextHelper), which does
 * the work.
 */
package androidx.emoji.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

public class EmojiEditText extends AppCompatEditText {

    public EmojiEditText(Context context) {
        super(context);
    }

    public EmojiEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmojiEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
