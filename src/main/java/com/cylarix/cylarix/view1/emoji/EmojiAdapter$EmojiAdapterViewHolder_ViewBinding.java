/*
 * Assigns an emoji row's EmojiTextView to its view holder field by id, looked up in the row view,
 * and clears that field on unbind; a second unbind throws IllegalStateException.
 */
package com.cylarix.cylarix.view1.emoji;

import android.view.View;

import androidx.emoji.widget.EmojiTextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixreria.cylarix.R;

public class EmojiAdapter$EmojiAdapterViewHolder_ViewBinding implements Unbinder {
  private EmojiAdapter.EmojiAdapterViewHolder target;

  public EmojiAdapter$EmojiAdapterViewHolder_ViewBinding(EmojiAdapter.EmojiAdapterViewHolder target,
      View source) {
    this.target = target;

    // Throws if txtEmoji is absent from the row or is not an EmojiTextView.
    target.txtEmoji = Utils.findRequiredViewAsType(source, R.id.txtEmoji, "field 'txtEmoji'", EmojiTextView.class);
  }

  @Override
  public void unbind() {
    EmojiAdapter.EmojiAdapterViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtEmoji = null;
  }
}
