package org.zalvilix.muzutozvednout.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.zalvilix.muzutozvednout.utils.support.Logger;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class DatabaseHelper extends SQLiteOpenHelper
{

	/**
	 * My DB name
	 */
	public static final String SQLITE_FILE = "mtz.db";

	/**
	 * MyDB version
	 */
	private static final int SQLITE_VERSION = 29;
	
	/**
	 * Format a datumu načítaného z DB
	 */
	private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	static { dateFormat.setTimeZone(TimeZone.getTimeZone("UTF")); }
	
	/**
	 * Metoda pro naparsování času z DB
	 */
	public static Date parseDate(String s)
	{
		// Null and unparsable values become the epoch (Date(0)) instead of throwing.
		if (s == null)
			return new Date(0);

		try
		{
			return dateFormat.parse(s);
		}
		catch (Exception ex)
		{
			Logger.logException(ex);
			return new Date(0);
		}	
	}
	
	/**
	 * Metoda pro převod datumu na string pro uložení do DB
	 */
	public static String formatDate(Date date)
	{
		return dateFormat.format(date);
	}

	/**
	 * Konstruktor
	 */
	public DatabaseHelper(Context context)
	{
		super(context, SQLITE_FILE, null, SQLITE_VERSION);
		this.context = context;
	}

	private final Context context;

	/**
	 * Deklarace DB
	 */
	@Override
	public void onCreate(SQLiteDatabase db)
	{
		// Fresh installs get the full current schema here. Every column added in onUpgrade must
		// also appear here.
		db.execSQL("create table reviewlocal (id integer primary key autoincrement,"
						+ "number varchar(30) not null,"
                        + "numbernorm varchar(30),"
						+ "rating integer,"
						+ "category integer,"
						+ "nick varchar(200) not null,"
						+ "comment varchar(1000) not null,"
						+ "uploaded integer,"
						+ "realdbid integer,"
						+ "time timestamp default current_timestamp," // Formát: yyyy-MM-dd HH:mm:ss
						+ "private integer,"
						+ "country varchar(2)," // Kód země
						+ "masked integer);");
		db.execSQL("CREATE INDEX number ON reviewlocal (number);");
		db.execSQL("CREATE INDEX private ON reviewlocal (private);");
		db.execSQL("CREATE INDEX masked ON reviewlocal (masked);");

		db.execSQL("create table blockedcalls (id integer primary key autoincrement, "
						+ "number varchar(30) not null, "
						+ "rating integer, " 
						+ "time timestamp default current_timestamp," // Formát: yyyy-MM-dd HH:mm:ss
						+ "reason integer, " // Důvod blokování
						+ "country varchar(2)," // Kód země
						+ "calltype integer);"); // Typ hovoru
		
		db.execSQL("create index time on blockedcalls (time)");
		

		db.execSQL("create table privatenumbers (number varchar(30) primary key);");

		db.execSQL("create table blockrules (number varchar(30) primary key, "
						+ "action integer, "
						+ "wildcard integer);");

		db.execSQL("create table checkedcalls (id integer primary key autoincrement, "
						+ "number varchar(30) not null, "
						+ "rating integer, "
						+ "time timestamp default current_timestamp," // Formát: yyyy-MM-dd HH:mm:ss
						+ "country varchar(2)," // Kód země
						+ "calltype integer);"); // Typ hovoru
	}

	/**
	 * Implementace updatu databáze
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		Logger.debug("Upgrading database from version " + oldVersion + " to " + newVersion);

		// Databases older than version 25 are discarded and rebuilt. Their data is lost.
		if (oldVersion < 25)
		{
			// Verze starší než 25 se nepřevádí: smažeme
			// všechna stará data a vytvoříme nové tabulky.
			Logger.debug("All data will be destoyed");

			db.execSQL("DROP TABLE IF EXISTS review;");
			db.execSQL("DROP TABLE IF EXISTS rating;");
			db.execSQL("DROP TABLE IF EXISTS reviewlocal;");
			db.execSQL("DROP TABLE IF EXISTS blockedcalls;");
			db.execSQL("DROP TABLE IF EXISTS privatenumbers;");
			db.execSQL("DROP TABLE IF EXISTS blockrules;");

			onCreate(db);
		}
		else
		{
			// The upgrade blocks are cumulative and are not exclusive. Example: an install at
			// version 25 runs this block and then the ones for 26, 27 and 28, which add calltype
			// and country to the checkedcalls table created here.
			if (oldVersion == 25)
			{
				db.execSQL("create table checkedcalls (id integer primary key autoincrement, "
								+ "number varchar(30) not null, "
								+ "rating integer, "
								+ "time timestamp default current_timestamp);");
			}

			if (oldVersion <= 26) {
				db.execSQL("ALTER TABLE reviewlocal ADD COLUMN private integer;");
				db.execSQL("ALTER TABLE reviewlocal ADD COLUMN masked integer;");
				db.execSQL("CREATE INDEX private ON reviewlocal (private);");
				db.execSQL("CREATE INDEX masked ON reviewlocal (masked);");
				// The reviews kept so far are public and unmasked; the queries test these columns.
				db.execSQL("update reviewlocal set private=?, masked=?", new Object[] { 0, 0 });
				db.execSQL("ALTER TABLE blockedcalls ADD COLUMN reason integer;");
				db.execSQL("ALTER TABLE blockedcalls ADD COLUMN calltype integer;");
				db.execSQL("ALTER TABLE checkedcalls ADD COLUMN calltype integer;");
				// After the reason and calltype columns are added, the existing log rows would
				// leave them unset, so both logs are cleared.
				db.execSQL("DELETE FROM blockedcalls");
				db.execSQL("DELETE FROM checkedcalls");
			}

			if (oldVersion <= 27) {
				db.execSQL("ALTER TABLE reviewlocal ADD COLUMN country varchar(2);");
				db.execSQL("ALTER TABLE blockedcalls ADD COLUMN country varchar(2);");
				db.execSQL("ALTER TABLE checkedcalls ADD COLUMN country varchar(2);");
			}

            if (oldVersion <= 28) {
                db.execSQL("ALTER TABLE reviewlocal ADD COLUMN numbernorm varchar(30);");
            }
		}
	}

	/**
	 * Smaže soubor databáze
	 */
	public void deleteDatabase()
	{
		try
		{
			context.deleteDatabase(SQLITE_FILE);
		}
		catch (Exception ex)
		{
			Logger.logException(ex);
		}
	}
}
