/*
 * Keeps one byte record per card id in a single SQLite table, serving the Storage interface
 * through Android's SQLiteOpenHelper. Each Storage method passes the CardFile id to a helper that
 * opens the shared connection if it is closed and runs one statement. On any failure the helper
 * closes the connection and wraps the error in StorageException, so the next call reopens it.
 * onCreate builds no schema, so the table named at construction must already exist before listIds,
 * load, store or delete run. Rows are keyed by a text id and hold the data in the record column.
 */
package com.telmerex.mobile.sdk.storage;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.database.sqlite.SQLiteStatement;

import com.telmerex.mobile.sdk.core.data.CardCommandException;
import com.telmerex.mobile.sdk.core.data.CardFile;

import java.util.ArrayList;
import java.util.List;

public class DatabaseStorage extends SQLiteOpenHelper implements Storage {

    /**
     * Shared monitor for the helpers below, so the connection field and its statements are not
     * used by two threads at once.
     */
    private final Object lock = new Object();

    /**
     * Lazily opened connection; null means closed, and every failing helper resets it to null so
     * the next call reopens it.
     */
    private SQLiteDatabase database = null;
    private String tableName;

    public DatabaseStorage(Context context, String databaseName, int version, String table) {
        super(context, databaseName, null, version);
        tableName = table;
    }

    /**
     * Creates no schema; the record table has to be made with createTable before records are read
     * or written.
     */
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {

    }

    /**
     * Leaves existing tables unchanged when the version passed to the constructor rises.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

    }


    @Override
    public void initialize(String uuid, Context context) throws StorageException {
        // Opens the connection eagerly; the uuid and context arguments are not used here.
        openDatabase();
    }

    @Override
    public List<String> listIds() throws StorageException {
        // queryIds selects the id column, and the idField argument picks that same column out of
        // the cursor.
        return queryIds(tableName, "id");
    }

    @Override
    public byte[] load(CardFile cardFile) throws StorageException {
        try {
            // readRecord returns null when no row has this id, which matches the null-for-missing
            // contract of load.
            return readRecord(tableName, cardFile.getId());
        } catch (CardCommandException e) {
            throw new StorageException(e);
        }
    }

    @Override
    public void store(CardFile cardFile, byte[] data) throws StorageException {
        try {
            // writeRecord updates first and inserts only when no row matched, so store both
            // creates and replaces.
            writeRecord(tableName, cardFile.getId(), data);
        } catch (CardCommandException e) {
            throw new StorageException(e);
        }

    }

    @Override
    public void delete(CardFile cardFile) throws StorageException {
        try {
            // deleteRecord throws when no row was removed, so deleting an id that is not stored
            // fails.
            deleteRecord(tableName, cardFile.getId());
        } catch (CardCommandException e) {
            throw new StorageException(e);
        }
    }

    private void openDatabase() throws StorageException {
        if(database == null) {
            // getWritableDatabase creates or opens the file, running onCreate or onUpgrade as
            // needed.
            database = getWritableDatabase();
            if(database == null)
                throw new StorageException("Unable to open database");
        }
    }

    private void closeDatabase() {
        if(database != null) {
            database.close();
            database = null;
        }
    }

    public boolean tableExists(String tableNameInput) throws BaseStorageException {
        boolean exists = false;
        Cursor c = null;

        synchronized (lock) {
            try {
                openDatabase();

                // sqlite_master lists the schema objects; the name is bound as a parameter, so it
                // is matched literally.
                String sql = "select DISTINCT tbl_name from sqlite_master where tbl_name = ?";

                c = database.rawQuery(sql, new String[] {String.valueOf(tableNameInput)});

                if (c != null) {
                    if (c.getCount() > 0) {
                        exists = true;
                    }
                }
            } catch (Exception e)
            {
                // Dropping the connection on error makes the next call reopen a fresh one.
                closeDatabase();
                throw new BaseStorageException("error while check database" , e);
            } finally {
                if (c != null) {
                    c.close();
                }
            }
        }
        return exists;
    }

    void createTable(String tableName) throws BaseStorageException {
        synchronized (lock) {
            SQLiteStatement stmt = null;
            try {
                openDatabase();
                // SQLite cannot bind identifiers, so the table name is placed inside single
                // quotes; only the id and record columns are written by this class.
                String sql = "CREATE TABLE '" + tableName +"' (id TEXT PRIMARY KEY, val0 INTEGER DEFAULT 0, val1 INTEGER DEFAULT 0, val2 BLOB, val3 BLOB , record BLOB)";
                stmt  = database.compileStatement(sql);
                stmt.execute();
            } catch (Exception e) {
                closeDatabase();
                throw new BaseStorageException("error while create database table", e);
            } finally {
                if(stmt != null) {
                    stmt.close();
                }
            }
        }
    }

    byte[] readRecord(String tableName, String id) throws StorageException {
        byte[] data = null;
        Cursor c = null;

        synchronized(lock) {
            try {
                openDatabase();

                c = queryTable(tableName, id, new String[] {"record"});
                int columnNum = c.getCount();
                // id is the primary key, so more than one row is rejected; the catch below turns
                // this into the generic loading error.
                if (columnNum > 1) {
                    throw new StorageException("Error while loading record, more found as expected, count:" +columnNum);
                }
                if (columnNum == 1) {
                    c.moveToFirst();
                    // The query selects only the record column, so getColumnIndex finds it
                    // directly.
                    data = c.getBlob(c.getColumnIndex("record"));
                }
            }
            catch (Exception e) {
                closeDatabase();
                throw new StorageException("Error while loading record");
            } finally {
                if(c != null) {
                    c.close();
                }
            }
        }

        return data;
    }


    List<String> queryIds(String tableName, String idField) throws StorageException {
        Cursor c = null;
        synchronized(lock) {
            ArrayList<String> results = new ArrayList<String>();
            try {
                openDatabase();

                c = queryTable(tableName, null, new String[] {"id"});
                int columnNum = c.getCount();

                // An empty table yields an empty list rather than null.
                if(columnNum <= 0)
                    return results;

                int idColumnIndex = c.getColumnIndex(idField);
                // Walks from the first row until past the last, adding one id per row.
                for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
                    results.add(c.getString(idColumnIndex));
                }
            }
            catch (Exception e) {
                closeDatabase();
                throw new StorageException("Error while loading records", e);
            } finally {
                if(c != null) {
                    c.close();
                }
            }

            return results;
        }
    }


    void writeRecord(String tableName, String id, byte[] data) throws StorageException{
        synchronized(lock) {
            SQLiteStatement stmt = null;
            try {

                openDatabase();

                String sql = "UPDATE '"+tableName+"' SET record=? WHERE id=?";
                stmt = database.compileStatement(sql);
                stmt.bindBlob(1, data);
                stmt.bindString(2, id);
                // executeUpdateDelete returns the number of changed rows. The first store of id
                // "A" changes 0 rows and falls through to insertRecord, while a second store
                // changes 1 row and inserts nothing.
                int result = stmt.executeUpdateDelete();
                if (result <= 0) {
                    // insertRecord takes the same lock again, which works because Java monitors
                    // are reentrant.
                    insertRecord(tableName, id, data);
                }
            }
            catch(Exception e) {
                closeDatabase();
                throw new StorageException("Error while updating data " + e.getLocalizedMessage() , e);
            } finally {
                if(stmt != null) {
                    stmt.close();
                }
            }
        }
    }

    private void insertRecord(String tableName, String id, byte[] data) throws StorageException{
        synchronized(lock) {
            SQLiteStatement stmt = null;
            try {
                openDatabase();

                String sql = "INSERT INTO '" + tableName + "' (id, record) VALUES(?, ?)";

                stmt = database.compileStatement(sql);

                stmt.bindString(1, id);
                stmt.bindBlob(2, data);
                long inserts = stmt.executeInsert();
                // executeInsert returns -1 when the row could not be inserted; the exception is
                // caught below and wrapped.
                if (inserts == -1) {
                    throw new BaseStorageException("Error while inserting data");
                }
            }

            catch(Exception e) {
                closeDatabase();
                throw new StorageException("Error while inserting data", e);
            } finally {
                if(stmt != null) {
                    stmt.close();
                }
            }
        }
    }

    private void deleteRecord(String tableName, String id) throws StorageException{
        synchronized(lock) {
            SQLiteStatement stmt = null;
            try {
                openDatabase();

                String sql = "DELETE FROM '"+tableName+"' WHERE id=?";

                stmt = database.compileStatement(sql);

                stmt.bindString(1, id);
                int deletes = stmt.executeUpdateDelete();
                // A count of 0 means no row had this id.
                if (deletes <= 0) {
                    throw new BaseStorageException("Error while deleting data");
                }
            }

            catch(Exception e) {
                closeDatabase();
                throw new StorageException("Error while deleting data", e);
            } finally {
                if(stmt != null) {
                    stmt.close();
                }
            }
        }
    }

    private Cursor queryTable(String tableName, String id, String [] fields) throws StorageException {
        // This method does not open the connection itself; callers call openDatabase first while
        // holding the lock.
        if(database == null)
            throw new StorageException("Unable to open database");

        // Construct table query
        final SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
        queryBuilder.setTables(tableName);

        if(id != null) {
            // appendWhereEscapeString quotes the id as an SQL string literal, so its content is
            // not read as SQL.
            queryBuilder.appendWhere("id=");
            queryBuilder.appendWhereEscapeString(id);
        }
        // With no selection, grouping or ordering, only the appended id filter restricts the rows.
        return queryBuilder.query(database, fields, null, null, null, null, null);
    }
}
