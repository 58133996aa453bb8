/*
 * RecyclerView adapter that lists tag attributes, each with its name, a localized label for its
 * type, and a delete icon. Deleting removes the attribute from the list that was passed in and
 * redraws the whole list.
 */
package de.talmenix.trainary;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import de.talmenix.trainary.model.TagAttribute;

import java.util.List;

public class TagAttrAdapter extends RecyclerView.Adapter<TagAttrAdapter.ViewHolder> {

    private Context context;
    private List<TagAttribute> tagAttributes;

    /**
     * The list is kept by reference, so a deletion made here also changes the caller's list.
     */
    public TagAttrAdapter(Context context, List<TagAttribute> tagAttributes) {
        this.context = context;
        this.tagAttributes = tagAttributes;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_tag_attr, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final TagAttribute attr = tagAttributes.get(position);
        holder.tvName.setText(attr.getName());
        // Only the type values "string", "int" and "bool" set a label. Any other value leaves
        // tvType with whatever text the holder already had.
        switch (attr.getType()) {
            case "string":
                holder.tvType.setText(context.getString(R.string.tag_attr_type_string));
                break;
            case "int":
                holder.tvType.setText(context.getString(R.string.tag_attr_type_double));
                break;
            case "bool":
                holder.tvType.setText(context.getString(R.string.tag_attr_type_bool));
                break;
        }
        holder.ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The captured attribute object is removed rather than an index. A full data-set
                // refresh follows because no removed position is known to notify with.
                tagAttributes.remove(attr);
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return tagAttributes.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        TextView tvName;
        TextView tvType;
        ImageView ivDelete;

        public ViewHolder(View view) {
            super(view);
            tvName = view.findViewById(R.id.tag_attr_tv_name);
            tvType = view.findViewById(R.id.tag_attr_tv_type);
            ivDelete = view.findViewById(R.id.tag_attr_iv_delete);
        }
    }
}
