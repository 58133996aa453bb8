/*
 * Shows a three-page first-run intro that the next button steps through, with a page counter such
 * as "2/3". Pages one and two show text and an image, and page three swaps them for a list of nine
 * example tag names backed by IntroAdapter. Pressing next on the last page inserts a Tag for each
 * checked name, colouring each one with the next entry of a fixed nine-colour palette, then
 * finishes. Skip finishes without inserting anything, and back is disabled.
 */
package de.talmenix.trainary.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import de.talmenix.trainary.IntroAdapter;
import de.talmenix.trainary.R;
import de.talmenix.trainary.db.AppDatabaseSingleton;
import de.talmenix.trainary.db.TagDao;
import de.talmenix.trainary.model.Tag;

import java.util.ArrayList;

public class IntroActivity extends AppCompatActivity
{
    private TextView        tvSkip;
    private TextView        tvPage;
    private TextView        tvText;
    private ImageView       iv;
    private TextView        tvTagsTitle;
    private RecyclerView    rv;
    private IntroAdapter    adapter;
    private Button          btnNext;
    /**
     * Runs from 1 to pageCount; each next press advances it, and its value decides what the page
     * shows.
     */
    private int             currentPage = 1;
    private final int       pageCount   = 3;
    /**
     * Filled only on entering the last page; position i here matches index i of the adapter's
     * checked array read on the final press.
     */
    private ArrayList<String> items;
    /**
     * Palette index used by getNextRGB, advanced once for each inserted tag.
     */
    private int             currentRGB  = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.intro_1);

        tvSkip = findViewById(R.id.intro_tv_skip);
        tvSkip.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Skipping closes the intro without inserting any tags.
                finish();
            }
        });

        tvPage = findViewById(R.id.intro_tv_page);
        updatePageTextView();

        tvText = findViewById(R.id.intro_tv_text);
        tvText.setText(R.string.intro_text_1);
        iv = findViewById(R.id.intro_image);

        tvTagsTitle = findViewById(R.id.intro_tv_tags_title);
        // The tag title and list stay hidden until the last page makes them visible.
        tvTagsTitle.setVisibility(View.GONE);
        rv = findViewById(R.id.intro_rv);

        btnNext = findViewById(R.id.intro_btn_next);
        btnNext.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // adapter is non-null here because reaching the last page took an earlier press,
                // which built it. For example, if only the second and fifth names are checked,
                // they are inserted with the first two palette colours, red and amber.
                if(currentPage == pageCount)
                {
                    boolean[] checked = adapter.getChecked();
                    TagDao tagDao = AppDatabaseSingleton.getInstance().tagDao();
                    for(int i = 0; i < checked.length; i++)
                    {
                        if(checked[i])
                        {
                            int[] colors = getNextRGB();
                            tagDao.insertTag(new Tag(items.get(i), colors[0], colors[1], colors[2]));
                        }
                    }

                    finish();

                    return;
                }

                // Trace from page 1: one press moves to 2 and shows the second text and image; the
                // next press moves to 3 and replaces them with the tag list.
                if(currentPage < pageCount)
                {
                    currentPage++;
                    updatePageTextView();
                }

                if(currentPage == 2)
                {
                    tvText.setText(R.string.intro_text_2);
                    iv.setImageResource(R.drawable.intro_2);
                }

                if(currentPage == pageCount)
                {
                    tvText.setVisibility(View.GONE);
                    iv.setVisibility(View.GONE);

                    tvTagsTitle.setVisibility(View.VISIBLE);
                    rv.setVisibility(View.VISIBLE);

                    items = new ArrayList<String>();
                    items.add(getResources().getString(R.string.ex_tag_1));
                    items.add(getResources().getString(R.string.ex_tag_2));
                    items.add(getResources().getString(R.string.ex_tag_3));
                    items.add(getResources().getString(R.string.ex_tag_4));
                    items.add(getResources().getString(R.string.ex_tag_5));
                    items.add(getResources().getString(R.string.ex_tag_6));
                    items.add(getResources().getString(R.string.ex_tag_7));
                    items.add(getResources().getString(R.string.ex_tag_8));
                    items.add(getResources().getString(R.string.ex_tag_9));

                    adapter = new IntroAdapter(items);
                    rv.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
                    rv.setHasFixedSize(true); // RV has fixed size for more performance
                    rv.setAdapter(adapter);
                }
            }
        });
    }

    private void updatePageTextView()
    {
        // For example, page 2 of 3 shows "2/3".
        tvPage.setText(currentPage + "/" + pageCount);
    }

    private int[] getNextRGB()
    {
        int[][] rgbs =
        {
            { 244, 67, 54 },    //red
            { 255, 193, 7 },    //amber
            { 3, 169, 244 },    //lightblue
            { 139, 195, 74 },   //lightgreen
            { 205, 220, 57 },   //lime
            { 156, 39, 176 },   //purple
            { 233, 30, 99 },    //pink
            { 255, 235, 59 },   //yellow
            { 255, 152, 0 },    //orange
        };

        // The final loop calls this once per checked tag, and items holds nine names, one per
        // palette entry, so currentRGB advances at most once per name.
        int[] ret = rgbs[currentRGB];
        currentRGB++;

        return ret;
    }

    /**
     * The empty override disables back, so the intro ends only through skip or the final next
     * press.
     */
    @Override public void onBackPressed() { }
}
