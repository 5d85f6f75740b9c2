/*
 * Lists illness names, one 14sp TextView per row with 8 px padding, built in code. Each row is
 * numbered from one by position, so index 0 shows as "1. name". The names list is kept by
 * reference.
 */
package com.pelvito.bbao.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

/**
 * The list of the ten major illnesses, one name a row.
 */
public class TenMajorRecyclerAdapter extends RecyclerView.Adapter<TenMajorRecyclerAdapter.Holder> {
    private final Context context;
    private final List<String> names;

    public TenMajorRecyclerAdapter(Context context, List<String> names) {
        this.context = context;
        this.names = names;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView view = new TextView(context);
        view.setTextSize(14);
        view.setPadding(8, 8, 8, 8);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        ((TextView) holder.itemView).setText((position + 1) + ". " + names.get(position));
    }

    @Override
    public int getItemCount() {
        return names.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        Holder(TextView view) {
            super(view);
        }
    }
}
