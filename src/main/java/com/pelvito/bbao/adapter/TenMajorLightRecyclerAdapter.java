/*
 * Lists risk levels. Each row is a 12sp TextView built in code, with the text and its drawable to
 * the left, 8 px apart. The images and texts lists are kept by reference and read in parallel by
 * position.
 */
package com.pelvito.bbao.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

/**
 * The risk levels: each row the level's colour mark followed by its text.
 */
public class TenMajorLightRecyclerAdapter extends RecyclerView.Adapter<TenMajorLightRecyclerAdapter.Holder> {
    private final Context context;
    private final List<Integer> images;
    private final List<String> texts;

    public TenMajorLightRecyclerAdapter(Context context, List<Integer> images, List<String> texts) {
        this.context = context;
        this.images = images;
        this.texts = texts;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView view = new TextView(context);
        view.setTextSize(12);
        view.setCompoundDrawablePadding(8);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        TextView view = (TextView) holder.itemView;
        view.setText(texts.get(position));
        // images holds drawable resource ids. A 0 for the other three sides means no drawable
        // there.
        view.setCompoundDrawablesWithIntrinsicBounds(images.get(position), 0, 0, 0);
    }

    @Override
    public int getItemCount() {
        // The row count is the shorter list's size, so get(position) stays inside both. For
        // example, 5 images and 4 texts give 4 rows.
        return Math.min(images.size(), texts.size());
    }

    static class Holder extends RecyclerView.ViewHolder {
        Holder(TextView view) {
            super(view);
        }
    }
}
