/*
 * Offers a fixed set of emoji for picking. The constructor builds the whole list once by
 * converting each short name in the table below into emoji text through EmojiHelper. Each row
 * displays one converted string. The holder keeps the string from its last bind, and the click
 * handler set at creation hands that string to the listener, so a tap reports the emoji the row is
 * showing.
 */
package com.cylarix.cylarix.view1.emoji;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.emoji.widget.EmojiTextView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixreria.cylarix.R;

import java.util.ArrayList;

public class EmojiAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface EmojiPickerListener {
        void emojiPicked(String emoji);
    }

    EmojiPickerListener listener;

    /**
     * Holds the converted emoji strings, not the short names; init fills it once and nothing in
     * this class changes it afterwards.
     */
    private ArrayList<String> items;

    public EmojiAdapter(EmojiPickerListener listener) {
        this.listener = listener;
        // Must run here, because getItemCount reads items, which stays null until init fills it.
        init();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.view1_row_emoji, viewGroup, false);
        return new EmojiAdapterViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        String item = items.get(position);

        EmojiAdapterViewHolder holder = (EmojiAdapterViewHolder) viewHolder;
        // Kept on the holder so a later tap picks exactly this string.
        holder.item = item;
        holder.txtEmoji.setText(item);
    }

    @Override
    public int getItemViewType(int position) {
        // One view type, so the cast in onBindViewHolder always matches the holder made in
        // onCreateViewHolder.
        return 1;
    }

    private void init() {

        // This local array shadows the field of the same name, so the loop writes to the field
        // through this.items; entry order here sets display order.
        String[] items = {
                ":sob:",
                ":laughing:",
                ":grimacing:",
                ":heart_eyes:",
                ":stuck_out_tongue_winking_eye:",
                ":hushed:",
                ":sweat_smile:",
                ":scream:",
                ":flushed:",
                ":weary:",
                ":rage:",
                ":sunglasses:",
                ":sleeping:",
                ":disappointed:",
                ":joy:",
                ":yum:",
                ":thumbsup:",
                ":raised_hands:",
                ":thumbsdown:",
                ":v:",
                ":clap:",
                ":muscle:",
                ":wave:",
                ":alien:",
                ":cat:",
                ":feet:",
                ":snowman:",
                ":ghost:",
                ":hamster:",
                ":octopus:",
                ":dragon:",
                ":poodle:",
                ":dog:",
                ":pig:",
                ":hatching_chick:",
                ":turtle:",
                ":honeybee:",
                ":wolf:",
                ":tiger:",
                ":snake:",
                ":peach:",
                ":apple:",
                ":banana:",
                ":watermelon:",
                ":tangerine:",
                ":egg:",
                ":sushi:",
                ":coffee:",
                ":bicyclist:",
                ":swimmer:",
                ":running:",
                ":dancer:",
                ":baseball:",
                ":tennis:",
                ":football:",
                ":golf:",
                ":basketball:",
                ":boat:",
                ":four_leaf_clover:",
                ":milky_way:",
                ":star2:",
                ":partly_sunny:",
                ":sunflower:",
                ":maple_leaf:",
                ":sunrise:",
                ":palm_tree:",
                ":cactus:",
                ":sunny:",
                ":ocean:",
                ":rose:",
                ":rainbow:",
                ":seedling:",
                ":crescent_moon:",
                ":earth_africa:",
                ":heart:",
                ":sparkling_heart:",
                ":gift_heart:",
                ":mortar_board:",
                ":boom:",
                ":musical_note:",
                ":books:",
                ":fire:",
                ":house:",
                ":gift:",
                ":tada:",
                ":computer:",
                ":bulb:",
                ":alarm_clock:",
                ":moneybag:",
                ":art:",
                ":crown:",
                ":umbrella:",
                ":rocket:",
                ":recycle:",
                ":100:",
                ":car:",
                ":white_check_mark:",
                ":guitar:",
                ":pencil:",
                ":trophy:",
        };

        this.items = new ArrayList<>();
        // The bound is fixed at 100 rather than the array's length, so only the first 100 short
        // names are read and the array must hold at least 100; e.g. entry 0, ":sob:", becomes the
        // first row.
        for (int i = 0; i < 100; i++) {
            String shortName = items[i];
            // Converted once here, so binding shows the ready string without another lookup.
            final String u = EmojiHelper.unicodeFromShortName(shortName);
            this.items.add(u);
        }
    }

    public class EmojiAdapterViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.txtEmoji)
        EmojiTextView txtEmoji;

        public String item;

        public EmojiAdapterViewHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);

            // Set once per holder; pickEmoji reads item at tap time, so recycled holders report
            // their current emoji.
            v.setOnClickListener(view -> pickEmoji());
        }

        private void pickEmoji() {
            // Taps do nothing when the adapter was created with a null listener.
            if ( listener != null )
                listener.emojiPicked(item);
        }
    }
}
