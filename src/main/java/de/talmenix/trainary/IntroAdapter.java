/*
 * RecyclerView adapter that shows one checkbox per given string and records each checkbox's state
 * in a boolean array indexed by position. The caller reads the final choices through getChecked.
 */
package de.talmenix.trainary;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class IntroAdapter extends RecyclerView.Adapter<IntroAdapter.IntroViewHolder> {

    private ArrayList<String> items;
    private boolean[] checked;

    public IntroAdapter(ArrayList<String> items) {
        this.items = items;
        // The array is sized once from the item count at construction, so it only lines up with
        // the list as long as the list keeps that length.
        checked = new boolean[items.size()];
        for (int i = 0; i < checked.length; i++) {
            checked[i] = false;
        }
    }

    /**
     * Returns the live array that the checkbox listeners write to, not a copy.
     */
    public boolean[] getChecked() {
        return checked;
    }

    @NonNull
    @Override
    public IntroViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.intro_choose_tag, parent, false);
        return new IntroViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull IntroViewHolder holder, final int position) {
        holder.cb.setText(items.get(position));
        holder.cb.setChecked(checked[position]);
        holder.cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Writes to the slot for the position captured when this row was bound.
                checked[position] = isChecked;
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class IntroViewHolder extends RecyclerView.ViewHolder {

        CheckBox cb;

        public IntroViewHolder(View itemView) {
            super(itemView);
            cb = itemView.findViewById(R.id.choosetag_cb);
        }
    }
}
