/*
 * Lazily creates one shared FinalDb for the app's database and hands the same object back on every
 * later call. The method is synchronized, so concurrent first callers cannot create two instances.
 */
package com.syroto.yihome.activity.homesecurity.widget;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.syroto.yihome.activity.homesecurity.model.DBMonitor;
import com.syroto.yihome.util.LogMgr;

import net.tsz.afinal.FinalDb;

public class DbHelp {

    private static FinalDb finalDb;
    /**
     * Schema version passed to FinalDb; raising it makes the update listener run onUpgrade, which
     * drops only the monitor table.
     */
    private static int version = 2;
    private static String DataBaseName = "zhxq";
    public static String DataBaseTableName1 = "tzzx";
    public static String DataBaseTableName2 = "monitor";
    private DbHelp() {
    }

    public synchronized static FinalDb getInstance(Context context) {
	if (finalDb != null) {
	    return finalDb;
	} else {
	    finalDb = FinalDb.create(context, DataBaseName, true,
		version, new FinalDb.DbUpdateListener() {

		    @Override
		    public void onUpgrade(SQLiteDatabase db, int oldVersion,
			    int newVersion) {
			db.execSQL("DROP TABLE IF EXISTS "
				+ DataBaseTableName2);
		    }
		});
	    // Probe query on DBMonitor; if it throws, the message is logged and an empty DBMonitor is
	    // saved, and the exception is not passed on to the caller.
	    try {
		finalDb.findAllByWhere(DBMonitor.class, " uid = 'xxxxxxxxxxxxxxxxxxxx' ");
	    } catch (Exception e) {
		LogMgr.showLog("error==>" + e.getMessage());
		DBMonitor m = new DBMonitor();
		finalDb.save(m);
	    } 
	    return finalDb;
	}

    }
}
