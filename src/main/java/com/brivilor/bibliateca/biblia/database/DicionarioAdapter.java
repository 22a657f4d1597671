/*
 * Backs a dictionary list split into sections by first letter. Each row shows one TermoDicionario
 * term, and both the sticky headers and the fast-scroll sections come from the term's first
 * character. The constructor computes the section starts and their letters once, from the list as
 * it is passed in. The list therefore has to be grouped by first letter already, and later changes
 * to it are not reflected in the sections.
 */
package com.brivilor.bibliateca.biblia.database;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.brivilor.bibliateca.R;
import com.brivilor.bibliateca.biblia.dicionario.TermoDicionario;
import com.brivilor.bibliateca.utils.TiposDeLetras;

import java.util.ArrayList;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class DicionarioAdapter extends BaseAdapter implements StickyListHeadersAdapter, SectionIndexer {

    private final Context mContext;

    private int[] mSectionIndices;
    private Character[] mSectionLetters;

    private LayoutInflater mInflater;

    private ArrayList<TermoDicionario> dicionario;

    private String[] termosDic;

    public DicionarioAdapter(Context context, ArrayList<TermoDicionario> dicionario) {

        new TiposDeLetras(context);

        mContext = context;
        mInflater = LayoutInflater.from(context);

        this.dicionario = dicionario;

        mSectionIndices = getSectionIndices();
        mSectionLetters = getSectionLetters();
    }

    private int[] getSectionIndices() {
        ArrayList<Integer> sectionIndices = new ArrayList<>();
        // Needs a non-empty list whose terms are non-empty, since entry 0 and charAt(0) are read
        // without checks. A section starts wherever the first character differs from the previous
        // row's, compared case-sensitively, so "Abel", "Adão", "Babel" give [0, 2]; a letter that
        // reappears later opens a second section.
        char lastFirstChar = dicionario.get(0).getTermo().charAt(0);
        sectionIndices.add(0);
        for (int i = 1; i < dicionario.size(); i++) {
            if (dicionario.get(i).getTermo().charAt(0) != lastFirstChar) {
                lastFirstChar = dicionario.get(i).getTermo().charAt(0);
                sectionIndices.add(i);
            }
        }
        int[] sections = new int[sectionIndices.size()];
        for (int i = 0; i < sectionIndices.size(); i++) {
            sections[i] = sectionIndices.get(i);
        }
        return sections;
    }

    private Character[] getSectionLetters() {
        // Each section's letter is the first character of the term at that section's start, so the
        // starts [0, 2] above give ['A', 'B'].
        Character[] letters = new Character[mSectionIndices.length];
        for (int i = 0; i < mSectionIndices.length; i++) {
            letters[i] = dicionario.get(mSectionIndices[i]).getTermo().charAt(0);
        }
        return letters;
    }

    @Override
    public int getCount() {
        return dicionario.size();
    }

    @Override
    public Object getItem(int i) {
        return dicionario.get(i);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.biblia_dicionario_termo, parent, false);
            holder.text = (TextView) convertView.findViewById(R.id.text1);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();

        }


        String capitalize = dicionario.get(position).getTermo();
        String first = "", other = "";

        // Keeps the first character as written and lower-cases the rest with the default locale,
        // so "ABRAÃO" becomes "Abraão"; an empty term yields an empty string.
        for (int i = 0; i < capitalize.length(); i++) {

            if (i == 0) {
                first += capitalize.charAt(i);

            } else {
                other += capitalize.charAt(i);
            }
        }

        String texto = first + other.toLowerCase();

        holder.text.setText(texto);

        holder.text.setTypeface(TiposDeLetras.SEGOE_UI_REGULAR());

        return convertView;
    }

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

        holder.text.setText(dicionario.get(position).getTermo().subSequence(0, 1));

        holder.text.setTypeface(TiposDeLetras.SEGOE_UI_REGULAR());

        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        // The header id is the char code of the term's first character ('A' gives 65), so rows
        // group into headers exactly as they do into sections, case-sensitively.
        return dicionario.get(position).getTermo().subSequence(0, 1).charAt(0);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class HeaderViewHolder {
        TextView text;
    }

    class ViewHolder {
        TextView text;
    }

    @Override
    public int getPositionForSection(int section) {
        if (mSectionIndices.length == 0) {
            return 0;
        }

        // Out-of-range sections are clamped: with starts [0, 2], section 5 becomes section 1 and
        // returns 2, and section -1 returns 0.
        if (section >= mSectionIndices.length) {
            section = mSectionIndices.length - 1;
        } else if (section < 0) {
            section = 0;
        }
        return mSectionIndices[section];
    }

    @Override
    public int getSectionForPosition(int position) {
        // Linear scan for the first section start past the position; the answer is the section
        // before it. With starts [0, 2], position 1 stops at i = 1 and returns 0, while position 3
        // passes every start and falls through to the last section, 1.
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
}
