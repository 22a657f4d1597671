/*
 * Feeds a sticky-header list with an array of titles, grouping rows under headers made of each
 * title's first character and offering the same grouping to fast scrolling through SectionIndexer.
 * The constructor computes the start index and letter of each run of equal first characters once,
 * so the array must be non-empty with non-empty strings, and should be sorted for each letter to
 * form a single section.
 */
package com.brivilor.bibliateca.hinario.database;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.brivilor.bibliateca.R;

import java.util.ArrayList;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class TestBaseAdapter extends BaseAdapter implements StickyListHeadersAdapter, SectionIndexer {

    private final Context mContext;
    private LayoutInflater mInflater;
    private String[] hinosTitulos;
    private int[] mSectionIndices;
    private Character[] mSectionLetters;


    public TestBaseAdapter(Context context, String[] hinos) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        this.hinosTitulos = hinos;
        // Order matters: getSectionLetters reads mSectionIndices, so the indices must be filled
        // first.
        mSectionIndices = getSectionIndices();
        mSectionLetters = getSectionLetters();
    }


    /**
     * Starts a section whenever a title's first character differs from the previous one's,
     * case-sensitively. Example: Amor, Alegria, Bendito, Cristo gives [0, 2, 3]; an unsorted A, B,
     * A gives [0, 1, 2] with the letter A twice.
     */
    private int[] getSectionIndices() {
        ArrayList<Integer> sectionIndices = new ArrayList<Integer>();
        char lastFirstChar = hinosTitulos[0].charAt(0);
        sectionIndices.add(0);
        for (int i = 1; i < hinosTitulos.length; i++) {
            if (hinosTitulos[i].charAt(0) != lastFirstChar) {
                lastFirstChar = hinosTitulos[i].charAt(0);
                sectionIndices.add(i);
            }
        }
        int[] sections = new int[sectionIndices.size()];
        for (int i = 0; i < sectionIndices.size(); i++) {
            sections[i] = sectionIndices.get(i);
        }
        return sections;
    }

    /**
     * Pairs each start index with that title's first character; for the example above, [A, B, C].
     */
    private Character[] getSectionLetters() {
        Character[] letters = new Character[mSectionIndices.length];
        for (int i = 0; i < mSectionIndices.length; i++) {
            letters[i] = hinosTitulos[mSectionIndices[i]].charAt(0);
        }
        return letters;
    }


    @Override
    public int getCount() {
        return hinosTitulos.length;
    }

    @Override
    public Object getItem(int position) {
        return hinosTitulos[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams")
	@Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        View v = convertView;

        if (v == null) {
            holder = new ViewHolder();
            v = mInflater.inflate(R.layout.contents_list_item_1, parent, false);
            holder.text = (TextView) v.findViewById(R.id.text1);

            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }

        holder.text.setText(hinosTitulos[position]);

        return v;
    }

    /**
     * The header shows the first character of the title at this position, reusing a passed-in
     * header view through its holder.
     */
    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderViewHolder holder;
        if (convertView == null) {
            holder = new HeaderViewHolder();
            convertView = mInflater.inflate(R.layout.biblia_header, parent, false);
            holder.text = (TextView) convertView.findViewById(R.id.header);
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }

        CharSequence headerChar = hinosTitulos[position].subSequence(0, 1);

        holder.text.setText(headerChar);
        return convertView;

    }

    /**
     * Rows share a header exactly when their first characters are equal, so A gives id 65; unlike
     * the sections, this ignores whether the rows are adjacent.
     */
    @Override
    public long getHeaderId(int position) {
        // return the first character of the hymn title as ID because this is what headers are based upon
        return hinosTitulos[position].subSequence(0, 1).charAt(0);
    }

    /**
     * Out-of-range sections are clamped: with indices [0, 2, 3], section 7 becomes 2 and returns
     * 3, and -1 becomes 0 and returns 0.
     */
    @Override
    public int getPositionForSection(int section) {
        if (mSectionIndices.length == 0) {
            return 0;
        }
        if (section >= mSectionIndices.length) {
            section = mSectionIndices.length - 1;
        } else if (section < 0) {
            section = 0;
        }
        return mSectionIndices[section];
    }

    /**
     * Finds the first section that starts after position and returns the one before it: with [0,
     * 2, 3], position 1 stops at i = 1 and gives 0, position 3 passes all and gives 2, and a
     * negative position gives -1.
     */
    @Override
    public int getSectionForPosition(int position) {
        for (int i = 0; i < mSectionIndices.length; i++) {
            if (position < mSectionIndices[i]) {
                return i - 1;
            }
        }
        return mSectionIndices.length - 1;
    }

    @Override
    public Object[] getSections() {
        return mSectionLetters;
    }


    class HeaderViewHolder {
        TextView text;
    }

    class ViewHolder {
        TextView text;
    }
}
