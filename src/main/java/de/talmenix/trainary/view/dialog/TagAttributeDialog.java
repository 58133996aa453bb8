/*
 * Builds a read-only dialog that shows a tag's name and, for each attribute of that tag, the value
 * stored for one training. Attributes and values are read through the database singleton's DAOs
 * directly inside the call. Each value is rendered as a row: a checkbox for "bool" and a text row
 * otherwise. The caller receives the created dialog and must show it.
 */
package de.talmenix.trainary.view.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import de.talmenix.trainary.R;
import de.talmenix.trainary.db.AppDatabaseSingleton;
import de.talmenix.trainary.model.Tag;
import de.talmenix.trainary.model.TagAttribute;
import de.talmenix.trainary.model.TrainingAttribute;

public class TagAttributeDialog {
    /**
     * trainingsId selects whose stored values are shown; the dialog is created but not shown, and
     * no buttons are set here.
     */
    public static AlertDialog get(final Context context, Tag tag, int trainingsId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_tag_attribute, null);

        TextView title = view.findViewById(R.id.dialog_tag_attr_tv_title);
        title.setText(tag.getName());

        LinearLayout inputs = view.findViewById(R.id.dialog_tag_attr_ll);
        // One row is added per attribute in the order the DAO returns them; an empty list leaves
        // only the title.
        List<TagAttribute> tagAttributeList = AppDatabaseSingleton.getInstance().tagAttributeDao()
                .loadTagAttributesByTagId(tag.getId());
        for (TagAttribute tagAttribute : tagAttributeList) {
            Log.d("TagAttributeDialog", tagAttribute.toString());
            // Each attribute's value is looked up separately by training id and attribute id.
            String value = AppDatabaseSingleton.getInstance().trainingAttributeDao()
                    .load(trainingsId, tagAttribute.getId()).getValue();
            // Stored marker for an attribute without a value
            if (value.equals(TrainingAttribute.UNDEFINED)) {
                value = context.getString(R.string.undefined_attr_value);
            }

            View valueDisplay = null;
            switch (tagAttribute.getType()) {
                case "string":
                    valueDisplay = LayoutInflater.from(context).inflate(R.layout.layout_tag_attr_show_text, null);
                    TextView tvValue = valueDisplay.findViewById(R.id.tag_attr_show_tv_value);
                    tvValue.setText(value);

                    break;
                case "bool":
                    valueDisplay = LayoutInflater.from(context).inflate(R.layout.layout_tag_attr_show_bool, null);
                    CheckBox cbValue = valueDisplay.findViewById(R.id.tag_attr_show_cb_value);
                    // Only the exact string "true" checks the box; "True", "1" or the localized
                    // undefined placeholder all leave it unchecked.
                    if (value.equals("true")) {
                        cbValue.setChecked(true);
                    } else {
                        cbValue.setChecked(false);
                    }
                    // Non-clickable keeps the checkbox display-only, so the stored value cannot be
                    // toggled here.
                    cbValue.setClickable(false);
                    break;
                case "int":
                    valueDisplay = LayoutInflater.from(context).inflate(R.layout.layout_tag_attr_show_text, null);
                    TextView tvValueInt = valueDisplay.findViewById(R.id.tag_attr_show_tv_value);
                    tvValueInt.setText(value);
                    break;
                // Unknown types get the text layout but no value, so only the attribute name
                // appears.
                default:
                    valueDisplay = LayoutInflater.from(context).inflate(R.layout.layout_tag_attr_show_text, null);
                    break;
            }

            // This runs after every branch, so each row layout used above must contain the name
            // view.
            TextView tvName = valueDisplay.findViewById(R.id.tag_attr_show_tv_name);
            tvName.setText(tagAttribute.getName());
            inputs.addView(valueDisplay);
        }

        builder.setView(view);

        return builder.create();
    }
}
