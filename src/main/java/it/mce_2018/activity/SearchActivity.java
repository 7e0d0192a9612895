/*
 * Lets the user search exhibitors by company name and hands the chosen one's id back to the
 * caller. onCreate starts a background load of every exhibitor from the local database. Each edit
 * to the search box then runs filterList, which rebuilds the matching list and binds a fresh
 * EspositoreAdapter. When the starting intent carries a MINE extra, matches are further limited to
 * exhibitors saved as favourites. Tapping a row returns its id under ID with RESULT_OK and closes
 * the screen.
 */
package it.mce_2018.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.activeandroid.query.Select;

import it.mce_2018.R;
import it.mce_2018.Utils.StarClickedListener;
import it.mce_2018.adapter.EspositoreAdapter;
import it.mce_2018.db.Espositore;
import it.mce_2018.db.Preferiti;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends AppCompatActivity implements StarClickedListener {

    private TextView textViewAnnulla;
    private EditText editTextSearch;
    private ListView listView;
    private EspositoreAdapter mAdapter;

    private List<Espositore> mEspositori;
    /**
     * Rebuilt from scratch on every text change and never edited in place.
     */
    private List<Espositore> mEspositoriFiltered;
    /**
     * Loaded only when the intent has MINE; filterList keeps just the exhibitors whose code
     * appears here.
     */
    private List<Preferiti> mEspositoriPreferiti;
    private boolean searchPreferiti;

    private ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        textViewAnnulla = (TextView) findViewById(R.id.textViewAnnulla);


        textViewAnnulla.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing this way sets no result, so the caller gets the default RESULT_CANCELED.
                finish();
            }
        });

        editTextSearch = (EditText) findViewById(R.id.editTextSearch);
        editTextSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every keystroke, and each run builds a new adapter whose constructor
                // queries the favourites again.
                filterList(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        listView = (ListView) findViewById(R.id.listView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Read through the current adapter, so position indexes the filtered list, not
                // mEspositori.
                Espositore selectedEspositore = (Espositore) parent.getAdapter().getItem(position);
                String selectedId = selectedEspositore.getPrgEspositore();

                Intent intent = new Intent();
                intent.putExtra("ID", selectedId);
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        mProgressDialog = new ProgressDialog(this);
        // Not cancelable, so the back key cannot dismiss it while exhibitors load.
        mProgressDialog.setCancelable(false);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setMessage(getString(R.string.loading_label));

        // A new instance starts with this field null, so every creation starts a fresh load.
        if (mEspositori == null) {
            new GetEspositoriFromDB().execute();
        }

        if (getIntent().hasExtra("MINE")) {
            searchPreferiti = true;
            // Runs synchronously on the main thread, unlike the exhibitor load.
            mEspositoriPreferiti = new Select()
                    .from(Preferiti.class)
                    .where("tipo = ?", "espositore")
                    .execute();
        }

    }

    /**
     * Filtra la lista degli espositori
     * @param query query di ricerca
     */
    private void filterList(String query) {
        mEspositoriFiltered = new ArrayList<>();
        // While the load is still running, or if it failed, mEspositori is null and the list is
        // emptied. For example, typing before loading completes shows no rows.
        if (mEspositori != null && !mEspositori.isEmpty()) {
            for (Espositore espositore : mEspositori) {
                // Case-insensitive substring match. An empty query matches every name, so clearing
                // the box lists all exhibitors again.
                if (espositore.getRagione_sociale().toLowerCase().contains(query.toLowerCase())) {
                    if (!searchPreferiti) {
                        mEspositoriFiltered.add(espositore);
                    } else {
                        // Favourites are matched by the id that they are saved under,
                        // getCodice_espositore.
                        if (mEspositoriPreferiti != null) {
                            for (Preferiti preferiti : mEspositoriPreferiti) {
                                // The exhibitor is added once for each favourite record with the
                                // same code, so it appears only if at least one such record
                                // exists.
                                if (preferiti.getPreferitoID().equals(espositore.getCodice_espositore())) {
                                    mEspositoriFiltered.add(espositore);
                                }
                            }
                        }
                    }
                }
            }
        }

        // collego lista filtrata all'adapter
        mAdapter = new EspositoreAdapter(SearchActivity.this, mEspositoriFiltered, this);
        // Each filter gets a new adapter, so stars reflect the favourites in the database at that
        // moment.
        listView.setAdapter(mAdapter);
    }

    /**
     * Task che va a recuperare gli espositori in locale
     */
    private class GetEspositoriFromDB extends AsyncTask<Void, Void, List> {

        @Override
        protected List doInBackground(Void... params) {
            List<Espositore> espositoriList = null;
            try {
                // Ascending DesRagSoc order, so filtered results keep the same order.
                espositoriList = new Select().from(Espositore.class).orderBy("DesRagSoc ASC").execute();
            } catch (Exception e) {
                // On failure the task returns null, mEspositori stays null and every search shows
                // an empty list.
                e.printStackTrace();
            }

            return espositoriList;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // visualizzo progressBar
            mProgressDialog.show();
        }

        @Override
        protected void onPostExecute(List list) {
            // nascondo progressBar
            mProgressDialog.dismiss();

            // Only stores the list. Rows appear at the next text change, since filterList is not
            // called here.
            mEspositori = list;
        }
    }

    @Override
    protected void onDestroy() {
        // A load still running when the screen goes must not leave its dialog's window behind;
        // the later dismiss in onPostExecute then does nothing.
        mProgressDialog.dismiss();
        super.onDestroy();
    }

    /**
     * The adapter calls this after a star is removed. This screen does nothing, so the row stays
     * listed until the next filter.
     */
    @Override
    public void onStarClicked(int starType) {

    }
}
