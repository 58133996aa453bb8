/*
 * RecyclerView adapter that lists every tag as a checkbox row, followed by one extra row that
 * opens CreateTagActivity. The caller passes in a selectedTags list and a tagAttributeViews map,
 * and the adapter changes both in place. Checking a tag adds it to selectedTags and maps the tag
 * id to that row's attribute container, so the caller can later read the values typed into those
 * rows. On each bind, the attribute rows are rebuilt from the tag attributes stored in the
 * database and prefilled from the given TrainingAttribute list. The options icon passes the row
 * position to the Listener.
 */
package de.talmenix.trainary;

import android.content.Context;
import android.content.Intent;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import de.talmenix.trainary.activity.CreateTagActivity;
import de.talmenix.trainary.db.AppDatabaseSingleton;
import de.talmenix.trainary.model.Tag;
import de.talmenix.trainary.model.TagAttribute;
import de.talmenix.trainary.model.TrainingAttribute;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ChooseTagAdapter extends RecyclerView.Adapter<ChooseTagAdapter.ViewHolder> {

    private List<Tag> tags;
    private ArrayList<Tag> selectedTags;
    private Context context;
    private Listener listener;
    private ArrayList<TrainingAttribute> attributes;
    private HashMap<Integer, View> tagAttributeViews;

    /**
     * The lists and the map are kept by reference, not copied, so every change made by the
     * checkbox listeners is visible to the caller through the objects it passed in.
     */
    public ChooseTagAdapter(Context context, List<Tag> tags, ArrayList<Tag> selectedTags, ArrayList<TrainingAttribute> attributes, HashMap<Integer, View> tagAttributeViews, Listener listener) {
        this.context = context;
        this.tags = tags;
        this.listener = listener;
        this.attributes = attributes;
        this.tagAttributeViews = tagAttributeViews;
        // With a null selection the adapter starts from its own empty list, so no tag is shown
        // checked.
        if (selectedTags == null) {
            this.selectedTags = new ArrayList<>();
        } else {
            this.selectedTags = selectedTags;
        }
    }

    /**
     * Linear search that returns the first TrainingAttribute whose tag attribute id matches, or
     * null when there is no match or no list was given.
     */
    private TrainingAttribute getTrainingAttributeByTagAttrId(int tagAttrId) {
        if (attributes == null) {
            return null;
        }
        for (TrainingAttribute item : attributes) {
            if (item.getTagAttributeId() == tagAttrId) {
                return item;
            }
        }
        return null;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_choosetag, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        // A recycled holder's attribute rows no longer belong to the tag it showed before.
        tagAttributeViews.values().remove(holder.llAttributes);
        // getItemCount adds one row, so the position equal to tags.size() is the create-tag row.
        // For example, with 3 tags, positions 0 to 2 are tags and position 3 is the create row.
        if (position == tags.size()) {
            holder.createTagView.setVisibility(View.VISIBLE);
            holder.cb.setVisibility(View.GONE);
            holder.createTagView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, CreateTagActivity.class);
                    context.startActivity(intent);
                }
            });
            holder.ivOptions.setVisibility(View.GONE);
            // The create row shows no attributes, so any rows left in a recycled holder are
            // dropped and the container is hidden.
            holder.llAttributes.removeAllViews();
            holder.llAttributes.setVisibility(View.GONE);
        } else {
            holder.createTagView.setVisibility(View.GONE);
            holder.cb.setVisibility(View.VISIBLE);
            holder.ivOptions.setVisibility(View.VISIBLE);
            holder.cb.setText(tags.get(position).getName());
            // The old listener is removed before the checked state is restored. Otherwise
            // setChecked would fire the previous binding's listener and add or remove a different
            // tag in selectedTags.
            holder.cb.setOnCheckedChangeListener(null);
            // The membership test uses List.contains, so it depends on how Tag defines equality.
            if (selectedTags.contains(tags.get(position))) {
                holder.cb.setChecked(true);
            } else {
                holder.cb.setChecked(false);
            }
            holder.cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                    // Checking adds the tag and registers this holder's container under the tag
                    // id, and unchecking undoes both. The listener fires only on an actual change,
                    // so a tag is not added twice from here.
                    if (checked) {
                        selectedTags.add(tags.get(position));
                        holder.llAttributes.setVisibility(View.VISIBLE);
                        tagAttributeViews.put(tags.get(position).getId(), holder.llAttributes);
                    } else {
                        selectedTags.remove(tags.get(position));
                        holder.llAttributes.setVisibility(View.GONE);
                        tagAttributeViews.remove(tags.get(position).getId());
                    }
                }
            });
            holder.ivOptions.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position captured when the row was bound is what the Listener receives.
                    listener.onItemOptionsClicked(position);
                }
            });
            // A recycled holder still holds the attribute rows of the tag it showed before, so
            // they are cleared before new rows are added.
            holder.llAttributes.removeAllViews();
            // add tag attributes
            List<TagAttribute> attributes = AppDatabaseSingleton.getInstance().tagAttributeDao().loadTagAttributesByTagId(tags.get(position).getId());
            // One row is inflated for each of the tag's stored attributes. A TrainingAttribute
            // with the same tag attribute id prefills the row, but only when its value is not
            // empty.
            for (TagAttribute attr : attributes) {
                TrainingAttribute correspondingAttr = getTrainingAttributeByTagAttrId(attr.getId());
                View item;
                // "string" gives a plain text field, "int" gives a numeric field, and every other
                // type value, "bool" included, gives a checkbox row.
                switch (attr.getType()) {
                    case "string":
                        item = LayoutInflater.from(context).inflate(R.layout.layout_set_attr_text, null, false);
                        EditText et = item.findViewById(R.id.set_attr_et);
                        if (correspondingAttr != null && !correspondingAttr.getValue().isEmpty()) {
                            et.setText(correspondingAttr.getValue());
                        }
                        break;
                    case "int":
                        item = LayoutInflater.from(context).inflate(R.layout.layout_set_attr_text, null, false);
                        EditText et2 = item.findViewById(R.id.set_attr_et);
                        // This input type accepts digits plus a decimal point, and the hint is
                        // replaced with the number hint.
                        et2.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                        et2.setHint(context.getString(R.string.set_attr_number_hint));
                        if (correspondingAttr != null && !correspondingAttr.getValue().isEmpty()) {
                            et2.setText(correspondingAttr.getValue());
                        }
                        break;
                    default:
                        item = LayoutInflater.from(context).inflate(R.layout.layout_set_attr_bool, null, false);
                        CheckBox cb = item.findViewById(R.id.set_attr_cb);
                        if (correspondingAttr != null && !correspondingAttr.getValue().isEmpty()) {
                            // Only the exact value "true" checks the box, and any other non-empty
                            // value unchecks it. An empty or missing value leaves the layout's
                            // default state.
                            if (correspondingAttr.getValue().equals("true")) {
                                cb.setChecked(true);
                            } else {
                                cb.setChecked(false);
                            }
                        }
                        break;
                }
                ((TextView) item.findViewById(R.id.set_attr_tv_name)).setText(attr.getName());
                holder.llAttributes.addView(item);
                // A checked tag with at least one attribute gets its entry here on bind. Tags
                // without attributes get one only through the checkbox listener.
                if (holder.cb.isChecked()) {
                    tagAttributeViews.put(tags.get(position).getId(), holder.llAttributes);
                }
            }
            // The attribute container is shown only while the tag's checkbox is checked, which
            // matches what the checkbox listener does on later changes.
            if (holder.cb.isChecked()) {
                holder.llAttributes.setVisibility(View.VISIBLE);
            } else {
                holder.llAttributes.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        // One more than the tag count, to make room for the trailing create-tag row.
        return tags.size() + 1;
    }

    /**
     * Returns the live list that the checkbox listeners modify, not a snapshot.
     */
    public ArrayList<Tag> getSelectedTags() {
        return selectedTags;
    }

    /**
     * One layout serves both kinds of row; onBindViewHolder switches between them by toggling the
     * visibility of these views.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public View view;
        public CheckBox cb;
        public ConstraintLayout createTagView;
        public ImageView ivOptions;
        public LinearLayout llAttributes;

        public ViewHolder(View v) {
            super(v);
            view = v;
            cb = v.findViewById(R.id.choosetag_cb);
            createTagView = v.findViewById(R.id.choosetag_create_tag_view);
            ivOptions = v.findViewById(R.id.choosetag_iv_options);
            llAttributes = v.findViewById(R.id.choosetag_ll_attributes);
        }
    }

    public interface Listener {
        void onItemOptionsClicked(int position);
    }
}
