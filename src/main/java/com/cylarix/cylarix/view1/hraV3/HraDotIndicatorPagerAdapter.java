/*
 * Builds the two pages of a pager: position 0 shows an image loaded from imageUri with Glide, and
 * any other position shows description rendered as compact HTML. Both fields are read only when a
 * page is created, so a page already on screen keeps its old content until the pager creates it
 * again. Each page is added to the container and returned as its own key, which is why
 * isViewFromObject compares by identity.
 */
package com.cylarix.cylarix.view1.hraV3;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.text.HtmlCompat;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.ixreria.cylarix.R;

/**
 * The two pages of an HRA page's info part: its image, then its text (HTML).
 */
public class HraDotIndicatorPagerAdapter extends PagerAdapter {

    /**
     * Read when the text page is created; null renders as an empty page.
     */
    public String description;
    public String imageUri;

    @Override
    public int getCount() {
        // Fixed at two pages, whatever the fields hold.
        return 2;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        LayoutInflater inflater = LayoutInflater.from(container.getContext());
        View page;
        if (position == 0) {
            page = inflater.inflate(R.layout.view1_pager_hra_info_image, container, false);
            ImageView image = page.findViewById(R.id.imgHraInfo);
            // Glide loads asynchronously and ties the request to the image view.
            Glide.with(image).load(imageUri).into(image);
        } else {
            page = inflater.inflate(R.layout.view1_pager_hra_info_text, container, false);
            TextView text = page.findViewById(R.id.txtHraInfo);
            text.setText(HtmlCompat.fromHtml(description == null ? "" : description, HtmlCompat.FROM_HTML_MODE_COMPACT));
        }
        // The pager expects instantiateItem to attach the page itself; the view returned is the
        // key passed back to destroyItem.
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The key is the page view, so removing it undoes the addView in instantiateItem.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
