/*
 * Manages the SQLite schema for alarms, alarm skips and named alarm properties at schema version
 * 20. A new database gets the version 20 tables and indexes from onCreate. An older one goes
 * through onUpgrade: anything below 19 is rebuilt as empty version 19 tables, then the step to 20
 * is applied. Every statement runs through execute against the database passed in by the open
 * helper callbacks.
 */
package app.alarm;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class AlarmDatabaseHelper extends SQLiteOpenHelper {
    public AlarmDatabaseHelper(Context context, String databaseFileName) {
        // Version 20 decides which callback runs: onCreate when the file is new, onUpgrade when
        // the stored version is lower.
        super(context, databaseFileName, null, 20);
    }

    /**
     * The index is named idx_<table>_<column> in the main schema, for example
     * idx_skip_alarm_alarmId. Without IF NOT EXISTS the statement fails if that index already
     * exists, so each pair must be created only once.
     */
    public void createIndex(SQLiteDatabase database, String tableName, String columnName) {
        execute(database, "CREATE INDEX \"main\".\"idx_" + tableName + "_" + columnName + "\" ON \"" + tableName + "\" (\"" + columnName + "\" ASC)");
    }

    public void createIndexesV19(SQLiteDatabase database) {
        createIndex(database, "skip_alarm", "alarmId");
        createIndex(database, "skip_alarm", "skipAlarmTime");
        createIndex(database, "alarm_properties", "alarmId");
        createIndex(database, "alarm_properties", "name");
    }

    public void createIndexesV20(SQLiteDatabase database) {
        createIndex(database, "skip_alarm", "alarmId");
        createIndex(database, "skip_alarm", "skipAlarmTime");
        createIndex(database, "alarm_properties", "alarmId");
        createIndex(database, "alarm_properties", "name");
    }

    public void createTablesV19(SQLiteDatabase database) {
        execute(database,
                "CREATE TABLE alarm (_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, active INTEGER NOT NULL, oneTimeIsoDatetime INTEGER, repeatingHour INTEGER, repeatingMinute INTEGER, dayOfWeekFlags INTEGER,intentClassName STRING NOT NULL,payload STRING, preRunSeconds INTEGER,preRunIntentClassName STRING)");
        execute(database,
                "CREATE TABLE skip_alarm (_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, alarmId INTEGER NOT NULL, skipAlarmTime INTEGER NOT NULL)");
        execute(database,
                "CREATE TABLE alarm_properties (_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, alarmId INTEGER NOT NULL, name STRING NOT NULL, value STRING)");
    }

    /**
     * Differs from version 19 only by preNotificationSeconds, placed before preRunIntentClassName.
     * An upgraded table gets that column last instead, so readers must find columns by name, not
     * by position.
     */
    public void createTablesV20(SQLiteDatabase database) {
        execute(database,
                "CREATE TABLE alarm (_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, active INTEGER NOT NULL, oneTimeIsoDatetime INTEGER, repeatingHour INTEGER, repeatingMinute INTEGER, dayOfWeekFlags INTEGER,intentClassName STRING NOT NULL,payload STRING, preRunSeconds INTEGER,preNotificationSeconds INTEGER,preRunIntentClassName STRING)");
        execute(database,
                "CREATE TABLE skip_alarm (_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, alarmId INTEGER NOT NULL, skipAlarmTime INTEGER NOT NULL)");
        execute(database,
                "CREATE TABLE alarm_properties (_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, alarmId INTEGER NOT NULL, name STRING NOT NULL, value STRING)");
    }

    /**
     * Rewrites intent and preparation class names from one package path to another; rows holding
     * any other value are left as they are.
     */
    public void fixIntentClassNames(SQLiteDatabase database) {
        execute(database, "UPDATE alarm SET intentClassName='de.regiocast.radio.service.AlarmRecieverService' WHERE intentClassName='de.regiocast.radio.psr.service.AlarmRecieverService'");
        execute(database, "UPDATE alarm SET preRunIntentClassName='de.regiocast.radio.service.AlarmPreparationService' WHERE preRunIntentClassName='de.regiocast.radio.psr.service.AlarmPreparationService'");
    }

    public void setDefaultPreNotificationSeconds(SQLiteDatabase database) {
        // 43200 seconds is 12 hours; only rows still NULL are changed, so values written earlier
        // are kept.
        execute(database, "UPDATE alarm SET preNotificationSeconds=43200 WHERE preNotificationSeconds IS NULL;");
    }

    public void execute(SQLiteDatabase database, String sql) {
        database.execSQL(sql);
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        createTablesV20(database);
        createIndexesV20(database);
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        // Below 19 all three tables are dropped and recreated empty, so existing rows are lost; IF
        // EXISTS keeps the drops from failing when a table is absent.
        if (oldVersion < 19) {
            execute(database, "DROP TABLE IF EXISTS alarm");
            execute(database, "DROP TABLE IF EXISTS skip_alarm");
            execute(database, "DROP TABLE IF EXISTS alarm_properties");
            createTablesV19(database);
            createIndexesV19(database);
        }
        // Runs after the rebuild above, so a database from version 18 also gains the column. The
        // column must be added before the default is written, because that update names it.
        if (oldVersion < 20 && newVersion >= 20) {
            execute(database, "ALTER TABLE alarm ADD COLUMN preNotificationSeconds INTEGER");
            fixIntentClassNames(database);
            setDefaultPreNotificationSeconds(database);
        }
    }
}
