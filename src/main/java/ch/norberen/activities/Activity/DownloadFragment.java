package ch.norberen.activities.Activity;

import android.os.AsyncTask;
import android.support.v4.app.Fragment;
import android.view.View;

import ch.norberen.activities.R;

import com.github.kevinsawicki.http.HttpRequest;
import com.google.gson.JsonParseException;
import com.malinskiy.materialicons.IconDrawable;
import com.malinskiy.materialicons.Iconify;
import com.vlonjatg.progressactivity.ProgressActivity;

/**
 * A tab filled from one GET: it shows loading, then either the connection error, whose try again
 * asks again, or the body handed to showResult.
 */
abstract class DownloadFragment extends Fragment {

    protected ProgressActivity progressActivity;

    /**
     * Fills the tab from the body of an OK answer.
     */
    protected abstract void showResult(String result);

    /**
     * Runs the GET off the main thread. A null result, from a thrown request or a non-OK status,
     * shows the error screen instead of calling showResult.
     */
    protected void download(final String url) {
        new AsyncTask<Void, Void, String>() {

            @Override
            protected String doInBackground(Void... unused) {
                String result = null;
                try {
                    HttpRequest request = HttpRequest.get(url);
                    // A non-OK status leaves result null, so the tab shows it as a connection
                    // error too.
                    if (request.ok()) {
                        result = request.body();
                    }
                } catch (HttpRequest.HttpRequestException exception) {
                    result = null;
                }
                return result;
            }

            @Override
            protected void onPreExecute() {
                progressActivity.showLoading();
            }

            @Override
            protected void onPostExecute(String result) {
                // The fragment may have left its activity while the request ran, and getString and
                // getContext need it attached.
                if (getActivity() == null) {
                    return;
                }
                if (result == null) {
                    progressActivity.showError(
                            new IconDrawable(getContext(), Iconify.IconValue.zmdi_wifi_off).colorRes(android.R.color.white),
                            getString(R.string.error_title_connexion), getString(R.string.error_message_connexion),
                            getString(R.string.tryagain), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Try again runs the whole download again, showing loading
                                    // first.
                                    download(url);
                                }
                            });
                    return;
                }
                try {
                    showResult(result);
                } catch (JsonParseException | IllegalStateException exception) {
                    // A body that is not the JSON the tab expects is shown as the connection error.
                    onPostExecute(null);
                }
            }
        }.execute();
    }
}
