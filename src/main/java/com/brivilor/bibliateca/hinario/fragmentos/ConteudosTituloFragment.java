/*
 * Lists every hymn title in alphabetical order and, when one is tapped, returns a hymn index to
 * the calling activity as RESULTADO and finishes that activity. onCreateView loads all hymns from
 * HymnsDataSource, sorts them by title and feeds the titles to TestBaseAdapter. The tap listener
 * then reorders the same hinos list by id and also reorders the shared MainActivity.hymns list by
 * title. The data source follows the pause and resume lifecycle. The inner AnimationExecutor grows
 * or shrinks a view's height between zero and its first measured height for
 * ExpandableStickyListHeadersListView.
 */
package com.brivilor.bibliateca.hinario.fragmentos;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.brivilor.bibliateca.R;
import com.brivilor.bibliateca.app.activity.MainActivity;
import com.brivilor.bibliateca.hinario.database.Hymn;
import com.brivilor.bibliateca.hinario.database.HymnsDataSource;
import com.brivilor.bibliateca.hinario.database.TestBaseAdapter;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ValueAnimator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.WeakHashMap;

import se.emilsjolander.stickylistheaders.ExpandableStickyListHeadersListView;

public class ConteudosTituloFragment extends Fragment {
    /**
     * These are the animType values passed to AnimationExecutor.executeAnim.
     */
    private static final int ANIMATION_EXPAND = 0;
    private static final int ANIMATION_COLLAPSE = 1;

    private HymnsDataSource source;
    ListView listview;
    private ArrayList<Hymn> hinos;

    /**
     * Remembers each view's height from the first time it is animated, so later collapses and
     * expands use that full height and not a partly animated one. The weak keys let views that are
     * no longer referenced drop out.
     */
    WeakHashMap<View, Integer> mOriginalViewHeightPool = new WeakHashMap<>();

    public ConteudosTituloFragment() {

    }

    @SuppressWarnings("all")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_contents, container,
                false);

        source = new HymnsDataSource(getActivity());
        source.open();
        hinos = new ArrayList<>();
        hinos = source.getAllHymns();

        listview = rootView.findViewById(R.id.contents_list);

        // Alphabetical order here decides the row order of the list and of the vetor array built
        // below.
        Collections.sort(hinos, Hymn.HymnTitleComparator);

        // vetor holds the same titles as hinos_titles and is sized to the hymn count, but only
        // vetor reaches the adapter.
        String[] vetor = new String[hinos.size()];

        ArrayList<String> hinos_titles = new ArrayList<>();

        for (int i = 0; i < hinos.size(); i++) {
            hinos_titles.add(hinos.get(i).getTitle());
            vetor[i] = hinos.get(i).getTitle();

        }

        TestBaseAdapter mAdapter = new TestBaseAdapter(getActivity(), vetor);

        listview.setAdapter(mAdapter);

        listview.setAdapter(mAdapter);

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                int _id;
                // hinos is reordered by id before position indexes into it, and the value returned
                // is that hymn's id minus one, so id 7 gives 6.
                Collections.sort(hinos, Hymn.HymnIdComparator);
                _id = (int) hinos.get(position).getId() - 1;

                // MainActivity.hymns is a static list shared with the main activity, and every tap
                // puts it in title order as a side effect.
                Collections.sort(MainActivity.hymns, Hymn.HymnTitleComparator);
                Log.i("HinariU", "Posicao do Hino = " + position);
                Log.i("HinariU", "ID do Hino = " + _id);
                setReturnIntent(_id);
            }

        });

        return rootView;
    }

    /**
     * Puts id into the RESULTADO extra, sets RESULT_OK and finishes the host activity, which
     * delivers the result to the activity that started it for one.
     */
    public void setReturnIntent(int id) {
        final Intent resultIntent = new Intent();
        resultIntent.putExtra("RESULTADO", id);
        getActivity().setResult(Activity.RESULT_OK, resultIntent);
        getActivity().finish();
    }

    @Override
    public void onPause() {
        source.close();
        super.onPause();
    }

    @Override
    public void onResume() {
        source.open();
        super.onResume();
    }

    /**
     * Implements the animation hook of ExpandableStickyListHeadersListView by animating the
     * target's layout height.
     */
    class AnimationExecutor implements
            ExpandableStickyListHeadersListView.IAnimationExecutor {

        @Override
        public void executeAnim(final View target, final int animType) {
            // Skips the work when the view is already in the requested state, meaning an expand of
            // a visible view or a collapse of one that is not visible.
            if ((ANIMATION_EXPAND == animType && target.getVisibility() == View.VISIBLE)
                    || (ANIMATION_COLLAPSE == animType && target.getVisibility() != View.VISIBLE)) {
                return;
            }
            // The height is captured only once per view, while the view is still at full size. For
            // example, a 300 px row is stored as 300 and reused on every later call.
            if (mOriginalViewHeightPool.get(target) == null) {
                mOriginalViewHeightPool.put(target, target.getHeight());
            }
            final int viewHeight = mOriginalViewHeightPool.get(target);
            // Expand runs from 0 to viewHeight and collapse runs from viewHeight to 0, both over
            // 200 ms.
            float animStartY = animType == ANIMATION_EXPAND ? 0f : viewHeight;
            float animEndY = animType == ANIMATION_EXPAND ? viewHeight : 0f;
            final ViewGroup.LayoutParams lp = target.getLayoutParams();
            ValueAnimator animator = ValueAnimator
                    .ofFloat(animStartY, animEndY);
            animator.setDuration(200);
            // The view is made visible before the animation starts so a collapsed view can be seen
            // growing from zero.
            target.setVisibility(View.VISIBLE);
            animator.addListener(new Animator.AnimatorListener() {

                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (animType == ANIMATION_EXPAND) {
                        target.setVisibility(View.VISIBLE);
                    } else {
                        target.setVisibility(View.GONE);
                    }
                    // Restoring the stored height after the run means a view hidden with GONE
                    // comes back at full size when it is next shown.
                    target.getLayoutParams().height = viewHeight;
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }
            });

            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = ((Float) (animation.getAnimatedValue()))
                            .floatValue();
                    // Each frame writes the animated value into the height and re-applies the
                    // layout params so the row is laid out again.
                    lp.height = (int) value;
                    target.setLayoutParams(lp);
                    target.requestLayout();
                }
            });
            animator.start();
        }

    }
}
