/*
 * Binds each Faq to a row holding its question and answer, with the answer collapsed on every
 * bind. A tap on the question flips the answer between shown and hidden. The open state lives only
 * in the view, so a row that scrolls away and is rebound starts closed again.
 */
package com.cylarix.cylarix.view1.program.helpers;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixreria.cylarix.R;
import com.cylarix.cylarix.network1.v3Challenges.Faq;

import java.util.List;

/** A program's FAQ: each question, with its answer shown or hidden by a tap on the question. */
public class FAQAdapter extends RecyclerView.Adapter<FAQAdapter.FaqViewHolder> {

    private final List<Faq> faqs;

    public FAQAdapter(List<Faq> faqs) {
        this.faqs = faqs;
    }

    @NonNull
    @Override
    public FaqViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view1_row_faq, parent, false);
        return new FaqViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull FaqViewHolder holder, int position) {
        Faq faq = faqs.get(position);
        holder.txtQuestion.setText(faq.question);
        holder.txtAnswer.setText(faq.answer);
        // Reset on each bind because a recycled holder may still have another question's answer
        // open.
        holder.txtAnswer.setVisibility(View.GONE);
        // The toggle reads the current visibility of this holder's answer view, so each tap
        // inverts whatever is showing now.
        holder.txtQuestion.setOnClickListener(v ->
                holder.txtAnswer.setVisibility(holder.txtAnswer.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE));
    }

    @Override
    public int getItemCount() {
        return faqs.size();
    }

    static class FaqViewHolder extends RecyclerView.ViewHolder {
        final TextView txtQuestion;
        final TextView txtAnswer;

        FaqViewHolder(View view) {
            super(view);
            txtQuestion = view.findViewById(R.id.txtQuestion);
            txtAnswer = view.findViewById(R.id.txtAnswer);
        }
    }
}
