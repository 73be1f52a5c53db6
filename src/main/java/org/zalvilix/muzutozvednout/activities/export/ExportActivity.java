package org.zalvilix.muzutozvednout.activities.export;

import android.content.ClipboardManager;
import android.content.Context;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.Loader;
import android.support.v7.app.ActionBar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Toast;

import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONObject;
import org.zalvilix.muzutozvednout.MyApp;
import org.zalvilix.muzutozvednout.activities.BaseActivity;
import org.zalvilix.muzutozvednout.binding.RuleDialogBinding;
import org.zalvilix.muzutozvednout.data.LocalReviews;
import org.zalvilix.muzutozvednout.utils.support.Logger;
import org.zalvilix.shouldianswerpersonal.R;

/**
 * Export/import screen. Export uploads the '|' token stream from buildExportData and shows the
 * code the server returns. Import sends a code, gets the stream back and parses it with
 * ImportParser.
 */
public class ExportActivity extends BaseActivity
{
    RuleDialogBinding binding;
    MyApp app;

    /**
     * Token order: "siacloudexport", format version 1, item count, then 13 fields for each item,
     * then "END". importData reads them in the same order, so both sides must change together. For
     * example, one item gives 3 + 13 + 1 = 17 tokens. On any failure an empty string is returned,
     * which the screen shows as a failed export.
     */
    public static String buildExportData(MyApp app)
    {
        try
        {
            final ExportBuilder exportBuilder = new ExportBuilder();
            exportBuilder.appendString("siacloudexport");
            exportBuilder.appendInt(1);

            // Masked items come first, then visible ones, all in one list. The count is taken
            // after the two are merged.
            final ArrayList<LocalReviews.ReviewItem> items = app.localReviews.getMasked(false );
            items.addAll( app.localReviews.getVisible(false) );
            exportBuilder.appendInt(items.size());

            for ( LocalReviews.ReviewItem item : items )
            {
                exportBuilder.appendString( item.number );
                exportBuilder.appendInt( item.localId );
                exportBuilder.appendInt( item.realDbId );
                exportBuilder.appendBoolean( item.masked );
                exportBuilder.appendInt( item.rating );
                exportBuilder.appendInt( item.category );
                exportBuilder.appendInt( item.privateReview );
                exportBuilder.appendString( item.country );
                exportBuilder.appendString( item.title );
                exportBuilder.appendString( item.comment );
                exportBuilder.appendString( item.nick );
                exportBuilder.appendLong( item.dateTime.getTime() );
                exportBuilder.appendInt( item.uploaded );
            }

            exportBuilder.appendString("END");

            return exportBuilder.getBuffer();
        }
        catch (Exception e)
        {
            Logger.logException(e);
        }
        return "";
    }

    // Builds a '|' separated export string
    static class ExportBuilder
    {
        String buffer = "";

        void appendInt( int value )
        {
            buffer += String.valueOf(value) + "|";
        }

        void appendString( String value )
        {
            // A '|' inside a string becomes a space, since it would otherwise split the token on
            // import. A null value throws and aborts the whole export.
            buffer += value.replace( "|", " ") + "|";
        }

        void appendBoolean( boolean value )
        {
            buffer += String.valueOf( value ? 1 : 0 ) + "|";
        }

        /**
         * Millisecond timestamp, written in decimal through string concatenation.
         */
        void appendLong( Long value )
        {
            buffer += value + "|";
        }

        String getBuffer()
        {
            return buffer;
        }
    }

    public void importData( String data )
    {
        try
        {
            final ImportParser importParser = new ImportParser(data);
            if ( importParser.nextString().equals("siacloudexport") )
            {
                importParser.nextInt(); // format version
                final int numItems = importParser.nextInt();
                for ( int i=0; i<numItems; i++ )
                {
                    final LocalReviews.ReviewItem item = new LocalReviews.ReviewItem();

                    item.number = importParser.nextString();
                    // The local id is skipped, but the token must still be consumed to keep the
                    // stream aligned.
                    importParser.nextInt(); // the local id is not imported
                    item.realDbId = importParser.nextInt();
                    item.masked = importParser.nextBoolean();
                    item.rating = importParser.nextInt();
                    item.category = importParser.nextInt();
                    item.privateReview = importParser.nextInt();
                    item.country = importParser.nextString();

                    item.title = importParser.nextString();
                    item.comment = importParser.nextString();
                    item.nick = importParser.nextString();

                    item.dateTime = new Date( importParser.nextLong() );
                    // The exported value is read to advance the parser, then overwritten.
                    item.uploaded = importParser.nextInt();
                    item.uploaded = 1; // mark as uploaded to the server

                    // Matching is by number and country. An existing rating is replaced rather
                    // than duplicated.
                    LocalReviews.ReviewItem other = app.localReviews.find(item.number, item.country, false);
                    // if this rating exists, replace it with imported rating; a mask that merely
                    // covers the number is a rating of its own.
                    if ( other != null && other.masked == item.masked )
                    {
                        app.localReviews.deleteById( other.localId );
                    }
                    app.localReviews.storeItem( item );
                }
                Toast.makeText( this, R.string.Settings_successfully_imported_, Toast.LENGTH_SHORT).show();
            }
            else
            {
                throw new Exception( getString(R.string.Invalid_Data_Format_) );
            }
        }
        catch (Exception e)
        {
            Logger.logException(e);
            Toast.makeText( this, "Error: " + e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Reads tokens in sequence. Too few tokens throw ArrayIndexOutOfBoundsException, and
     * non-numeric ones throw NumberFormatException. importData catches both and shows them as an
     * error toast.
     */
    static class ImportParser
    {
        int position = 0;
        String tokens[];

        ImportParser( String value)
        {
            // split drops trailing empty strings, so an empty final field before "END" is not
            // lost. Only the empty tokens after the last non-empty one are dropped.
            tokens = value.split("\\|");
        }

        String nextString()
        {
            return tokens[ position++ ];
        }

        int nextInt()
        {
            return Integer.parseInt(tokens[position++]);
        }

        Long nextLong()
        {
            return Long.parseLong(tokens[position++]);
        }

        boolean nextBoolean()
        {
            return tokens[position++].equals("1");
        }
    }

    public static class ExportLoader extends AsyncTaskLoader<String>
    {
        MyApp appContext;

        ExportLoader( Context context )
        {
            super( context );
            appContext = MyApp.initialize( context );
        }

        @Override
        public String loadInBackground()
        {
            return loadExportResult();
        }

        public String loadExportResult()
        {
            final String result = uploadExportData(appContext);
            return result;
        }

        @Override
        protected void onStartLoading()
        {
            forceLoad();
        }
    }

    public static String uploadExportData( MyApp app )
    {
        String data = buildExportData(app);
        final OkHttpClient client = new OkHttpClient();
        final String url = "https://srv2.app-server.example/srv/exportData?v=4" +
                "&app=" + String.valueOf( app.versionCode ) +
                "&country=" + app.getOperatorCountry() +
                "&uid=" + app.uniqueUserId;
        Logger.info( "uploadExportData url=" + url );
        String result = "";
        try
        {
            final RequestBody body = new FormEncodingBuilder().add("data", data ).build();
            result = client.newCall(new Request.Builder().url( app.sharedPrefs.serverUrl(url) ).post(body).build()).execute().body().string();
            Logger.info("result from call=" + result );
            // A success reply looks like "OK" plus a separator character plus the payload. For
            // example, "OK 1234-1234-1234" yields "1234-1234-1234". Every failure returns "",
            // which onLoadFinished treats as a failed export.
            if ( result.length() >= 3 && result.substring(0,2).equalsIgnoreCase("OK") )
            {
                return result.substring( 3 );
            }
            else
            {
                Logger.logException( new Exception("uploadExportData unsuccess with " + result ) );
            }
        }
        catch (IOException ie )
        {
            Logger.logExceptionSilently( ie );
        }
        return "";
    }

    private static String uploadImportCode( MyApp app, String code )
    {
        final OkHttpClient client = new OkHttpClient();
        final String url = "https://srv2.app-server.example/srv/importData?v=4" +
                "&app=" + String.valueOf( app.versionCode ) +
                "&country=" + app.getOperatorCountry() +
                "&uid=" + app.uniqueUserId;
        Logger.info( "uploadExportData url=" + url );
        String result = "";
        try
        {
            final RequestBody body = new FormEncodingBuilder().add("code", code ).build();
            result = client.newCall(new Request.Builder().url( app.sharedPrefs.serverUrl(url) ).post(body).build()).execute().body().string();
            Logger.info("result from call=" + result );
            if ( result.length() >= 3 && result.substring(0,2).equalsIgnoreCase("OK") )
            {
                return result.substring( 3 );
            }
            else if ( result.length() >= 3 && result.substring(0,2).equalsIgnoreCase("EX") )
            {
                return "EX";
            }
            else
            {
                Logger.logException( new Exception("uploadExportData unsuccess with " + result ) );
            }
        }
        catch (IOException ie )
        {
            Logger.logExceptionSilently( ie );
        }
        return "";
    }

    public static class ImportLoader extends AsyncTaskLoader<String>
    {
        MyApp appContext;

        public String code;

        ImportLoader( Context context )
        {
            super( context );
            appContext = MyApp.initialize( context );
        }

        @Override
        public String loadInBackground()
        {
            return loadImportResult();
        }

        public String loadImportResult()
        {
            final String result = uploadImportCode(appContext, code );
            return result;
        }

        @Override
        protected void onStartLoading()
        {
            forceLoad();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        Logger.info("ExportActivity.OnCreate");
        super.onCreate(savedInstanceState);

        binding = DataBindingUtil.setContentView( this, R.layout.activity_export );
        app = MyApp.initialize( this );

        setupToolbar();
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null)
        {
            // set back navigation arrow
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle( R.string.Export_Import );
        }

        binding.layoutExportCode.setVisibility( View.GONE );
        final ExportActivity activity = this;

        binding.buttonExport.setOnClickListener(new View.OnClickListener()
              {
                  @Override
                  public void onClick(View v)
                  {
                      binding.buttonExport.setEnabled(false);
                      binding.buttonExport.setText( getString(R.string.Sending_data_to_server) );

                      // The loader is destroyed first so that initLoader creates a new one and
                      // loads again, instead of delivering the cached result.
                      getSupportLoaderManager().destroyLoader(R.id.DataExportLoader );

                      getSupportLoaderManager().initLoader( R.id.DataExportLoader, null, new LoaderManager.LoaderCallbacks<String>()
                      {
                          @Override
                          public Loader<String> onCreateLoader(int id, Bundle args)
                          {
                              return new ExportLoader( activity );
                          }

                          @Override
                          public void onLoadFinished(Loader<String> loader, String data)
                          {
                              binding.layoutExportCode.setVisibility( View.VISIBLE );
                              if ( !data.isEmpty() )
                              {
                                  binding.editTextExportCode.setText( data );
                                  binding.buttonExport.setVisibility( View.GONE );
                              }
                              else
                              {
                                  binding.editTextExportCode.setText( R.string.Export_failed_Please_check_internet );
                                  binding.buttonExport.setText( getString(R.string.Export) );
                                  binding.buttonExport.setEnabled( true );
                              }
                          }

                          @Override
                          public void onLoaderReset(Loader<String> loader)
                          {
                          }
                      });
                  }
              }
        );

        binding.buttonImport.setEnabled( false );

        binding.editTextImportCode.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
            }

            @Override
            public void afterTextChanged(Editable s)
            {
                // Import is enabled only for input exactly 14 characters long, the length of the
                // sample code pattern. The content itself is not checked.
                binding.buttonImport.setEnabled( s.length() == "1234-1234-1234".length() );
            }
        });

        binding.buttonImport.setOnClickListener(new View.OnClickListener()
              {
                  @Override
                  public void onClick(final View v)
                  {
                      Logger.info("butImport Clicked");
                      final Bundle b = new Bundle();
                      b.putString("code", binding.editTextImportCode.getText().toString() );

                      getSupportLoaderManager().destroyLoader( R.id.DataImportLoader );
                      getSupportLoaderManager().initLoader(R.id.DataImportLoader, b, new LoaderManager.LoaderCallbacks<String>()
                      {
                          @Override
                          public Loader<String> onCreateLoader(int id, Bundle args)
                          {
                              ImportLoader loader = new ImportLoader( activity );
                              // The code travels through the Bundle, so it is available when the
                              // loader is created.
                              loader.code = args.getString("code");
                              return loader;
                          }

                          @Override
                          public void onLoadFinished(Loader<String> loader, String data)
                          {
                              // Any other reply, including the empty failure string, goes to
                              // importData. There an empty reply fails the header check and shows
                              // an error toast, and the activity finishes either way.
                              if ( data.length() == 2 && data.equals("EX") )
                              {
                                  Toast.makeText( ExportActivity.this, getString(R.string.Code_Expired ), Toast.LENGTH_SHORT ).show();
                              }
                              else
                              {
                                  importData( data );
                                  finish();
                              }
                          }

                          @Override
                          public void onLoaderReset(Loader<String> loader)
                          {

                          }
                      });
                  }
              }
        );

        binding.buttonExportToClipboard.setOnClickListener(new View.OnClickListener()
              {
                  @Override
                  public void onClick(View v)
                  {
                      try
                      {
                          // A separate JSON export of settings and reviews to the clipboard.
                          // Failures are ignored silently.
                          JSONObject obj = new JSONObject();
                          obj.put("settings", app.sharedPrefs.getSortedSettingsJson());
                          obj.put("reviews", app.localReviews.toJson());
                          ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                          clipboard.setText( obj.toString() );
                          Toast.makeText(ExportActivity.this, "Data copied to clipboard", Toast.LENGTH_LONG).show();
                      }
                      catch (Exception e)
                      {
                      }
                  }
              }
        );
    }
}
