/*
 * Shows one reading plan module: a horizontal strip of numbered days beginning at the saved start
 * date, the readings for the selected day with their done marks, and an overall progress ring.
 * onCreateView opens the plan's database and the Bible version database and builds the full list
 * of readings, which also sets itemCount, the number of days. It then loads the saved plan from
 * JSON and builds the day strip and the selected day's list, in that order. The saved ReadingPlan,
 * read and written through FileManager, is the shared state; changing the start date or restarting
 * from the menu rewrites it.
 */
package com.brivilor.bibliateca.biblia.readingplan;

import android.animation.ValueAnimator;
import android.app.DatePickerDialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dinuscxj.progressbar.CircleProgressBar;
import com.brivilor.bibliateca.R;
import com.brivilor.bibliateca.app.activity.MainActivity;
import com.brivilor.bibliateca.biblia.database.Modulo;
import com.brivilor.bibliateca.biblia.database.ModuloDBAdapter;
import com.brivilor.bibliateca.biblia.database.TextoLido;
import com.brivilor.bibliateca.biblia.readingplan.calendar.Day;
import com.brivilor.bibliateca.calendar.CalendarAdapter;
import com.brivilor.bibliateca.calendar.CalendarUtils;
import com.brivilor.bibliateca.utils.Prefs;
import com.brivilor.bibliateca.utils.Util;

import java.util.ArrayList;
import java.util.IllegalFormatConversionException;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;

public class ReadingPlanDetailFragment extends Fragment {
    /**
     * db reads the plan module's own database. moduloDBAdapter is the Bible version chosen in
     * preferences and is used only to turn book numbers into book rows for references.
     */
    ModuloDBAdapter db, moduloDBAdapter;
    Modulo modulo;
    RecyclerView datePicker, bibleVerses;
    CircleProgressBar circleProgressBar;
    TextView statusTitle, statusSubtitle, atraso, today;
    FragmentManager fragmentManager;
    Bundle mBundle;
    /**
     * itemCount is the day number of the plan's last row; getAllVerses sets it and it is used as
     * the length of the day strip.
     */
    int idVersao, itemCount;
    String startDate;
    ArrayList<Day> days;
    CalendarAdapter calendarAdapter;
    ReadingPlanVerseAdapter adapter;
    FileManager fileManager;
    List<String> completedItemIds;
    /**
     * verses holds the readings of the selected day; allVerses holds every reading of the plan and
     * is the base for progress.
     */
    public ArrayList<TextoLido> verses, allVerses;
    ReadingPlan myReadingPlan;

    /**
     * Context for the date picker dialog whose Resources retry a format that fails with a type
     * mismatch. When getString throws IllegalFormatConversionException, the failing conversion in
     * the template is replaced with %s and formatted again in the configuration locale, so a %d
     * given a String argument becomes %s and still renders.
     */
    final ContextWrapper datePickerContext = new ContextWrapper(MainActivity.mActivity) {
        private Resources wrappedResources;

        @Override
        public Resources getResources() {
            Resources resources = super.getResources();
            // Built once and cached, so every later getResources call returns the same wrapper.
            if (wrappedResources == null) {
                wrappedResources = new Resources(
                        resources.getAssets(),
                        resources.getDisplayMetrics(),
                        resources.getConfiguration()) {
                    @NonNull
                    @Override
                    public String getString(int id, Object... formatArgs) throws NotFoundException {
                        try {
                            return super.getString(id, formatArgs);
                        } catch (IllegalFormatConversionException e) {
                            String template;

                            template = super.getString(id);
                            template = template.replaceAll("%" + e.getConversion(), "%s");
                            return String.format(getConfiguration().locale, template, formatArgs);
                        }
                    }
                };
            }
            return wrappedResources;
        }
    };

    /**
     * Instance method that builds a separate, fresh fragment, called as new
     * ReadingPlanDetailFragment().newInstance(modulo). The module travels as a Serializable under
     * "modulo", which onCreateView reads back.
     */
    public ReadingPlanDetailFragment newInstance(Modulo modulo) {
        ReadingPlanDetailFragment fragment = new ReadingPlanDetailFragment();
        Bundle b = new Bundle();
        b.putSerializable("modulo", modulo);
        fragment.setArguments(b);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_readingplan_detail, container, false);
        datePicker = v.findViewById(R.id.calendarRecyclerView);
        bibleVerses = v.findViewById(R.id.bibleVerses);
        statusTitle = v.findViewById(R.id.status_title);
        statusSubtitle = v.findViewById(R.id.status_subtitle);
        circleProgressBar = v.findViewById(R.id.line_progress);
        today = v.findViewById(R.id.today);


        mBundle = new Bundle();
        mBundle = getArguments();
        fragmentManager = getActivity().getSupportFragmentManager();
        // Index of the chosen Bible version in the module directory list, 0 when unset; the second
        // database adapter below is opened from it.
        idVersao = new Prefs(requireContext()).getInt("VERSAO_BIBLIA", 0);
        modulo = (Modulo) getArguments().getSerializable("modulo");
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.reading_plan));
        db = new ModuloDBAdapter(getContext(), modulo.getCaminhoFicheiro());
        db.open();

        // Must be opened before getAllVerses, which looks up each reading's book through it.
        moduloDBAdapter = new ModuloDBAdapter(requireContext(), new Util().getModulosDir(requireContext()).get(idVersao).getCaminhoFicheiro());
        moduloDBAdapter.open();
        getAllVerses(db.getReadingPlan());

        LocalDate now = new DateTime().toLocalDate();

        // The plan file name is the module file name without ".SQLite3", so "plan.SQLite3" saves
        // as readingplan/plan.json.
        fileManager = new FileManager(requireContext(), modulo.getNomeFicheiro().replace(".SQLite3", ""));

        // Null on first use, when no file exists; startDate then stays null and the plan is
        // created later in setRecycleElements.
        myReadingPlan = fileManager.loadData(requireContext());
        if (myReadingPlan != null) {
            startDate = myReadingPlan.getStartDate();
        }

        // Needs itemCount from getAllVerses and startDate from the loaded plan; it also fills
        // days, which getDayForDate reads next.
        setDatePicker();
        int whichDay = getDayForDate(days);
        setRecycleElements(whichDay);
        today.setText(getString(R.string.dia_x_de_y, whichDay, itemCount));
        return v;
    }

    /**
     * Returns the plan day whose date matches today, comparing formatted strings. If several
     * match, the last one wins; if today is before the start or after the last day, it returns 1.
     * For example, a start two days ago gives day 3.
     */
    public int getDayForDate(ArrayList<Day> days) {
        int theDay = 1;
        for (Day day : days) {
            if (day.getDate().toString("YYYY-MM-dd").equals(LocalDate.now().toString("YYYY-MM-dd"))) {
                theDay = day.getDay();
            }
        }
        return theDay;
    }

    private void setDatePicker() {
        LocalDate date = LocalDate.now();
        days = new ArrayList<>();
        // Joda reads a null startDate as the current date, so before the first save the strip
        // begins today.
        LocalDate start = new LocalDate(startDate);

        // Day i+1 is dated start plus i days, so the third entry is day 3, two days after the
        // start.
        for (int i = 0; i < itemCount; i++) {
            Day day = new Day();
            LocalDate startDatePlus = start;
            day.setDay(i + 1);
            day.setDate(startDatePlus.plusDays(i));
            days.add(day);
        }

        // selectedDate is a static 1-based day number, while list positions are 0-based; that is
        // why the scroll below uses -1.
        CalendarUtils.selectedDate = getDayForDate(days);

        // Tapping a day makes it the selection, rebuilds that day's readings and the day header,
        // and refreshes the whole strip.
        calendarAdapter = new CalendarAdapter(getActivity(), days, (position, dayObject) -> {
            CalendarUtils.selectedDate = dayObject.getDay();
            setRecycleElements(dayObject.getDay());
            today.setText(getString(R.string.dia_x_de_y, dayObject.getDay(), itemCount));
            calendarAdapter.notifyDataSetChanged();
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        datePicker.setLayoutManager(layoutManager);
        datePicker.setAdapter(calendarAdapter);
        datePicker.scrollToPosition(CalendarUtils.selectedDate - 1);
    }

    /**
     * Builds seven consecutive days starting at the given one, numbered from its day number; day 5
     * gives days 5 to 11 on successive dates.
     */
    public static ArrayList<Day> daysInWeekArray(Day selectedDate) {
        ArrayList<Day> days = new ArrayList<>();
        int startDate = selectedDate.getDay();
        LocalDate date = selectedDate.getDate();

        for (int i = startDate; i < startDate + 7; i++) {
            Day day = new Day();
            day.setDate(date);
            day.setDay(i);
            days.add(day);
            date = date.plusDays(1);
        }

        return days;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Rebuilds the reading list for one day number and refreshes the header and progress. Cursor
     * columns are 0 day, 1 item id, 2 book number (looked up through moduloDBAdapter), 3 chapter,
     * 4 first verse and 6 last verse. Rows with a book number of 0 or less are left out.
     */
    public void setRecycleElements(int currentDay) {
        Cursor c = db.getReadingPlan(currentDay); // get the given day
        verses = new ArrayList<>(); // Verses of the Day
        completedItemIds = new ArrayList<>();
        if (c.getCount() > 0) { // Verses Exists
            do {
                TextoLido versiculo = new TextoLido();
                int livroLn = c.getInt(2); // Book LN
                if (livroLn > 0) { // Book Exist
                    Cursor cLn = moduloDBAdapter.getLivroLN(livroLn);
                    int book_id = cLn.getInt(0); // Book ID
                    cLn.close();
                    Cursor cLivro = moduloDBAdapter.getLivro(book_id); // get book
                    int c_capitulo = c.getInt(3); // Chapter #
                    int c_versiculo = c.getInt(4); // Verse #
                    int versiculo_final = c.getInt(6); // Ending Verse #
                    int c_dia = c.getInt(0); // Day #
                    String c_itemId = c.getString(1);
                    // Verse 0 means the whole chapter, as in "<book> 3". Equal first and last
                    // verses give "<book> 3:5"; otherwise the result is a range such as "<book>
                    // 3:5-9".
                    if (c_versiculo == 0) {
                        versiculo.setReferencia(cLivro.getString(2) + " " + c_capitulo); // Referencia
                    } else {
                        if (c_versiculo == versiculo_final) {
                            versiculo.setReferencia(cLivro.getString(2) + " " + c_capitulo + ":" + c_versiculo); // Referencia
                        } else {
                            versiculo.setReferencia(cLivro.getString(2) + " " + c_capitulo + ":" + c_versiculo + "-" + versiculo_final); // Referencia
                        }
                    }
                    versiculo.setLivro(book_id);
                    versiculo.setCapitulo(c_capitulo);
                    versiculo.setVersiculo(c_versiculo);
                    versiculo.setDia(c_dia);
                    // This id is the key matched against completedItemIds, so its format must
                    // match the ids stored as completed.
                    versiculo.setItemId(c_dia + "00" + c_itemId);
                    verses.add(versiculo); // Add to Bible Verses
                    cLivro.close();
                }
            } while (c.moveToNext());
        }
        c.close();

        // One done flag per reading of the day, in the same order as verses, passed to the verse
        // adapter.
        boolean[] verseIdsArray = new boolean[verses.size()];
        // On first visit this creates and saves a plan starting today with empty lists. The file
        // then exists for the reload below, and completedItemIds stays empty.
        if (myReadingPlan == null) {
            myReadingPlan = new ReadingPlan();
            myReadingPlan.setReadingPlanName(modulo.getNomeFicheiro().replace(".SQLite3", ""));
            myReadingPlan.setStartDate(LocalDate.now().toString("YYYY-MM-dd"));
            myReadingPlan.setCompletedItemIds(new ArrayList<>());
            myReadingPlan.setSkippedDates(new ArrayList<>());
            fileManager.saveData(myReadingPlan);
        } else {
            completedItemIds = myReadingPlan.getCompletedItemIds();
        }

        for (int i = 0; i < verses.size(); i++) {
            if (completedItemIds.contains(verses.get(i).getItemId())) {
                verseIdsArray[i] = true;
            }
        }

        bibleVerses.setLayoutManager(new LinearLayoutManager(requireContext()));
        adapter = new ReadingPlanVerseAdapter(requireContext(), verses, verseIdsArray, modulo.getNomeFicheiro().replace(".SQLite3", ""));
        bibleVerses.setAdapter(adapter);

        statusTitle.setText(modulo.getNome());
        // Reloaded from the file so the header shows the start date as saved, including a plan
        // just created above.
        myReadingPlan = fileManager.loadData(requireContext());
        startDate = myReadingPlan.getStartDate();
        statusSubtitle.setText(requireContext().getString(R.string.start).concat(": ").concat(myReadingPlan.getStartDate()));

        LocalDate showDate = new LocalDate(myReadingPlan.getStartDate());
        statusSubtitle.setText(getString(R.string.start).toUpperCase().concat(" \u2022 ").concat(String.format("%s %s / %s", showDate.toString("dd"), showDate.monthOfYear().getAsShortText(), showDate.toString("yyyy")).toUpperCase()));


        // Progress counts how many of the plan's readings, across all days, are in
        // completedItemIds. The ring's max is the total, so 7 of 30 reads as 23%.
        int progress = 0;
        for (int i = 0; i < allVerses.size(); i++) {
            if (completedItemIds.contains(allVerses.get(i).getItemId())) {
                progress += 1;
            }
        }
        circleProgressBar.setMax(allVerses.size());
        simulateProgress(progress);

        circleProgressBar.setProgressFormatter(new MyProgressFormatter());

    }

    /**
     * The listener ignores the animated value and sets the same progress on every frame; with a
     * repeat count of 2 it runs three times, four seconds each.
     */
    private void simulateProgress(int progress) {
        ValueAnimator valueAnimator = ValueAnimator.ofInt(0, 100); // 0 to 100
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                circleProgressBar.setProgress(progress);
            }
        });
        valueAnimator.setRepeatCount(2);
        valueAnimator.setDuration(4000); // 4 seconds
        valueAnimator.start();
    }

    /**
     * Collects every reading of the plan in the same way as setRecycleElements. It then reads the
     * day number of the last row into itemCount, which the day strip uses as its length.
     */
    public void getAllVerses(Cursor c) {
        allVerses = new ArrayList<>(); // All verses of the plan
        if (c.getCount() > 0) { // Verses Exists
            do {
                TextoLido versiculo = new TextoLido();
                int livroLn = c.getInt(2); // Book LN
                if (livroLn > 0) { // Book Exist
                    Cursor cLn = moduloDBAdapter.getLivroLN(livroLn);
                    int book_id = cLn.getInt(0); // Book ID
                    cLn.close();
                    Cursor cLivro = moduloDBAdapter.getLivro(book_id); // get book
                    int c_capitulo = c.getInt(3); // Chapter #
                    int c_versiculo = c.getInt(4); // Verse #
                    int versiculo_final = c.getInt(6); // Ending Verse #
                    int c_dia = c.getInt(0); // Day #
                    String c_itemId = c.getString(1);
                    if (c_versiculo == 0) {
                        versiculo.setReferencia(cLivro.getString(2) + " " + c_capitulo); // Referencia
                    } else {
                        if (c_versiculo == versiculo_final) {
                            versiculo.setReferencia(cLivro.getString(2) + " " + c_capitulo + ":" + c_versiculo); // Referencia
                        } else {
                            versiculo.setReferencia(cLivro.getString(2) + " " + c_capitulo + ":" + c_versiculo + "-" + versiculo_final); // Referencia
                        }
                    }
                    versiculo.setLivro(book_id);
                    versiculo.setCapitulo(c_capitulo);
                    versiculo.setVersiculo(c_versiculo);
                    versiculo.setDia(c_dia);
                    versiculo.setItemId(c_dia + "00" + c_itemId);
                    allVerses.add(versiculo); // Add to Bible Verses
                    cLivro.close();
                }
            } while (c.moveToNext());
        }
        // On an empty plan there is no last row and getInt fails.
        c.moveToLast();
        itemCount = c.getInt(0);
        c.close();
    }

    /**
     * Shows progress as a whole percentage, truncated, so 2 of 3 gives 66%. With max 0 the float
     * division yields NaN, which casts to 0.
     */
    private static final class MyProgressFormatter implements CircleProgressBar.ProgressFormatter {
        private static final String DEFAULT_PATTERN = "%d%%";

        @Override
        public CharSequence format(int progress, int max) {
            return String.format(DEFAULT_PATTERN, (int) ((float) progress / (float) max * 100));
        }
    }

    /**
     * DatePickerDialog counts months from 0 and Joda from 1, hence the -1 here and the +1 in the
     * callback. The dialog opens on the saved start date.
     */
    private void pickDate() {
        LocalDate date = new LocalDate(myReadingPlan.getStartDate());
        DatePickerDialog datePickerDialog = new DatePickerDialog(datePickerContext, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                LocalDate date = new LocalDate(year, monthOfYear + 1, dayOfMonth);
                setDateStart(date);
            }
        }, date.getYear(), date.getMonthOfYear() - 1, date.getDayOfMonth());
        datePickerDialog.show();
    }

    /**
     * Saves the new start date and rebuilds the day strip from it; the reading list and completion
     * marks are left as they are.
     */
    void setDateStart(LocalDate date) {
        // Reloaded first, so the check marks the verse adapter saved since are kept.
        myReadingPlan = fileManager.loadData(requireContext());
        myReadingPlan.setStartDate(date.toString("YYYY-MM-dd"));
        statusSubtitle.setText(getString(R.string.start).toUpperCase().concat(" \u2022 ").concat(String.format("%s %s / %s", date.toString("dd"), date.monthOfYear().getAsShortText(), date.toString("yyyy")).toUpperCase()));
        fileManager.saveData(myReadingPlan);
        startDate = date.toString("YYYY-MM-dd");
        setDatePicker();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Needed for onCreateOptionsMenu to be called.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_readingplan, menu);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.change_start_date) {
            pickDate();
        } else if (id == R.id.partilhar) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, "TEXto\n\n" + "Fonte: " + getString(R.string.app_name));
            startActivity(Intent.createChooser(intent, getString(R.string.app_name)));
        } else if (id == R.id.restart) {
            myReadingPlan.setStartDate(LocalDate.now().toString("YYYY-MM-dd"));
            myReadingPlan.setCompletedItemIds(new ArrayList<>());
            myReadingPlan.setSkippedDates(new ArrayList<>());
            fileManager.saveData(myReadingPlan);
            MainActivity.mFragment = new ReadingPlanDetailFragment().newInstance(modulo);
            MainActivity.fragmentManager.beginTransaction().replace(R.id.content_frame, MainActivity.mFragment).commit();
            MainActivity.mLastPosition = 43;
        }

        return true;
    }
}
