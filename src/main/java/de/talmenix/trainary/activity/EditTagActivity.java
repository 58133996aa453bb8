/*
 * Edits an existing tag passed in the EXTRA_TAG extra, reusing the create-tag layout and
 * CreateTagActivity's static helpers. On start it loads the tag's attributes from the database and
 * keeps a snapshot copy of that list. The name, color and attribute dialogs then change only
 * in-memory state. Saving writes the tag, then compares the current list with the snapshot:
 * removed attributes are deleted together with their training attributes, and added ones are
 * inserted and given an UNDEFINED training attribute for every training that carries this tag. The
 * updated tag goes back to the caller with RESULT_OK.
 */
package de.talmenix.trainary.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import de.talmenix.trainary.R;
import de.talmenix.trainary.TagAttrAdapter;
import de.talmenix.trainary.db.AppDatabaseSingleton;
import de.talmenix.trainary.db.TagAttrDao;
import de.talmenix.trainary.model.Tag;
import de.talmenix.trainary.model.TagAttribute;
import de.talmenix.trainary.model.TrainingAttribute;
import de.talmenix.trainary.model.TrainingTags;
import de.talmenix.trainary.view.ColorLayout;

import java.util.ArrayList;
import java.util.List;

public class EditTagActivity extends AppCompatActivity {

    /**
     * Intent key used both to receive the Tag to edit and to return the saved Tag.
     */
    public static final String EXTRA_TAG = "extra_tag";

    private RecyclerView rvAttr;
    private TextView tvNoAttrAdded;
    private List<TagAttribute> tagAttributes;
    /**
     * Snapshot of the attributes as loaded, holding the same object references that tagAttributes
     * held at start. Saving compares the current list against it.
     */
    private ArrayList<TagAttribute> tagAttributesBefore;
    private TextView tvPreview;
    private EditText etName;

    /**
     * Working color, seeded from the tag in onCreate and replaced only by the color dialog's
     * choose button.
     */
    private int r;
    private int g;
    private int b;

    private RecyclerView.Adapter rvAttrAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_createtag);
        Window window = this.getWindow();
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        // Callers must put a Tag under EXTRA_TAG. Its id selects the attributes to load, and it is
        // the object that gets updated on save.
        final Tag tag = (Tag) getIntent().getSerializableExtra(EXTRA_TAG);

        this.tagAttributes = AppDatabaseSingleton.getInstance().tagAttributeDao().loadTagAttributesByTagId(tag.getId());
        this.tagAttributesBefore = new ArrayList<>();
        // addAll copies references, not objects, so each loaded attribute sits in both lists until
        // one is added or dropped. The comparison on save relies on that.
        this.tagAttributesBefore.addAll(tagAttributes);

        this.rvAttr = findViewById(R.id.createtag_rv_attr);
        this.rvAttr.setVisibility(View.INVISIBLE);

        this.tvNoAttrAdded = findViewById(R.id.createtag_tv_no_attr_added);
        // This runs with the loaded list even when it is empty, so the RecyclerView is shown and
        // the placeholder hidden from the start, and later adds take the notify branch.
        checkRV();

        this.tvPreview = findViewById(R.id.createtag_tv_preview);
        this.r = tag.getR();
        this.g = tag.getG();
        this.b = tag.getB();
        // Tint the preview with the stored color so it matches before any dialog is used.
        ViewCompat.setBackgroundTintList(tvPreview, ColorStateList.valueOf(Color.argb(255, this.r, this.g, this.b)));
        this.etName = findViewById(R.id.createtag_et_name);
        // The text is set before the watcher is attached, which is why the preview is filled by
        // hand on the next line.
        etName.setText(tag.getName());
        tvPreview.setText(tag.getName());
        etName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                tvPreview.setText(s);
            }
            @Override
            public void afterTextChanged(Editable s) {}
        });

        Button btnChooseColor = findViewById(R.id.createtag_btn_choose_tag_color);
        btnChooseColor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showChooseColorDialog();
            }
        });

        Button btnCreate = findViewById(R.id.createtag_btn_create);
        // The shared layout's create button becomes the save button.
        btnCreate.setText(getString(R.string.save_edited_tag));
        btnCreate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = etName.getText().toString();
                // Unlike creation, no duplicate-name lookup is made before renaming.
                if(name.isEmpty()) {
                    Toast.makeText(getApplicationContext(), getString(R.string.no_name_entered), Toast.LENGTH_LONG).show();
                } else {
                    tag.setName(name);
                    tag.setR(r);
                    tag.setG(g);
                    tag.setB(b);

                    // The name and color are written first, and the attribute changes follow.
                    AppDatabaseSingleton.getInstance().tagDao().updateTag(tag);

                    TagAttrDao tagAttrDao = AppDatabaseSingleton.getInstance().tagAttributeDao();
                    // Set this tag's id on every current attribute, because new attributes need it
                    // before they are inserted below.
                    for(TagAttribute tagAttribute : tagAttributes) {
                        tagAttribute.setTagId(tag.getId());
                    }

                    // For each removed attribute, the training attributes that point at it are
                    // deleted before the attribute itself, so none is left referring to an id that
                    // no longer exists.
                    for(TagAttribute a : getRemovedAttributes()) {
                        Log.d("EditTagActivity", "removed: " + a.toString());
                        AppDatabaseSingleton.getInstance().trainingAttributeDao().deleteByTagAttrId(a.getId());
                        AppDatabaseSingleton.getInstance().tagAttributeDao().deleteTagAttribute(a);
                    }

                    for(TagAttribute addedAttr : getAddedAttributes()) {
                        // The insert returns the new row id, and the training attributes created
                        // below must reference it.
                        long tagAttrId = tagAttrDao.insertTagAttribute(addedAttr);
                        // create training attribute for every training for added tag attribute
                        List<TrainingTags> trainingTagItemsByTagId = AppDatabaseSingleton.getInstance().trainingTagsDao().loadTrainingTagItemsByTagId(tag.getId());
                        // Every training tagged with this tag gets one placeholder value for the
                        // new attribute. The lookup of tagged trainings is repeated for each added
                        // attribute.
                        for(TrainingTags trainingTag : trainingTagItemsByTagId) {
                            int trainingId = trainingTag.getTrainingId();
                            TrainingAttribute trainingAttribute = new TrainingAttribute(addedAttr.getId(), TrainingAttribute.UNDEFINED);
                            // Replaces the id given to the constructor with the row id returned by
                            // the insert, cast to int.
                            trainingAttribute.setTagAttributeId((int) tagAttrId);
                            trainingAttribute.setTrainingId(trainingId);
                            AppDatabaseSingleton.getInstance().trainingAttributeDao().insertTrainingAttribute(trainingAttribute);
                        }
                    }


                    Intent resultIntent = new Intent();
                    // Return the updated tag so the caller can refresh without loading it again.
                    resultIntent.putExtra(EXTRA_TAG, tag);
                    setResult(RESULT_OK, resultIntent);

                    finish();
                }
            }
        });

        ImageView ibAddAttr = findViewById(R.id.createtag_btn_add_attr);
        ibAddAttr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAddAttributeDialog();
            }
        });
    }

    /**
     * Collects attributes present now but absent from the snapshot, using List.contains and
     * therefore TagAttribute's equals. Because both lists share references, an unchanged loaded
     * attribute is found in the snapshot. For example, a snapshot of [A, B] and a current list of
     * [A, C] gives added = [C].
     */
    private List<TagAttribute> getAddedAttributes() {
        List<TagAttribute> added = new ArrayList<>();
        for(TagAttribute a : this.tagAttributes) {
            if(!this.tagAttributesBefore.contains(a)) {
                added.add(a);
            }
        }
        return added;
    }

    /**
     * The reverse comparison: snapshot entries no longer in the current list. With the same
     * example, a snapshot of [A, B] and a current list of [A, C] gives removed = [B].
     */
    private List<TagAttribute> getRemovedAttributes() {
        List<TagAttribute> removed = new ArrayList<>();
        for(TagAttribute a : this.tagAttributesBefore) {
            if(!this.tagAttributes.contains(a)) {
                removed.add(a);
            }
        }
        return removed;
    }

    /**
     * Same flow as CreateTagActivity's dialog. Here the duplicate check covers loaded and newly
     * added attributes alike, because both live in tagAttributes.
     */
    private void showAddAttributeDialog() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        View dialogView = this.getLayoutInflater().inflate(R.layout.dialog_add_attr, null);
        final EditText etName = dialogView.findViewById(R.id.dialog_add_attr_et_name);
        final Spinner spinnerTypes = dialogView.findViewById(R.id.dialog_add_attr_spinner_type);
        spinnerTypes.setAdapter(CreateTagActivity.getAttributeTypes(this));
        Button btnBack = dialogView.findViewById(R.id.dialog_add_attr_btn_back);
        Button btnAdd = dialogView.findViewById(R.id.dialog_add_attr_btn_add);
        dialogBuilder.setView(dialogView);
        final AlertDialog dialog = dialogBuilder.create();
        dialog.show();

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = etName.getText().toString();
                if(name.isEmpty()) {
                    Toast.makeText(EditTagActivity.this, EditTagActivity.this.getString(R.string.tag_attr_no_name_error), Toast.LENGTH_LONG).show();
                } else {
                    if(CreateTagActivity.attributeExists(tagAttributes, name)) {
                        Toast.makeText(EditTagActivity.this, EditTagActivity.this.getString(R.string.tag_attr_same_name_error), Toast.LENGTH_LONG).show();
                    } else {
                        String type;
                        // Position 0 gives "string", 1 gives "int" and 2 gives "bool". Any other
                        // position, including -1 when nothing is selected, falls through to
                        // "string".
                        switch(spinnerTypes.getSelectedItemPosition()) {
                            case 1:
                                type = "int";
                                break;
                            case 2:
                                type = "bool";
                                break;
                            default:
                            case 0:
                                type = "string";
                                break;
                        }
                        tagAttributes.add(new TagAttribute(name, type));
                        checkRV();
                        dialog.cancel();
                    }
                }
            }
        });

    }

    /**
     * The first call builds the adapter over tagAttributes and swaps out the placeholder. Since
     * onCreate makes that first call, the dialog's later calls only notify the adapter of changes.
     */
    private void checkRV() {
        if(this.rvAttr.getVisibility() == View.INVISIBLE) {
            this.rvAttr.setVisibility(View.VISIBLE);
            this.tvNoAttrAdded.setVisibility(View.INVISIBLE);
            LinearLayoutManager rvAttrLLM = new LinearLayoutManager(this);
            this.rvAttr.setLayoutManager(rvAttrLLM);

            this.rvAttrAdapter = new TagAttrAdapter(this, this.tagAttributes);
            this.rvAttr.setAdapter(this.rvAttrAdapter);
        } else {
            this.rvAttrAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Same color dialog as in CreateTagActivity, seeded with this tag's current working color.
     */
    private void showChooseColorDialog() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        View dialogView = this.getLayoutInflater().inflate(R.layout.dialog_choose_color, null);
        final ColorLayout vColor = dialogView.findViewById(R.id.dialog_choose_color_cl);
        vColor.setColor(this.r, this.g, this.b);
        final SeekBar sbR = dialogView.findViewById(R.id.dialog_choose_color_sb_r);
        final SeekBar sbG = dialogView.findViewById(R.id.dialog_choose_color_sb_g);
        final SeekBar sbB = dialogView.findViewById(R.id.dialog_choose_color_sb_b);
        // The max is raised before the progress is set, because under SeekBar's default max of 100
        // a stored red of 200 would be clamped to 100.
        sbR.setMax(255);
        sbR.setProgress(this.r);
        // Every listener reads all three sliders, so moving any one of them redraws the swatch
        // with the full current color.
        sbR.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                vColor.setColor(sbR.getProgress(), sbG.getProgress(), sbB.getProgress());
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {}
        });
        sbG.setMax(255);
        sbG.setProgress(this.g);
        sbG.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                vColor.setColor(sbR.getProgress(), sbG.getProgress(), sbB.getProgress());
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {}
        });
        sbB.setMax(255);
        sbB.setProgress(this.b);
        sbB.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                vColor.setColor(sbR.getProgress(), sbG.getProgress(), sbB.getProgress());
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {}
        });

        Button btnBack = dialogView.findViewById(R.id.dialog_choose_color_btn_back);
        Button btnChoose = dialogView.findViewById(R.id.dialog_choose_color_btn_choose_color);
        dialogBuilder.setView(dialogView);
        final AlertDialog dialog = dialogBuilder.create();
        dialog.show();

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        btnChoose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only choose commits the slider values. They reach the database when save is
                // pressed.
                EditTagActivity.this.r = sbR.getProgress();
                EditTagActivity.this.g = sbG.getProgress();
                EditTagActivity.this.b = sbB.getProgress();
                // Alpha 255 makes the preview tint fully opaque.
                ViewCompat.setBackgroundTintList(tvPreview, ColorStateList.valueOf(Color.argb(255, r, g, b)));
                dialog.cancel();
            }
        });

    }
}
