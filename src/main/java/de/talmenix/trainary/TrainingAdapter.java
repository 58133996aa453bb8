/*
 * RecyclerView adapter that lists trainings with their date, duration, location name and tag
 * chips. All of this is loaded from the database singleton while each row is bound. Each chip
 * takes its tag's RGB color as its background and a darker shade for its text. A chip whose tag
 * has attributes opens TagAttributeDialog for that tag and training. A tap on the row opens
 * ShareTrainingActivity, and a long press passes the position to the Listener.
 */
package de.talmenix.trainary;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import de.talmenix.trainary.activity.ShareTrainingActivity;
import de.talmenix.trainary.db.AppDatabaseSingleton;
import de.talmenix.trainary.model.Ort;
import de.talmenix.trainary.model.Tag;
import de.talmenix.trainary.model.TagAttribute;
import de.talmenix.trainary.model.Training;
import de.talmenix.trainary.model.TrainingTags;
import de.talmenix.trainary.view.FlowLayout;
import de.talmenix.trainary.view.SpecialTextView;
import de.talmenix.trainary.view.dialog.TagAttributeDialog;

import java.util.List;

public class TrainingAdapter extends RecyclerView.Adapter<TrainingAdapter.ViewHolder> {

    private Context context;
    private List<Training> trainings;
    private Listener listener;

    public TrainingAdapter(Context context, List<Training> trainings, Listener listener) {
        this.context = context;
        this.trainings = trainings;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_training_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        Training training = trainings.get(position);
        holder.tvDate.setText(training.getDate());
        // The duration is followed by a space and the localized minutes word, for example 45
        // becomes "45 " plus that word.
        holder.tvDuration.setText(String.valueOf(training.getDuration()) + " " + context.getString(R.string.minutes));
        // The location is looked up by the training's ort id each time the row is bound.
        Ort ort = AppDatabaseSingleton.getInstance().ortDao().loadOrtById(training.getOrtId());
        holder.tvStudio.setText(ort.getName());
        List<TrainingTags> trainingTagItems = AppDatabaseSingleton.getInstance().trainingTagsDao().loadTrainingTagItemsByTrainingsId(training.getId());
        // Chips from an earlier binding of a recycled holder are removed before this training's
        // tags are added.
        holder.rlTags.removeAllViews();
        // The tag section title and chip container are hidden together when the training has no
        // tags.
        if (trainingTagItems.isEmpty()) {
            holder.rlTags.setVisibility(View.GONE);
            holder.tvTagsTitle.setVisibility(View.GONE);
        } else {
            holder.rlTags.setVisibility(View.VISIBLE);
            holder.tvTagsTitle.setVisibility(View.VISIBLE);
        }
        for (TrainingTags tItem : trainingTagItems) {
            // Each link row is turned into its Tag by id, and a chip is inflated for it.
            final Tag tag = AppDatabaseSingleton.getInstance().tagDao().loadTagById(tItem.getTagId());
            final SpecialTextView tv = (SpecialTextView) LayoutInflater.from(context).inflate(R.layout.tag_tv, null, false);
            tv.setText(tag.getName());
            // The background uses the tag color fully opaque. The text color and the
            // SpecialTextView color use each channel scaled to 70 percent and truncated by the int
            // cast, for example (200, 100, 255) becomes (140, 70, 178).
            ViewCompat.setBackgroundTintList(tv, ColorStateList.valueOf(Color.argb(255, tag.getR(), tag.getG(), tag.getB())));
            tv.setTextColor(Color.argb(255, (int) (tag.getR() * 0.7), (int) (tag.getG() * 0.7), (int) (tag.getB() * 0.7)));
            tv.setColor(255, (int) (tag.getR() * 0.7), (int) (tag.getG() * 0.7), (int) (tag.getB() * 0.7));
            List<TagAttribute> tagAttributes = AppDatabaseSingleton.getInstance().tagAttributeDao().loadTagAttributesByTagId(tag.getId());
            // Only chips whose tag has stored attributes are flagged and made clickable; other
            // chips have no click action.
            if (!tagAttributes.isEmpty()) {
                tv.setHasAttributes(true);
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog receives the tag and the id of the training at the position
                        // captured when the row was bound.
                        AlertDialog dialog = TagAttributeDialog.get(context, tag, trainings.get(position).getId());
                        dialog.show();
                    }
                });
            }
            holder.rlTags.addView(tv);
        }
        // A tap opens the share card of this training.
        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ShareTrainingActivity.class);
                // The training id is passed as an extra so the share screen knows which training
                // to show.
                intent.putExtra(ShareTrainingActivity.EXTRA_TRAINING_ID, trainings.get(position).getId());
                context.startActivity(intent);
            }
        });
        holder.view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                listener.onItemLongClick(position);
                // Returning true consumes the long press, so the tap listener above does not also
                // fire.
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        return trainings.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public View view;
        public TextView tvDate;
        public TextView tvDuration;
        public TextView tvStudio;
        public FlowLayout rlTags;
        public String ortName;
        private TextView tvTagsTitle;

        public ViewHolder(View v) {
            super(v);
            view = v;
            tvDate = v.findViewById(R.id.training_item_tv_date);
            tvDuration = v.findViewById(R.id.training_item_tv_duration);
            tvStudio = v.findViewById(R.id.training_item_tv_studio);
            rlTags = v.findViewById(R.id.training_item_rl_tags);
            tvTagsTitle = v.findViewById(R.id.textView11);
        }
    }

    public interface Listener {
        void onItemLongClick(int position);
    }

}
