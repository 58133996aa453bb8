/*
 * Lets the user pick tags and fill in values for the selected tags' attributes, then returns both
 * to the calling activity. The previous selection and values arrive as intent extras and go to
 * ChooseTagAdapter, which shows all tags and records each tag's attribute input layout in
 * tagAttributeViews. The floating button reads those layouts back into new TrainingAttribute
 * objects. An options dialog per tag either opens EditTagActivity or deletes the tag and its
 * stored data, and onResume adds a tag created elsewhere.
 */
package de.talmenix.trainary.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import de.talmenix.trainary.ChooseTagAdapter;
import de.talmenix.trainary.R;
import de.talmenix.trainary.db.AppDatabaseSingleton;
import de.talmenix.trainary.model.Tag;
import de.talmenix.trainary.model.TagAttribute;
import de.talmenix.trainary.model.TrainingAttribute;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ChooseTagsActivity extends AppCompatActivity {

  private static final String TAG = "ChooseTagsActivity";
  private static final int REQUEST_CODE_EDIT = 17263;
  private RecyclerView rv;
  private ChooseTagAdapter adapter;
  private List<Tag> tags;
  private ArrayList<Tag> selectedTags;
  private ArrayList<TrainingAttribute> attributes;
  /**
   * Filled by the adapter and keyed by tag id; the i-th child of each layout is read as the i-th
   * attribute that loadTagAttributesByTagId returns for that tag.
   */
  private HashMap<Integer, View> tagAttributeViews;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_choosetags);

    tagAttributeViews = new HashMap<>();

    // Without extras the activity starts with an empty selection and no attribute values.
    if(getIntent().hasExtra("selectedTags")) {
      selectedTags = (ArrayList<Tag>) getIntent().getSerializableExtra("selectedTags");
    } else {
      selectedTags = new ArrayList<>();
    }

    if(getIntent().hasExtra("attributes")) {
      attributes = (ArrayList<TrainingAttribute>) getIntent().getSerializableExtra("attributes");

      for (TrainingAttribute tA : attributes) {
        Log.d(TAG, tA.toString());
      }
    } else {
      attributes = new ArrayList<>();
    }

    rv = findViewById(R.id.choosetags_rv);

    rv.setHasFixedSize(false);

    // use a linear layout manager
    RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
    rv.setLayoutManager(layoutManager);

    // The adapter holds this same list object, so later in-place changes reach it after a notify
    // call.
    tags = AppDatabaseSingleton.getInstance().tagDao().loadAllTags();
    adapter = new ChooseTagAdapter(this, tags, selectedTags, attributes, tagAttributeViews, new ChooseTagAdapter.Listener() {
      @Override
      public void onItemOptionsClicked(int position) {
        displayOptionsDialog(position);
      }
    });
    rv.setAdapter(adapter);

    FloatingActionButton fabAdd = findViewById(R.id.choosetags_fab);
    fabAdd.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        selectedTags = adapter.getSelectedTags();
        List<TagAttribute> tagAttrs;
        // Values are rebuilt from the current input views, replacing the list that arrived in the
        // extras.
        attributes = new ArrayList<>();

        for(Tag tag : selectedTags) {
          int tagId = tag.getId();
          tagAttrs = AppDatabaseSingleton.getInstance().tagAttributeDao().loadTagAttributesByTagId(tagId);
          LinearLayout ll = (LinearLayout)tagAttributeViews.get(tagId);
          // A selected tag without a recorded layout contributes no attribute values.
          if(ll == null) {
            Log.d(TAG, "ll is null for " + tag.getName());
            continue;
          }
          for(int i = 0; i<tagAttrs.size(); i++) {
            TagAttribute attr = tagAttrs.get(i);
            View attrView = ll.getChildAt(i);
            Log.d(TAG, "tagAttribute: " + attr.getName() + "/" + attr.getType());
            String value;
            // "string" and "int" values are read as raw EditText text, with no number check here;
            // any other type is read from the checkbox as "true" or "false".
            if(attr.getType().equals("string") || attr.getType().equals("int")) {
                value = (((EditText)attrView.findViewById(R.id.set_attr_et)).getText().toString());
            } else {
              boolean boolValue = ((CheckBox)attrView.findViewById(R.id.set_attr_cb)).isChecked();
              value = boolValue ? "true" : "false";
            }
            // The training id is not known yet; AddTrainingActivity sets it when the training is
            // saved.
            TrainingAttribute tA = new TrainingAttribute(attr.getId(), value);
            attributes.add(tA);
          }
        }
        Intent data = new Intent();
        data.putExtra("tags", selectedTags);
        data.putExtra("attributes", attributes);
        // The caller reads the "tags" and "attributes" extras.
        setResult(RESULT_OK, data);
        finish();
      }
    });

  }


  private void displayOptionsDialog(final int position) {
    AlertDialog.Builder builder;
    builder = new AlertDialog.Builder(ChooseTagsActivity.this);
    builder.setTitle(R.string.options)
            .setItems(R.array.tag_options, new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {
                // The first entry of R.array.tag_options opens the editor; any other entry asks to
                // delete.
                if(which == 0) {
                  Intent intent = new Intent(ChooseTagsActivity.this, EditTagActivity.class);
                  intent.putExtra(EditTagActivity.EXTRA_TAG, tags.get(position));
                  startActivityForResult(intent, REQUEST_CODE_EDIT);
                } else {
                  displayDeleteDialog(position);
                }
              }
            });
    builder.create().show();
  }

  private void displayDeleteDialog(final int position) {
    AlertDialog.Builder builder = new AlertDialog.Builder(ChooseTagsActivity.this);
    builder.setMessage(R.string.really_delete_tag).setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int id) {
        // Deletes the tag, its training links, the stored values of each of its attributes and
        // then the attribute definitions; the definitions are loaded before they are deleted so
        // their ids are still available.
        Tag tag = ChooseTagsActivity.this.tags.get(position);
        AppDatabaseSingleton.getInstance().tagDao().deleteTag(tag);
        AppDatabaseSingleton.getInstance().trainingTagsDao().deleteByTagId(tag.getId());
        // Removes the entry from the shared list before the adapter is told to redraw.
        tags.remove(position);

        List<TagAttribute> tagAttributes;
        tagAttributes = AppDatabaseSingleton.getInstance().tagAttributeDao().loadTagAttributesByTagId(tag.getId());
        for(TagAttribute tA : tagAttributes) {
          AppDatabaseSingleton.getInstance().trainingAttributeDao().deleteByTagAttrId(tA.getId());
        }
        AppDatabaseSingleton.getInstance().tagAttributeDao().deleteByTagId(tag.getId());

        adapter.notifyDataSetChanged();
      }
    }).setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int id) {

      }
    });
    builder.create().show();
  }

  @Override
  protected void onResume() {
    super.onResume();
    // When the database holds more tags than the list, only the last loaded tag is appended, so
    // one new tag is picked up per resume.
    List<Tag> tagsNew = AppDatabaseSingleton.getInstance().tagDao().loadAllTags();
    if(tagsNew.size() > tags.size()) {
      tags.add(tagsNew.get(tagsNew.size()-1));
      adapter.notifyItemInserted(tags.size()-1);
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if(resultCode == RESULT_OK) {
      switch (requestCode) {
        case REQUEST_CODE_EDIT:
          // Refills the same list object so the adapter's reference stays valid.
          List<Tag> tagsNew = AppDatabaseSingleton.getInstance().tagDao().loadAllTags();
          this.tags.clear();
          this.tags.addAll(tagsNew);
          adapter.notifyDataSetChanged();
          Tag newTag = (Tag) data.getSerializableExtra(EditTagActivity.EXTRA_TAG);
          // selectedTags holds separate objects, so the edited name and colour are copied onto the
          // matching entry so they show up in the returned result.
          for(Tag tag : selectedTags) {
            if(tag.getId() == newTag.getId()) {
              tag.setName(newTag.getName());
              tag.setR(newTag.getR());
              tag.setG(newTag.getG());
              tag.setB(newTag.getB());
              break;
            }
          }
          break;
      }
    }
  }

}
