/*
 * Lets the user build a new tag from a name, an RGB color and a list of typed attributes, then
 * stores the tag and its attributes in the app database and closes. The name field mirrors its
 * text into a preview label, the color dialog tints that label, and the add-attribute dialog
 * appends to an in-memory attribute list that checkRV shows in a RecyclerView. Nothing is written
 * until the create button passes the empty-name and duplicate-name checks. The tag row is inserted
 * first so that its returned id can be set on each attribute before the attribute is inserted.
 * getAttributeTypes and attributeExists are static so EditTagActivity can reuse them.
 */
package de.talmenix.trainary.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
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
import de.talmenix.trainary.view.ColorLayout;

import java.util.ArrayList;
import java.util.List;

public class CreateTagActivity extends AppCompatActivity {

    private static final String TAG = "CreateTagActivity";

    private RecyclerView rvAttr;
    private TextView tvNoAttrAdded;
    /**
     * Attributes added on this screen, held in memory only until create is pressed. The same list
     * object is handed to TagAttrAdapter, so new entries appear after notifyDataSetChanged.
     */
    private List<TagAttribute> tagAttributes;
    private TextView tvPreview;

    /**
     * Current tag color components, each in 0..255. They start at 236, 107, 20, change only when
     * the color dialog's choose button is pressed, and are what the saved Tag receives.
     */
    private int r = 236;
    private int g = 107;
    private int b = 20;

    /**
     * Built by the first checkRV call, so it stays null until an attribute has been added.
     */
    private RecyclerView.Adapter rvAttrAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_createtag);
        Window window = this.getWindow();
        // Pan the window instead of resizing it when the keyboard opens, so the layout keeps its
        // size while the name field is being edited.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        this.tagAttributes = new ArrayList<>();

        this.rvAttr = findViewById(R.id.createtag_rv_attr);
        // Hidden until the first attribute exists. checkRV treats this INVISIBLE state as the sign
        // that the adapter has not been built yet.
        this.rvAttr.setVisibility(View.INVISIBLE);

        this.tvNoAttrAdded = findViewById(R.id.createtag_tv_no_attr_added);

        this.tvPreview = findViewById(R.id.createtag_tv_preview);
        final EditText etName = findViewById(R.id.createtag_et_name);
        etName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Keeps the preview label in step with every keystroke.
                tvPreview.setText(s);
            }
            @Override
            public void afterTextChanged(Editable s) {}
        });

        Button btnCreate = findViewById(R.id.createtag_btn_create);
        btnCreate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = etName.getText().toString();
                // Only the exact empty string is refused, so a name made of spaces passes.
                if(name.isEmpty()) {
                    Toast.makeText(getApplicationContext(), getString(R.string.no_name_entered), Toast.LENGTH_LONG).show();
                } else {

                    // Tag names must be unique and the lookup is an exact match through the DAO.
                    // On a hit nothing is written and the screen stays open.
                    if(AppDatabaseSingleton.getInstance().tagDao().loadTagByName(name) != null) {
                        Toast.makeText(getApplicationContext(), getString(R.string.tag_with_same_name_exists), Toast.LENGTH_LONG).show();
                        return;
                    }

                    Tag newTag = new Tag(name, r, g, b);

                    // The tag must be inserted first because its returned row id becomes the tagId
                    // of every attribute below. The cast to int keeps only the low 32 bits of that
                    // id.
                    long tagId = AppDatabaseSingleton.getInstance().tagDao().insertTag(newTag);

                    TagAttrDao tagAttrDao = AppDatabaseSingleton.getInstance().tagAttributeDao();
                    // Each attribute is inserted on its own. An empty list leaves the tag without
                    // attributes.
                    for(TagAttribute tagAttribute : tagAttributes) {
                        tagAttribute.setTagId((int) tagId);
                        tagAttrDao.insertTagAttribute(tagAttribute);
                    }
                    finish();
                }
            }
        });

        Button btnChooseColor = findViewById(R.id.createtag_btn_choose_tag_color);
        btnChooseColor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showChooseColorDialog();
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
     * Opens a dialog that checks a name and a type and appends a new TagAttribute to
     * tagAttributes. Nothing touches the database here.
     */
    private void showAddAttributeDialog() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        View dialogView = this.getLayoutInflater().inflate(R.layout.dialog_add_attr, null);
        final EditText etName = dialogView.findViewById(R.id.dialog_add_attr_et_name);
        final Spinner spinnerTypes = dialogView.findViewById(R.id.dialog_add_attr_spinner_type);
        // The spinner entries come from getAttributeTypes, and their order must match the position
        // switch below.
        spinnerTypes.setAdapter(getAttributeTypes(this));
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
                    Toast.makeText(CreateTagActivity.this, CreateTagActivity.this.getString(R.string.tag_attr_no_name_error), Toast.LENGTH_LONG).show();
                } else {
                    // The duplicate check is exact and case-sensitive, and it looks only at the
                    // attributes added on this screen.
                    if(attributeExists(tagAttributes, name)) {
                        Toast.makeText(CreateTagActivity.this, CreateTagActivity.this.getString(R.string.tag_attr_same_name_error), Toast.LENGTH_LONG).show();
                    } else {
                        String type;
                        // Maps the spinner position to the stored type string: 0 gives "string", 1
                        // gives "int" and 2 gives "bool". Any other position, such as -1 when
                        // nothing is selected, falls through to "string".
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
                        // Refresh the list before closing the dialog so the new entry shows at
                        // once.
                        checkRV();
                        dialog.cancel();
                    }
                }
            }
        });

    }

    /**
     * Shows the attribute list. On the first call, while the list is still INVISIBLE, it swaps the
     * placeholder for the RecyclerView and binds a new adapter over tagAttributes. On later calls
     * the adapter already exists, so it only reports that the data changed.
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
     * Builds the spinner adapter with the names of the attribute types.
     */
    public static ArrayAdapter<CharSequence> getAttributeTypes(Context context) {
        // The three labels are added in spinner order, and the add-attribute dialogs in both
        // activities map positions 0, 1 and 2 by this order.
        List<CharSequence> types = new ArrayList<>();

        types.add(context.getString(R.string.tag_attr_type_string));
        types.add(context.getString(R.string.tag_attr_type_double));
        types.add(context.getString(R.string.tag_attr_type_bool));

        ArrayAdapter<CharSequence> dataAdapter = new ArrayAdapter<CharSequence>(context, R.layout.spinner_item, types);
        // The closed spinner uses spinner_item, while the open drop-down list uses
        // spinner_item_dark.
        dataAdapter.setDropDownViewResource(R.layout.spinner_item_dark);

        return dataAdapter;
    }

    /**
     * Returns true at the first attribute whose name equals the given name exactly, with case
     * counting. An empty list gives false.
     */
    public static boolean attributeExists(List<TagAttribute> attrList, String name) {
        boolean result = false;
        for(TagAttribute attr : attrList) {
            if(attr.getName().equals(name)) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * Opens a dialog with three sliders from 0 to 255 and a live swatch. The activity's r, g and b
     * change only when choose is pressed, and back discards the slider values.
     */
    private void showChooseColorDialog() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        View dialogView = this.getLayoutInflater().inflate(R.layout.dialog_choose_color, null);
        final ColorLayout vColor = dialogView.findViewById(R.id.dialog_choose_color_cl);
        // The swatch is seeded by hand because no slider callback runs during setup.
        vColor.setColor(this.r, this.g, this.b);
        final SeekBar sbR = dialogView.findViewById(R.id.dialog_choose_color_sb_r);
        final SeekBar sbG = dialogView.findViewById(R.id.dialog_choose_color_sb_g);
        final SeekBar sbB = dialogView.findViewById(R.id.dialog_choose_color_sb_b);
        // The max must be raised before the progress is set. SeekBar's default max is 100, so
        // setting 236 first would clamp it to 100.
        sbR.setMax(255);
        sbR.setProgress(this.r);
        // Each listener is attached after its own slider's setProgress and reads all three
        // sliders, so any slider move redraws the swatch with the full current color.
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
                CreateTagActivity.this.r = sbR.getProgress();
                CreateTagActivity.this.g = sbG.getProgress();
                CreateTagActivity.this.b = sbB.getProgress();
                // Alpha 255 makes the tint fully opaque. Only the preview label is tinted here;
                // the color is saved later with the tag.
                ViewCompat.setBackgroundTintList(tvPreview, ColorStateList.valueOf(Color.argb(255, r, g, b)));
                dialog.cancel();
            }
        });

    }

}
